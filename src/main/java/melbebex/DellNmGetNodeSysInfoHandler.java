package melbebex;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;

import ni.nmlib.Nm15Commands;

/**
 * System information retrieval handler for Dell Node Manager nodes.
 * It replaces the base NM model name and description with Dell ones,
 * adds the FRU asset tag and, for blades, the slot number and the
 * chassis service tag.
 */
public class DellNmGetNodeSysInfoHandler implements NodeCommEventHandler {
	/**
	 * External event handler that receives the resulting system information.
	 */
	NodeCommEventHandler handler;
	
	/**
	 * Specifies phase of system information retrieving performed
	 */
	int phase = 1;
	
	/**
	 * System information container. Assign by event handling of
	 * the request, it is used after response from another source coming.
	 */
	NodeSysInfo sysInfo;
	
	/**
	 * Base Node Manager commands object used for the IPMI requests
	 */
	Nm15Commands nmCommands;
		
	/**
	 * Initializes handler environment fields
	 */
	public DellNmGetNodeSysInfoHandler(Nm15Commands nmCommands, NodeCommEventHandler eventHandler) {		
		handler = eventHandler;
		this.nmCommands = nmCommands;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler#handleEvent(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public int handleEvent(Object value, Throwable e) {
		// Errors at any phase are passed straight through. The phase is never reset, so each
		// handler instance serves one retrieval.
		if (e != null) {
			handler.handleEvent(value, e);
			return 0;
		}
		// Phases run 1, 2, 3, 4. Each request is issued after the phase is advanced, so its
		// response lands in the next case. Non-blades finish at phase 2.
		switch (phase) {
		case 1:
			// base NM response to be obtained
			sysInfo = (NodeSysInfo) value;
			sysInfo.nodeDesc = "Dell Node Manager";
			
			// replaceFirst treats its first argument as a regular expression, where "." matches
			// any character. A model containing neither name is left unchanged.
			if (sysInfo.deviceModel.startsWith("Node Manager 1.5")){
				sysInfo.deviceModel = sysInfo.deviceModel.replaceFirst("Node Manager 1.5", "Dell Node Manager");			
			} else {
				sysInfo.deviceModel = sysInfo.deviceModel.replaceFirst("Node Manager 2.0", "Dell Node Manager");	
			}
			
			phase = 2;
			
			// get product asset tag from FRU, i.e. get DCM TAG
			nmCommands.getIpmiInstance().getFruProductAssetTag(this);
			break;
			
		case 2:
			// DCM TAG to be obtained for iDRAC TAG & user-defined tag
			sysInfo.iDracTag = (String)value;
			// The one FRU asset tag is stored as both the iDRAC tag and the user-defined tag.
			sysInfo.userDefinedTag = (String)value;
			
			// get information about the blade chassis
			if (sysInfo.deviceModel.toUpperCase().contains("C6220") ||
					sysInfo.deviceModel.toUpperCase().contains("C8220") ||
					sysInfo.deviceModel.toUpperCase().contains("C6100") ||
					sysInfo.deviceModel.toUpperCase().contains("C5220")) {
				// server is a blade
				sysInfo.deviceType = "Blade";
				nmCommands.isBlade = true;
				phase = 3;
				
				// get blade slot number specifically for NM-capable blades
				nmCommands.getIpmiInstance().getPECSlotInfo(sysInfo.deviceModel, this);
			} else {
				// server is not NM capable blade
				handler.handleEvent(sysInfo, null);
			}			
			break;
			
		case 3:
			// slot number response obtained, extract from what we've got
			byte[] data = (byte[]) value;
			
			// data[0] is the completion code, and zero means success. The slot byte sits at offset
			// 10 for C6220/C8220 and at offset 1 for the other blade models.
			if (data[0] == 0) {
				if ((sysInfo.deviceModel.toUpperCase().contains("C6220")) ||
								(sysInfo.deviceModel.toUpperCase().contains("C8220"))) {
					sysInfo.bladeSlotNumber = data[10];
				} else {
					sysInfo.bladeSlotNumber = data[1];
				}
				phase = 4;
				nmCommands.getIpmiInstance().getChassisSerialNumber(this);
			} else {
				PluginLogger.warn("Fail to get slot info for model:"+sysInfo.deviceModel+", with completion code:"+data[0]);
				// A slot lookup failure is only logged. The system information is still reported
				// as a success, without slot or chassis service tag.
				handler.handleEvent(sysInfo, null);
			}
			
			break;
			
		case 4:
			// store service tag we got on last phase			
			sysInfo.bladeChassisServiceTag = (String) value;
			handler.handleEvent(sysInfo, null);	
			break;
		}	
		
		return 0;
	}
}
