/* Stand-in for the host console's plug-in API: a wrong argument given to a plug-in. */
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/**
 * Thrown when a plug-in is given a wrong argument.
 */
public class PluginIllegalArgumentException extends Exception {
	public PluginIllegalArgumentException(String message) {
		super(message);
	}
}
