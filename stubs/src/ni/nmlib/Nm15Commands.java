/* Stand-in for the host's Node Manager library: the Node Manager commands of one node. */
package ni.nmlib;

import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.Properties;

import ni.ipmilib.IpmiInterface;
import ni.ipmilib.utils.IpmiPayloadResponse;

/**
 * Node Manager commands sent to a node's BMC over its IPMI session.
 */
public class Nm15Commands {
	/**
	 * Whether the node is a blade.
	 */
	public boolean isBlade = false;

	/**
	 * Address of the node's BMC.
	 */
	private String bmcIp;

	/**
	 * IPMI session to the node's BMC.
	 */
	private IpmiInterface ipmiInstance;

	/**
	 * Node Manager version of the node.
	 */
	private String nmVersion;

	/**
	 * Whether the node is connected.
	 */
	private boolean connected = false;

	/**
	 * Takes the BMC address from the node properties; it must not be empty.
	 */
	public void setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException {
		String address = nodeProperties.getProperty(EntityProperty.BMC_ADDRESS.toString(), "");
		if (address.isEmpty()) {
			throw new PluginIllegalArgumentException("BMC_ADDRESS is empty");
		}
		bmcIp = address;
		ipmiInstance = new IpmiInterface(address);
	}

	public String getBmcIp() {
		return bmcIp;
	}

	public IpmiInterface getIpmiInstance() {
		return ipmiInstance;
	}

	/**
	 * Tells whether the BMC's sensor data records hold a Node Manager record.
	 */
	public boolean scanNmSdr() {
		try {
			return Boolean.parseBoolean(ipmiInstance.read("nm.sdr"));
		} catch (PluginOperationFailedException e) {
			return false;
		}
	}

	/**
	 * Sends "Get Node Manager Version"; answers an {@link IpmiPayloadResponse}.
	 */
	public int getNodeManagerVersion(NodeCommEventHandler handler) {
		return ipmiInstance.request("nm.version", IpmiPayloadResponse.class, handler);
	}

	/**
	 * Asks the management engine for its configuration; answers an {@link IpmiPayloadResponse}.
	 */
	public int getNmMEConfig(NodeCommEventHandler handler) {
		return ipmiInstance.request("me.config", IpmiPayloadResponse.class, handler);
	}

	public void setNmVersion(String version) {
		nmVersion = version;
	}

	public String getNmVersion() {
		return nmVersion;
	}

	public void setConnectionState(boolean state) {
		connected = state;
	}

	/**
	 * The capabilities that the BMC reports; none while not connected.
	 */
	public NodeCapabilities getIpmiNodeCapabilities() {
		NodeCapabilities capabilities = new NodeCapabilities();
		try {
			for (String name : ipmiInstance.read("capabilities").split(",")) {
				capabilities.addCapability(NodeCapabilityType.valueOf(name.trim()));
			}
		} catch (PluginOperationFailedException e) {
			// no session: no capabilities
		}
		return capabilities;
	}
}
