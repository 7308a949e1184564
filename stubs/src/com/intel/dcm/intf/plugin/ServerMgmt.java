/* Stand-in for the host console's plug-in API: server management, which the plug-in does not provide. */
package com.intel.dcm.intf.plugin;

/**
 * Management of one server.
 */
public interface ServerMgmt {
}
