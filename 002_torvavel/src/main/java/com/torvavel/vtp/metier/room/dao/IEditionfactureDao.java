/*
 * Declares persistence operations for Editionfacture records, with lookups by id, by facture id,
 * by abonne id and by group within an establishment.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Editionfacture;

import java.util.List;

public interface IEditionfactureDao{
	
	public Editionfacture getEditionFactureParId(Integer editionfactureId);
	public Editionfacture getEditionFactureParFacture(Integer idfacture);
	public void supprimerEditionFacture(Editionfacture entiteEditionfacture);
	public List<Editionfacture> getAllEditionsfacture();
	public void saveEditionFacture(Editionfacture entiteEditionfacture);
	public void mergeEditionFacture(Editionfacture entiteEditionfacture);
	/**
	 * One returns a single Editionfacture, the other a List, for the same abonne id argument.
	 */
	public Editionfacture getEditionFactureParAbonnes(Integer idabonnes);
	public List<Editionfacture> getListEditionFactureParAbonnes(Integer idabonnes);
	public List<Editionfacture> getListEditionFactureParGroupe(String grpabonneroom, Integer idetab);


}
