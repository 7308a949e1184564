/*
 * Stand-in for the host console: does the host's part and no more. It runs the plug-in bundle in Apache Felix,
 * prints what the plug-in describes, and drives one node given by KEY=VALUE arguments.
 */
package host;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Starts the framework and the plug-in bundle, then drives one node.
 */
public class Console {
	/**
	 * Packages of the host that the system bundle exports to the plug-in.
	 */
	private static final String HOST_PACKAGES = "com.intel.dcm.core,com.intel.dcm.intf.plugin,"
			+ "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions,"
			+ "ni.ipmilib,ni.ipmilib.utils,ni.nmlib,nm15plugin,nm20plugin";

	public static void main(String[] args) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, HOST_PACKAGES);
		Felix framework = new Felix(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		// A bundle that cannot be installed or started ends the run with its exception.
		context.installBundle(new File("target/melbebex-1.0.jar").toURI().toString()).start();

		PluginMgmt plugin = (PluginMgmt) context.getService(context.getServiceReference(PluginMgmt.class.getName()));
		for (PropertyEx property : plugin.getPluginProperties()) {
			System.out.println("Property " + property);
		}
		System.out.println("Plug-in capabilities: " + plugin.getPluginCapabilities());

		Properties nodeProperties = new Properties();
		for (String arg : args) {
			int equals = arg.indexOf('=');
			nodeProperties.setProperty(arg.substring(0, equals), arg.substring(equals + 1));
		}
		try {
			NodeMgmt node = plugin.getNodeMgmtInstance(nodeProperties);
			Printer connect = new Printer("Connect");
			node.connect(connect);
			if (Boolean.TRUE.equals(connect.answer)) {
				node.getNodeCapabilities(new Printer("Node capabilities"));
				node.getNodeSysInfo(new Printer("System information"));
				node.getMeasurement(NodeCapabilityType.PSU_POWER, new Printer("PSU power"));
				node.getMeasurement(NodeCapabilityType.POWER, new Printer("Power"));
			}
		} catch (Exception e) {
			System.out.println("Node failed: " + e);
		}
		framework.stop();
		framework.waitForStop(0);
	}

	/**
	 * Prints the answer of one node request, or its failure with its message.
	 */
	private static class Printer implements NodeCommEventHandler {
		/**
		 * What the request asked for.
		 */
		private final String request;

		/**
		 * The answer, null until one without failure arrives.
		 */
		Object answer;

		Printer(String request) {
			this.request = request;
		}

		public int handleEvent(Object value, Throwable e) {
			if (e != null) {
				System.out.println(request + " failed: " + e);
				return 0;
			}
			answer = value;
			if (!(value instanceof NodeSysInfo)) {
				System.out.println(request + ": " + value);
			} else {
				System.out.println(request + ":");
				for (Field field : NodeSysInfo.class.getFields()) {
					try {
						System.out.println("  " + field.getName() + ": " + field.get(value));
					} catch (IllegalAccessException ex) {
						throw new IllegalStateException(ex);
					}
				}
			}
			return 0;
		}
	}
}
