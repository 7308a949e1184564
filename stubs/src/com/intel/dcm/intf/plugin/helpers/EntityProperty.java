/* Stand-in for the host console's plug-in API: names of the node properties. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Node properties known to the host.
 */
public enum EntityProperty {
	BMC_ADDRESS, BMC_USER, BMC_PASSWORD, BMC_KEY, BMC_MAC_ADDRESS, PLATFORM_ID, DEVICE_TYPE, DEVICE_MODEL,
	REQUESTED_TIMEOUT, IPMI_CIPHER_SUITE, ASSET_TAG, USER_DEFINED_TAG, IDRAC_TAG, BMC_GUID, FIRMWARE_VERSION,
	NODE_IDRAC_TYPE, BLADE_FORM_FACTOR, MGMT_CONSOLE_URL, MGMT_PROCESSOR_TYPE
}
