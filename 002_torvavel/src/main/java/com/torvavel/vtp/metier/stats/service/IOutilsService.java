package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.proxy.impl.ManagerProxy;

import java.sql.Date;
import java.util.Map;

/**
 * Service contract for maintenance tasks on the communication, parametrage and chambres databases:
 * directory coherence, backups, archiving, restoration, purge and reindexing. Several methods are
 * named setX yet run an operation rather than store a value, so callers should not treat them as
 * plain setters.
 */
public interface IOutilsService {

	/**
	 * Gestion de la cohérence de l'annuaire avec la liste des parfaisceaux donnée
	 * en paramètre.
	 * 
	 * @param idAnnuaire
	 * @param idSite
	 * @param dateDebut
	 * @param dateFin
	 */
	public void setCoherenceAnnuaire(Integer idAnnuaire, Integer idSite,
			Date dateDebut, Date dateFin);

	/**
	 * Met à jour les postes téléphoniques rajoutés par SIP par le biais de
	 * l'annuaire et les discriminent à l'aide d'un indicateur postesip = true
	 * 
	 * @param idAnnuaire
	 * @param dateDebut
	 * @param dateFin
	 */
	public void setCoherenceSipAnnuaire(Integer idAnnuaire, Date dateDebut,
			Date dateFin);

	/**
	 * Gestion de la cohérence de l'annuaire avec la liste des horaires buisiness
	 * donnée en paramètre.
	 * 
	 * @param idAnnuaire
	 * @param idHoraireBuisiness
	 * @param dateDebut
	 * @param dateFin
	 */
	public void setCoherenceAnnuaireHB(Integer idAnnuaire,
			Integer idHoraireBuisiness, Date dateDebut, Date dateFin);

	/**
	 * Permet de sauvegardes de facon precise la base Communication. Il prend en
	 * paramètre le type de la sauvegarde : Manuelle, horaire, journaliere ,
	 * hebdomadaire etc...
	 * 
	 * @param type
	 */
	public void setSauvegardeBaseCommunication(int type);

	/**
	 * Permet de sauvegardes de facon precise la base Communication. Il prend en
	 * paramètre le type de la sauvegarde : Manuelle, horaire, journaliere ,
	 * hebdomadaire etc...
	 * 
	 * @param type
	 *            de sauvegarde.
	 * 
	 * @param destination
	 *            répertoire de destination.
	 */
	public void setSauvegardeBaseCommunication(int type, String destination);

	/**
	 * Permet de sauvegardes de facon precise la base parametrage. Il prend en
	 * paramètre le type de la sauvegarde : Manuelle, horaire, journaliere ,
	 * hebdomadaire etc...
	 * 
	 * @param type
	 */
	public void setSauvegardeBaseParametrage(int type);

	/**
	 * Permet de sauvegardes de facon precise la base de Parametrage. Il prend en
	 * paramètre : Manuelle, horaire, journaliere , hebdomadaire etc...
	 * 
	 * @param type
	 *            de sauvegarde.
	 * 
	 * @param destination
	 *            répertoire de destination.
	 */
	public void setSauvegardeBaseParametrage(int type, String destination);

	/**
	 * Permet de sauvegardes de facon precise la base chambres. Il prend en
	 * paramètre le type de la sauvegarde : Manuelle, horaire, journaliere ,
	 * hebdomadaire etc...
	 * 
	 * @param type
	 */
	public void setSauvegardeBaseChambres(int type);

	/**
	 * Permet de sauvegardes de facon precise la base de chambres. Il prend en
	 * paramètre le type de la sauvegarde : Manuelle, horaire, journaliere ,
	 * hebdomadaire etc...
	 * 
	 * @param type
	 *            de sauvegarde.
	 * 
	 * @param destination
	 *            répertoire de destination.
	 */
	public void setSauvegardeBaseChambres(int type, String destination);

	/**
	 * Permet d'archiver la base de traitements TB.
	 * 
	 * @param type
	 */
	public void setArchivageBase(int type);

	/**
	 * Permet d'effectuer une restauration de base.
	 * 
	 * @param nomBase
	 *            Nom de la sauvegarde
	 * @param repertoire
	 * @param managerProxy
	 * @param journal
	 */
	public void setRestaurationBase(String nomBase, String
			repertoire, ManagerProxy managerProxy, StringBuffer journal);

	/**
	 * Permet de supprimer un schéma de la base de données.
	 * 
	 * @param posteSource
	 */
	public void setDeleteSchemaEnCascade(String posteSource);

	/**
	 * Permet d'effectuer un netoyage complet dans la base, TicketTB, TicketUCLD,
	 * Journal...etc
	 * 
	 */
	public void setNettoyageComplet();

	/**
	 * Permet de réindexer la base en ce qui concerne les données jugées corrompues
	 * ou douteuses.
	 * 
	 */
	public void setReIndexation();

	/**
	 * Permet d'exporter les données non trouves dans le journal et également du
	 * jour présent.
	 * 
	 * @param dateDebut
	 *            de la récupération
	 * @param dateFin
	 *            de la récupération.
	 * @param idSite
	 *            Site à traiter.
	 * @param avecPurge
	 * 
	 */
	public void setExportPurgeReImportCommunication(Date dateDebut, Date dateFin,
			Integer idSite, boolean avecPurge);

	/**
	 * Permet de récupérer les données du ticketbrut et les purger à la fin pour
	 * assurer une cohérence dans la base mais aussi une reduction du volume dans
	 * la base.
	 * 
	 * @param dateDebut
	 *            de la récupération
	 * @param dateFin
	 *            de la récupération.
	 * @param idSite
	 *            Site à traiter.
	 * @param recuperation
	 * @param purgeTotale
	 *            Une fois les données revues dans le ticket alors on purge les
	 *            données.
	 * 
	 */
	public void setPurgeCommunication(Date dateDebut, Date dateFin, Integer idSite,
			boolean recuperation, boolean purgeTotale);

	/**
	 * Permet de récupérer les propriétés de connexion à la base de données
	 * 
	 * @return
	 */
	public Map<String, String> getProprieteesConnexion();
}
