/*
 * Declares the service contract for Globaltic records and the per-subscriber statistics read from
 * them. It covers CRUD, oldest and newest lookups, fifoGlobaltic (which takes a Ticket), and
 * deletion over a date range for one source. Its queries work by call type with a domaine or a
 * niveau, a Periode, a RechercheSQL and an Atelier. getCumulParRepartition and constructionRequete
 * take exactly the same parameters, but the first returns AbonnesCumul rows and the second a
 * String. The merge methods take an old and a new subscriber id with dates.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Globaltic;
import com.torvavel.vtp.metier.stats.GlobalticAbonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface IGlobalticService {

	Globaltic getGlobalticParId(Integer id);

	void saveGlobaltic(Globaltic globaltic);

	void deleteGlobaltic(Globaltic globaltic);

	void mergeGlobaltic(Globaltic globaltic);
	
	Globaltic getPlusVieuxGlobaltic();
	
	Globaltic getPlusRecentGlobaltic();
	
	
	void fifoGlobaltic(Ticket ticket);

	/**
	 * Returns an Integer, unlike the void delete of a single Globaltic.
	 */
	Integer deleteGlobaltic(Date dateDebut, Date dateFin, Integer idSrc);

	List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaine(
			Integer typeAppel, Integer domaine, Periode periode,
			RechercheSQL recherche,Atelier atelier);
	
	/**
	 * Raw List return: once a Set of Formatselection is passed, the element type is no longer
	 * fixed to GlobalticAbonnes, so callers must cast.
	 */
	List getTicketAbonnesParTypeAppelEtParDomaine(
			Integer typeAppel, Integer domaine, Periode periode,
			RechercheSQL recherche,Atelier atelier, Set<Formatselection> formats);

	/**
	 * The raw Class argument is passed next to the niveau, so the caller chooses a type at run
	 * time.
	 */
	List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveau(
			Integer typeAppel, String niveau, Periode periode,
			RechercheSQL recherche,Class classe,Atelier atelier);


	/**
	 * Retourne l'ensemble des idniv1 possédés par les abonnés d'un mode donné
	 * @return
	 */
	Set<Niveau1> getNiveau1ParDomaine(Integer idSrc);
	
	List<AbonnesCumul> getCumulParRepartition(Integer typeAppel,
			Integer typeRepartition, String idGroupe, Periode periode,
			boolean repartitionParService, RechercheSQL recherche,Integer idSrc, Atelier atelier, String[]  listeCriteresRecherche, Hierarchique excludeIds);


	/**
	 * Takes an old subscriber id, a new one and a ticket date, and returns an Integer.
	 */
	Integer mergeGloablticParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(
			Integer ancienAbonneId, Integer nouveauAbonneId, Date dateTicket);

	String constructionRequete(Integer typeAppel,
			Integer typeRepartition, String idGroupe, Periode periode,
			boolean repartitionParService, RechercheSQL recherche,Integer idSrc,  Atelier atelier,  String[]  listeCriteresRecherche, Hierarchique excludeIds );


	void mergeGlobalticParCumulsTicketPourAncienAbonne(
			Integer ancienAbonneId, Date dateDebut, Date dateFin,
			Date dateJour);

	void mergeGlobalticParCumulsTicketPourNouveauAbonne(
			Integer nouveauAbonneId, Date dateDebut, Date dateFin,
			Date dateJour);

	/**
	 * Block forms take the same parameters as their non-block counterparts plus two ints, from and
	 * max.
	 */
	List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveauParBlock(
			Integer typeAppel, String niveau, Periode periode,
			RechercheSQL recherche, Class classe, Atelier atelier, int from,
			int max);

	List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaineParBlock(
			Integer typeAppel, Integer domaine, Periode periode,
			RechercheSQL recherche, Atelier atelier, int from, int max);


}
