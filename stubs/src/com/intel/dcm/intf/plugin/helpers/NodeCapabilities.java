/* Stand-in for the host console's plug-in API: a set of node capabilities. */
package com.intel.dcm.intf.plugin.helpers;

import java.util.EnumSet;

/**
 * The capabilities of a node or a plug-in.
 */
public class NodeCapabilities {
	/**
	 * Capabilities in the set.
	 */
	private final EnumSet<NodeCapabilityType> capabilities = EnumSet.noneOf(NodeCapabilityType.class);

	public void addCapability(NodeCapabilityType type) {
		capabilities.add(type);
	}

	public void removeCapability(NodeCapabilityType type) {
		capabilities.remove(type);
	}

	public void addCapabilities(NodeCapabilities other) {
		capabilities.addAll(other.capabilities);
	}

	public boolean isCapabilitySupported(NodeCapabilityType type) {
		return capabilities.contains(type);
	}

	@Override
	public String toString() {
		return capabilities.toString();
	}
}
