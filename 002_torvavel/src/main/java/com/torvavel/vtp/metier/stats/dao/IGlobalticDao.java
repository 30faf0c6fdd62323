/*
 * Declares data-access for Globaltic records. It has id and no-argument single-record getters,
 * save, merge and deletes. Report queries return GlobalticAbonnes lists filtered by an Integer
 * type, a domain id or a String level, plus a Periode, a RechercheSQL and an Atelier. Paged
 * variants add int premier and nombreMax arguments. Several methods take an ancien and a nouveau
 * Integer id with Date bounds, and one returns AbonnesCumul rows for a String id.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Globaltic;
import com.torvavel.vtp.metier.stats.GlobalticAbonnes;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface IGlobalticDao {

	public Globaltic getGlobalticParId(Integer id);

	public void saveGlobaltic(Globaltic globaltic);

	/**
	 * Overload of deleteGlobaltic keyed by a date range and source. It returns an Integer, while
	 * the overload taking one Globaltic returns void.
	 */
	public Integer deleteGlobaltic(Date debut, Date fin, Integer source);

	public void deleteGlobaltic(Globaltic globaltic) ;

	public void mergeGlobaltic(Globaltic globaltic);

	public Globaltic getPlusVieuxGlobaltic();

	public Globaltic getPlusRecentGlobaltic();

	public Globaltic getGlobalticParPosteMois(Integer moteur, Integer abonnes, Integer mois,
			String annee);

	public void deleteGlobalTicParDate(Date date);

	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaine(Integer typeAppel, Integer identifiant, Periode periode,
			RechercheSQL rechercheSQL, Atelier atelier);

	/**
	 * Returns a raw List, unlike the overload without the Set<Formatselection>. Callers get no
	 * compile-time element type and must cast each element.
	 */
	public List getTicketAbonnesParTypeAppelEtParDomaine(Integer typeAppel, Integer identifiant, Periode periode,
			RechercheSQL rechercheSQL, Atelier atelier, Set<Formatselection> formatselectionCollections) ;


	/**
	 * Takes a raw Class classReturn, yet the declared return stays List<GlobalticAbonnes> whatever
	 * Class is passed.
	 */
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveau(Integer typeAppel, String niveau, Periode periode,
			RechercheSQL rechercheSQL, Class classReturn, Atelier atelier);

	/**
	 * Same signature as getNiveau1ParDomaine in INiveauDao.
	 */
	public Set<Niveau1> getNiveau1ParDomaine(Integer domaine);

	public Integer mergeGloablticParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(
			Integer ancien, Integer nouveau,
			Date maxGlobaltic);



	public List<AbonnesCumul> getCumulParRepartition(String idAbonnes);

	public void mergeGlobalticParCumulsTicketPourAncienAbonne(
			Integer ancien, Date dateDebut, Date dateFin, Date dateLimite);

	public void mergeGlobalticParCumulsTicketPourNouveauAbonne(
			Integer nouveau, Date dateDebut, Date dateFin, Date dateMaxAbonnesEx);


	/**
	 * Block variants add two int arguments, premier and nombreMax, to the filters of the matching
	 * non-block methods. This level variant keeps classReturn, while the domain variant, like its
	 * non-block form, has none.
	 */
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveauParBlock(
			Integer typeAppel, String niveau, Periode periode, RechercheSQL rechercheSQL,
			Class classReturn, Atelier atelier, int premier, int nombreMax);

	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaineParBlock(
			Integer typeAppel, Integer identifiant, Periode periode,
			RechercheSQL rechercheSQL, Atelier atelier, int premier, int nombreMax);


}
