/*
 * Declares persistence operations for Chambre records and a wide set of room queries. Rooms can be
 * found by id or label, by level or domain, by acquisition source, by Parsae, category or
 * Majoration, and by establishment, with free, occupied and TV variants. Many queries take an
 * extra RechercheChambre argument alongside the key, and several names come as overloads with and
 * without it. A few checks return boolean. Only the Chambre form of the multi-poste TV check and
 * the free couloir lookup declare TorvavelException.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.RechercheChambre;

import java.util.List;

public interface IChambreDao {

	public Chambre getChambreParLibelleIgnoeCaseEtIdniv1(String poste, String idniv1);
	public void supprimerChambre(Chambre chamb);
	public void saveChambre(Chambre chamb);
	public void mergeChambre(Chambre ch);
	public List<Chambre> getChambres();
	public List<Chambre> getChambresLibre();
	/**
	 * Overloaded: the single-String form takes only the level id, while the three-argument form
	 * adds a RechercheChambre and an establishment id.
	 */
	public List<Chambre> getChambresLibreParIdNiv(String idniv);
	public List<Chambre> getChambresLibreParIdNiv(String idniv, RechercheChambre rechercheChambre, Integer idetab);
	/**
	 * Unlike getChambresLibreParIdNiv, the domain variants take the level as an Integer rather
	 * than a String.
	 */
	public List<Chambre> getChambresLibreParDomaine(Integer idniv, RechercheChambre rechercheChambre, Integer idetab);
	public List<Chambre> getChambresLibreParDomaine(Integer idniv);
	public List<Chambre> getChambresOccupees();
	public List<Chambre> getChambreOccupeEtAbonnes();
	/**
	 * The level and domain variants take their arguments in a different order: ParNiveau starts
	 * with the String idniv1, ParDomaine starts with the source and takes the domain key as an
	 * Integer.
	 */
	public List<Chambre> getChambreEtParsaeEtSourceEtCategorieParNiveau(String idniv1, boolean couloir, String source, Integer categorie);
	public List<Chambre> getChambreEtParsaeEtSourceEtCategorieParDomaine(String source, boolean couloir, Integer idNiv3, Integer categorie);
	/**
	 * Same argument swap as the pair above: ParNiveau starts with the String level id, ParDomaine
	 * with the source and an Integer idNiv3.
	 */
	public List<Chambre> getChambreOccupeEtAbonnesSourceParNiveau(String idniv1, boolean couloir, String source, RechercheChambre rechercheChambre, Integer idetab);
	public List<Chambre> getChambreOccupeEtAbonnesSourceParDomaine(String source, boolean couloir, Integer idNiv3, RechercheChambre rechercheChambre, Integer idetab);
	public Chambre getChambreParId(Integer chambreId);
	/**
	 * Returns a primitive long count, which cannot be null.
	 */
	public long getNombreChambreEnBase();
	public Chambre getChambreParLibelleIgnoeCase(String caracteres);
	public List<Chambre> getChambreParPosteEtSourceAcq(String poste, Integer idSourceAcq);
	public void setChambreNOrdreParIdniv1(String idniv1);
	public List<Chambre> getChambreParIdparsae(Integer idparsae);
	public List<Chambre> getChambreParIdCategrie(Integer idCategrie);
	public Chambre getChambreAbonnesParPosteEtSourceAcq(String loginwifi, Integer idSourceAcq);
	public List<Chambre> getChambresParIdNiv(String idniv, RechercheChambre rechercheChambre);
	public List<Chambre> getChambresParIdNivAvecReservation(String idniv, RechercheChambre rechercheChambre);
	/**
	 * Overloaded like the level lookups: one form takes only the source id, the other also takes a
	 * RechercheChambre.
	 */
	public List<Chambre> getChambresLibreParSource(Integer idSource);
	public List<Chambre> getChambresLibreParSource(Integer idSource, RechercheChambre rechercheChambre);
	public List<Chambre> getChambresLibreParIdparsae(Integer idparsae);
	public boolean isChambreMultiPoste(Chambre chambre);
	/**
	 * Takes an establishment id, an idniv1 and a third String value, so it works by establishment
	 * rather than on a Chambre entity.
	 */
	public void mergeChambresIdnivParIdEtb(Integer idEtablissement, String idniv1, String value);
	public List<Chambre> getChambreParPosteEtSourceAcqEtEtab(String departement, Integer idSourceAcq, Integer idEtablissement);
	public List<Chambre> getChambresOccupeesParSource(Integer idSource);
	/**
	 * Mirrors getChambresOuCabinesOccupeesParAbonnes in IAbonnesRoomDao: both take an abonne id
	 * and return one Chambre.
	 */
	public Chambre getChambreOuCabineParIdAbonne(Integer idabonne);
	public List<Chambre> getChambresParIdEtablissement(Integer idetablissement, RechercheChambre rechercheChambre);
	public void desactivationRoomStatus();
	public List<Chambre> getChambresOccupeesParSourceEtRechercheChambre(Integer idSource, RechercheChambre rechercheChambre);
	public Chambre getChambreParLibelleIgnoreCase(String caracteres, String idniv1);
	/**
	 * Takes only a room id, whereas mergeChambre and mergeChambreAvecFlush take a Chambre entity.
	 */
	public void mergeCorrigerChambre(Integer chambreId);
	public void mergeChambreAvecFlush(Chambre ch);
	public List<Chambre> getChambreOccupeEtAbonnesParEtablissement(Integer idetab);
	public List<Chambre> getChambresAvecTvParEtablissement(Integer idetab);
	/**
	 * Three overloads share this name. Only the Chambre form declares TorvavelException; the
	 * String-based forms identify the room by loginwifi plus a source id, with or without an
	 * abonne id.
	 */
	public boolean isChambreMultiPosteTVOccupe(Chambre chambreEnquete) throws TorvavelException;
	public boolean isChambreMultiPosteTVOccupe(String loginwifi, Integer idSourceAcq);
	public List<Chambre> getChambreAvecPosteTVParEtablissement(Integer idetab);
	public boolean isChambreMultiPosteTVOccupe(String loginwifi, Integer idabonnes, Integer idSourceAcq);
	public List<Chambre> getChambreParPosteTvEtIdEtablissement(String poste, Integer idetablissement);
	public Chambre getChambreAvecOuSansAbonnesParPosteEtSourceAcq(String loginwifi, Integer idSourceAcq);
	public List<Chambre> getChambreParIdMajoration(Integer idmajoration);
	/**
	 * Declared to throw TorvavelException, which callers must handle.
	 */
	public Chambre getChambreCouloirLibre(Integer idEtablissement) throws TorvavelException;
	/**
	 * Locates a room within an Etablissement through four separate String ids, idNiv1 to idNiv4.
	 */
	public Chambre getChambreParEtabFobatimentFoServiceFochambreFolit(Etablissement etab, String idNiv1, String idNiv2, String idNiv3, String idNiv4);


}
