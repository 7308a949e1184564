/* Stand-in for the host console's plug-in API: one option of a node property. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * An option of a node property: its kind and value.
 */
public class Option {
	/**
	 * Kind of the option.
	 */
	private final OptionType type;

	/**
	 * Value of the option.
	 */
	private final String value;

	public Option(OptionType type, String value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() {
		return type + "=" + value;
	}
}
