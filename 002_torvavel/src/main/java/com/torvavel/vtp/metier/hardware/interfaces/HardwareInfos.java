package com.torvavel.vtp.metier.hardware.interfaces;

/**
 * Lecture des informations matérielles propres au système (numéro du disque).
 */
public interface HardwareInfos {

	/**
	 * Each implementation decides how the disk number is read and formatted.
	 */
	public String getNumDisque();
}
