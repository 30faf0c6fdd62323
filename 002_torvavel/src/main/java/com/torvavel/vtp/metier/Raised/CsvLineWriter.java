/*
 * Builds one delimited text line from successive values: each writeValue call appends one value,
 * preceded by the separator from the second call on, and getLine returns the text built so far.
 */
package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.Annuairetype;

public class CsvLineWriter {

	private char separator;
	private char delimiter;
	private boolean first = true;
	private StringBuilder line = new StringBuilder();
	
	private CsvLineWriter() {
		
	}
	
	public CsvLineWriter(Annuairetype annuaireType) {
		// separateur et delimiteur sont stockes sous forme de code ASCII
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
		this.separator = (char)separateurASCII;
		this.delimiter = (char)delimiteurASCII;
		first = true;
	}
	
	public CsvLineWriter(char separateur, char delimiteur) {
		this.separator = separateur;
		this.delimiter = delimiteur;
		
		first = true;
	}
	
	public void writeValue(String valeur) {
		if (valeur == null) {
			valeur = "";
		}
		// A value containing the separator is wrapped in the delimiter, so with ';' and '"' the
		// value a;b is written as "a;b"; a delimiter equal to (char)-1 turns wrapping off.
		if (delimiter != (char) -1 && valeur.indexOf(separator) != -1)	
			valeur = delimiter + valeur + delimiter;
		
		if (first) {
			first = false;
			line.append(valeur);
		} else {
			line.append(separator).append(valeur);
		}
	}
	
	public String getLine() {
		return line.toString();
	}
}
