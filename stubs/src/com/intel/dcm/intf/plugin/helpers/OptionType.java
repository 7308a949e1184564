/* Stand-in for the host console's plug-in API: kinds of property options. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Kinds of options of a node property.
 */
public enum OptionType {
	MANDATORY, HIDDEN, ACCESS_MODE, UNIQUE, DEFAULT, SELECTION
}
