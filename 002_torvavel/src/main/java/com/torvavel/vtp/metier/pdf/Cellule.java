/*
 * Holds the text of one table cell together with optional links to its Ligne and Colonne. The
 * constructor chosen decides which links are set, and any link not given stays null until its
 * setter is called.
 */
package com.torvavel.vtp.metier.pdf;

public class Cellule {
	private String contenue;
	private Ligne ligne;
	private Colonne colonne;
	
	public Cellule(String contenue) {
		this.contenue =contenue;
	}
	public Cellule(Ligne ligne, String contenue) {
		this.ligne = ligne;
		this.contenue =contenue;
	}
	public Cellule(Ligne ligne, Colonne colonne, String contenue) {
		this.ligne = ligne;
		this.colonne = colonne;
		this.contenue =contenue;
	}

	public String getContenue() {
		return contenue;
	}

	public void setContenue(String contenue) {
		this.contenue = contenue;
	}

	public Ligne getLigne() {
		return ligne;
	}

	public void setLigne(Ligne ligne) {
		this.ligne = ligne;
	}

	public Colonne getColonne() {
		return colonne;
	}

	public void setColonne(Colonne colonne) {
		this.colonne = colonne;
	}
	

}
