/*
 * Declares the service contract for five annex reference tables: Fonction, Frais, Genre, Langue
 * and Site. Each table gets the same set of operations: listing all or by source of acquisition,
 * lookup by id, eager lookup by id, lookup by label and source, and save, merge and delete. Each
 * also has three purge forms: plain, total, and total by source. Save, merge and delete declare
 * TorvavelException, while reads and purges do not. Frais differs from the others: its label
 * lookup also takes a société, it can be listed by société, and it alone has a marking method and
 * an extra purge keyed by source of acquisition.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Site;

import java.util.List;

public interface IAnnexesService {

	List<Fonction> getFonctions(Integer sourceAcq);

	void mergeFonction(Fonction fonction) throws TorvavelException;

	void saveFonction(Fonction fonction) throws TorvavelException;

	List<Frais> getFrais(Integer sourceAcq);

	void mergeFrais(Frais frais) throws TorvavelException;

	void saveFrais(Frais frais) throws TorvavelException;

	List<Genre> getGenres(Integer sourceAcq);

	void mergeGenre(Genre genre) throws TorvavelException;

	void saveGenre(Genre genre) throws TorvavelException;

	List<Langue> getLangues(Integer sourceAcq);

	void mergeLangue(Langue langue) throws TorvavelException;

	void saveLangue(Langue langue) throws TorvavelException;

	List<Site> getSites(Integer sourceAcq);

	void mergeSite(Site site) throws TorvavelException;

	void saveSite(Site site) throws TorvavelException;
	
	
	void supprimerFonction(Fonction fonction) throws TorvavelException;
	
	void supprimerFrais(Frais frais) throws TorvavelException;

	void supprimerGenre(Genre genre) throws TorvavelException;
	
	void supprimerLangue(Langue langue) throws TorvavelException;

	void supprimerSite(Site site) throws TorvavelException;
	
	/**
	 * Purger les tables d'annexes 
	 * @return
	 */
	Integer purgerFonction();
	
	Integer purgerFrais();

	Integer purgerGenre();
	
	Integer purgerLangue();

	Integer purgerSite();
	
	/**
	 * Total purges, kept apart from the plain purges above; every purge here returns an Integer.
	 */
	Integer purgerTotalementFonction();
	
	Integer purgerTotalementFrais();

	Integer purgerTotalementGenre();
	
	Integer purgerTotalementLangue();

	Integer purgerTotalementSite();
	
	
	/**
	 * Per-source forms of the total purges, each taking the source of acquisition as its only
	 * argument.
	 */
	Integer purgerTotalementFonctionParSourceAcq(Integer sourceAcq);
	
	Integer purgerTotalementFraisParSourceAcq(Integer sourceAcq);

	Integer purgerTotalementGenreParSourceAcq(Integer sourceAcq);
	
	Integer purgerTotalementLangueParSourceAcq(Integer sourceAcq);

	Integer purgerTotalementSiteParSourceAcq(Integer sourceAcq);
	
	Site getSiteParId(Integer id);
	
	Fonction getFonctionParId(Integer id);
	
	Frais getFraisParId(Integer id);
	
	Genre getGenreParId(Integer id);
	
	Langue getLangueParId(Integer idLangue);
	
	/**
	 * Only the Eager suffix separates these from the getXParId lookups above; both sets take the
	 * same id and return the same entity type.
	 */
	Site getSiteParIdEager(Integer id);
	
	Fonction getFonctionParIdEager(Integer id);
	
	Frais getFraisParIdEager(Integer id);
	
	Genre getGenreParIdEager(Integer id);
	
	Langue getLangueParIdEager(Integer idLangue);
	
	Fonction getFonctionParLibelleSource(String libelle, Integer source);
	
	Frais getFraisParLibelleSource(String libelle, Integer source,String societe);
	
	Genre getGenreParLibelleSource(String libelle, Integer source);
	
	Langue getLangueParLibelleSource(String libelle, Integer source);
	
	Site getSiteParLibelleSource(String libelle, Integer source);

	List<Frais> getFraisParSociete(String intitule);
	
	/**
	 * No-argument overloads of the listing methods, declared next to the sourceAcq-filtered ones.
	 */
	List<Genre> getGenres();
	
	List<Fonction> getFonctions();
	
	List<Site> getSites();
	
	List<Frais> getFrais();
	
	List<Langue> getLangues();

	
	/**
	 * Takes no arguments and returns nothing, so whatever it reads and merges lies wholly in the
	 * implementation.
	 */
	void mergeAnnexesMapPourAnalyseur();

	void setMarquageFraisParSourceacq(Integer sourceAcq);

	void purgerFraisParSourceAcq(Integer sourceAcq);
}
