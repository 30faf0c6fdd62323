/*
 * Holds one field of a specific ticket: its text, a length and a position, each readable and
 * replaceable through plain getters and setters.
 */
package com.torvavel.telecollecteur.ticket.specifique;

public class ChampSpecifique {
	private String texte;
	private int taille;
	private int rang  ;
	
	@SuppressWarnings("unused")
	private ChampSpecifique(){}
	public ChampSpecifique(String champ,int longueur){
		this.texte=champ;
		this.taille=longueur;
		// With no position given, rang is set to -1 until setRang supplies one.
		this.rang=-1;
	}
	public ChampSpecifique(String champ,int position,int longueur){
		this.texte=champ;
		this.taille=longueur;
		this.rang=position;
	}
	public String getTexte() {
		return texte;
	}
	public void setTexte(String champ) {
		this.texte = champ;
	}
	public int getTaille() {
		return taille;
	}
	public void setTaille(int longueur) {
		this.taille = longueur;
	}
	public int getRang() {
		return rang;
	}
	public void setRang(int position) {
		this.rang = position;
	}
	
}
