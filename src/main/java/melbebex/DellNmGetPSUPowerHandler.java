package melbebex;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.nmlib.Nm15Commands;

import nm15plugin.Nm15HandlerBase;

/**
 * Retrieves the PSU power measurement of the node, if the node supports it.
 */
public class DellNmGetPSUPowerHandler extends Nm15HandlerBase {
        
	/**
	 * IPMI command container of the plug-in core object
	 */
	private Nm15Commands nmCommands;

	/**
	 * Stores the node commands object and passes the handler and commands to the base class
	 */
        public DellNmGetPSUPowerHandler(NodeCommEventHandler eventHandler, Nm15Commands commands) {		
                super(eventHandler, commands);
                nmCommands = commands;
        }

        @Override
        public int start() {
            PluginLogger.trace(nmCommands.getBmcIp() + ": start get PSU power");
            // The request is sent only when PSU_POWER is among the node's IPMI capabilities.
            // Otherwise the call fails at once without any IPMI request.
            if (nmCommands.getIpmiNodeCapabilities().isCapabilitySupported(NodeCapabilityType.PSU_POWER)) {
            	nmCommands.getIpmiInstance().getMeasurement(NodeCapabilityType.PSU_POWER, this);
            }
            else {
                PluginOperationFailedException ex = new PluginOperationFailedException(
                                "PSU power is not supported in the node:" + nmCommands.getBmcIp());
                // On failure the value passed on is always null.
                externalEventHandler.handleEvent(null, ex);
            }
            return 0;
        }

        @Override
        public int handleEvent(Object value, Throwable e) {
        	if(e != null){
        		externalEventHandler.handleEvent(null, e);
        		return 0;
        	}
        	// e is null here, so the measurement is passed on with no error.
        	externalEventHandler.handleEvent(value, e);
            return 0;
        }
}
