/* Stand-in for the host console's plug-in API: a node property with its options. */
package com.intel.dcm.intf.plugin.helpers;

import java.util.Arrays;

/**
 * A node property of the plug-in's model: its name and options.
 */
public class PropertyEx {
	/**
	 * Name of the property.
	 */
	private final String name;

	/**
	 * Options of the property.
	 */
	private final Option[] options;

	public PropertyEx(String name, Option[] options) {
		this.name = name;
		this.options = options;
	}

	@Override
	public String toString() {
		return name + " " + Arrays.toString(options);
	}
}
