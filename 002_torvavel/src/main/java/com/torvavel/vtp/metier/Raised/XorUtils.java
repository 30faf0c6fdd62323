package com.torvavel.vtp.metier.Raised;

public class XorUtils {

	// Vrai si tous les bits de masque sont positionnés dans valeur
	public static boolean verifierXor(Long valeur, long masque) {
		// Example: 7 and 5 give 7^5=2 and 7-2=5, so true. A null valeur throws on unboxing.
		long repXor = valeur ^ masque;
		if (	(valeur - repXor) == masque	){
			return true;
		}
		return false;
	}
	
	public static boolean verifierXor(int valeur, int masque) {
		int repXor = valeur ^ masque;
		if (	(valeur - repXor) == masque	){
			return true;
		}
		return false;
	}
	
	
}
