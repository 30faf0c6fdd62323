/*
 * Mutable holder for one column's metadata (a name, a position, a size, an integer type code and a
 * Java type name as text), read and written through plain accessors that do no checks.
 */
package com.torvavel.vtp.metier.Over;

/**
 * Classe décrivant les métadonnées d'une colonne
 *
 */
public class ChampDescriptor {
	/**
	 * All fields are boxed or String, so each stays null until its setter runs.
	 */
	private String nom;
	private Integer position;
	private Integer taille;
	private Integer type;
	private String typeJava;
	
	public String getNom() {
		return nom;
	}
	public void setNom(String nomChamp) {
		this.nom = nomChamp;
	}
	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer posChamp) {
		this.position = posChamp;
	}
	public Integer getTaille() {
		return taille;
	}
	public void setTaille(Integer tailleChamp) {
		this.taille = tailleChamp;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer typeChamp) {
		this.type = typeChamp;
	}
	public String getTypeJava() {
		return typeJava;
	}
	public void setTypeJava(String typeChampJava) {
		this.typeJava = typeChampJava;
	}
	
	
}
