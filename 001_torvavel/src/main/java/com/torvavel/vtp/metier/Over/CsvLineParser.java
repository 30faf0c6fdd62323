/*
 * Splits one text line into fields in a single pass over its characters, using a chosen separator
 * and a quote delimiter that turns off separator handling between a pair of quotes. The
 * constructor captures the line, parse fills the champs list and copies it to an array, and
 * afficherChamps prints that list. The quote flag, the in-field flag and the position of the last
 * separator are instance fields that parse never resets, so a second call appends to the fields
 * already collected.
 */
package com.torvavel.vtp.metier.Over;

import java.util.ArrayList;
import java.util.List;

public class CsvLineParser {
public static void main(String[] args){
	String separateur=";";
	String ligne = "4216;;4216;Paul Durand;8994216;4216;on;;;;;on;;;;+33600000000;;";
	
	// String.split drops trailing empty strings, so the count printed here is lower than the
	// number of separators plus one.
	String[] ds=ligne.split(";");
	System.out.println("ds.length="+ds.length);
	for (String d:ds){
		System.out.println("["+d+"]");
	}
}

	private char separateur = ',';
	private char delimiteur = '\'';
	private char[] caracteres = null;
	private String chaine;
	private boolean inGuillemets = false;
	private boolean inChamp = false;
	/**
	 * Index of the last separator consumed; starting at -1 makes position+1 equal 0 for a field
	 * that begins the line.
	 */
	private int position = -1;
	private List<String> champs = new ArrayList<String>();

	public CsvLineParser(String chaine, char separateur,char delimiteur) {
		this.chaine = chaine;
		this.caracteres = chaine.toCharArray();
		this.separateur=separateur;
		this.delimiteur=delimiteur;
	}

	public String[] parse() {
		for(int i=0; i<caracteres.length; i++) {

			// Quotes are kept in the field text: with separator ',' and quote '\'', the line 'a',b
			// gives ['a'] and [b].
			if(caracteres[i] == delimiteur) {
				inGuillemets = !inGuillemets;
				if(i==0){
					inChamp=true;
				}else if( i==caracteres.length-1 && position + 1<caracteres.length){
					ajouterChamp(position + 1, caracteres.length);
				}
			}

			if(!inGuillemets) {
				if(!inChamp && caracteres[i] == separateur) {
					inChamp = true;
					position = i;
					// A separator at index 0 stands for an empty first field, so ",x" gives ""
					// then "x".
					if (i==0){
						champs.add("");
					}
				} else if(inChamp && caracteres[i] == separateur) {
					// Two adjacent separators give an empty field here, so "a,,b" gives a, "" and
					// b.
					if(position+1<caracteres.length){
						ajouterChamp(position + 1, i);
					}
					// A separator as the last character adds a trailing empty field.
					if (i==caracteres.length-1){
						champs.add("");
					}
				} else if(!inChamp && caracteres[i] != separateur) {
					inChamp = true;
					// Set to one before i, so the field substring starts at i itself.
					position = i-1;
				} else if(inChamp && i == (caracteres.length-1)
						&& position + 1<caracteres.length) {
					ajouterChamp(position + 1, caracteres.length);
				}
			}
		}
		// An empty line skips the loop and returns a zero-length array.
		String[] array = new String[0];
		if (champs.size()>0){
			array=new String[champs.size()];
			for (int i=0;i<champs.size();i++){
				array[i]=champs.get(i);
			}
		}
		return array;
	}

	private void ajouterChamp(int deb, int fin) {
		// Takes characters from deb inclusive to fin exclusive; position moves to fin, which is
		// the separator's index when this is called at a separator.
		String donnee = chaine.substring(deb, fin);
		champs.add(donnee);
		position = fin;
	}

	public void afficherChamps() {
		System.out.println();
		for(Object s : champs.toArray()) {
			System.out.println("["+(String)s+"]");
		}
	}

}
