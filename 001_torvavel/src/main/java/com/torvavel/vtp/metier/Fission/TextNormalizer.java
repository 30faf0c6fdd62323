/*
 * String cleaning helpers built on regex replacement. nettoyer removes accents, then keeps only
 * letters, digits, space and & , - . / _.
 */
package com.torvavel.vtp.metier.Fission;

import java.text.Normalizer;

public class TextNormalizer {

	public static String normaliser(String input, boolean filtrerCarNonAscii){
		
		input = supprimerAccents(input);
		if(filtrerCarNonAscii) input = input.replaceAll("[^\\p{ASCII}]", "");
		
		return input;
	}
	
	public static String supprimerAccents(String input){
		
		// NFD splits "é" into "e" plus a combining mark, which the next line removes.
		input = Normalizer.normalize(input, Normalizer.Form.NFD); // Replace accented chars by their "base" ones
 		input = input.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
 		
 		return input;
	}
	
	public static String supprimerNonAscii(String input){
		
		return input.replaceAll("[^\\p{ASCII}]", "");
	}
	
	public static String filtrer(String input, String plage){	//ex:a-z0-9
		
		// plage goes into a character class unescaped, so it must be valid class content such as
		// a-z0-9.
		return input.replaceAll("[^" + plage + "]","");
	}
	
	public static String garderAlphanumerique(String input){
		
		return input.replaceAll("[^a-zA-Z0-9 &,-./_]","");
	}
	
	public static String nettoyer(String input){
		
		input = supprimerAccents(input);
		input = garderAlphanumerique(input);
		
		return input;
	}

}
