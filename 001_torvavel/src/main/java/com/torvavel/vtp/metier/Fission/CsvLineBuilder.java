/*
 * Joins values into one delimited text line. Each append adds a value, preceded by the separator
 * except for the first value, and build returns the text so far. A value that contains the
 * separator is wrapped in the delimiter: with ';' and '"', appending "a" and then "b;c" gives
 * a;"b;c".
 */
package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.Annuairetype;

/**
 * Permet de creer une ligne de fichier csv, ou tsv. 
 *
 */
public class CsvLineBuilder {
	
	private char separator;
	private char delimiter;
	private boolean first = true;
	private StringBuilder builder = new StringBuilder();
	@SuppressWarnings("unused")
	private CsvLineBuilder() {}
	
	public CsvLineBuilder(Annuairetype at) {
            // The separator and delimiter are stored as decimal character codes, so "59" gives
            // ';'. A string that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            int separateurASCII = Integer.parseInt(at.getSeparateur());
            int delimiteurASCII = Integer.parseInt(at.getDelimiteur());
            
            this.separator = (char) separateurASCII;
            this.delimiter = (char) delimiteurASCII;
            this.first = true;
	}
	
	public CsvLineBuilder(char separateur,char delimiteur) {
            this.separator = separateur;
            this.delimiter = delimiteur;
            this.first = true;
	}
	
	/**
	 * Ajoute une valeur a la ligne.
	 * @param valeur
	 */
	public void append (String valeur) {
            if (valeur == null) {
                valeur = "";
            }

            if (delimiter != (char)-1) {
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
	
	/**
	 * Renvois la ligne.
	 * @return ligne
	 */
	public String build () {
		return builder.toString();
	}
	
}
