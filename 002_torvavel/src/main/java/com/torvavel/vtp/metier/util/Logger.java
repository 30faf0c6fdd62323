package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;

import java.sql.Timestamp;
import java.util.Date;

public class Logger {
	
	/**
	 * This static state is shared by every caller in the JVM. The last initApplication call wins.
	 */
	private  static String application = null;
	private static IJournalService journalService = null;
	private static IPargenService pargenService = null;
	
	/**
	 * Initialisation des objets static permettant l'enregistrement dans le journal.<br/>
	 * Si les services sont null, ils sont recherchés automatiquement à la première utilisation.
	 * 
	 * @param appli	Le nom du module ou l'application.
	 * @param journalService	Le service permettant d'écrire dans le journal (peut être null).
	 * @param pargenService	Le service permettant d'acceder à la configuration (peut être null).
	 */
	public static void initApplication(String appli, IJournalService journalService, IPargenService pargenService) {
		application = appli;
		Logger.journalService = journalService;
		Logger.pargenService = pargenService;
	}

	/**
	 * Initialisation des objets static permettant l'enregistrement dans le journal.<br/>
	 * Les services sont recherchés automatiquement à la première utilisation.
	 * 
	 * @param appli	Le nom du module ou l'application.
	 */
	public static void initApplication(String appli) {
		initApplication(appli, null, null);
	}
	
	/**
	 * Cet méthode permet l'écriture dans le journal.
	 * 
	 * @param information 	L'information à journaliser.
	 * @param messageid		Le message d'identifiant dans le fichier message.properties.
	 */
	public static void createJournal(String information
			, String messageid
			, int typeEvenement
			, int codeErr
			, Throwable t) {
		
		// This uses the application name given to initApplication.
		createJournal(information, messageid, typeEvenement, codeErr, application, t);
	}
	
	/**
	 * Cet méthode permet l'écriture dans le journal.
	 * 
	 * @param information 	L'information à journaliser.
	 * @param messageid		Le message d'identifiant dans le fichier message.properties.
	 */
	public static void createJournal(String information
			, String messageid
			, int typeEvenement
			, int codeErr
			, String application
			, Throwable t) {

		// The lookup is lazy and not synchronized; the bean must be named "journalService".
		if (journalService == null) {
			// Lancement du service du journal
			journalService = (IJournalService) SpringContextManager.getBean ("journalService");
		}
		
		Journal debut = new Journal();
		debut.setApplication(application);
		debut.setDateheure(new Timestamp(new Date().getTime()));
		debut.setErreur(codeErr);
		debut.setInformation(information);
		debut.setMessageid(messageid);
		debut.setErrtype(typeEvenement);
		
		if (t != null) debut.setExceptionObject(t);
		
		journalService.saveJournal(debut);
	}
	
	/**
	 * Ecrit dans le journal ; le code d'erreur vaut 1 pour une erreur (2) ou une alerte (1), 0 sinon.
	 */
	public static void createJournal(String information
			, String messageid
			, int typeEvenement) {

		// Type 2 (erreur) and type 1 (alerte) get code 1, any other type gets 0. The named helpers
		// below pass 1 even for info and warning.
		if (typeEvenement == 2 
				|| typeEvenement == 1) {
			// erreur ou alerte
			createJournal(information, messageid, typeEvenement, 1, null);
		} else {
			// Information
			createJournal(information, messageid, typeEvenement, 0, null);
		}

	}
	
	/**
	 * Journal d'information uniquement.
	 */
	public static void createJournal(String information
		, String messageid) {
		
		// This goes through createJournalInfo, which stores code 1, whereas the three-argument
		// overload with type 4 stores 0.
		createJournalInfo(information, messageid);
	}
	
	public static void createJournalErreur(String information
			, String messageid) {

		createJournal(information, messageid, 2, 1, null);
	}
	
	public static void createJournalErreur(String information
			, String messageid
			, Throwable t) {

		createJournal(information, messageid, 2, 1, t);
	}
	
	public static void createJournalErreur(String information
			, String messageid
			, String application
			, Throwable t) {

		createJournal(information, messageid, 2, 1, application, t);
	}
	
	public static void createJournalAlerte(String information
			, String messageid) {

		createJournal(information, messageid, 1, 1, null);
	}
	
	public static void createJournalInfo(String information
			, String messageid) {

		// Type 4 is information.
		createJournal(information, messageid, 4, 1, null);
	}
	
	public static void createJournalAvertissement(String information
			, String messageid) {

		// Type 3 is avertissement.
		createJournal(information, messageid, 3, 1, null);
	}
	
	/** Ecrit l'évenement dans le journal si la configuration le permet. */
	public static void createJournalTransparencePbx(String information
			, String messageid) {
		
		if (pargenService == null) {
			pargenService = (IPargenService) SpringContextManager.getBean ("pargenService");
		}
		
		// Type 5 is written only when the first pargen has isTransparencePbx set.
		if (pargenService.getFirstPargen().isTransparencePbx()) {
			createJournal(information, messageid, 5, 1, null);
		}
	}
}
