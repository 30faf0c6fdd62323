/*
 * Builds one separated text line from values given one at a time: each append adds a value, with
 * the separator before every value after the first, and build returns the line so far.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Annuairetype;

public class FieldJoiner {

	private char separator;
	private char delimiter;
	private boolean first = true;
	private StringBuilder builder = new StringBuilder();

	private FieldJoiner() {
	}

	public FieldJoiner(Annuairetype annuaireType) {

		// The directory type stores separator and delimiter as decimal character codes, e.g. "59"
		// becomes ';'; a non-numeric string makes parseInt throw NumberFormatException.
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());

		int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());

		this.separator = (char) separateurASCII;
		this.delimiter = (char) delimiteurASCII;
		this.first = true;
	}

	public FieldJoiner(char separateur, char delimiteur) {
		this.separator = separateur;
		this.delimiter = delimiteur;
		this.first = true;
	}

	public void append(String valeur) {
		if (valeur == null) {
			valeur = "";
		}
		if (delimiter != -1) {
			// A value that contains the separator is wrapped in the delimiter, e.g. with ',' and
			// '"' the value a,b is written as "a,b".
			if (valeur.indexOf(separator) != -1) {
				valeur = delimiter + valeur + delimiter;
			}
		}

		if (first) {
			first = false;
			builder.append(valeur);
		} else {
			builder.append(separator).append(valeur);
		}
	}

	public String build() {
		return builder.toString();
	}
}
