package com.torvavel.vtp.metier.Over;

import java.text.Normalizer;

public class Nettoyage {

	/**
	 * Nettoyage globale de la chaine
	 * 
	 * @param input
	 * @param filtrerCarNonAscii
	 * @return
	 */
	public static String nettoyer(String input, boolean filtrerCarNonAscii) {

		input = supprimerAccents(input);

		if (filtrerCarNonAscii) {
			// Characters left non-ASCII after accent removal are dropped.
			input = input.replaceAll("[^\\p{ASCII}]", "");
		}

		return input;
	}

	/**
	 * Supprime les accents
	 * 
	 * @param input
	 * @return
	 */
	public static String supprimerAccents(String input) {
		// NFD splits accented letters into a base letter plus marks, which are then removed, so
		// "é" becomes "e". Letters with no decomposition are left unchanged.
		return input = Normalizer.normalize(input, Normalizer.Form.NFD)
				.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * Supprime les caracteres non-ASCII
	 * 
	 * @param input
	 * @return
	 */
	public static String supprimerNonAscii(String input) {
		return input.replaceAll("[^\\p{ASCII}]", "");
	}

	/**
	 * Filtre la chaine avec le pattern regex
	 * 
	 * @param input
	 * @return
	 */
	public static String filtrer(String input, String plage) {
		// plage goes unescaped inside a character class. For example "0-9" keeps only digits.
		return input.replaceAll("[^" + plage + "]", "");
	}

	/**
	 * Nettoyage de la chaine des caracteres non recommandés
	 * 
	 * @param input
	 * @return
	 */
	public static String nettoyerCaracteres(String input) {
		// ",-." is a range from comma to dot, which also keeps "-".
		return input.replaceAll("[^a-zA-Z0-9 &,-./_]", "");
	}

	public static String nettoyerComplet(String input) {
		input = supprimerAccents(input);
		return nettoyerCaracteres(input);
	}
}
