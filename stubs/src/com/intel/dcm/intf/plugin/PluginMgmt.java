/* Stand-in for the host console's plug-in API: the service that a plug-in bundle registers. */
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

/**
 * Describes a plug-in to the host and creates its node and server management objects.
 */
public interface PluginMgmt {
	PropertyEx[] getPluginProperties();

	NodeCapabilities getPluginCapabilities();

	NodeMgmt getNodeMgmtInstance(Properties nodeProperties)
			throws PluginIllegalArgumentException, PluginInitializationException;

	ServerMgmt getServerMgmtInstance(Properties serverProperties)
			throws PluginIllegalArgumentException, PluginInitializationException;
}
