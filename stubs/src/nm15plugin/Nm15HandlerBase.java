/* Stand-in for the host's Node Manager 1.5 plug-in: the base of its request handlers. */
package nm15plugin;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import ni.ipmilib.IpmiInterface;
import ni.nmlib.Nm15Commands;

/**
 * A request sequence on a node, answering to an external handler.
 */
public abstract class Nm15HandlerBase implements NodeCommEventHandler {
	/**
	 * Handler that receives the result of the sequence.
	 */
	protected NodeCommEventHandler externalEventHandler;

	/**
	 * Node Manager commands of the node.
	 */
	protected Nm15Commands nm15Commands;

	/**
	 * IPMI session of the node.
	 */
	protected IpmiInterface ipmiInterface;

	/**
	 * Length of the IANA id that starts Node Manager answers.
	 */
	protected int ianaIdBytesLen = 3;

	public Nm15HandlerBase(NodeCommEventHandler eventHandler, Nm15Commands commands) {
		externalEventHandler = eventHandler;
		nm15Commands = commands;
		ipmiInterface = commands.getIpmiInstance();
	}

	protected void debugPrint(String message) {
		PluginLogger.trace(message);
	}

	public abstract int start();
}
