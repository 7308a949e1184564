/* Stand-in for the host console's plug-in API: reasons of failed node operations. */
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/**
 * Why a node operation failed.
 */
public enum PluginOperationFailureReason {
	WRONG_VERSION
}
