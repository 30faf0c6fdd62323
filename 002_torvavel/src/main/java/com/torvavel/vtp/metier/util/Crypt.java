/*
 * Derives a machine-bound licence code. litJeton concatenates the disk serial, the root filesystem
 * size, the OS name, and serial and upgrade data from a General record, and crypt folds that text
 * into 10 characters; getCodeProvisoire chains the two. Setting VTP_NUM to 1 replaces the disk
 * size with a fixed word, and setting VTP_DEBUG_LICENCE to 1 prints each part of the token.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.hardware.infos.Hardware;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Crypt {

	/**
	 * 
	 * Utilitaires décodage de clef
	 * 
	 */
	private static final String NUM_SERIE_SANS_CONTRAT = "#400A-00-70000";
	
	public static final String CODE_TORVAVEL = "TORVAVEL";
	private static final String CARTE_PASS = "VTP";
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");
	public static final String OS_ARCHI = System.getProperty("os.arch");
	
	/**
	 * Nom de la carte reseau, choisi selon OS_VERSION :
	 * eth3 pour la version 6.1, eth0 sinon.
	 */
	public static String NOM_CARTE_RSX = "eth0";
	static {
		// Comparing from the literal side is null-safe, so a missing os.version property leaves
		// eth0.
		if ("6.1".equals(OS_VERSION)) {
			NOM_CARTE_RSX = "eth3";
		}
	}

	public static String getNumDisque() {
		String numDisque = Hardware.getNumDisque();
		return numDisque;
	}

	/**
	 * Every input bit is XORed into seven cells of a 53-cell bit array, which is then read back
	 * five cells per character; an empty string leaves every cell false and yields 1111111111.
	 */
	public static String crypt(String chaine) {

		// Tableau de 53 bits, restitue ensuite en caracteres de 5 bits
		int maxBit = 12 * 5 - 7;
		int index = 0;

		boolean currentBit = false;
		Boolean[] bitArray = new Boolean[maxBit];
		// Initialisation du tableau de bits
		for (int bitArr = 0; bitArr < bitArray.length; bitArr++) {
			bitArray[bitArr] = false;
		}

		for (int indexChar = 0; indexChar < chaine.length(); indexChar++) {
			for (int indexBit = 0; indexBit < 8; indexBit++) {
				// Lecture d'un bit dans l'octet
				if (testBit(chaine.charAt(indexChar), indexBit)) {
					currentBit = true;
				} else {
					currentBit = false;
				}

				// Première position de destination du bit
				index = (indexChar * 8 + indexBit) % maxBit;
				// XOR with false changes nothing, so only 1 bits flip cells, and the next index
				// mixes in the character position so that equal bytes at different places spread
				// differently.
				for (int loopIndex = 1; loopIndex < 8; loopIndex++) {
					// Positionner bit
					bitArray[index] = bitArray[index] ^ currentBit;
					// Prochaine position de destination du bit
					index = (index * 13 + indexChar + 1 + 17) % maxBit;
				}
			}
		}

		// Transformation du nombre binaire obtenu en chaine de caractères
		String result = "";
		// 53 / 5 gives 10 characters built from cells 0 to 49, lowest bit first; cells 50 to 52
		// never reach the output.
		for (int indexChar = 0; indexChar < maxBit / 5; indexChar++) {
			int value = 0;
			int bitValue = 1;
			for (int indexBit = 0; indexBit <= 4; indexBit++) {
				if (bitArray[indexChar * 5 + indexBit]) {
					value += bitValue;
				}
				bitValue *= 2;
			}
			char workChar;
			// Values 0 to 8 map to '1' to '9' and 9 to 31 map to 'A' to 'W', e.g. 5 gives '6' and
			// 9 gives 'A'.
			if (value <= 8) {
				workChar = (char)("1".charAt(0) + value);
			} else {
				workChar = (char)("A".charAt(0) + value - 9);
			}
			result += workChar;
		}
		return result;
	}

	/**
	 * Halves the value bit times and checks parity, e.g. testBit(6, 1) halves 6 to 3, which is
	 * odd, so it returns true.
	 */
	private static boolean testBit(int bbyte, int bit) {
		int wByte = bbyte;
		for (int wBit = bit; wBit > 0; wBit--)
			wByte /= 2;

		if (wByte % 2 == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On renvoie la capacité du disque dur en bytes
	 * (ou "VTPNUM" si VTP_NUM vaut 1)
	 * 
	 * @return String
	 */
	public static String getTailleDisque() {
		if (isVtpNum()) {
			return "VTPNUM";
		}
		// Root filesystem size in bytes as decimal text; getTotalSpace gives 0 when the path is
		// not found.
		File f = new File("/");
		return "" + f.getTotalSpace();
	}

	public static String getCodeProvisoire(General g) throws TorvavelException {
		String numDisque = getNumDisque();
		String tailleDisque = getTailleDisque();
		String unique = litJeton(g);
		return crypt(unique);
	}

	public static void main(String[] args) {
		String chaine = "VTPNUM282454884352Linux#404B-01-704414.10B";
		String code = crypt(chaine);
		System.out.println(code);
	}
	
	public static boolean isDebugLicence() {
		// Only the exact value 1 enables this, and an unset variable disables it; isVtpNum follows
		// the same rule for VTP_NUM.
		String debugLicenceEnv = System.getenv("VTP_DEBUG_LICENCE");
		return "1".equals(debugLicenceEnv);
	}
	
	public static boolean isVtpNum() {
		String debugLicenceEnv = System.getenv("VTP_NUM");
		return "1".equals(debugLicenceEnv);
	}

	public static String litJeton(General g) {
		String numDisque = getNumDisque();
		String tailleDisque = getTailleDisque();
		String jeton = numDisque+tailleDisque+OS_NAME;
		// A serial equal to NUM_SERIE_SANS_CONTRAT is appended alone; otherwise an upgrade date
		// that does not parse as dd/MM/yyyy, null included, appends the serial plus a fixed suffix
		// instead of the date.
		if (g.getSerie()!=null && g.getSerie().equals(NUM_SERIE_SANS_CONTRAT))
		{
			jeton += g.getSerie();
		}else if (!isDate(g.getDateUpgrade())) {
			jeton += g.getSerie()+"4.80E";
		} else {
			Date today = new Date();
			// A past upgrade date stays in the token only if it is not earlier than the fixed
			// reference date, else the fixed suffix is used; a date not yet reached is kept.
			if (today.after(toDate(g.getDateUpgrade()))) {
				if (!toDate("04/05/2022").after(toDate(g.getDateUpgrade()))) {
					jeton += g.getSerie()+g.getDateUpgrade();
				} else {
					jeton += g.getSerie()+"4.80E";
				}
			} else {
				jeton += g.getSerie()+g.getDateUpgrade();
			}
		}
		if (isDebugLicence()) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			System.out.println("[DEBUG LICENCE] DATE : " + sdf.format(new Date()));
			System.out.println("[DEBUG LICENCE] JVM=" + System.getProperty("java.version"));
			System.out.println("[DEBUG LICENCE] VTP_JAVA_HOME=" + System.getenv("VTP_JAVA_HOME"));
			System.out.println("[DEBUG LICENCE JETON] num. disque=" + numDisque);
			System.out.println("[DEBUG LICENCE JETON] taille disque=" + tailleDisque);
			System.out.println("[DEBUG LICENCE JETON] OS nom=" + OS_NAME);
			System.out.println("[DEBUG LICENCE JETON] num. serie=" + g.getSerie());
			System.out.println("[DEBUG LICENCE JETON] date upgrade=" + toDate(g.getDateUpgrade()));
			System.out.println("[DEBUG LICENCE JETON] Version.DATE=04/05/2022");
			System.out.println("[DEBUG LICENCE JETON] JETON " + jeton);
		}
		return jeton;
	}
	
	/**
	 * Lenient parsing ignores trailing text and rolls values like 31/02 over; null input throws
	 * NullPointerException, which the Throwable branch logs and turns into false.
	 */
	private static boolean isDate(String str) {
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
	 * Unparseable text falls back to the current moment instead of failing.
	 */
	private static Date toDate(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			return sdf.parse(str);
		} catch (ParseException e) {
			return new Date();
		} 
	}

}
