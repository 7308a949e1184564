package melbebex;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailureReason;

import ni.ipmilib.utils.IpmiPayloadResponse;
import ni.nmlib.Nm15Commands;

import nm15plugin.Nm15HandlerBase;
import nm15plugin.PluginNm15Impl;

import nm20plugin.PluginNm20Impl;

/**
 * Proceeds connect operations for Dell Node Manager. In addition to main
 * procedures in the base {@link Nm15HandlerBase} handled function, such 
 * operations check the target platform manufacturer name and creates specific
 * NM handler instance depending on NM version installed on the node.
 */
public class DellNmConnectHandler extends Nm15HandlerBase {
	
	/**
	 * Determines check points used in state machine of the handler 
	 */
	enum state {
		/**
		 * States run in declared order. Any failure before node creation jumps to IPMI_DISCONNECT.
		 * CREATE_NODE_INSTANCE is reached only after a disconnect with no recorded failure.
		 */
		IPMI_CONNECT, GET_NM_VERSION, GET_MANUFACTURER, IPMI_DISCONNECT, CREATE_NODE_INSTANCE,
	}
	
	/**
	 * Exception that occurred internally on some check points.
	 */
	private Throwable failedException = null;
	
	/**
	 * Check point of the handler's state machine;
	 * breakpoints of connect operation.
	 */
	private state currentState;
	
	/**
	 * The Dell Node Manager -specific object container;  
	 */ 
	PluginDellNmImpl dellNode;
	
	/**
	 * Dell Node Manager-specific handle of general plugin interface: 
	 * creates if platform meets requirements of the plug-in internal logic 
	 * regardless to NM Revision specifics.
	 * <p>
	 * It is passed to {@link PluginDellNmImpl#nmNode} on successful connect.
	 */
	NodeMgmt nmNode;
	
	
	/**
	 * The constructor. Encapsulates input Dell Node Manager plugin core object 
	 * and calls base class constructor.
	 * 
	 * @param eventHandler external event handler of connect operation
	 * 
	 * @param commands the Dell Node Manager object abstracted from 
	 * 		particular version of the NM
	 * 
	 * @param instance external object of Dell Node Manager specific handle
	 * 		of general plugin interface
	 */
	public DellNmConnectHandler(NodeCommEventHandler eventHandler, Nm15Commands commands, PluginDellNmImpl instance) {	
		super(eventHandler, commands);
		dellNode = instance;
	}
	
	/**
	 * Starts the base Node Manager connection sequence with check if the 
	 * target node is Dell platform. It is done in 'handleEvent' by receiving 
	 * manufacturer name through an IPMI FRU request.
	 */
	public int start() {
		// The state must be set before the request is issued, because the callback dispatches on
		// it.
		currentState = state.IPMI_CONNECT;
		ipmiInterface.connect(this);
	
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler#handleEvent(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public int handleEvent(Object value, Throwable e) {
		switch (this.currentState) {
		case IPMI_CONNECT:
				// Callback from IPMI connect step
				if (e != null) {
					externalEventHandler.handleEvent(false, e);
				} else {
					// Get the NM version next
					currentState = state.GET_NM_VERSION;
                    // Both requests answer into the GET_NM_VERSION state, so either response is
                    // parsed the same way.
                    boolean foundSdrNmRevision = nm15Commands.scanNmSdr();
                    if (foundSdrNmRevision) {
                    	nm15Commands.getNodeManagerVersion(this);
                    } else {
    					// No NM SDR found, requesting the ME configuration instead
                    	nm15Commands.getNmMEConfig(this);
    				}                    	
				}
				break;
				
			case GET_NM_VERSION:
				// Callback from get NM version step
				if (e != null) {
					// Can't get NM Version
					failedException = e;

					// Disconnecting
					currentState = state.IPMI_DISCONNECT;
					ipmiInterface.disconnect(this);
					break;
				} 
				
				// Processing additional data if any
				IpmiPayloadResponse ipmiPayloadRes = (IpmiPayloadResponse) value;
				// The additional data must hold the IANA id followed by 5 more bytes. With a
				// 3-byte IANA id that is 8 bytes in all.
				byte[] data = ipmiPayloadRes.getAddData();

				// Checking response for correctness
				if (ipmiPayloadRes.getAddDataLength() != (this.ianaIdBytesLen + 5)) {
					debugPrint(ipmiPayloadRes.toString());
					debugPrint("Additional data result unexpected!");

					// Disconnecting
					failedException = new PluginOperationFailedException("Additional data result unexpected!");
					currentState = state.IPMI_DISCONNECT;
					ipmiInterface.disconnect(this);
					break;
				} 
				
				// Getting NM-version code from response
				// The version code is the first byte after the IANA id, e.g. data[3] when the id
				// takes 3 bytes.
				byte nmVersionCode = data[this.ianaIdBytesLen];
				
				// Checking NM-version code for validity 
				if (nmVersionCode == 0x01) {
					nm15Commands.setNmVersion("1.0");
				} else if (nmVersionCode == 0x02) {
					nm15Commands.setNmVersion("1.5");					
				} else if (nmVersionCode == 0x03) {
					nm15Commands.setNmVersion("2.0");					
				} else if (nmVersionCode == 0x04) {
					nm15Commands.setNmVersion("2.5");					
				} else {
					// Can't get correct NM Version
					failedException = new PluginOperationFailedException("This is not an Node Manager V1.0/V1.5/V2.0/V2.5 Platform.", PluginOperationFailureReason.WRONG_VERSION);
				}
				// An unknown code only records the failure. The node is still marked connected and
				// the manufacturer is still queried. The failure is reported once the disconnect
				// callback arrives.
				nm15Commands.setConnectionState(true);
				
				// Get the manufacturer name next
				currentState = state.GET_MANUFACTURER;
                ipmiInterface.getFruManufacturerNameApi(this);
				break;

			case GET_MANUFACTURER:
				// Callback from get manufacturer name step
				if (e != null) {
					// Can't get manufacturer name
					failedException = e;

					// Disconnecting
					currentState = state.IPMI_DISCONNECT;
					ipmiInterface.disconnect(this);
					break;
				}
				
				if (null == value) {
					// Can't get manufacturer name
					failedException = new PluginOperationFailedException("Fail to found manufacturer name");

					// Disconnecting
					currentState = state.IPMI_DISCONNECT;
					ipmiInterface.disconnect(this);
					break;
				}
				
				// Checking that it is a Dell platform
				String manufacturerName = (String) value;
				// The check is a case-insensitive substring test, so any name containing "dell"
				// passes. Failures are recorded here and reported after the disconnect.
				if (manufacturerName.isEmpty()) {
					failedException = new PluginOperationFailedException("Manufacturer name is empty"); // Can't get manufacturer name
				} else if (!manufacturerName.toLowerCase().contains("dell")) {
					failedException = new PluginOperationFailedException("It's not a DELL platform. It's a platform of " + manufacturerName); // It's not Dell platform
				}
				 
				// Disconnecting
				currentState = state.IPMI_DISCONNECT;
				ipmiInterface.disconnect(this);
				break;

			case IPMI_DISCONNECT:
				// Callback from IPMI disconnect step
				if ((e == null) && (failedException == null)) {
					// Reached only when no failure was recorded, so the version is one of the four
					// values set above. "1.0" and "1.5" select the NM 1.5 implementation, and
					// "2.0" and "2.5" select the NM 2.0 one.
					String version = nm15Commands.getNmVersion();
                    if (version.equals("1.0") || version.equals("1.5")) {
                    	PluginNm15Impl nm15Node = new PluginNm15Impl();
                    	// dellNode switches to the version-specific commands object before that
                    	// node connects, whether or not the connect later succeeds.
                    	dellNode.nmCommands = nm15Node.nmCommands;
                    	nmNode = nm15Node;
                    } else { // e.g. 2.0 or 2.5
                    	PluginNm20Impl nm20Node = new PluginNm20Impl();
                    	dellNode.nmCommands = nm20Node.nmCommands;
                    	nmNode = nm20Node;
                    } 	
					try {
						// The state is set before connect so its callback lands in
						// CREATE_NODE_INSTANCE.
						currentState = state.CREATE_NODE_INSTANCE;
						nmNode.setNodeProperties(dellNode.nodeProperties);
						nmNode.connect(this);
					} catch (Exception e1) {
						failedException = e1;
						externalEventHandler.handleEvent(false, failedException);
					}
				} else {
					// A failure recorded by an earlier step takes precedence over an error from
					// the disconnect itself.
					if (null == failedException) {
						failedException = e;
					}
					externalEventHandler.handleEvent(false, failedException);
				}
				break;
				
			case CREATE_NODE_INSTANCE:
				// Callback from the version-specific node connect step
				if (e != null) {
					failedException = e;
					externalEventHandler.handleEvent(false, failedException);
				} else {
					// nmNode is handed to dellNode only after the version-specific connect
					// succeeds. On failure dellNode keeps its previous nmNode.
					dellNode.nmNode = nmNode;
					externalEventHandler.handleEvent(true, null);
				}
				break;
		}
		
		return 0;
	}
}
