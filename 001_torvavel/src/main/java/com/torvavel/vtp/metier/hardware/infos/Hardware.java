/*
 * Chooses a HardwareInfos implementation from the os.name system property and returns the disk
 * number it reports.
 */
package com.torvavel.vtp.metier.hardware.infos;

import com.torvavel.vtp.metier.util.Crypt;
import com.torvavel.vtp.metier.hardware.interfaces.HardwareInfos;
import com.torvavel.vtp.metier.hardware.interfaces.linux.HardwareInfosLinux;
import com.torvavel.vtp.metier.hardware.interfaces.windows.HardwareInfosWindows;

public class Hardware {

	public static final String VTPNUM="VTPNUM";
	
	public static String getNumDisque(){
		HardwareInfos infos=null;
		if(System.getProperty("os.name").toUpperCase().contains("WINDOWS")){
			infos=new HardwareInfosWindows();
		}else if(System.getProperty("os.name").toUpperCase().contains("LINUX")){
			infos=new HardwareInfosLinux();
		}
		// When Crypt.isVtpNum() is true, the VTPNUM marker is returned instead of asking any
		// implementation. An OS that is neither Windows nor Linux yields the literal JETONS.
		if(Crypt.isVtpNum()) return VTPNUM;
		if(infos!=null)return infos.getNumDisque();
		return "JETONS";
	}
}
