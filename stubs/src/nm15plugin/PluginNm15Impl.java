/* Stand-in for the host's Node Manager 1.5 plug-in: its node. */
package nm15plugin;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

import java.util.Properties;

import ni.nmlib.Nm15Commands;

/**
 * A Node Manager 1.5 node, reached through its BMC.
 */
public class PluginNm15Impl implements NodeMgmt {
	/**
	 * Node Manager commands of the node.
	 */
	public Nm15Commands nmCommands = new Nm15Commands();

	/**
	 * Start of the model name, before the FRU product name.
	 */
	protected String modelPrefix = "Node Manager 1.5 ";

	public void setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException {
		nmCommands.setNodeProperties(nodeProperties);
	}

	public int connect(NodeCommEventHandler handler) {
		return nmCommands.getIpmiInstance().connect(handler);
	}

	public int getNodeCapabilities(NodeCommEventHandler handler) {
		return handler.handleEvent(nmCommands.getIpmiNodeCapabilities(), null);
	}

	public int getNodeSysInfo(final NodeCommEventHandler handler) {
		return nmCommands.getIpmiInstance().request("fru.product", String.class, new NodeCommEventHandler() {
			public int handleEvent(Object value, Throwable e) {
				if (e != null) {
					return handler.handleEvent(null, e);
				}
				NodeSysInfo sysInfo = new NodeSysInfo();
				sysInfo.nodeDesc = "Node Manager";
				sysInfo.deviceModel = modelPrefix + value;
				sysInfo.deviceType = "Server";
				return handler.handleEvent(sysInfo, null);
			}
		});
	}

	public int getMeasurement(NodeCapabilityType type, NodeCommEventHandler handler) {
		return nmCommands.getIpmiInstance().getMeasurement(type, handler);
	}
}
