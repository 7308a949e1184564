/*
 * Stand-in for the host's IPMI library and for the BMC it talks to: the BMC is simulated by the file
 * <bmc.dir>/<address>.properties (system property bmc.dir, default stubs/bmc), read when the session opens.
 * Each request answers by calling its handler before it returns.
 */
package ni.ipmilib;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ni.ipmilib.utils.IpmiPayloadResponse;

/**
 * One IPMI session to the BMC of a node.
 */
public class IpmiInterface {
	/**
	 * Address of the BMC.
	 */
	private final String address;

	/**
	 * Values of the BMC while the session is open, else null.
	 */
	private Properties bmc;

	public IpmiInterface(String address) {
		this.address = address;
	}

	/**
	 * Opens the session; fails when no BMC answers at the address.
	 */
	public int connect(NodeCommEventHandler handler) {
		Properties values = new Properties();
		File file = new File(System.getProperty("bmc.dir", "stubs/bmc"), address + ".properties");
		try (InputStream in = new FileInputStream(file)) {
			values.load(in);
		} catch (IOException e) {
			return handler.handleEvent(null, new PluginOperationFailedException("No BMC answers at " + address));
		}
		bmc = values;
		return handler.handleEvent(null, null);
	}

	public int disconnect(NodeCommEventHandler handler) {
		bmc = null;
		return handler.handleEvent(null, null);
	}

	/**
	 * Reads a value of the BMC; fails while not connected or when the BMC lacks it.
	 */
	public String read(String key) throws PluginOperationFailedException {
		if (bmc == null) {
			throw new PluginOperationFailedException("No IPMI session to " + address);
		}
		String value = bmc.getProperty(key);
		if (value == null) {
			throw new PluginOperationFailedException("The BMC at " + address + " does not answer " + key);
		}
		return value.trim();
	}

	/**
	 * Answers a value of the BMC as the given type: String, Integer, byte[] or
	 * {@link IpmiPayloadResponse} (bytes written in hex).
	 */
	public int request(String key, Class<?> type, NodeCommEventHandler handler) {
		Object value;
		try {
			value = read(key);
		} catch (PluginOperationFailedException e) {
			return handler.handleEvent(null, e);
		}
		if (type == Integer.class) {
			value = Integer.valueOf((String) value);
		} else if (type != String.class) {
			String[] hex = ((String) value).split("\\s+");
			byte[] data = new byte[hex.length];
			for (int i = 0; i < hex.length; i++) {
				data[i] = (byte) Integer.parseInt(hex[i], 16);
			}
			value = type == byte[].class ? data : new IpmiPayloadResponse(data);
		}
		return handler.handleEvent(value, null);
	}

	/**
	 * Answers the FRU manufacturer name, or null when the FRU holds none.
	 */
	public int getFruManufacturerNameApi(NodeCommEventHandler handler) {
		if (bmc != null && !bmc.containsKey("fru.manufacturer")) {
			return handler.handleEvent(null, null);
		}
		return request("fru.manufacturer", String.class, handler);
	}

	public int getFruProductAssetTag(NodeCommEventHandler handler) {
		return request("fru.asset.tag", String.class, handler);
	}

	public int getChassisSerialNumber(NodeCommEventHandler handler) {
		return request("chassis.serial", String.class, handler);
	}

	/**
	 * Answers the blade slot information bytes, completion code first.
	 */
	public int getPECSlotInfo(String model, NodeCommEventHandler handler) {
		return request("pec.slot.info", byte[].class, handler);
	}

	/**
	 * Answers the sensor reading of the measurement type.
	 */
	public int getMeasurement(NodeCapabilityType type, NodeCommEventHandler handler) {
		return request("sensor." + type, Integer.class, handler);
	}
}
