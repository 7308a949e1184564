/* Stand-in for the host console's plug-in API: a plug-in that could not initialise. */
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/**
 * Thrown when a plug-in object cannot be initialised.
 */
public class PluginInitializationException extends Exception {
}
