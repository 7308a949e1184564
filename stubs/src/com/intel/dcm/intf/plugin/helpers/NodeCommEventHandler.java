/* Stand-in for the host console's plug-in API: the callback of node requests. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Receives the answer of a node request: its value, or the exception that failed it.
 */
public interface NodeCommEventHandler {
	int handleEvent(Object value, Throwable e);
}
