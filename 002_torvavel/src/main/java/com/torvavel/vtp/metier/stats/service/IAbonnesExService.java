/*
 * Declares the service contract for Exabonnes records. It covers saving, merging, deleting and
 * purging them, and looking them up by id, component number, name, source of acquisition or level.
 * It also counts them and moves a list of them to another Hierarchique level from a given date.
 * Only the two save methods declare TorvavelException; every other operation declares no checked
 * exception.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;

import java.util.List;

public interface IAbonnesExService {

	void saveAbonnesEx(Exabonnes abonnesEx) throws TorvavelException;
	
	void mergeAbonnesEx(Exabonnes abonnesEx);

	void deleteAbonnesEx(Exabonnes abonnesEx);
	
	void supprimerAbonnesEx(Exabonnes abonnesEx);
	
	List<Exabonnes> getAbonnesExActifsParSourceAcq(Integer sourceAcq);
	
	List<Exabonnes> getAbonnesExActifs();
	
	Exabonnes getAbonnnesExParId(Integer id);
	
	/**
	 * Variant of saveAbonnesEx; only the name marks that it is meant to skip the checks the plain
	 * save applies, and it still declares TorvavelException.
	 */
	void saveAbonnesExSansControle(Exabonnes abonnesEx) throws TorvavelException;

	Exabonnes getAbonnesExParNumComp(String numComp, Integer source);

	Integer getNombreAbonnesEx();
	
	List<Exabonnes> getAbonnesExParNiveau(String idNiv1);

	Exabonnes getAbonnesExParNumCompEtNomEtSource(String numComp, String nom, Integer source);

	/**
	 * Two overloads scope a search to one level: this one takes the search as three separate
	 * strings, the next one as a single RechercheSQL.
	 */
	List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(String niveau,
			String type, String rechercheRapide, String rechercheNumLigne);
	
	List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(String niveau,
			RechercheSQL rechercheSQL );
	
	void purgerAbonnesEx(Exabonnes abonnesEx);

	Integer purgerAbonnesExImportAnnuaire(Integer sourceAcq);
	
	Integer purgerTotalementAbonnesEx();

	Integer purgerTotalementAbonnesExParSourceAcq(Integer sourceAcq);
	
	Integer purgerAbonnesEx(Integer id);
	
	Exabonnes getAbonnesEx(String numComp, String nom, Integer source);
	
	Integer setAbonnesExMarquageNonPresent(Integer sourceAcq);
	
	List<ChampDescriptor> getAbonnesExStructure();
	
	Integer getNombreAbonnesExActifParSourceAcq(Integer sourceAcq);

	/**
	 * The Exabonnes move takes the same arguments as deplacerAbonnes, but unlike it declares no
	 * checked exception.
	 */
	void deplacerAbonnesEx(List<Exabonnes> abonnesEx,
			Hierarchique niveau, java.sql.Date date, boolean conserverHistorique);

	
}
