/*
 * Describes where a field sits in a line: start and end offsets, a length and a one-character
 * alignment.
 */
package com.torvavel.telecollecteur.ticket.specifique.Reorganised;

public class PositionChamp {
	private int debut;
	private int fin;
	private int longueur;
	private char alignement='L';//Alignement à gauche par defaut
	@SuppressWarnings("unused")
	private PositionChamp(){}
	public PositionChamp(int posStart, int posEnd, char justif){
		debut=posStart;
		fin=posEnd;
		alignement=justif;
		// Length is end minus start, so 5 and 12 give 7; setDebut and setFin leave it unchanged
		// until setLongueur is called.
		longueur=posEnd-posStart;
	}
	public int getDebut() {
		return debut;
	}
	public void setDebut(int posStart) {
		debut = posStart;
	}
	public int getFin() {
		return fin;
	}
	public void setFin(int posEnd) {
		fin = posEnd;
	}
	public int getLongueur() {
		return longueur;
	}
	
	public void setLongueur(int lg) {
		longueur = lg;
	}
	public char getAlignement() {
		return alignement;
	}
	public void setAlignement(char align) {
		alignement = align;
	}
	
}
