/*
 * Writes entries to the application journal through the journalService bean, which is looked up
 * again on each call. Every method builds a new Journal with application "4", the current time,
 * the given information text and message id, and saves it at once. The methods differ only in the
 * error type, the error flag and whether an exception is attached. Callers build the information
 * as a key, optionally followed by "##" and arguments separated by "@@".
 */
package com.torvavel.planificateur.a;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;

import java.sql.Timestamp;
import java.util.Date;

public class JournalLog 
{

	/**
	 * Plain entry: error type 4, error flag 0, no exception attached.
	 */
	public static void log(String pInformation,String pMessageId)
	{
    	IJournalService serviceJournal = (IJournalService)BeanLocator.getBean("journalService");
    	Journal entry = new Journal();
    	entry.setApplication("4");
    	entry.setDateheure(new Timestamp(new Date().getTime()));
    	entry.setErreur(0);
    	entry.setInformation(pInformation);
    	entry.setMessageid(pMessageId);
    	entry.setErrtype(4);
    	serviceJournal.saveJournal(entry);
	}
	
	
	/**
	 * Same as the plain entry, except that the caller chooses the error type.
	 */
	public static void log(String pInformation,String pMessageId,int typeEvenement)
	{
    	IJournalService serviceJournal = (IJournalService)BeanLocator.getBean("journalService");
    	Journal entry = new Journal();
    	entry.setApplication("4");
    	entry.setDateheure(new Timestamp(new Date().getTime()));
    	entry.setErreur(0);
    	entry.setInformation(pInformation);
    	entry.setMessageid(pMessageId);
    	entry.setErrtype(typeEvenement);
    	serviceJournal.saveJournal(entry);
	}
	/**
	 * Error type 4 with the throwable attached and the error flag left at 0.
	 */
	public static void log(String pInformation,String pMessageId, Throwable pThrowable)
	{
    	IJournalService serviceJournal = (IJournalService)BeanLocator.getBean("journalService");
    	Journal entry = new Journal();
    	entry.setApplication("4");
    	entry.setDateheure(new Timestamp(new Date().getTime()));
    	entry.setErreur(0);
    	entry.setExceptionObject(pThrowable);
    	entry.setInformation(pInformation);
    	entry.setMessageid(pMessageId);
    	entry.setErrtype(4);
    	serviceJournal.saveJournal(entry);
	}
	/**
	 * Error type 2 with the exception attached, yet the error flag stays 0; only the two-argument
	 * logError sets it to 1.
	 */
	public static void logError(String pInformation, String pMessageId, Throwable pThrowable)
	{
    	IJournalService serviceJournal = (IJournalService)BeanLocator.getBean("journalService");
    	Journal entry = new Journal();
    	entry.setApplication("4");
    	entry.setDateheure(new Timestamp(new Date().getTime()));
    	entry.setErreur(0);
    	entry.setExceptionObject(pThrowable);
    	entry.setInformation(pInformation);
    	entry.setMessageid(pMessageId);
    	entry.setErrtype(2);
    	serviceJournal.saveJournal(entry);
	}
	/**
	 * The only variant that sets the error flag to 1; no exception is attached.
	 */
	public static void logError(String pInformation, String pMessageId)
	{
		IJournalService serviceJournal = (IJournalService)BeanLocator.getBean("journalService");
    	Journal entry = new Journal();
    	entry.setApplication("4");
    	entry.setDateheure(new Timestamp(new Date().getTime()));
    	entry.setErreur(1);
    	entry.setInformation(pInformation);
    	entry.setMessageid(pMessageId);
    	entry.setErrtype(2);
    	serviceJournal.saveJournal(entry);
	}
	
	/**
	 * Error type 5 with the exception attached; PurgeEditionJob calls it with a null throwable to
	 * record each file deletion.
	 */
	public static void logException(String pInformation, String pMessageId, Throwable pThrowable)
	{
    	IJournalService serviceJournal = (IJournalService)BeanLocator.getBean("journalService");
    	Journal entry = new Journal();
    	entry.setApplication("4");
    	entry.setDateheure(new Timestamp(new Date().getTime()));
    	entry.setErreur(0);
    	entry.setExceptionObject(pThrowable);
    	entry.setInformation(pInformation);
    	entry.setMessageid(pMessageId);
    	entry.setErrtype(5);
    	serviceJournal.saveJournal(entry);
	}
	
}
