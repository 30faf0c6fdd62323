package com.torvavel.vtp.metier.util;

/**
 * Détection du système d'exploitation et de l'architecture de la JVM
 * (choix du composteur modem, fin de ligne envoyée au PABX...).
 */
public class OSDetection {

	/**
	 * Read once at class load and lower-cased, so the matches ignore case. The empty default makes
	 * every check false when the property is absent.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	public static boolean isWindows() {
		return OS_NAME.indexOf("win") >= 0;
	}

	public static boolean isLinux() {
		return OS_NAME.indexOf("nux") >= 0 || OS_NAME.indexOf("nix") >= 0;
	}

	public static boolean isMac() {
		return OS_NAME.indexOf("mac") >= 0;
	}

	/**
	 * JVM 64 bits selon sun.arch.data.model, ou à défaut os.arch.
	 */
	public static boolean isJvm64Bits() {
		// Not every JVM sets this property. The fallback accepts any os.arch containing "64", e.g.
		// "amd64".
		String model = System.getProperty("sun.arch.data.model");
		if (model != null) {
			return "64".equals(model);
		}
		return System.getProperty("os.arch", "").indexOf("64") >= 0;
	}
}
