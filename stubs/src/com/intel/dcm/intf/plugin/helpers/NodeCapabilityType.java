/* Stand-in for the host console's plug-in API: node capabilities and measurement types. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * A capability of a node; the measuring ones are also measurement types.
 */
public enum NodeCapabilityType {
	POWER, THERMAL, CONTROL_POWER_LIMIT, MONITORING_SYSTEM_ON_STATUS, MONITORING_SEL_STATUS, FAN_EVENT,
	POWER_SUPPLY_EVENT, POWER_UNIT_EVENT, PROCESSOR_THERMAL_TRIP, TEST_EVENT, POWER_POLICY_LIMITS_EVENT, POWER_ON,
	SOFT_POWER_OFF, HARD_POWER_OFF, POWER_IN_CORRECTION_TIME, MONITORING_NODE_CPU_UTIL, CPU_POWER, CPU_PWR_LIMIT,
	MEM_POWER, MEM_PWR_LIMIT, PSU_POWER
}
