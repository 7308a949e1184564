/* Stand-in for the host's IPMI library: the answer of an IPMI request. */
package ni.ipmilib.utils;

/**
 * Additional data of an IPMI response.
 */
public class IpmiPayloadResponse {
	/**
	 * The response's additional data.
	 */
	private final byte[] addData;

	public IpmiPayloadResponse(byte[] addData) {
		this.addData = addData;
	}

	public byte[] getAddData() {
		return addData;
	}

	public int getAddDataLength() {
		return addData.length;
	}

	@Override
	public String toString() {
		StringBuilder hex = new StringBuilder();
		for (byte b : addData) {
			hex.append(String.format("%02X ", b));
		}
		return hex.toString().trim();
	}
}
