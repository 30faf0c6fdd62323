package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

/**
 * Describes one fixed-width field: its length, its position within the record, and an extra offset
 * added when reading from a frame. It also holds the trimmed value.
 */
public class Regle {
	
	private int offset = 0;
	
	private int lg = 0;
	private int index = 0;
	
	private String valeur = null;
	
	private Regle() {
	}
	
	/**
	 * Argument order is length, then index, then offset.
	 */
	public Regle(int lg, int index, int offset) {
		this.lg = lg;
		this.index = index;
		this.offset = offset;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the lg
	 */
	public int getLg() {
		return lg;
	}
	/**
	 * @param lg the lg to set
	 */
	public void setLg(int lg) {
		this.lg = lg;
	}
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * @return the valeur
	 */
	public String getValeur() {
		return valeur;
	}
	/**
	 * @param valeur the valeur to set
	 */
	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
	
	
	
	

}
