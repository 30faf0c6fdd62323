package com.torvavel.vtp.metier.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * A table row: its cells in column order. Tableau.ajouterLigne spreads them over its columns.
 */
public class Ligne {
	private List<Cellule> cellules;

	public Ligne() {
		this.cellules = new ArrayList<Cellule>();
	}

	/**
	 * Returns the list itself, so cells added through it belong to the row.
	 */
	public List<Cellule> getCellules() {
		return cellules;
	}
}
