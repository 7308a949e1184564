/*
 * Tests drive the plug-in the way the host does: startBundle hands the activator a proxy
 * BundleContext that captures the registered PluginMgmt, nodes are built from key/value properties
 * through that service, and each request's answer lands in an Answer. The stub IPMI library reads
 * each simulated BMC from <bmc.dir>/<address>.properties when a session opens. It calls the
 * handler before returning, so an Answer is filled as soon as the call returns. bmc() writes
 * changed copies of the sample blade into a temporary folder and points bmc.dir at it, and
 * useSampleBmcs resets that after each test.
 */
package melbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailureReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import nm15plugin.PluginNm15Impl;
import nm20plugin.PluginNm20Impl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Tests of the plug-in, reaching its nodes as the host does: through the
 * PluginMgmt service that the activator registers.
 */
public class PluginTest {
	/**
	 * Folder of the test's own simulated BMCs.
	 */
	@Rule
	public TemporaryFolder bmcDir = new TemporaryFolder();

	/**
	 * The bundle's activator.
	 */
	private final Activator activator = new Activator();

	/**
	 * Framework context of the bundle: keeps the registered service and its withdrawal.
	 */
	private BundleContext context;

	/**
	 * The service that the activator registered.
	 */
	private PluginMgmt plugin;

	/**
	 * Whether the registration was withdrawn.
	 */
	private boolean unregistered = false;

	/**
	 * Keeps the answer of one node request.
	 */
	private static class Answer implements NodeCommEventHandler {
		/**
		 * Value answered.
		 */
		Object value;

		/**
		 * Failure answered.
		 */
		Throwable error;

		/**
		 * Overwrites both fields every time, so a reused Answer holds only the latest request's
		 * value and error, with value null after a failure.
		 */
		public int handleEvent(Object value, Throwable e) {
			this.value = value;
			this.error = e;
			return 0;
		}
	}

	@Before
	public void startBundle() throws Exception {
		// One handler serves the BundleContext and the ServiceRegistration it returns, so an
		// unregister call on the registration reaches the same flag.
		InvocationHandler framework = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("registerService")) {
					// The second argument of registerService is the service object, which every
					// test then drives.
					plugin = (PluginMgmt) args[1];
					return Proxy.newProxyInstance(getClass().getClassLoader(),
							new Class<?>[] { ServiceRegistration.class }, this);
				}
				// The |= keeps the flag true once unregister has been seen, even if other calls
				// follow.
				unregistered |= method.getName().equals("unregister");
				return null;
			}
		};
		context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, framework);
		activator.start(context);
	}

	@After
	public void useSampleBmcs() {
		// Clearing bmc.dir makes the stub fall back to stubs/bmc, so a BMC written by one test
		// never leaks into the next.
		System.clearProperty("bmc.dir");
	}

	/**
	 * Arguments alternate key and value. For example ("BMC_ADDRESS", "rack-r720") gives one
	 * property, and an odd count fails at keysAndValues[i + 1].
	 */
	private PluginDellNmImpl node(String... keysAndValues) throws Exception {
		Properties properties = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		// The cast lets tests read package-private fields such as nmNode and nmCommands.
		return (PluginDellNmImpl) plugin.getNodeMgmtInstance(properties);
	}

	private Answer connect(NodeMgmt node) {
		Answer answer = new Answer();
		node.connect(answer);
		return answer;
	}

	private PluginDellNmImpl connected(String... keysAndValues) throws Exception {
		PluginDellNmImpl node = node(keysAndValues);
		// A successful connect answers Boolean true, and the autoboxed true compares equal to it.
		assertEquals(true, connect(node).value);
		return node;
	}

	/**
	 * Writes a BMC of the test: the sample blade changed by "key=value" (set) and "key" (removed).
	 */
	private void bmc(String address, String... changes) throws Exception {
		Properties values = new Properties();
		try (InputStream in = new FileInputStream("stubs/bmc/blade-c6220.properties")) {
			values.load(in);
		}
		for (String change : changes) {
			// The limit 2 keeps any later '=' inside the value. "nm.version=57 01 00 03" sets that
			// key to "57 01 00 03", while a bare "fru.manufacturer" splits into one part and
			// removes the key.
			String[] keyValue = change.split("=", 2);
			if (keyValue.length == 1) {
				values.remove(keyValue[0]);
			} else {
				values.setProperty(keyValue[0], keyValue[1]);
			}
		}
		try (OutputStream out = new FileOutputStream(new File(bmcDir.getRoot(), address + ".properties"))) {
			values.store(out, null);
		}
		// Set after the file exists, because the stub reads bmc.dir only when connect opens the
		// session.
		System.setProperty("bmc.dir", bmcDir.getRoot().getPath());
	}

	private void assertConnectFails(String address, String message) throws Exception {
		PluginDellNmImpl node = node("BMC_ADDRESS", address);
		Answer answer = connect(node);
		assertEquals(false, answer.value);
		assertEquals(message, answer.error.getMessage());
		// A failed connect must leave no version node behind.
		assertNull(node.nmNode);
	}

	@Test
	public void bundleRegistersDescribesAndWithdrawsThePlugin() throws Exception {
		assertEquals(24, plugin.getPluginProperties().length);
		assertTrue(plugin.getPluginCapabilities().isCapabilitySupported(NodeCapabilityType.MONITORING_NODE_CPU_UTIL));
		// A null property set yields no node, and server management is never offered.
		assertNull(plugin.getNodeMgmtInstance(null));
		assertNull(plugin.getServerMgmtInstance(new Properties()));

		activator.stop(context);
		assertTrue(unregistered);
	}

	@Test(expected = PluginIllegalArgumentException.class)
	public void emptyBmcAddressIsRejected() throws Exception {
		node("BMC_ADDRESS", "");
	}

	@Test
	public void connectChoosesTheNodeOfTheNmVersion() throws Exception {
		PluginDellNmImpl blade = connected("BMC_ADDRESS", "blade-c6220");
		assertTrue(blade.nmNode instanceof PluginNm20Impl);
		// The version node must share the Dell node's Nm15Commands, so state set during connect is
		// visible to both.
		assertSame(((PluginNm15Impl) blade.nmNode).nmCommands, blade.nmCommands);

		// no NM SDR: the version comes from the ME configuration
		PluginDellNmImpl rack = connected("BMC_ADDRESS", "rack-r720");
		// Both checks are needed, since the NM 2.0 node also passes as a PluginNm15Impl.
		assertFalse(rack.nmNode instanceof PluginNm20Impl);
		assertTrue(rack.nmNode instanceof PluginNm15Impl);
	}

	@Test
	public void connectReportsEachFailure() throws Exception {
		// No file exists for "nowhere", so the stub's own session failure reaches the handler
		// unchanged.
		assertConnectFails("nowhere", "No BMC answers at nowhere");
		assertConnectFails("other-maker", "It's not a DELL platform. It's a platform of Acme Servers Inc.");

		bmc("no-fru-maker", "fru.manufacturer");
		assertConnectFails("no-fru-maker", "Fail to found manufacturer name");
		// A version answer of only four bytes is rejected as too short.
		bmc("short-answer", "nm.version=57 01 00 03");
		assertConnectFails("short-answer", "Additional data result unexpected!");
		bmc("nm-9", "nm.version=57 01 00 09 02 07 02 0A");
		assertConnectFails("nm-9", "This is not an Node Manager V1.0/V1.5/V2.0/V2.5 Platform.");
		// A second connect to the same BMC reads the failure reason, which assertConnectFails does
		// not check.
		Answer answer = connect(node("BMC_ADDRESS", "nm-9"));
		assertEquals(PluginOperationFailureReason.WRONG_VERSION, ((PluginOperationFailedException) answer.error).getReason());
	}

	@Test
	public void capabilitiesLoseCpuAndMemoryPowerAndGainInbandOnlyWithAllFourProperties() throws Exception {
		Answer answer = new Answer();
		// Without INBAND_OS_TYPE, CPU utilisation monitoring stays absent even with address, user
		// and password set.
		connected("BMC_ADDRESS", "blade-c6220", "INBAND_ADDRESS", "os", "INBAND_USERNAME", "admin",
				"INBAND_PASSWORD", "secret").getNodeCapabilities(answer);
		NodeCapabilities capabilities = (NodeCapabilities) answer.value;
		assertTrue(capabilities.isCapabilitySupported(NodeCapabilityType.PSU_POWER));
		for (NodeCapabilityType type : new NodeCapabilityType[] { NodeCapabilityType.CPU_POWER, NodeCapabilityType.CPU_PWR_LIMIT,
				NodeCapabilityType.MEM_POWER, NodeCapabilityType.MEM_PWR_LIMIT, NodeCapabilityType.MONITORING_NODE_CPU_UTIL }) {
			assertFalse(type.toString(), capabilities.isCapabilitySupported(type));
		}

		// The same Answer is reused; the second capabilities answer replaces the first.
		connected("BMC_ADDRESS", "blade-c6220", "INBAND_ADDRESS", "os", "INBAND_USERNAME", "admin",
				"INBAND_PASSWORD", "secret", "INBAND_OS_TYPE", "Linux").getNodeCapabilities(answer);
		assertTrue(((NodeCapabilities) answer.value).isCapabilitySupported(NodeCapabilityType.MONITORING_NODE_CPU_UTIL));
	}

	@Test
	public void systemInformationOfBladeAndRackServer() throws Exception {
		Answer answer = new Answer();
		connected("BMC_ADDRESS", "blade-c6220").getNodeSysInfo(answer);
		NodeSysInfo blade = (NodeSysInfo) answer.value;
		assertEquals("Dell Node Manager", blade.nodeDesc);
		assertEquals("Dell Node Manager PowerEdge C6220", blade.deviceModel);
		assertEquals("Blade", blade.deviceType);
		assertEquals("RACK7-N3", blade.iDracTag);
		assertEquals("RACK7-N3", blade.userDefinedTag);
		assertEquals(3, blade.bladeSlotNumber);
		assertEquals("CH6220A", blade.bladeChassisServiceTag);

		// Reusing the Answer means rack is read from the second request alone.
		connected("BMC_ADDRESS", "rack-r720").getNodeSysInfo(answer);
		NodeSysInfo rack = (NodeSysInfo) answer.value;
		assertEquals("Dell Node Manager PowerEdge R720", rack.deviceModel);
		assertEquals("Server", rack.deviceType);
		// A rack server has no chassis, so its chassis service tag stays null.
		assertNull(rack.bladeChassisServiceTag);
	}

	@Test
	public void bladeSlotFailureStillAnswersTheSystemInformation() throws Exception {
		// The stub answers slot information with the completion code first, and here that code is
		// non-zero.
		bmc("slot-failed", "pec.slot.info=C1 00 00 00 00 00 00 00 00 00 03");
		Answer answer = new Answer();
		connected("BMC_ADDRESS", "slot-failed").getNodeSysInfo(answer);
		NodeSysInfo blade = (NodeSysInfo) answer.value;
		// A failed slot query still answers the system information without an error, leaving slot
		// 0 and no chassis tag.
		assertNull(answer.error);
		assertEquals("Blade", blade.deviceType);
		assertEquals(0, blade.bladeSlotNumber);
		assertNull(blade.bladeChassisServiceTag);
	}

	@Test
	public void measurementsOfPsuPowerAndOfTheVersionNode() throws Exception {
		Answer answer = new Answer();
		PluginDellNmImpl blade = connected("BMC_ADDRESS", "blade-c6220");
		// PSU_POWER goes through the Dell PSU handler, while every other type is passed on to the
		// version node's getMeasurement.
		blade.getMeasurement(NodeCapabilityType.PSU_POWER, answer);
		assertEquals(412, answer.value);
		blade.getMeasurement(NodeCapabilityType.POWER, answer);
		assertEquals(380, answer.value);

		connected("BMC_ADDRESS", "rack-r720").getMeasurement(NodeCapabilityType.PSU_POWER, answer);
		// The failure also resets value to null, because handleEvent overwrites both fields.
		assertNull(answer.value);
		assertEquals("PSU power is not supported in the node:rack-r720", answer.error.getMessage());
	}
}
