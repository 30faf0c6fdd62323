package com.torvavel.vtp.metier.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * A table column: the cells of every row at its position, in row order (filled by
 * Tableau.ajouterLigne).
 */
public class Colonne {
	private List<Cellule> cellules;

	public Colonne() {
		this.cellules = new ArrayList<Cellule>();
	}

	/**
	 * Cells are appended in call order; nothing checks duplicates or the row count.
	 */
	public void ajouterCellule(Cellule cellule) {
		this.cellules.add(cellule);
	}
}
