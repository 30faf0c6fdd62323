/*
 * Records entries in a journal through the IJournalService bean from Project. Every public method
 * fills a new Journal with the fixed application id, the current time, an erreur flag of 0 or 1,
 * the caller's text and message id, an errtype code and sometimes a Throwable, and then saves it.
 * The class keeps no state except that id. logWarning is the only method that delegates: it calls
 * logEvent with type 3.
 */
package com.torvavel.comengine.Raised;

import com.torvavel.comengine.Project;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;

import java.sql.Timestamp;
import java.util.Date;

public class JournalLogger {

	/**
	 * Written into every entry, including warnings routed through logEvent. It is the same literal
	 * that LdapProtocole passes to its LdapConnexion.
	 */
	private static String applicationId = "7";

	public static void logInfo(String information, String messageid) {
		// The service is looked up on every call and is never held in a field, so each method
		// needs Project's bean lookup to work whenever it runs.
		IJournalService serviceJournal = (IJournalService) Project.getBean(
				"journalService");
		Journal entry = new Journal();
		entry.setApplication(applicationId);
		entry.setDateheure(new Timestamp(new Date().getTime()));
		// The pairs here are erreur 0 with errtype 4. The other methods use erreur 1 with errtype
		// 1 or 2, or erreur 0 with errtype 5 or a type chosen by the caller.
		entry.setErreur(0);
		entry.setInformation(information);
		entry.setMessageid(messageid);
		entry.setErrtype(4);
		serviceJournal.saveJournal(entry);
	}

	/**
	 * The caller picks errtype while erreur stays 0. For example, logWarning gives erreur 0 and
	 * errtype 3.
	 */
	public static void logEvent(String information, String messageid, int eventType) {
		IJournalService serviceJournal = (IJournalService) Project.getBean(
				"journalService");
		Journal entry = new Journal();
		entry.setApplication(applicationId);
		entry.setDateheure(new Timestamp(new Date().getTime()));
		entry.setErreur(0);
		entry.setInformation(information);
		entry.setMessageid(messageid);
		entry.setErrtype(eventType);
		serviceJournal.saveJournal(entry);
	}

	/**
	 * This is the same as logInfo except that it attaches the throwable and uses errtype 5, so the
	 * entry is still marked erreur 0.
	 */
	public static void logInfoWithException(String information, String messageid,
			Throwable t) {
		IJournalService serviceJournal = (IJournalService) Project.getBean(
				"journalService");
		Journal entry = new Journal();
		entry.setApplication(applicationId);
		entry.setDateheure(new Timestamp(new Date().getTime()));
		entry.setErreur(0);
		entry.setExceptionObject(t);
		entry.setInformation(information);
		entry.setMessageid(messageid);
		entry.setErrtype(5);
		serviceJournal.saveJournal(entry);
	}

	/**
	 * Sets erreur 1 and errtype 2 and attaches the throwable. The setter order doesn't matter
	 * because nothing is saved until the last line.
	 */
	public static void logError(String information, String messageid, Throwable t) {
		IJournalService serviceJournal = (IJournalService) Project.getBean(
				"journalService");
		Journal journal = new Journal();
		journal.setApplication(applicationId);
		journal.setDateheure(new Timestamp(new Date().getTime()));
		journal.setErreur(1);
		journal.setInformation(information);
		journal.setMessageid(messageid);
		journal.setErrtype(2);
		journal.setExceptionObject(t);
		serviceJournal.saveJournal(journal);
	}

	/**
	 * Gives the same flags as the three-argument overload but never calls setExceptionObject.
	 */
	public static void logError(String information, String messageid) {
		IJournalService serviceJournal = (IJournalService) Project.getBean(
				"journalService");
		Journal journal = new Journal();
		journal.setApplication(applicationId);
		journal.setDateheure(new Timestamp(new Date().getTime()));
		journal.setErreur(1);
		journal.setInformation(information);
		journal.setMessageid(messageid);
		journal.setErrtype(2);
		serviceJournal.saveJournal(journal);
	}

	public static void logWarning(String information, String messageid) {
		// Warnings get erreur 0, because logEvent always writes 0.
		logEvent(information, messageid, 3);
	}

	/**
	 * Differs from the three-argument logError only in errtype, which is 1 here instead of 2.
	 */
	public static void logException(String information, String messageid, Throwable t) {
		IJournalService serviceJournal = (IJournalService) Project.getBean(
				"journalService");
		Journal journal = new Journal();
		journal.setApplication(applicationId);
		journal.setDateheure(new Timestamp(new Date().getTime()));
		journal.setErreur(1);
		journal.setInformation(information);
		journal.setMessageid(messageid);
		journal.setErrtype(1);
		journal.setExceptionObject(t);
		serviceJournal.saveJournal(journal);
	}

	
}
