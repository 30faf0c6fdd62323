/*
 * Declares the service contract for Abonnes records. It covers lookups by id, post, name, first
 * name, source, level, annuaire type and subscriber type, plus save, merge, delete, purge and
 * count, and moving a list of Abonnes to another Hierarchique level from a given date. Saving (the
 * import variant included), merging, the post lookup without level and the move declare
 * TorvavelException, so their callers must handle a checked failure. Counts come back either as
 * Integer or as primitive long, and the long counters cannot carry null.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;

import java.util.List;

public interface IAbonnesService {

	Abonnes getAbonnnesParId(Integer id);

	/**
	 * Narrows only by post and source; getAbonnesParPostNomSource adds a name to the same pair.
	 */
	Abonnes getAbonnesParPost(String poste, Integer source);

	/**
	 * Unlike getAbonnesParPost, this lookup declares TorvavelException, so callers must handle a
	 * checked failure.
	 */
	Abonnes getAbonnesParPosteSansNiveauXXX(String poste, Integer source)
			throws TorvavelException;

	void saveAbonnes(Abonnes abonnes) throws TorvavelException;

	/**
	 * @param abonnes
	 * @param avecTransaction
	 *            indique si la transaction doit être prise en compte
	 */
	void saveAbonnesImportAnnuaire(Abonnes abonnes, boolean avecTransaction)
			throws TorvavelException;

	Integer getNombreAbonnes();

	List<Abonnes> getAbonnesParNiveau(String niveau);

	Abonnes getAbonnesParPostNomSource(String poste, String nom, Integer source);

	void supprimerAbonnes(Abonnes abonnes);

	/**
	 * Two overloads: this one takes the search as type strings and a text, the next one takes a
	 * node id and a RechercheSQL.
	 */
	List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String niveau, String type,
			String typeRecherche, String recherche);
	
	List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String noeudId, RechercheSQL rechercheSQL);


	void mergeAbonnes(Abonnes selectionnee) throws TorvavelException;

	void purgerAbonnes(Abonnes abonnes);

	/**
	 * Purges scoped to one source of acquisition, separate from the whole-table
	 * purgerTotalementAbonnes and the per-id purgerAbonnes.
	 */
	Integer purgerAbonnesImportAnnuaire(Integer sourceAcq);

	Integer purgerTotalementAbonnes();

	Integer purgerTotalementAbonnesParSourceAcq(Integer sourceAcq);

	Integer purgerAbonnes(Integer id);

	List<Abonnes> getAbonnesActifsParAnnuaireType(Annuairetype annuaireType);
	
	Abonnes getAbonnes(String numComp, String nom, Integer source);
	
	Integer setAbonnesMarquageNonPresent(Integer sourceAcq);

	List<ChampDescriptor> getAbonnesStructure();

	List<Abonnes> getAbonnesActifParSourceAcq(Integer sourceAcq);

	Integer getNombreAbonnesActifParSourceAcq(Integer sourceAcq);

	/**
	 * Moves abonnes to another level from the given date; unlike the Exabonnes version it may
	 * throw TorvavelException.
	 */
	void deplacerAbonnes(List<Abonnes> abonnes,
			Hierarchique niveau, java.sql.Date date, boolean conserverHistorique)
			throws TorvavelException;

	List<Abonnes> getGroupementMevoParNiveau(String niveau);

	List<Abonnes> getStandartParNiveau(String niveau);

	List<Abonnes> getAbonnesParNiveauAvecAdresseMail(String niveau);

	List<Abonnes> getAbonnesParTypeAbonneETIdniv1(Integer typeabonne,
			String idniv1);

	List<Abonnes> getAgentDeGroupementParNiveau(String niveau, String idrmene);

	List<Abonnes> getPosteFictifParNiveau(String niveau, String id);

	Abonnes getAbonnesParSourceGSM(Integer id1, String n1);

	/**
	 * Returns a list and takes an int search mode; the overload without modeRecherche returns a
	 * single Abonnes instead.
	 */
	List<Abonnes> getAbonnesParNiveauEtNom(String niveau, String nom,
			int modeRecherche);

	/**
	 * Both counters return primitive long, unlike getNombreAbonnes, which returns Integer.
	 */
	long getNombreAbonnesEnBase();

	long getNombreAbonnesParNivTerminal(String niveau);

	Abonnes getAbonnesParNiveauEtNom(String niveau, String nom);

	List<Abonnes> getAbonnesParNiveauEtNomOuPoste(String niveau,
			String recherche, int modeRecherche);
	
	Abonnes getAbonnesParSourceNomEtPrenom(String nom, String prenom, Integer source );


}
