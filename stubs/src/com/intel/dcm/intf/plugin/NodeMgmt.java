/* Stand-in for the host console's plug-in API: management of one node. */
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

import java.util.Properties;

/**
 * One managed node. Each request answers through the handler it is given.
 */
public interface NodeMgmt {
	void setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException;

	int connect(NodeCommEventHandler handler);

	int getNodeCapabilities(NodeCommEventHandler handler);

	int getNodeSysInfo(NodeCommEventHandler handler);

	int getMeasurement(NodeCapabilityType type, NodeCommEventHandler handler);
}
