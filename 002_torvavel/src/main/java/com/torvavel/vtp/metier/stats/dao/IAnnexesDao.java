/*
 * Declares one contract for five reference entity types: Fonction, Frais, Genre, Langue and Site.
 * The same operation set repeats for each type: a list by Integer source, a lookup by libelle and
 * source, merge, save, supprimer, an is...UtiliseParAbonnes boolean check, two no-argument purges,
 * a purge by source, and id lookups with an Eager twin. Frais differs in three ways. Its libelle
 * lookup also takes a String level id. It alone has a by-societe list. It has two further
 * sourceacq methods that return void. No method here declares a checked exception.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Site;

import java.util.List;

public interface IAnnexesDao {

	/**
	 * This list takes an Integer named moteurId, where the other four per-type list methods name
	 * their Integer sourceId.
	 */
	public List<Fonction> getFonctions(Integer moteurId);

	public Fonction getFonctionParLibelleSource(String libelle, Integer source);

	public void mergeFonction(Fonction fonction);

	public void saveFonction(Fonction fonction);

	public List<Frais> getFrais(Integer sourceId);

	/**
	 * Unlike the other four libelle lookups, this one also needs a String level id, so it cannot
	 * share a call path with them.
	 */
	public Frais getFraisParLibelleSourceNiv1(String libelle, Integer source,
			String idNiv);

	public void mergeFrais(Frais frais);

	public void saveFrais(Frais frais);

	public List<Genre> getGenres(Integer sourceId);

	public Genre getGenreParLibelleSource(String libelle, Integer source);

	public void mergeGenre(Genre genre);

	public void saveGenre(Genre genre);

	public List<Langue> getLangues(Integer sourceId);

	public Langue getLangueParLibelleSource(String libelle, Integer source);

	public void mergeLangue(Langue langue);

	public void saveLangue(Langue langue);

	public List<Site> getSites(Integer sourceId);

	public Site getSiteParLibelleSource(String libelle, Integer source);

	public void mergeSite(Site site);

	public void saveSite(Site site);

	public void supprimerFonction(Fonction fonction);

	public void supprimerFrais(Frais frais);

	public void supprimerGenre(Genre genre);

	public void supprimerLangue(Langue langue);

	public void supprimerSite(Site site);

	/**
	 * Each of the five usage checks takes the entity itself rather than its id. Each returns a
	 * primitive boolean, so no null answer is possible.
	 */
	public boolean isFraisUtiliseParAbonnes(Frais frais);

	public boolean isFonctionUtiliseParAbonnes(Fonction fonction);

	public boolean isLangueUtiliseParAbonnes(Langue langue);

	public boolean isGenreUtiliseParAbonnes(Genre genre);

	public boolean isSiteUtiliseParAbonnes(Site site);

	/**
	 * Three purge tiers exist per type: this no-argument purger..., the no-argument
	 * purgerTotalement..., and purgerTotalement...ParSourceAcq keyed by an Integer. Every one
	 * returns Integer.
	 */
	public Integer purgerFonction();

	public Integer purgerFrais();

	public Integer purgerGenre();

	public Integer purgerLangue();

	public Integer purgerSite();

	public Integer purgerTotalementFonction();

	public Integer purgerTotalementFrais();

	public Integer purgerTotalementGenre();

	public Integer purgerTotalementLangue();

	public Integer purgerTotalementSite();

	public Integer purgerTotalementFonctionParSourceAcq(Integer compteAcq);

	public Integer purgerTotalementFraisParSourceAcq(Integer compteAcq);

	public Integer purgerTotalementGenreParSourceAcq(Integer compteAcq);

	public Integer purgerTotalementLangueParSourceAcq(Integer compteAcq);

	public Integer purgerTotalementSiteParSourceAcq(Integer compteAcq);

	public Site getSiteParId(Integer id);

	public Fonction getFonctionParId(Integer id);

	public Frais getFraisParId(Integer id);

	public Genre getGenreParId(Integer id);

	public Langue getLangueParId(Integer id);


	/**
	 * Each Eager method has the same Integer id parameter and return type as its getXParId
	 * counterpart, so switching a call between them changes only the method name.
	 */
	public Site getSiteParIdEager(Integer id);
	public Fonction getFonctionParIdEager(Integer id);
	public Frais getFraisParIdEager(Integer id);
	public Genre getGenreParIdEager(Integer id);
	public Langue getLangueParIdEager(Integer id);




	public List<Frais> getFraisParSociete(String societe);

	/**
	 * No-argument overloads of the per-source list methods, one per type. They return the same
	 * element types as the sourced versions.
	 */
	public List<Genre> getGenres();

	public List<Fonction> getFonctions();

	public List<Site> getSites();

	public List<Frais> getFrais();

	public List<Langue> getLangues();

	/**
	 * Both Frais sourceacq methods return void, unlike purgerTotalementFraisParSourceAcq, which
	 * returns an Integer.
	 */
	public void setMarquageFraisParSourceacq(Integer sourceacq);

	public void purgerFraisParSourceAcq(Integer sourceacq);


}
