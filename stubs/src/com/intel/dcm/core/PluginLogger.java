/* Stand-in for the host console's plug-in logger: prints one line a message. */
package com.intel.dcm.core;

/**
 * Log of the plug-ins, written to the standard output.
 */
public class PluginLogger {
	public static void info(String message) {
		System.out.println("INFO  " + message);
	}

	public static void warn(String message) {
		System.out.println("WARN  " + message);
	}

	public static void trace(String message) {
		System.out.println("TRACE " + message);
	}
}
