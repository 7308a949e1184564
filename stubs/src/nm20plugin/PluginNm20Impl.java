/* Stand-in for the host's Node Manager 2.0 plug-in: its node. */
package nm20plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import nm15plugin.PluginNm15Impl;

/**
 * A Node Manager 2.0 node: adds CPU and memory power to the capabilities of its BMC.
 */
public class PluginNm20Impl extends PluginNm15Impl {
	public PluginNm20Impl() {
		modelPrefix = "Node Manager 2.0 ";
	}

	@Override
	public int getNodeCapabilities(NodeCommEventHandler handler) {
		NodeCapabilities capabilities = nmCommands.getIpmiNodeCapabilities();
		capabilities.addCapability(NodeCapabilityType.CPU_POWER);
		capabilities.addCapability(NodeCapabilityType.CPU_PWR_LIMIT);
		capabilities.addCapability(NodeCapabilityType.MEM_POWER);
		capabilities.addCapability(NodeCapabilityType.MEM_PWR_LIMIT);
		return handler.handleEvent(capabilities, null);
	}
}
