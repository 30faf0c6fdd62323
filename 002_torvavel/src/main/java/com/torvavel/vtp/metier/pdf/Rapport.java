/*
 * Collects the Tableau objects of one report in insertion order, creating the list on the first
 * ajouterTableau call.
 */
package com.torvavel.vtp.metier.pdf;

import java.util.ArrayList;
import java.util.List;

public class Rapport {
	private List<Tableau> tableaux;

	public List<Tableau> getTableaux() {
		return tableaux;
	}

	public void setTableaux(List<Tableau> tableaux) {
		this.tableaux = tableaux;
	}
	
	/**
	 * Only the first table is consulted; a null or empty list gives 0.
	 */
	public int getNombreColonne(){
		if(this.tableaux!=null && this.tableaux.size()>0){
			return this.tableaux.get(0).getNombreColonnes();
		}
		return 0;
	}
	
	public void ajouterTableau(Tableau t){
		if(this.tableaux==null){
			this.tableaux = new ArrayList<Tableau>();
		}
		this.tableaux.add(t);
	}
	
}
