/*
 * Registers one plug-in management service with the OSGi framework when the bundle starts, and
 * unregisters it when the bundle stops. The service is the nested class. Its node property schema
 * and its capability set are static, built once when the class is initialized, and every caller
 * gets those same objects back. Each call to getNodeMgmtInstance with non-null properties creates
 * a new PluginDellNmImpl and hands the properties to it. A null argument yields null, and the
 * server management call always yields null. stop depends on start having run first, because it
 * uses the registration that start stores.
 */
package melbebex;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Bundle activator of the Dell Node Manager plug-in.
 * <p>
 * Registers the {@link PluginMgmt} service of the plug-in on start and
 * unregisters it on stop.
 */
public class Activator implements BundleActivator {
	
	/**
	 * Holds the handle that start gets from registerService and that stop uses to unregister. It
	 * stays null until start assigns it, so stop dereferences null if start never ran or failed
	 * before the assignment.
	 */
	private ServiceRegistration melbeBexReg = null;

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The message is logged before registration, so it also appears when registerService
		// throws and the service is never published.
		PluginLogger.info("Dell Node Manager plug-in launched...");
		
		// Registering PluginMgmt service
		melbeBexReg = context.registerService(PluginMgmt.class.getName(), new MelbeBexMgmt(), 
				null);
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Withdraws the service so the framework no longer hands out this MelbeBexMgmt instance.
		// The call relies on melbeBexReg having been set by start on this same activator.
		melbeBexReg.unregister();
		
		// Logged only after unregister returns normally; if that call throws, the stop message is
		// not written.
		PluginLogger.info("Dell Node Manager plug-in stopped...");
	}
    
    /**
	 * Plug-in management service: provides the node configuration properties,
	 * the supported capabilities and creates node management instances.
	 */
	private static class MelbeBexMgmt implements PluginMgmt {
		/**
		 * Specifies node configuration properties: base for nodes model creation.
		 */
		private static PropertyEx[] melbeBexProperties = {
                new PropertyEx(EntityProperty.BMC_ADDRESS.toString(),
                        new Option[] { new Option(OptionType.MANDATORY, "True")}),
                new PropertyEx(EntityProperty.BMC_USER.toString(), new Option[0]),
                new PropertyEx(EntityProperty.BMC_PASSWORD.toString(),
                        new Option[] {
                        new Option(OptionType.HIDDEN, "True"), 
                        new Option(OptionType.ACCESS_MODE, "WRITE_ONLY") }),
                new PropertyEx(EntityProperty.BMC_KEY.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "WRITE_ONLY") }),
                new PropertyEx(EntityProperty.BMC_MAC_ADDRESS.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.PLATFORM_ID.toString(),
                        new Option[] {
                        new Option(OptionType.ACCESS_MODE, "WRITE_ONCE"),
                        new Option(OptionType.UNIQUE, "True") }),
                new PropertyEx(EntityProperty.DEVICE_TYPE.toString(),
                        new Option[] { 
                    	new Option(OptionType.ACCESS_MODE, "READ_ONLY"), 
                        new Option(OptionType.DEFAULT, "Server") }),
                new PropertyEx(EntityProperty.DEVICE_MODEL.toString(),
                        new Option[] { 
                    	new Option(OptionType.ACCESS_MODE, "READ_ONLY"), 
                        new Option(OptionType.DEFAULT, "Dell Node Manager") }),
				new PropertyEx(EntityProperty.REQUESTED_TIMEOUT.toString(),
						new Option[] { 
                        new Option(OptionType.DEFAULT, "3") }),
                new PropertyEx(EntityProperty.IPMI_CIPHER_SUITE.toString(),
                        new Option[] {
                        new Option(OptionType.DEFAULT, "AUTO"), 
                        new Option(OptionType.SELECTION, "AUTO|0|1|2|3") }),
                new PropertyEx(EntityProperty.ASSET_TAG.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.USER_DEFINED_TAG.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.IDRAC_TAG.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.BMC_GUID.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.NODE_IDRAC_TYPE.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.BLADE_FORM_FACTOR.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.MGMT_CONSOLE_URL.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(),
                        new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
                new PropertyEx("INBAND_ADDRESS", new Option[] {
                        new Option(OptionType.UNIQUE, "True") }),
                new PropertyEx("INBAND_USERNAME", new Option[0]),
                new PropertyEx("INBAND_PASSWORD", new Option[] {
                        new Option(OptionType.HIDDEN, "True"), 
                        new Option(OptionType.ACCESS_MODE, "WRITE_ONLY") }),
                new PropertyEx("INBAND_SSH_PORT", new Option[] {
                        new Option(OptionType.ACCESS_MODE, "READ_WRITE") }),
                new PropertyEx("INBAND_OS_TYPE", new Option[] { 
                })
        };
		
		/**
		 * Indicates DNM specific and generic capabilities supported by nodes. 
		 */
		private static NodeCapabilities nodeCaps = new NodeCapabilities(); 
		
		static {
			// Power domain
			nodeCaps.addCapability(NodeCapabilityType.POWER);
			// Every addCapability call here runs once, in the static initializer, on the shared
			// nodeCaps object, so the set is complete before any getPluginCapabilities call can
			// return it.
			nodeCaps.addCapability(NodeCapabilityType.THERMAL);
			nodeCaps.addCapability(NodeCapabilityType.CONTROL_POWER_LIMIT);
			
			// Status monitoring entries are declared together with the power entries, in the same
			// shared set.
			nodeCaps.addCapability(NodeCapabilityType.MONITORING_SYSTEM_ON_STATUS);
			nodeCaps.addCapability(NodeCapabilityType.MONITORING_SEL_STATUS);
			
			// Event capabilities for fans, power supplies and power units go into the same set as
			// the measurement capabilities; the set keeps no separate group for them.
			nodeCaps.addCapability(NodeCapabilityType.FAN_EVENT);
			nodeCaps.addCapability(NodeCapabilityType.POWER_SUPPLY_EVENT);
			nodeCaps.addCapability(NodeCapabilityType.POWER_UNIT_EVENT);
			
			// The thermal trip and test events are declared alongside the other event
			// capabilities.
			nodeCaps.addCapability(NodeCapabilityType.PROCESSOR_THERMAL_TRIP);
			nodeCaps.addCapability(NodeCapabilityType.TEST_EVENT);
			
			nodeCaps.addCapability(NodeCapabilityType.POWER_POLICY_LIMITS_EVENT);
			
			// Power management domain
			nodeCaps.addCapability(NodeCapabilityType.POWER_ON);
			// Both a soft and a hard power-off are declared, next to POWER_ON, as separate
			// capability entries.
			nodeCaps.addCapability(NodeCapabilityType.SOFT_POWER_OFF);
			nodeCaps.addCapability(NodeCapabilityType.HARD_POWER_OFF);
			// POWER_IN_CORRECTION_TIME is the last power management entry; the CPU utilization
			// monitoring capability follows it.
			nodeCaps.addCapability(NodeCapabilityType.POWER_IN_CORRECTION_TIME);
                        
                        //CPU Utilization  
                        nodeCaps.addCapability(NodeCapabilityType.MONITORING_NODE_CPU_UTIL);
		}

		/*
		 * (non-Javadoc)
		 * @see com.intel.dcm.intf.plugin.PluginMgmt#getPluginProperties()
		 */
		@Override
		public PropertyEx[] getPluginProperties() {		
			// Returns the static array itself. Nothing here copies it, so a caller that replaces
			// an element changes the schema that every later caller receives.
			return melbeBexProperties;
		}

		/*
		 * (non-Javadoc)
		 * @see com.intel.dcm.intf.plugin.PluginMgmt#getPluginCapabilities()
		 */
		@Override
		public NodeCapabilities getPluginCapabilities() {
			// Returns the one shared NodeCapabilities instance filled by the static initializer.
			// Any change a caller makes to it is visible to all later callers.
			return nodeCaps;
		}

		/*
		 * (non-Javadoc)
		 * @see com.intel.dcm.intf.plugin.PluginMgmt#getNodeMgmtInstance(java.util.Properties)
		 */
		@Override
		public NodeMgmt getNodeMgmtInstance(Properties nodeProperties)
				throws PluginIllegalArgumentException,
				PluginInitializationException {
			// Starts as null so that the early-return path for missing properties can return this
			// variable unchanged.
			NodeMgmt dellNmNodeMgmt = null;

			// Validating input properties
			if (nodeProperties == null) {			
				// A null properties argument gives a null result instead of one of the declared
				// exceptions, so callers must check the returned value.
				return dellNmNodeMgmt;
			}

			// Creating PluginDellNmImpl instance and setting input node properties, if nodeProperties != null
			dellNmNodeMgmt = new PluginDellNmImpl();
			// Each call builds a fresh node object and passes the caller's Properties object to
			// it, so two calls with different properties yield two separate instances.
			dellNmNodeMgmt.setNodeProperties(nodeProperties);

			// At this point the result is never null, because nodeProperties was checked above.
			return dellNmNodeMgmt;
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.intel.dcm.intf.plugin.PluginMgmt#getServerMgmtInstance(java.util.Properties)
		 */
		@Override
		public ServerMgmt getServerMgmtInstance(Properties serverProperties)
				throws PluginIllegalArgumentException,
				PluginInitializationException {
			// No server management is offered: the argument is ignored and the result is always
			// null, even for non-null properties.
			return null;
		}
	}
}
