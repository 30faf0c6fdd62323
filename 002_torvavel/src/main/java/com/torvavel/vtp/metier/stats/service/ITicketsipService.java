package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Profilqos;
import com.torvavel.vtp.metier.stats.Ticketsip;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumulSip;

import java.util.Date;
import java.util.List;

/**
 * SIP ticket contract. Counts, cumuls and paged lists take an Analysesip and a Periode, and paged
 * calls also take a sort column and a direction.
 */
public interface ITicketsipService {

	public void saveTicketsip(Ticketsip ticketsip);

	public void mergeTicketsip(Ticketsip ticketsip);

	public void deleteTicketsip(Ticketsip ticketsip);

	public List<Ticketsip> getTicketsip();

	public Ticketsip getTicketsipParId(Integer id);

	public Ticketsip getPlusVieuxTicketsip();

	/**
	 * Same signature as the backup method of ITicketService, applied to SIP tickets.
	 */
	void saveBackupSql(String repertoire, Integer idSite);

	/**
	 * Overload of saveTicketsip that returns the Abonnes it touched. limit and majImmediatePop
	 * control how the subscriber population is updated.
	 */
	Abonnes saveTicketsip(Ticketsip exTicketTB, int limit,
			boolean majImmediatePop);

	/**
	 * Permet de fournir le nombre de ticket présent en DB.
	 * 
	 * @return
	 */
	public long getNombreTicketEnBase();

	/**
	 * Permet de fournir le plus récent ticket en base.
	 * 
	 * @return
	 */
	public Ticketsip getPlusRecentTicketsip();

	/**
	 * Permet de récupérer l'ensemble de tickets pour un idAbonnes au format
	 * <b>SIP</b> donné selon sa période et l'analyse SIP voulue.
	 * 
	 * @param idTicketsip
	 * @param periode
	 * @param analyseSIP
	 * @return
	 */
	public List<Ticketsip> getTicketParAbonnesId(final Integer idTicketsip,
			final Periode periode, final Analysesip analyseSIP);

	/**
	 * Permet de récupérer l'ensemble de tickets pour une adresse locale au
	 * format <b>SIP</b> donné selon sa période et l'analyse SIP voulue.
	 * 
	 * @param adresseip
	 * @param periode
	 * @param sia
	 * @return
	 */
	public List<Ticketsip> getTicketParLocalAddress(String adresseip,
			Periode periode, Analysesip sia);

	/**
	 * Permet de fournir une liste des cumuls de ticket discriminé par type entrant
	 * et sortant.
	 * 
	 * @param profilqos
	 *            QOS à exploiter.
	 * @param analysesip
	 *            Analyse à exploiter.
	 * @param periode
	 *            Période à prendre en compte.
	 * @param debut
	 *            Pagination de division
	 * @param taille
	 *            Pagination de grandeur
	 * @param colonne
	 *            Colonne à effectuer la pagination
	 * @param ordre
	 *            sens de l'odre asc, desc...
	 * @return
	 */
	public List<AbonnesCumulSip> getCumulParRepartition(Profilqos profilqos,
			Analysesip analysesip, Periode periode, int debut, int taille,
			String colonne, String ordre);

	/**
	 * Permet de construire une table de cumul des tickets SIP pour une paire de
	 * ticket donnée.
	 * 
	 * @param cumulQOS1
	 * @param idCumulQOS2
	 * @param periode
	 * @param analysesip
	 * @return
	 */
	public List<AbonnesCumulSip> getCumulIdCleParPair(Profilqos cumulQOS1,
			Integer idCumulQOS2, Periode periode, Analysesip analysesip);

	/**
	 * Permet de fournir les tickets par abonné, sur analyse Sip et période donnée
	 * 
	 * @param idAbonnes
	 * @param posteSource
	 * @param analysesip
	 * @param periode
	 * @param debut
	 * @param taille
	 * @param colonne
	 * @param ordre
	 * @param isExterne
	 * @return
	 */
	public List<Ticketsip> getTicketParAbonnesIdNcomp(Integer idAbonnes,
			String posteSource, Analysesip analysesip, Periode periode, int debut,
			int taille, String colonne, String ordre, boolean isExterne);

	/**
	 * Permet de fournir les CountCumulParRepartition.
	 * 
	 * @param posteSource
	 * @param analysesip
	 * @param periode
	 * @param escape
	 * @return
	 */
	public int getCountCumulParRepartition(String posteSource,
			Analysesip analysesip, Periode periode, String escape);

	/**
	 * Permet de récupérer le cumul des tickets SIP pour une adresse IP source
	 * donnée sur une période donnée.
	 * 
	 * @param idCle
	 * @param adresseIpSource
	 * @param periode
	 * @param analysesip
	 * @return
	 */
	public List<AbonnesCumulSip> getCumulParIPParPair(Profilqos idCle,
			String adresseIpSource, Periode periode, Analysesip analysesip);

	/**
	 * Même fonction que getCumulParIPParPair mais ici nous travaillons sur PosteSip
	 * 
	 * @param idQos
	 * @param posteSourceSip
	 * @param periode
	 * @param sia
	 * @return
	 */
	public List<AbonnesCumulSip> getCumulParPosteParPair(Profilqos idQos,
			String posteSourceSip, Periode periode, Analysesip sia);

	/**
	 * Permet de fournir la liste des tickets Sip relatifs à un poste source donné.
	 * 
	 * @param posteSource
	 *            Poste source recherché.
	 * @param periode
	 *            Période à prendre en compte
	 * @param analysesip
	 *            Analyse SIP concernée.
	 * 
	 * @return
	 */
	public List<Ticketsip> getTicketParPostesip(String posteSource,
			Periode periode, Analysesip analysesip);

	/**
	 * Permet d'avoir pour une clé d'analyse SIP donné le nombre de ticket
	 * associés.
	 * 
	 * @param idCle
	 * @param evenementSip
	 * @param analysesip
	 * @param periode
	 * @param escape
	 * @return
	 */
	public int getCountTicketParIdcleNcomp(Integer idCle,
			String evenementSip, Analysesip analysesip, Periode periode,
			String escape);

	/**
	 * Permet de fournir le nombre des tickets relatifs à un poste donné.
	 * 
	 * @param posteSource
	 * @param evenementSip
	 * @param analysesip
	 * @param periode
	 * @param escape
	 * @return
	 */
	public int getCountTicketParPosteNcomp(String posteSource,
			String evenementSip, Analysesip analysesip, Periode periode,
			String escape);

	/**
	 * Permet de fournir les tickets relatifs à un poste donné.
	 * 
	 * @param posteSource
	 * @param evenementSip
	 * @param analysesip
	 * @param periode
	 * @param debut
	 * @param taille
	 * @param colonne
	 * @param ordre
	 * @param isExterne
	 * @return
	 */
	public List<Ticketsip> getTicketParAbonnesPosteNcomp(String posteSource,
			String evenementSip, Analysesip analysesip, Periode periode,
			int debut, int taille, String colonne, String ordre, boolean isExterne);

	/**
	 * Permet d'élaborer la recherche sur date avec un ordre ascendant.
	 * 
	 * @param dateDebut
	 * @param dateFin
	 * @return
	 */
	public List<Ticketsip> getTicketsipParDate(final Date dateDebut,
			final Date dateFin);

	/**
	 * Permet de merger les valeurs ticketsip2Abonnes sur une période donnée.
	 * 
	 * @param debut
	 *            Debut période à assainir.
	 * @param fin
	 *            Fin période à assainir
	 */
	public void mergeTicketsipAvecCoherenceParDate(final Date debut,
			final Date fin);

	/**
	 * Permet de fournir un ensemble des tickets à partir de leurs IDs.
	 * 
	 * @param ids
	 *            Identifiants à retourner
	 * @return
	 */
	public List<Ticketsip> getTicketParIds(Integer[] ids);

	/**
	 * Permet de fournir le nombre de postes différents dans TICKETSIP.
	 * 
	 * @return
	 */
	public long getNombrePosteDifferentDansTIcketsip();

	/**
	 * Variant that limits the result to total rows sorted on currentColone, with no offset.
	 */
	public List<AbonnesCumulSip> getCumulParRepartitionAvecLimit(Profilqos profilqos,
			Analysesip analysesip, Periode periode, int total, String currentColone);

}
