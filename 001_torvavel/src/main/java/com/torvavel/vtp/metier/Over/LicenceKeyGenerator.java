/*
 * Builds a licence code from the machine and from General's serial and upgrade-date fields. jeton
 * concatenates the disk number, the total space of the root filesystem and the OS name with a
 * suffix chosen from General, and encode folds that text into a 10-character code; licence chains
 * the two. The environment variable VTP_NUM replaces the disk size with fixed text, and
 * VTP_DEBUG_LICENCE prints the parts of the token. Every input character changes the result, so
 * any change to the concatenation order, the constants or the encode arithmetic gives a different
 * code on the same machine.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.hardware.infos.Hardware;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * !! NE PAS MODIFIER
 * La clé de licence se base sur le numéro de disque, la taille du disque, le nom de l'OS
 * et les informations de numéro de série et de date de General.
 * 
 */
public class LicenceKeyGenerator {


	private static final String JETON_SANS_LICENCE = "#400A-00-70000";
	public static final String EDITEUR = "TORVAVEL";
	private static final String PRODUIT = "VTP";
	// Nom de l'OS (utilisé pour la licence)
	public static final String OS_NOM = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");
	public static final String OS_ARCH = System.getProperty("os.arch");

 
	public static String interfaceReseau = "eth0";
	
	static{
		// Set once at class load: eth3 only when os.version equals "6.1" exactly, eth0 otherwise.
		if ("6.1".equals(OS_VERSION)){
			interfaceReseau="eth3";
		}
	}

	public static String numeroDisque(){
		
			String numDisque = Hardware.getNumDisque();
		return numDisque;
	}


	

	public static String encode(String chaine) {

		// 53 bits make 53/5 = 10 output characters; the last 3 bits are never read.
		int maxBit = 53;
		int index = 0;
		boolean currentBit = false;

		Boolean[] bitArray = new Boolean[maxBit];
		
		for (int bitArr = 0; bitArr < bitArray.length; bitArr++) {
			bitArray[bitArr] = false;
		}
		
		for (int indexChar = 0; indexChar < chaine.length(); indexChar++) {
			
			for (int indexBit = 0; indexBit < 8; indexBit++) {
								
				// Only bits 0 to 7 of each char are read, so higher bits of chars above 255 have
				// no effect.
				if(bitAt(chaine.charAt(indexChar), indexBit)) {
					currentBit = true;
				} else {
					currentBit = false;
				}

				// The start slot for bit k of char c is (c*8+k) mod 53; for example, char 0, bit 0
				// starts at slot 0.
				index = ((indexChar * 8 + indexBit) % maxBit);

				// Seven XOR toggles per input bit, each followed by a jump to (index*13 + c + 18)
				// mod 53, for example 0, then 18, then 252 mod 53 = 40. A zero bit changes
				// nothing, and a slot that is toggled an even number of times returns to false.
				for (int loopIndex = 1; loopIndex < 8; loopIndex++) {
					bitArray[index] = bitArray[index] ^ currentBit;

					index = (index * 13 + indexChar + 1 + 17) % maxBit;
				}
			}

		}

		String result = "";
		for (int indexChar = 0; indexChar < maxBit/5; indexChar++) {

			char workChar;
			int value = 0;
			int bitValue = 1;
			
			// Group j reads bits 5j to 5j+4, lowest bit first, with weights 1, 2, 4, 8 and 16,
			// giving a value from 0 to 31.
			for (int indexBit = 0; indexBit <= 4; indexBit++) {
				
				if(bitArray[indexChar * 5 + indexBit]){ 
					value += bitValue;
				}
				
				bitValue *= 2;
				
			}

			// Values 0 to 8 map to '1' to '9' and values 9 to 31 map to 'A' to 'W'; an empty input
			// leaves every bit false and gives "1111111111".
			if(value <= 8){
				workChar = (char) ("1".charAt(0) + value);	
			}else{
				workChar = (char) ("A".charAt(0) + value - 9);
			}

			result += workChar;
		}
		
		return result;

	}

	private static boolean bitAt(int bbyte, int bit) {
		// Halves the value bit times and tests parity, which yields bit number bit: for 65, bit 0
		// is true and bit 1 is false.
		int wByte = bbyte;
		
		for (int wBit = bit; wBit > 0; wBit--) {
			wByte /= 2;
		}

		return (wByte % 2) == 1;
	}

	
	public static String tailleDisque(){
		
		if(isDebugNum()){
			return "VTPNUM";
		}
		
		File f=new File("/");
		// Total bytes of the partition holding "/", as decimal text; File.getTotalSpace returns 0
		// when that cannot be determined.
		return f.getTotalSpace()+"";
	}

	public static String licence(General g) throws TorvavelException{
		numeroDisque();
		tailleDisque();

	    // It is the token, not the raw hardware values, that encode turns into the key.
	    String unique = jeton(g);
	    		
		return encode(unique);
	}

	
	public static void main(String[] args){
		
		String chaine = "VTPNUM282454884352Linux#404B-01-704414.10B";

		String code = encode(chaine);

		System.out.println(code);
	}
	
	public static boolean isDebugLicence(){
		String debugLicenceEnv = System.getenv("VTP_DEBUG_LICENCE");
		// Only the exact value "1" turns debugging on; an unset variable gives null and false.
		return "1".equals(debugLicenceEnv);
	}
	
	public static boolean isDebugNum(){
		// When on, tailleDisque returns fixed text, so the key no longer depends on disk size.
		String debugLicenceEnv = System.getenv("VTP_NUM");
		return "1".equals(debugLicenceEnv);
	}
	
	/**
	 * The token is disk number + disk size + OS name + a suffix built from the General fields. A
	 * null getSerie() is concatenated as the text "null".
	 */
	public static String jeton(General g){
		String numDisque = numeroDisque();
		String tailleDisque = tailleDisque();
		
		String jeton = numDisque + tailleDisque + OS_NOM ;
		
		// A serial equal to the no-licence constant is appended alone, with no date part.
		if(g.getSerie()!=null && g.getSerie().equals(JETON_SANS_LICENCE)){
			jeton += g.getSerie();
		}else if(!isValidDate(g.getDateUpgrade())){
			jeton += g.getSerie() + "4.70B";
		}else{
			Date today = new Date();
			// Dates that are today or later keep getDateUpgrade(). Past dates before the fixed cut-off
			// date get the fixed suffix, and later past dates keep getDateUpgrade().
			if(!today.after(parseDate(g.getDateUpgrade()))){
				jeton += g.getSerie() + g.getDateUpgrade();
			}else if (parseDate("25/03/2020").after(parseDate(g.getDateUpgrade()))){
				jeton += g.getSerie() + "4.70B";
			}else{
				jeton += g.getSerie() + g.getDateUpgrade();
			}
		}
		
		if(isDebugLicence()){
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			System.out.println("[DEBUG LICENCE] DATE : "+sdf.format(new Date()));
			System.out.println("[DEBUG LICENCE] JVM="+System.getProperty("java.version"));
			System.out.println("[DEBUG LICENCE] VTP_JAVA_HOME="+System.getenv("VTP_JAVA_HOME"));
			System.out.println("[DEBUG LICENCE JETON] num. disque="+numDisque);
			System.out.println("[DEBUG LICENCE JETON] taille disque="+tailleDisque);
			System.out.println("[DEBUG LICENCE JETON] OS nom="+OS_NOM);
			System.out.println("[DEBUG LICENCE JETON] num. serie="+g.getSerie());
			// parseDate falls back to the current time, so an unparsable date prints as now.
			System.out.println("[DEBUG LICENCE JETON] date upgrade="+ parseDate(g.getDateUpgrade()));
			System.out.println("[DEBUG LICENCE JETON] Version.DATE=25/03/2020");
			System.out.println("[DEBUG LICENCE JETON] JETON "+ jeton);

		}

		return jeton;
	}
	
	private static boolean isValidDate(String str){
	    // SimpleDateFormat is lenient by default, and parse(String) ignores text after a valid
	    // prefix, so "32/01/..." rolls into the next month instead of being rejected.
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	    try{
	        //if not valid, it will throw ParseException
	    	sdf.parse(str);
	        return true;
	    }
	    catch (ParseException e){
	    	return false;
	    } catch(Throwable e){
	    	e.printStackTrace();
	    	return false;
	    }
	}
	
	private static Date parseDate(String str){
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	    try{
	    	return sdf.parse(str);

	    }
	    catch (ParseException e){
	    	// Returns the current time instead of null; exceptions other than ParseException are
	    	// not caught here.
	    	return new Date();
	    }
	}

}
