/*
 * Builds Journal records stamped with the current time and hands them to the journal service. The
 * services come from init or, if still null, are fetched by bean name from SpringContextHolder on
 * first use and kept in static fields shared by all callers. Each shortcut fixes the event type:
 * logError 2, logWarning 1, logNotice 3, logExecution and log 4, logPbxTransparency 5.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Cette classe static permet de loguer les exceptions apparu dans l'application
 *
 */
public class JournalLogger {
	/**
	 * Used by the overloads without an application argument; it stays null until init is called.
	 */
	private static String applicationName = null;
	
	private static IJournalService journalSvc = null;
	private static IPargenService pargenSvc = null;
	
	public static void init(String application, IJournalService journalService, IPargenService pargenService) {
		applicationName = application;
		
		journalSvc = journalService;
		pargenSvc = pargenService;
	}
	
	public static void init(String application) {
		// Passing null services defers their lookup to the Spring context at the first log call.
		init(application, (IJournalService)null, (IPargenService)null);
	}
	
	/**
	 * Enregistre une entrée dans le journal
	 * @param information
     */
	public static void logJournal(String information, String messageid, int typeEvenement, int codeErr, Throwable t) {
		logJournal(information, messageid, typeEvenement, codeErr, applicationName, t);
	}
	
	public static void logJournal(String information, String messageid, int typeEvenement, int codeErr, String application, Throwable t) {
		// The bean found here is kept for later calls, so SpringContextHolder must be ready before
		// the first log whenever init gave no service.
		if (journalSvc == null)
			journalSvc = (IJournalService) SpringContextHolder.getBean("journalService");
		
		Journal debut = new Journal();
		debut.setApplication(application);
		debut.setDateheure(new Timestamp((new Date()).getTime()));
		debut.setErreur(codeErr);
		debut.setInformation(information);
		debut.setMessageid(messageid);		
		debut.setErrtype(typeEvenement);
		if (t != null)
			debut.setExceptionObject(t);

		journalSvc.saveJournal(debut);
	}
	
	public static void logJournal(String information, String messageid, int typeEvenement) {
		// 2 = erreur, 1 = avertissement
		if (typeEvenement == 2 || typeEvenement == 1) {
			logJournal(information, messageid, typeEvenement, 1, null);
		} else {
			logJournal(information, messageid, typeEvenement, 0, null);
		}
	}
	
	/**
	 * Raccourci pour logExecution
	 * @param information
	 */
	public static void log(String information, String messageid) {
		logExecution(information, messageid);
	}
	
	public static void logError(String information, String messageid) {
		logJournal(information, messageid, 2, 1, null);
	}
	
	public static void logError(String information, String messageid, Throwable t) {
		logJournal(information, messageid, 2, 1, t);		
	}
	
	public static void logError(String information, String messageid, String application, Throwable t) {
		logJournal(information, messageid, 2, 1, application, t);
	}
	
	public static void logWarning(String information, String messageid) {
		logJournal(information, messageid, 1, 1, null);
	}
	
	public static void logExecution(String information, String messageid) {
		logJournal(information, messageid, 4, 1, null);
	}
	
	public static void logNotice(String information, String messageid) {
		logJournal(information, messageid, 3, 1, null);
	}
	
	/**
	 * Log que si l'option transparence pbx est cochée dans les paramètres du vtp
	 * @param information
	 * @param messageid
	 */
	public static void logPbxTransparency(String information, String messageid) {
		if (pargenSvc == null)
			pargenSvc = (IPargenService) SpringContextHolder.getBean("pargenService");
		
		// The setting is read from the first pargen on every call, so a change applies to the next
		// message.
		if (pargenSvc.getFirstPargen().isTransparencePbx()) {
			logJournal(information, messageid, 5, 1, null);
		}
	}
}
