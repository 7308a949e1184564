/* Stand-in for the host's Node Manager library: commands sent to a node's operating system in-band. */
package ni.nmlib;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;

import java.util.Properties;

/**
 * In-band commands of one node.
 */
public class InbandCommands {
	public InbandCommands(Properties nodeProperties) {
	}

	/**
	 * The capabilities that the in-band connection adds.
	 */
	public NodeCapabilities getNodeCapabilities() {
		NodeCapabilities capabilities = new NodeCapabilities();
		capabilities.addCapability(NodeCapabilityType.MONITORING_NODE_CPU_UTIL);
		return capabilities;
	}
}
