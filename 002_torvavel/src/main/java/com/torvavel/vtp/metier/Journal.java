package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Journal : Journal d'un événement VTP.
 * 
 */
@Entity
@Table(schema = "vtp_config", name = "journal")
public class Journal implements Serializable
{
	/**
	 * Ids come from vtp_config.journal_compteur_seq, one value per insert.
	 */
	@Id
	@SequenceGenerator(name = "sequenceJournal", sequenceName = "vtp_config.journal_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceJournal")
	private Integer compteur;
	
	private String 		application;		// /< Application.
	private Integer 	errtype;			// /< Type de l'événement.
	private Timestamp 	dateheure;		// /< Date de l'événement.	
	private String 	messageid;		// /< Référence du message communiqué par l'application source.
	/**
	 * By the constants below, 0 is CODE_ERREUR_OK and 1 CODE_ERREUR_NOK.
	 */
	private Integer 	erreur;			// /< 0 si toutes les étapes se sont bien déroulées.
	private String		information;		// /< Information libre associée à l'événement.

	/**
	 * The persisted form of the error is a byte array; exceptionObject is Transient and is never
	 * saved, so it is lost once the entity is reloaded.
	 */
	private byte[]		exception;		// /< Erreur stockée.
	@Transient
	private Throwable	exceptionObject;	// /< Erreur.

	private static final long serialVersionUID = 1L;
	
	/* Applications */
	public static final String APPLI_ROOM_MANAGEMENT = "3";			// /< Room management.
	public static final String APPLI_SUPERVISEUR = "4";			// /< Superviseur.
	public static final String APPLI_COLLECTEUR = "5";			// /< Collecteur.
	public static final String APPLI_TELECOLLECTEUR = "6";		// /< Télécollecteur V2.
	public static final String APPLI_COMENGINE = "7";			// /< Répartition des comptes-rendus.
	public static final String APPLI_SIPSERVICE = "8";			// /< SIP service.
	public static final String APPLI_WEB = "10";					// /< Interface WEB.
	
	/* Types des événements */
	public static final int TYPE_EVENEMENT_ALERTE = 1;
	public static final int TYPE_EVENEMENT_ERREUR = 2;
	public static final int TYPE_EVENEMENT_AVERTISSEMENT = 3;
	public static final int TYPE_EVENEMENT_INFORMATION = 4;
	public static final int TYPE_EVENEMENT_TRANSPARENCE_PABX = 5;	// /< Commande vers ou réponse d'un PABX.
	
	/* Codes erreurs */
	public static final int CODE_ERREUR_OK = 0;
	public static final int CODE_ERREUR_NOK = 1;
	
	/* Filtres */
	public static final int FILTRE_IMPORT_TARFICATION = 2;
	public static final int FILTRE_SAE = 3;
	public static final int FILTRE_TV = 4;
	public static final int FILTRE_WIFI = 5;
	
	/* Séparateur colonne de paramètre */
	public static final String SEP_PARAM = "##";
	public static final String SEP_MULTI = "@@";
	


	public Journal()
	{
		super();
	}
	
	/**
	 * The date, message id and information stay null until set.
	 */
	public Journal(String application, Integer errtype, Integer erreur)
	{
		this.application = application;
		this.errtype = errtype;
		this.erreur = erreur;
	}

	/**
	 * Retourne l'identifiant du journal.
	 * 
	 * @return l'identifiant du journal.
	 */
	public Integer getCompteur()
	{
		return compteur;
	}

	/**
	 * Modifie l'identifiant du journal.
	 * 
	 * @param compteur l'identifiant du journal.
	 */
	public void setCompteur(Integer compteur)
	{
		this.compteur = compteur;
	}

	/**
	 * Retourne l'application.
	 * 
	 * @return application.
	 */
	public String getApplication()
	{
		return application;
	}

	/**
	 * Modifie l'application.
	 * 
	 * @param application
	 */
	public void setApplication(String application)
	{
		this.application = application;
	}

	/**
	 * Retourne le type.
	 * 
	 * @return type.
	 */
	public Integer getErrtype()
	{
		return errtype;
	}

	/**
	 * Modifie le type.
	 * 
	 * @param errtype type.
	 */
	public void setErrtype(Integer errtype)
	{
		this.errtype = errtype;
	}

	/**
	 * Retourne la date.
	 * 
	 * @return date.
	 */
	public Timestamp getDateheure()
	{
		return dateheure;
	}

	/**
	 * Modifie la date.
	 * 
	 * @param dateheure date.
	 */
	public void setDateheure(Timestamp dateheure)
	{
		this.dateheure = dateheure;
	}

	/**
	 * Retourne la référence du message.
	 * 
	 * @return messageid
	 */
	public String getMessageid()
	{
		return messageid;
	}

	/**
	 * Modifie la référence du message.
	 * 
	 * @param messageid
	 */
	public void setMessageid(String messageid)
	{
		this.messageid = messageid;
	}

	/**
	 * Retourne le code d'erreur.
	 * 
	 * @return le code d'erreur
	 */
	public Integer getErreur()
	{
		return erreur;
	}

	/**
	 * Modifie le code d'erreur.
	 * 
	 * @param erreur le code d'erreur
	 */
	public void setErreur(Integer erreur)
	{
		this.erreur = erreur;
	}

	/**
	 * Retourne  l'information libre associée à l'événement.
	 * 
	 * @return information
	 */
	public String getInformation()
	{
		return information;
	}

	/**
	 * Modifie l'information libre associée à l'événement.
	 * 
	 * @param information
	 */
	public void setInformation(String information)
	{
		this.information = information;
	}

	/**
	 * Retourne l'erreur stockée.
	 * 
	 * @return erreur.
	 */
	public byte[] getException()
	{
		return exception;
	}

	/**
	 * Modifie l'erreur stockée.
	 * 
	 * @param exception l'erreur stockée.
	 */
	public void setException(byte[] exception)
	{
		this.exception = exception;
	}

	public Throwable getExceptionObject()
	{
		return exceptionObject;
	}

	public void setExceptionObject(Throwable exceptionObject)
	{
		this.exceptionObject = exceptionObject;
	}
}
