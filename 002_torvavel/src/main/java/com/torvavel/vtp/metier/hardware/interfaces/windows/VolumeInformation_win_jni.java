/*
 * Finds the root of the given path, then asks kernel32 in the constructor for that volume's serial
 * number, label and file system, and keeps them for the getters. If the call fails, all three
 * values stay null.
 */
package com.torvavel.vtp.metier.hardware.interfaces.windows;

import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;

import java.io.File;
import java.nio.CharBuffer;

/**
 * Informations du volume Windows qui porte le chemin donné, lues par GetVolumeInformationW
 * de kernel32 (JNA). Le numéro de série est rendu comme la commande "vol" l'affiche (XXXX-XXXX).
 */
public class VolumeInformation_win_jni extends VolumeInformation {

	/**
	 * Size in chars of both name buffers; the call receives it as their capacity.
	 */
	private static final int TAILLE_BUFFER = 261;

	private String diskSerial = null;
	private String diskLabel = null;
	private String fileSystem = null;

	public VolumeInformation_win_jni(File pathFile) {
		// racine du volume : "C:\" pour "C:\VTP4\bin"
		File racine = pathFile.getAbsoluteFile();
		while (racine.getParentFile() != null) {
			racine = racine.getParentFile();
		}
		String chemin = racine.getPath();
		// GetVolumeInformationW expects the root to end with a backslash, so one is added when
		// getPath lacks it.
		if (!chemin.endsWith("\\")) {
			chemin += "\\";
		}

		CharBuffer nomVolume = CharBuffer.allocate(TAILLE_BUFFER);
		CharBuffer nomSystemeFichiers = CharBuffer.allocate(TAILLE_BUFFER);
		LongByReference numeroSerie = new LongByReference();
		LongByReference longueurMax = new LongByReference();
		LongByReference flags = new LongByReference();

		boolean ok = Kernel32.INSTANCE.GetVolumeInformationW(Native.toCharArray(chemin), nomVolume, TAILLE_BUFFER,
				numeroSerie, longueurMax, flags, nomSystemeFichiers, TAILLE_BUFFER);
		if (ok) {
			// The mask keeps the low 32 bits so the serial is unsigned. For example, 0x12345678
			// becomes "1234-5678": the high word, then the low word.
			long serie = numeroSerie.getValue() & 0xFFFFFFFFL;
			diskSerial = String.format("%04X-%04X", serie >> 16, serie & 0xFFFF);
			// Native.toString stops at the first NUL, so the unused tail of the buffer is dropped.
			diskLabel = Native.toString(nomVolume.array());
			fileSystem = Native.toString(nomSystemeFichiers.array());
		}
	}

	@Override
	public String getDiskSerial() {
		return diskSerial;
	}

	@Override
	public String getDiskLabel() {
		return diskLabel;
	}

	@Override
	public String getFileSystem() {
		return fileSystem;
	}
}
