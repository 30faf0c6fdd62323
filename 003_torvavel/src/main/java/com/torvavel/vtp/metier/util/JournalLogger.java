/*
 * Writes application events as Journal records through a journal service held in static fields.
 * configure sets the application name and both services; when a service is still null, the first
 * call that needs it fetches it from the Spring context by bean name. The convenience methods map
 * levels to type codes: warn 1, error 2, debug 3, info 4, and 5 for PBX transparency.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;

import java.sql.Timestamp;
import java.util.Date;

public class JournalLogger {
	private static String applicationName=null;
	private static IJournalService journals=null;
	
	private static IPargenService pargens = null;

	public static void configure (String application, IJournalService journals, IPargenService pargens) {
		applicationName = application;
		JournalLogger.journals = journals;
		JournalLogger.pargens = pargens;
	}
	/**
	 * Passing null services makes the next log call look up the journal service in Spring.
	 */
	public static void configure (String application) {
		JournalLogger.configure(application, null,null);
	}
	
	public static void log(String information, String messageid, int typeEvenement, int codeErr, Throwable t) {
		log(information, messageid, typeEvenement, codeErr, applicationName, t);
	}

	/**
	 * Stamps the record with the current time; the exception is attached only when one is given.
	 */
	public static void log(String information, String messageid,
			int typeEvenement, int codeErr, String application, Throwable t) {

		if (journals == null) {
			journals = (IJournalService) SpringContext.getBean("journalService");
		}

		Journal debut = new Journal();

		debut.setApplication(application);
		debut.setDateheure(new Timestamp(new Date().getTime()));
		debut.setErreur(codeErr);
		debut.setInformation(information);
		debut.setMessageid(messageid);
		debut.setErrtype(typeEvenement);

		if (t != null) {
			debut.setExceptionObject(t);
		}

		journals.saveJournal(debut);
	}

	/**
	 * Types other than 1 and 2 get code 0, whereas info and debug below pass code 1.
	 */
	public static void log(String information, String messageid, int typeEvenement) {
		// event types 1 (warning) and 2 (error) carry an error code
		if (typeEvenement == 1 || typeEvenement == 2) {
			JournalLogger.log(information, messageid, typeEvenement, 1, null);
		}
		else {
			JournalLogger.log(information, messageid, typeEvenement, 0, null);
		}
	}
	
	/**
	 * Without a type, the event is logged as info, with type 4 and code 1.
	 */
	public static void log(String information, String messageid) {
		JournalLogger.info(information, messageid);
	}
	
	public static void error(String information, String messageid) {
		JournalLogger.log(information, messageid, 2, 1, null);
	}
	
	public static void error(String information, String messageid, Throwable t) {
		JournalLogger.log(information, messageid, 2, 1, t);
	}
	
	public static void error(String information, String messageid, String application, Throwable t) {
		JournalLogger.log(information, messageid, 2, 1, application, t);
	}
	
	public static void warn(String information, String messageid) {
		JournalLogger.log(information, messageid, 1, 1, null);
	}
	
	public static void info(String information, String messageid) {
		JournalLogger.log(information, messageid, 4, 1, null);
	}
	
	public static void debug(String information, String messageid) {
		JournalLogger.log(information, messageid, 3, 1, null);
	}
	
	/**
	 * Logs at type 5 only when the first general parameter set enables PBX transparency; otherwise
	 * nothing is written.
	 */
	public static void logIfTransparencePbx (String information, String messageid) {
		if (pargens==null) {
			pargens = (IPargenService) SpringContext.getBean("pargenService"); 
		}
		if (pargens.getFirstPargen().isTransparencePbx()) {
			JournalLogger.log(information, messageid, 5, 1, null);
		}
	}
}
