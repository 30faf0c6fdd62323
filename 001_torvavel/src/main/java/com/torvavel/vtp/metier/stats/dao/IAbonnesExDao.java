/*
 * Declares the persistence operations on Exabonnes records: saving, merging and removing them,
 * lookups by id, source, level, composed number and name, searches under a level, counts, purges
 * and a description of the table's columns. The implementation in this package treats a record as
 * active while its apurger flag is 0, so removing a record can mean either setting that flag or
 * deleting the row.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;

import java.sql.Date;
import java.util.List;

public interface IAbonnesExDao {
	  
	public void saveAbonnesEx( Exabonnes a);
	public void mergeAbonnesEx(Exabonnes a);
	public void deleteAbonnesEx(Exabonnes a);
	/**
	 * Unlike deleteAbonnesEx, this marks the record for purge and keeps its row.
	 */
	public void supprimerAbonnesEx(Exabonnes a);
	public List<Exabonnes> getAbonnesExActifsParSourceAcq(Integer souraceacq);
	public List<Exabonnes> getAbonnesExActifs();
	public Exabonnes getAbonnnesExParId(Integer id);
	public void saveAbonnesExSansControle( Exabonnes a) throws TorvavelException;
	public Exabonnes getAbonnesExParNumComp(String numComp, Integer sourceac);
	public Integer getNombreAbonnesEx();
	public List<Exabonnes> getAbonnesExParNiveau(String idniv);
	public Exabonnes getAbonnesExParNumCompEtNomEtSource(String numComp, String nom, Integer source);
	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(String idNiv, String numComp, String nom, String prenom);
	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(String idNiv, RechercheSQL recherche);
	public void purgerAbonnesEx(Exabonnes a);
	public Integer purgerAbonnesExImportAnnuaire(Integer idSiSrc);
	public Integer purgerTotalementAbonnesEx();
	public Integer purgerTotalementAbonnesExParSourceAcq(Integer sourceAcq);
	/**
	 * Mode 1 or 2 selects which flagged records are deleted, and the number of deleted rows is
	 * returned.
	 */
	public Integer purgerAbonnesEx(Integer mode);
	public Exabonnes getAbonnesEx(String nomComplet, String numComp, Integer idSource);
	/**
	 * Marks a source's purgeable records so that purgerAbonnesExImportAnnuaire can later flag the
	 * ones still marked.
	 */
	public Integer setAbonnesExMarquageNonPresent(Integer sourceId);
	public List<really> getAbonnesExStructure();
	public Integer getNombreAbonnesExActifParSourceAcq(Integer idSource);
	public void deplacerAbonnesEx(List<Exabonnes> alm,Hierarchique hieSelectionne, Date dateDuJour,boolean faireCaActualiseSuiviComm);
}
