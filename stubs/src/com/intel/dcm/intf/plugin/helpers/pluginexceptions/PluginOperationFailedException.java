/* Stand-in for the host console's plug-in API: a failed node operation. */
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/**
 * A node operation that failed, with its reason where one is known.
 */
public class PluginOperationFailedException extends Exception {
	/**
	 * Reason of the failure, or null.
	 */
	private final PluginOperationFailureReason reason;

	public PluginOperationFailedException(String message) {
		this(message, null);
	}

	public PluginOperationFailedException(String message, PluginOperationFailureReason reason) {
		super(message);
		this.reason = reason;
	}

	public PluginOperationFailureReason getReason() {
		return reason;
	}
}
