/*
 * Declares a data-access contract over Abonnes entities and contains no implementation.
 * Single-record lookups take an Integer id, or String keys plus an Integer source. List queries
 * take a String level id. Writes are void methods that take an Abonnes. Only five methods declare
 * the checked TorvavelException: getAbonnesParPosteSansNiveauXXX, saveAbonnes, mergeAbonnes,
 * saveAbonnesControl and mergeAbonnesControl. Counts come back either as a boxed Integer, which
 * can be null, or as a primitive long, which cannot.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;

import java.util.List;

public interface IAbonneesDao {

	public Abonnes getAbonnnesParId(Integer id);

	public Abonnes getAbonnesParPost(String poste, Integer source);

	/**
	 * Unlike the other lookups, this one declares TorvavelException, so callers must handle a
	 * checked failure.
	 */
	public Abonnes getAbonnesParPosteSansNiveauXXX(String poste, Integer source) throws TorvavelException;

	public void saveAbonnes(Abonnes abonnes)  throws TorvavelException;

	public Integer getNombreAbonnes();

	public List<Abonnes> getAbonnesParNiveau(String idNiv1);

	public void supprimerAbonnes(Abonnes abonnes);

	public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String idNiv1, String recherche1, String recherche2, String ordre);

	/**
	 * Overload of the query above that takes a single RechercheSQL after idNiv1 in place of the
	 * three search and order strings. Both overloads return List<Abonnes>.
	 */
	public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String idNiv1, RechercheSQL rechercheSQL);

	public Abonnes getAbonnesParPostNomSource(String poste, String nomAbonnes, Integer source);

	public void mergeAbonnes(Abonnes abonnes) throws TorvavelException;

	public void purgerAbonnes(Abonnes abonnes);

	/**
	 * Overload of purgerAbonnes keyed by an Integer source. It returns an Integer, whereas the
	 * overload taking an Abonnes returns void.
	 */
	public Integer purgerAbonnes(Integer source);

	public Integer purgerTotalementAbonnes();

	public Integer purgerTotalementAbonnesParSourceAcq(Integer compteAcq);

	public List<Abonnes> getAbonnesActifsParAnnuaireType(Annuairetype annuairetype);

	/**
	 * Keyed by two Strings plus the Integer source, like getAbonnesParPostNomSource, but with its
	 * own parameter names.
	 */
	public Abonnes getAbonnes(String numComp, String nomPrenom, Integer source);

	public Integer setAbonnesMarquageNonPresent(Integer compteAcq);

	public Integer purgerAbonnesImportAnnuaire(Integer compteAcq);

	public List<ChampDescriptor> getAbonnesStructure();

	public List<Abonnes> getAbonnesActifParSourceAcq(Integer compteAcq);

	public Integer getNombreAbonnesActifParSourceAcq(Integer compteAcq);

	public List<Abonnes> getGroupementMevoParNiveau(String idNiv1);

	public List<Abonnes> getStandartParNiveau(String idNiv1);

	public List<Abonnes> getAbonnesParNiveauAvecAdresseMail(String idNiv1);

	public List<Abonnes> getAbonnesParTypeAbonneETIdniv1(Integer typeAbonne,
			String idNiv1);

	public List<Abonnes> getAgentDeGroupementParNiveau(String idNiv1, String idNiv2);

	public List<Abonnes> getPosteFictifParNiveau(String idNiv1, String idNiv2);

	public Abonnes getAbonnesParSourceGSM(Integer sourceAcq, String numComp);

	/**
	 * Returns a primitive long, unlike getNombreAbonnes and getNombreAbonnesActifParSourceAcq,
	 * which return Integer.
	 */
	public long getNombreAbonnesEnBase();

	public long getNombreAbonnesParNivTerminal(String idNivTerminal);

	public List<Abonnes> getAbonnesParNiveauEtNom(String idNiv, String nom, int retour);
	/**
	 * Overload without the int retour argument. It returns one Abonnes instead of a List.
	 */
	public Abonnes getAbonnesParNiveauEtNom(String idNiv, String nom);

	public List<Abonnes> getAbonnesParNiveauEtNomOuPoste(String idNiv, String nom, int retour);

	public void saveAbonnesControl(Abonnes abonnes, boolean creation) throws TorvavelException;

	/**
	 * The merge variant takes two boolean flags, while saveAbonnesControl takes one. Both declare
	 * TorvavelException.
	 */
	public void mergeAbonnesControl(Abonnes abonnes, boolean controlHierarchique,
			boolean controlIdentique) throws TorvavelException;

	public Abonnes getAbonnesParSourceNomEtPrenom(String nom, String prenom, Integer sourceAcq);

	public List<Abonnes> getAbonnesParSourceAcq(Integer sourceAcq);
}
