/*
 * Declares a data-access contract for Exabonnes entities, close in shape to the Abonnes contract.
 * It has id and String-plus-source lookups, level and RechercheSQL list queries, void save, merge,
 * delete and supprimer methods, and purge methods that mostly return Integer. It also has a bulk
 * move that reassigns a list of entries to a Hierarchique. Apart from saveAbonnesExSansControle,
 * no method here declares a checked exception.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;

import java.util.List;

public interface IAbonnesExDao {

	public void saveAbonnesEx(Exabonnes exabonnes);

	public void mergeAbonnesEx(Exabonnes exabonnes);

	public void deleteAbonnesEx(Exabonnes exabonnes);

	public void supprimerAbonnesEx(Exabonnes exabonnes);

	public List<Exabonnes> getAbonnesExActifsParSourceAcq(Integer compteAcq);

	public List<Exabonnes> getAbonnesExActifs();

	public Exabonnes getAbonnnesExParId(Integer id);

	/**
	 * Only this save declares TorvavelException, while saveAbonnesEx declares none.
	 */
	public void saveAbonnesExSansControle(Exabonnes abonnesEx)
    		 throws TorvavelException;

	public Exabonnes getAbonnesExParNumComp(String numComp, Integer compteAcq);

	public Integer getNombreAbonnesEx();

	public List<Exabonnes> getAbonnesExParNiveau(String idNiv1);

	public Exabonnes getAbonnesExParNumCompEtNomEtSource(String poste, String nomAbonnes, Integer source);

	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(String idNiv1, String recherche1, String recherche2, String ordre);

	/**
	 * Overload taking a RechercheSQL in place of the separate search and order strings. Both
	 * overloads return List<Exabonnes>.
	 */
	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(String idNiv1, RechercheSQL rechercheSQL);

	public void purgerAbonnesEx(Exabonnes abonnesEx);

	public Integer purgerAbonnesExImportAnnuaire(Integer sourceId);

	public Integer purgerTotalementAbonnesEx();

	public Integer purgerTotalementAbonnesExParSourceAcq(Integer sourceAcq);

	/**
	 * Overload of purgerAbonnesEx keyed by an Integer source id. It returns Integer, while the
	 * overload taking an Exabonnes returns void.
	 */
	public Integer purgerAbonnesEx(Integer sourceId);

	public Exabonnes getAbonnesEx(String posteAbonnes, String identiteAbonnes,
			Integer sourceId);



	public Integer setAbonnesExMarquageNonPresent(Integer sourceId);

	public List<ChampDescriptor> getAbonnesExStructure();

	public Integer getNombreAbonnesExActifParSourceAcq(Integer compteAcq);

	/**
	 * Takes the whole list in one call along with a target Hierarchique. The date is
	 * java.sql.Date, so a caller holding a java.util.Date must convert it before calling.
	 */
	public void deplacerAbonnesEx(List<Exabonnes> listeExAbonnes,
			Hierarchique niveau1, java.sql.Date dateDebutSuspention,
			boolean typeTransfertCadre);


}
