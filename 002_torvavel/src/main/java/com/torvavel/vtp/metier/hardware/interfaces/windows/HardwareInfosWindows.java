/*
 * Reports the serial number of the disk volume holding the working directory; the volume is read
 * once into a static field when the class loads and shared by every instance.
 */
package com.torvavel.vtp.metier.hardware.interfaces.windows;

import com.torvavel.vtp.metier.hardware.interfaces.HardwareInfos;

public class HardwareInfosWindows implements HardwareInfos{

	
	private static VolumeInformation info= VolumeInformation.createVolumeInformation(".");
	public HardwareInfosWindows(){
		
	}
	
	@Override
	public String getNumDisque() {
		
		return info.getDiskSerial();
	}

}
