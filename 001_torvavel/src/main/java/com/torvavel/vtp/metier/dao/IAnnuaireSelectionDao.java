/*
 * Declares data access for Annuairetype records and their Annuaireselection entries: loading all
 * of them or filtering by type or modele, fetching a type by id, saving, deleting a type or a set
 * of selections, and reading a table's column names and sizes as Colonne entries.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Outils.Colonne;

import java.util.List;
import java.util.Set;

public interface IAnnuaireSelectionDao {

	public abstract List<Annuaireselection> getAnnuaireSelection();

	public abstract List<Annuaireselection> getAnnuaireSelectionParAnnuaireType(
			Integer idAnnuaireType);
	public abstract List<Annuairetype> getAnnuaireTypeParModele(
			Integer modele);
	public abstract List<Annuairetype> getAnnuaireType();
	public abstract Annuairetype getAnnuaireTypeParId(
			Integer idAnnuaireType);
	public abstract void saveAnnuaireType(Annuairetype annuaire);

	public abstract List<Colonne> getStructureTable(String nomTable);

	public abstract void deleteAnnuaireType(Annuairetype annuaire);

	public abstract void deleteAnnuaireSelectionCollection(
			Set<Annuaireselection> collection);

}
