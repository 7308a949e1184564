package melbebex;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

/**
 * Executes capabilities updates of the Dell Node Manager plug-in model.
 */
public class DellNmGetNodeCapabilitiesHandler implements NodeCommEventHandler {
	
	/**
	 * The default IPMI handler to notify capabilities are updated.
	 */
	NodeCommEventHandler handler;
	
	/**
	 * The Dell Node Manager plug-in core object that capabilities are updating for.
	 */ 
	PluginDellNmImpl pluginInstance;
	
	/**
	 * Initializes fields of the handler object. 
	 */
	public DellNmGetNodeCapabilitiesHandler(PluginDellNmImpl instance, 
			NodeCommEventHandler eventHandler) {
		this.handler = eventHandler;
		this.pluginInstance = instance;
	}
	
	/**
	 * Removes CPU and memory power capabilities from the node model and adds
	 * the in-band capabilities, if plug-in specific in-band properties are set. 
	 */
	public int handleEvent(Object value, Throwable e) {
		if (e != null) {
			handler.handleEvent(value, e);
		} else {
			// CPU and memory power capabilities are removed from every node model, whatever the
			// node reports.
			NodeCapabilities nodeCaps = (NodeCapabilities) value;		// obtain capabilities of the model
			nodeCaps.removeCapability(NodeCapabilityType.CPU_POWER);
			nodeCaps.removeCapability(NodeCapabilityType.CPU_PWR_LIMIT);
			nodeCaps.removeCapability(NodeCapabilityType.MEM_POWER);
			nodeCaps.removeCapability(NodeCapabilityType.MEM_PWR_LIMIT);
			
			// Adding in-band capabilities when all in-band properties are set
			if (pluginInstance.inbandAddress.length() > 0
		                && pluginInstance.inbandUser.length() > 0
		                && pluginInstance.inbandPassword.length() > 0
		                && pluginInstance.inbandOsType.length() > 0) {
                // In-band capabilities are added only when all four in-band strings are non-empty.
                // All four fields must be non-null here.
                nodeCaps.addCapabilities(pluginInstance.inbandCommand.getNodeCapabilities());
        	}
			
			// The same capabilities object, modified in place, is forwarded to the outer handler.
			handler.handleEvent(nodeCaps, null);
		}
	
		return 0;
	}
}
