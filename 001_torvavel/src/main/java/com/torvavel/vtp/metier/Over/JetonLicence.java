/*
 * Builds a licence token from machine data and the licence record. genererJeton concatenates the
 * disk serial number, the root disk size or a fixed marker, the OS name and a suffix chosen from
 * the serial number and upgrade date. encoder then folds that string into a 10-character code, and
 * obtenirJeton chains the two steps. Setting VTP_NUM replaces the disk size, and setting
 * VTP_DEBUG_LICENCE prints the token's parts.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.hardware.infos.Hardware;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JetonLicence {
	private static final String CODE_SPECIAL = "#400A-00-70000";
	public static final String MARQUE = "TORVAVEL";
	private static final String PREFIXE = "VTP";
	public static final String OS_NOM = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");
	public static final String OS_ARCH = System.getProperty("os.arch");

	/**
	 * Defaults to eth0. The static block switches it to eth3 only when os.version is exactly
	 * "6.1".
	 */
	public static String interfaceReseau = "eth0";

	static {
		if ("6.1".equals(JetonLicence.OS_VERSION)) {
			interfaceReseau = "eth3";
		}
	}

	/**
	 * Recupère le numero de serie du disque
	 * 
	 * @return
	 */
	public static String numeroDisque() {
		String numDisque = Hardware.getNumDisque();
		return numDisque;
	}

	/**
	 * Encodage du jeton
	 * 
	 * @param chaine
	 * @return
	 */
	public static String encoder(String chaine) {
		int maxBit = 53;
		int index = 0;
		Boolean[] bitArray;
		boolean currentBit = false;
		int wordArr;
		bitArray = new Boolean[maxBit];
		for (wordArr = 0; wordArr < bitArray.length; wordArr++) {
			bitArray[wordArr] = false;
		}

		int indexChar;
		int indexBit;
		int loopIndex;

		for (indexChar = 0; indexChar < chaine.length(); indexChar++) {
			for (indexBit = 0; indexBit < 8; indexBit++) {
				if (bitDe(chaine.charAt(indexChar), indexBit)) {
					currentBit = true;
				} else {
					currentBit = false;
				}

				// Each of a character's low 8 bits is XORed into 7 cells of the 53-cell array. The
				// next cell is (index*13 + indexChar + 18) % 53, so for the first character's bit
				// 0 the cells go 0, 18, 40, and so on.
				index = (indexChar * 8 + indexBit) % maxBit;

				for (loopIndex = 1; loopIndex < 8; loopIndex++) {
					bitArray[index] = bitArray[index] ^ currentBit;
					index = (index * 13 + indexChar + 1 + 17) % maxBit;
				}

			}
		}

		String result = "";

		// 53/5 gives exactly 10 output characters, built from bits 0 to 49 five at a time, least
		// significant first. Bits 50 to 52 are never read.
		for (indexChar = 0; indexChar < maxBit / 5; indexChar++) {
			int value = 0;
			int bitValue = 1;
			for (indexBit = 0; indexBit <= 4; indexBit++) {
				if (bitArray[indexChar * 5 + indexBit]) {
					value += bitValue;
				}
				bitValue = bitValue * 2;
			}
			char workChar;
			// Values 0 to 8 map to '1' to '9', and values 9 to 31 map to 'A' to 'W'; for example,
			// 9 gives 'A'.
			if (value <= 8) {
				workChar = (char) (("1").charAt(0) + value);
			} else {
				workChar = (char) (("A").charAt(0) + value - 9);
			}
			result = result + workChar;
		}
		return result;
	}

	/**
	 * @param bbyte
	 * @param bit
	 * @return vrai si le bit à la position donnée vaut 1
	 */
	private static boolean bitDe(int bbyte, int bit) {
		// Halves the value bit times, then tests the low bit. For example, 'A' (65, binary
		// 1000001) has bits 0 and 6 set.
		int wByte = bbyte;
		for (int wBit = bit; wBit > 0; wBit--) {
			wByte = (wByte / 2);
		}

		if (wByte % 2 == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Taille du disque de la machine
	 * 
	 * @return
	 */
	public static String tailleDisque() {
		// Otherwise the result is the total byte size of the filesystem at "/", written as a
		// decimal string.
		if (JetonLicence.modeNumVtp()) {
			return "VTPNUM";
		} else {
			File f = new File("/");

			return "" + f.getTotalSpace();
		}

	}

	/**
	 * Fabrique le jeton encodé
	 * 
	 * @param g
	 * 
	 * @return
	 * @throws TorvavelException
	 */
	public static String obtenirJeton(General g) throws TorvavelException {
		String numDisque = numeroDisque();
		String tailleDisque = tailleDisque();

		// The clear token is always passed through encoder, so the result has 10 characters.
		String unique = JetonLicence.genererJeton(g);

		return encoder(unique);
	}

	public static void main(String[] args) {
		String chaine = "VTPNUM" + "282454884352" + "Linux" + "#404B-01-70" + "4414.10B";
		String code = encoder(chaine);
		System.out.println(code);
	}

	/**
	 * @return vrai si le programme est en mode debug (lecture variable env
	 *         VTP_DEBUG_LICENCE = 1)
	 */
	public static boolean debugActif() {
		String debugLicenceEnv = System.getenv("VTP_DEBUG_LICENCE");
		// Only the exact value "1" enables this. An unset variable gives null and therefore false.
		// The same rule applies to VTP_NUM.
		return "1".equals(debugLicenceEnv);
	}

	/**
	 * @return vrai si le programme est en jeton VTP num (lecture variable env
	 *         VTP_NUM = 1)
	 */
	public static boolean modeNumVtp() {
		String debugLicenceEnv = System.getenv("VTP_NUM");
		return "1".equals(debugLicenceEnv);
	}

	/**
	 * @param g
	 * @return le jeton non encodé
	 */
	public static String genererJeton(General g) {
		String jeton;
		
		String numDisque = numeroDisque();
		String tailleDisque = tailleDisque();
		jeton = numDisque + tailleDisque + OS_NOM;
		
		// The special serial number is appended on its own. An upgrade date that does not parse as
		// dd/MM/yyyy gives serial plus "4.60D". A null serial is concatenated as "null".
		if ((g.getSerie() != null) && g.getSerie().equals(JetonLicence.CODE_SPECIAL)) {
			jeton = jeton + g.getSerie();
		}
		else {
			if (!dateValide(g.getDateUpgrade())) {
				jeton = jeton + g.getSerie()+"4.60D";
			}else {
				
				Date today = new Date();
				if (!today.after(parseDate(g.getDateUpgrade()))) {
					jeton = jeton + g.getSerie() +g.getDateUpgrade();
				}else {
					// A past upgrade date on or after the fixed cutoff keeps serial plus date,
					// while an earlier one falls back to "4.60D".
					if (!parseDate("29/01/2019").after(parseDate(g.getDateUpgrade()))) {
						jeton = jeton + g.getSerie() +g.getDateUpgrade();
					}else {
						jeton = jeton + g.getSerie() +"4.60D";
					}
				}
				
			}
			
			

		}

		// These lines only print to standard output; the returned token is the same with or
		// without debug.
		if (debugActif()) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			System.out.println("[DEBUG LICENCE] DATE : " + sdf.format(new Date()));
			System.out.println("[DEBUG LICENCE] JVM=" + System.getProperty("java.version"));
			System.out.println("[DEBUG LICENCE] VTP_JAVA_HOME=" + System.getenv("VTP_JAVA_HOME"));
			System.out.println("[DEBUG LICENCE JETON] num. disque=" + numDisque);
			System.out.println("[DEBUG LICENCE JETON] taille disque=" + tailleDisque);
			System.out.println("[DEBUG LICENCE JETON] OS nom=" + OS_NOM);
			System.out.println("[DEBUG LICENCE JETON] num. serie=" + g.getSerie());
			System.out.println("[DEBUG LICENCE JETON] date upgrade=" + parseDate(g.getDateUpgrade()));
			System.out.println("[DEBUG LICENCE JETON] Version.DATE="+"29/01/2019");
			System.out.println("[DEBUG LICENCE JETON] JETON " + jeton);
		}

		return jeton;
	}

	/**
	 * A ParseException means invalid. Any other failure is printed and is also treated as invalid.
	 */
	private static boolean dateValide(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			sdf.parse(str);
			return true;
		} catch (ParseException e) {
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Falls back to the current date when parsing fails, so comparisons treat an unreadable date
	 * as today.
	 */
	private static Date parseDate(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			return sdf.parse(str);
		} catch (ParseException e) {
			return new Date();
		}
	}
}
