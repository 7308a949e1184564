/* Stand-in for the host console's plug-in API: system information of a node. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * System information of a node.
 */
public class NodeSysInfo {
	/**
	 * Description of the node.
	 */
	public String nodeDesc;

	/**
	 * Model of the node.
	 */
	public String deviceModel;

	/**
	 * Type of the node: server or blade.
	 */
	public String deviceType;

	/**
	 * iDRAC tag of the node.
	 */
	public String iDracTag;

	/**
	 * User-defined tag of the node.
	 */
	public String userDefinedTag;

	/**
	 * Service tag of the chassis of a blade.
	 */
	public String bladeChassisServiceTag;

	/**
	 * Slot of a blade in its chassis.
	 */
	public int bladeSlotNumber;
}
