/*
 * Declares the operations on directory selections and directory types: listing selections overall
 * or by type id, listing types overall, by model or by id, saving and deleting a type, deleting a
 * set of selections, and reading the structure of a named table.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.really;

import java.util.List;
import java.util.Set;

public interface IAnnuaireSelectionService {
	List<Annuaireselection> getAnnuaireSelection();
	List<Annuaireselection> getAnnuaireSelectionParAnnuaireType(Integer idAnnuaireType);
	List<Annuairetype> getAnnuaireTypeParModele(Integer model);
	List<Annuairetype> getAnnuaireType();
	Annuairetype getAnnuaireTypeParId(Integer idAnnuaireType);
	void saveAnnuaireType(Annuairetype annuaire);
	List<really> getStructureTable(String nomTable);
	void deleteAnnuaireType(Annuairetype annuaire);
	void deleteAnnuaireSelectionCollection(Set<Annuaireselection> collection);
}
