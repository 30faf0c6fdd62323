/*
 * Declares the service operations on Abonnes entries: lookups by id, poste, source, level, name,
 * GSM or annuaire type; counts; saves and merges that may throw TorvavelException; purges and
 * marking by source; a structure listing of really; and moving a list of entries under a
 * Hierarchique. Several searches are scoped by a niveau string, with some also taking a
 * first-level id.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;

import java.sql.Date;
import java.util.List;

public interface IAbonnesService {

	Abonnes getAbonnnesParId(Integer id);
	Abonnes getAbonnesParPost(final String poste, final Integer source);
	/**
	 * Unlike getAbonnesParPost, this variant declares TorvavelException, so callers must handle
	 * it.
	 */
	Abonnes getAbonnesParPosteSansNiveauXXX(final String poste, final Integer source) throws TorvavelException;
	
	void saveAbonnes(Abonnes abonnes) throws TorvavelException;

	/**
	 * The controlerAvecCompte flag is passed through to the implementation; both save paths may
	 * throw TorvavelException.
	 */
	void saveAbonnesImportAnnuaire(Abonnes abonnes, boolean controlerAvecCompte) throws TorvavelException;

	Integer getNombreAbonnes();

	List<Abonnes> getAbonnesParNiveau(final String niveau);
	
	Abonnes getAbonnesParPostNomSource(final String poste, final String nom, Integer source);

	void supprimerAbonnes(Abonnes abonnes);

	List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(final String niveau, final String nom, final String search,final String poste);
	/**
	 * Overload that takes the search criteria as one RechercheSQL instead of separate nom, search
	 * and poste strings.
	 */
	List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(final String niveau, final RechercheSQL rechercheSql);

	void mergeAbonnes(Abonnes abonnes) throws TorvavelException;
	
	void purgerAbonnes(Abonnes abonnes);
	Integer purgerAbonnesImportAnnuaire(final Integer source);
	Integer purgerTotalementAbonnes();
	Integer purgerTotalementAbonnesParSourceAcq(final Integer source);
	Integer purgerAbonnes(final Integer source);
	List<Abonnes> getAbonnesActifsParAnnuaireType(Annuairetype annuairetype);
	Abonnes getAbonnes(final String poste, final String nom, Integer source);

	Integer setAbonnesMarquageNonPresent(Integer source);
	List<really> getAbonnesStructure();
	
	List<Abonnes> getAbonnesActifParSourceAcq(Integer code);
	public Integer getNombreAbonnesActifParSourceAcq(Integer code);
	
	/**
	 * dateRecue is a java.sql.Date, and unlike the Exabonnes counterpart this move may throw
	 * TorvavelException.
	 */
	public void deplacerAbonnes(final List<Abonnes> lab, Hierarchique h, Date dateRecue, boolean supprimerTicket) throws TorvavelException;
	public List<Abonnes> getGroupementMevoParNiveau(final String niveau);
	List<Abonnes> getStandartParNiveau(final String niveau);
	public List<Abonnes> getAbonnesParNiveauAvecAdresseMail(final String niveau);
	public List<Abonnes> getAbonnesParTypeAbonneETIdniv1(Integer typeAbonne, String idniv1);
	public List<Abonnes> getAgentDeGroupementParNiveau(final String niveau, final String idniv1);
		

	public List<Abonnes> getPosteFictifParNiveau(final String niveau, final String poste);

	public Abonnes getAbonnesParSourceGSM(Integer source, String gsm);
	/**
	 * Overloaded by name: this form returns a list from niveau, nom and an int, while the
	 * two-argument form returns a single Abonnes from poste and nom.
	 */
	public List<Abonnes> getAbonnesParNiveauEtNom(String niveau, String nom, int i);
	/**
	 * Returns a primitive long, whereas getNombreAbonnes returns a possibly null Integer.
	 */
	public long getNombreAbonnesEnBase();
	public long getNombreAbonnesParNivTerminal(String niv);
	public Abonnes getAbonnesParNiveauEtNom(String poste,String nom);
	List<Abonnes> getAbonnesParNiveauEtNomOuPoste(String niveau, String nom,int i);
	
	public Abonnes getAbonnesParSourceNomEtPrenom(String nom,String prenom,Integer source);
}
