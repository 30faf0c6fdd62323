/*
 * Models a table both as a list of rows and as a column view over the same Cellule objects, plus
 * optional nested tables and layout flags for header color, indentation and page breaks before or
 * after. ajouterLigne keeps the two views in step, while setLignes and setColonnes replace one
 * view without touching the other.
 */
package com.torvavel.vtp.metier.pdf;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tableau {
	private List<Tableau> sousTableau;
	private List<Ligne> lignes;
	private List<Colonne> colonnes;
	private Color couleurHeader = new Color(46,115,176);
	private boolean indentation=true;
	private boolean sautDePageAvant=false;
	private boolean sautDePageApres=false;
	
	public List<Ligne> getLignes() {
		return lignes;
	}
	public void setLignes(List<Ligne> lignes) {
		this.lignes = lignes;
	}
	public List<Colonne> getColonnes() {
		return colonnes;
	}
	public void setColonnes(List<Colonne> colonnes) {
		this.colonnes = colonnes;
	}
	
	public int getNombreColonnes() {
		if(this.colonnes!=null){
			return this.colonnes.size();
		}
		return 0;
	}
	
	/**
	 * The first call creates the row list, even for a null row, and creates one Colonne per cell
	 * of that row. Each later call appends cell i to column i, so later rows must have no more
	 * cells than the first. Example: a first row of 3 cells gives 3 columns of one cell each; a
	 * second row of 2 cells then fills only columns 0 and 1.
	 */
	public void ajouterLigne(Ligne ligne){
		
		if(this.lignes==null){
			this.lignes = new ArrayList<Ligne>();
			if(ligne!=null && ligne.getCellules()!=null){
				Iterator<Cellule> iterator = ligne.getCellules().iterator();
				while(iterator.hasNext()){
					Cellule c = iterator.next();
					Colonne col = new Colonne();
					col.ajouterCellule(c);
					if(this.colonnes==null){
						this.colonnes = new ArrayList<Colonne>();
					}
					this.colonnes.add(col);
				}
			}
		}else{
			if(ligne!=null && ligne.getCellules()!=null){
				int i = 0;
				Iterator<Cellule> iterator = ligne.getCellules().iterator();
				while(iterator.hasNext()){
					Cellule c = iterator.next();
					Colonne col = this.colonnes.get(i);
					col.ajouterCellule(c);
					i++;
				}
			} 
		}
		
		// A null row is never stored, but a first call with a null row still sends every later
		// call to the append branch.
		if(ligne!=null){
			this.lignes.add(ligne);
		}
	}
	
	public void ajouterSousTableau(Tableau t){
		if(this.sousTableau==null){
			this.sousTableau = new ArrayList<Tableau>();
		}
		this.sousTableau.add(t);
	}
	public List<Tableau> getSousTableau() {
		return sousTableau;
	}
	public void setSousTableau(List<Tableau> sousTableau) {
		this.sousTableau = sousTableau;
	}
	public Color getCouleurHeader() {
		return couleurHeader;
	}
	public void setCouleurHeader(Color couleurHeader) {
		this.couleurHeader = couleurHeader;
	}
	public boolean isIndentation() {
		return indentation;
	}
	public void setIndentation(boolean indentation) {
		this.indentation = indentation;
	}
	public boolean isSautDePageAvant() {
		return sautDePageAvant;
	}
	public void setSautDePageAvant(boolean sautDePageAvant) {
		this.sautDePageAvant = sautDePageAvant;
	}
	
	public boolean isSautDePageApres() {
		return sautDePageApres;
	}
	public void setSautDePageApres(boolean sautDePageApres) {
		this.sautDePageApres = sautDePageApres;
	}
	
}
