/*
 * Splits one line into fields on a separator character, ignoring separators that lie between two
 * delimiter characters. decouper scans the characters once, using the instance fields as scan
 * state and collecting substrings into champs, then copies them into an array. afficher prints
 * that same list, so it shows fields only after decouper has run. Delimiter characters are kept
 * inside the returned fields.
 */
package com.torvavel.vtp.metier.Over;

import java.util.ArrayList;
import java.util.List;

public class DecoupeLigne {

	private char separateur = ',';
	private char delimiteur = '\'';
	private char[] caracteres = null;
	private String texte;
	private boolean dansDelimiteur = false;
	private boolean dansChamp = false;
	/**
	 * Index of the last separator consumed; the next field starts at position+1. The initial -1
	 * makes the first field start at index 0.
	 */
	private int position = -1;
	private List<String> champs = new ArrayList<String>();

	public DecoupeLigne(String chaine, char separateur, char delimiteur) {
		
		this.texte = chaine;
		this.caracteres = chaine.toCharArray();
		this.separateur = separateur;
		this.delimiteur = delimiteur;
		
	}
	
	/**
	 * Only demonstrates String.split, which drops trailing empty strings; decouper is not called.
	 */
	public static void main(String[] args) {
		
		String separateur = ";";
		
	    String ligne = "4216;;4216;Paul Durand;8994216;4216;on;;;;;on;;;;+33600000000;;";

	    String[] ds = ligne.split(";");
        System.out.println("ds.length="+ds.length);
	    for (String d:ds){
		   System.out.println("["+d+"]");
	   }
		
	}
	
	/**
	 * With separator ',' and delimiter '\'', "'x,y',z" gives ["'x,y'", "z"] because the comma at
	 * index 2 lies inside delimiters. ",a" gives ["", "a"] and "a," gives ["a", ""].
	 */
	public String[] decouper() {
		
		for (int i=0; i < caracteres.length; i++) {
			
			// Gestion du délimiteur
			if (caracteres[i] == this.delimiteur) {
				dansDelimiteur = !dansDelimiteur;
				if (i == 0) {
					dansChamp = true;
				}
				else if (i == (caracteres.length-1)) {
					// ajouterChamp moves position to the end, so the position check in the last
					// branch below stops the same closing field from being added twice.
					if ((position + 1) < caracteres.length) {
						ajouterChamp((position + 1), caracteres.length);
					}
				}
			}
			
			// Début d'un champ hors d'un délimiteur
			if (!dansDelimiteur) {
				if (!dansChamp && caracteres[i] == this.separateur) {
					dansChamp = true;
					position = i;
					// Gestion du vide au début de la chaine
					if (i == 0) {
						champs.add("");
					}
				}
				else if (dansChamp && caracteres[i] == this.separateur) {
					if ((position + 1) < caracteres.length) {
						ajouterChamp((position + 1), i);
					}
					// Gestion du vide à la fin de la chaine
					if (i == (caracteres.length - 1)) {
						champs.add("");
					}
				}
				else if (!dansChamp && caracteres[i] != this.separateur) {
					dansChamp = true;
					position	= i-1;
				}
				else if (dansChamp && i == (caracteres.length-1)) {
					if ((position + 1) < caracteres.length) {
						ajouterChamp((position + 1), caracteres.length);
					}
				}
				
			}
			
		}
		
		String[] array = new String[0];
		if (champs.size() > 0) {
			array = new String[champs.size()];
			for (int i=0; i< champs.size(); i++) {array[i] = champs.get(i);}
			return array;
		}
		else {
			return array;
		}
		
	}
	
	
	private void ajouterChamp(int deb, int fin) {
		
		String donnee = texte.substring(deb, fin);
		champs.add(donnee);
		position = fin;
		
	}
	
	public void afficher() {
		System.out.println();
		for (Object s:champs.toArray()) {
			System.out.println("["+(String)s+"]");
		}
	}
	
}
