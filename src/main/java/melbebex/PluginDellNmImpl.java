package melbebex;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

import java.util.Properties;

import ni.nmlib.InbandCommands;
import ni.nmlib.Nm15Commands;

/**
 * Dell Node Manager specific handle of general plugin interface. Keeps the
 * node properties and runs the node operations through the Dell handlers over
 * the NM 1.5 or NM 2.0 node that connect chooses.
 */
public class PluginDellNmImpl implements NodeMgmt {
	
	/**
	 * Node Manager commands of the node; replaced on connect by the commands
	 * of the version-specific node.
	 */
	Nm15Commands nmCommands = new Nm15Commands();
	
	/**
	 * Node configuration properties.
	 */
	Properties nodeProperties;
	
	/**
	 * Version-specific node, set on successful connect.
	 */
	NodeMgmt nmNode;
	
	/**
	 * In-band address of the node's operating system; empty when unset.
	 */
	String inbandAddress = "";
	
	/**
	 * In-band user name; empty when unset.
	 */
	String inbandUser = "";
	
	/**
	 * In-band password; empty when unset.
	 */
	String inbandPassword = "";
	
	/**
	 * In-band operating system type; empty when unset.
	 */
	String inbandOsType = "";
	
	/**
	 * In-band commands of the node.
	 */
	InbandCommands inbandCommand;

	/*
	 * (non-Javadoc)
	 * @see com.intel.dcm.intf.plugin.NodeMgmt#setNodeProperties(java.util.Properties)
	 */
	@Override
	public void setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException {
		this.nodeProperties = nodeProperties;
		nmCommands.setNodeProperties(nodeProperties);
		inbandAddress = nodeProperties.getProperty("INBAND_ADDRESS", "");
		inbandUser = nodeProperties.getProperty("INBAND_USERNAME", "");
		inbandPassword = nodeProperties.getProperty("INBAND_PASSWORD", "");
		inbandOsType = nodeProperties.getProperty("INBAND_OS_TYPE", "");
		inbandCommand = new InbandCommands(nodeProperties);
	}

	/*
	 * (non-Javadoc)
	 * @see com.intel.dcm.intf.plugin.NodeMgmt#connect(com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler)
	 */
	@Override
	public int connect(NodeCommEventHandler handler) {
		return new DellNmConnectHandler(handler, nmCommands, this).start();
	}

	/*
	 * (non-Javadoc)
	 * @see com.intel.dcm.intf.plugin.NodeMgmt#getNodeCapabilities(com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler)
	 */
	@Override
	public int getNodeCapabilities(NodeCommEventHandler handler) {
		return nmNode.getNodeCapabilities(new DellNmGetNodeCapabilitiesHandler(this, handler));
	}

	/*
	 * (non-Javadoc)
	 * @see com.intel.dcm.intf.plugin.NodeMgmt#getNodeSysInfo(com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler)
	 */
	@Override
	public int getNodeSysInfo(NodeCommEventHandler handler) {
		return nmNode.getNodeSysInfo(new DellNmGetNodeSysInfoHandler(nmCommands, handler));
	}

	/*
	 * (non-Javadoc)
	 * @see com.intel.dcm.intf.plugin.NodeMgmt#getMeasurement(com.intel.dcm.intf.plugin.helpers.NodeCapabilityType, com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler)
	 */
	@Override
	public int getMeasurement(NodeCapabilityType type, NodeCommEventHandler handler) {
		if (type == NodeCapabilityType.PSU_POWER) {
			return new DellNmGetPSUPowerHandler(handler, nmCommands).start();
		}
		return nmNode.getMeasurement(type, handler);
	}
}
