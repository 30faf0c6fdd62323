/*
 * Static front end for writing journal records. init stores an application name and, optionally,
 * the journal and general-parameter services. Every helper ends in the six-argument enregistrer,
 * which fills a Journal with the current time, the codes and the optional exception, then saves
 * it. A service that was not given is fetched from SpringContext by bean name on first use and
 * then kept in its static field. The helpers differ only in the event type they pass: 2 for
 * erreur, 1 for avertir, 4 for alerter and journaliser, 3 for signaler and 5 for
 * signalerTransparencePbx.
 */
package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;

import java.sql.Timestamp;
import java.util.Date;

public class JournalLogger 
{
    private static String appli = null;
	private static IJournalService journalService = null;
    private static IPargenService pargenService   = null;
    
    public static void init(String appli, IJournalService journalService, IPargenService pargenService){
        JournalLogger.appli = appli;
        JournalLogger.journalService = journalService;
        JournalLogger.pargenService = pargenService;
    }

    /**
     * Clears both services, so the next call looks them up from SpringContext.
     */
    public static void init(String appli){
        init(appli,null,null);
    }

    /**
     * Uses the application name stored by init, which stays null until init has run.
     */
    public static void enregistrer(String information, String messageid, int typeEvenement, int codeErr, Throwable t){
        enregistrer(information, messageid, typeEvenement, codeErr,appli, t);
    }

    public static void enregistrer(String information, String messageid, int typeEvenement, int codeErr, String application, Throwable t){
        // Vérification de l'existence d'un objet service
        if (JournalLogger.journalService == null){
            // Recherche du bean
            JournalLogger.journalService = (IJournalService) SpringContext.getBean("journalService");
        }

        Journal debut = new Journal();
        debut.setApplication(application);
        debut.setDateheure(new Timestamp( new java.util.Date().getTime() ));
        debut.setErreur(codeErr);
        debut.setInformation(information);
        debut.setMessageid(messageid);
        debut.setErrtype(typeEvenement);

        if(t != null){
            debut.setExceptionObject(t);
        }

        JournalLogger.journalService.saveJournal(debut);
    }

    public static void enregistrer(String information, String messageid, int typeEvenement)
    {
        // Types 1 and 2 get error code 1 and any other type gets 0. For example, type 3 is saved
        // here with code 0, whereas signaler saves it with code 1.
        if ((typeEvenement == 2) || (typeEvenement == 1)) enregistrer(information, messageid, typeEvenement, 1, null); else
        {
            enregistrer(information, messageid, typeEvenement, 0, null);
        }
    }

    public static void journaliser(String information, String messageid){
        JournalLogger.alerter(information, messageid);
    }

    public static void erreur(String information, String messageid){
        enregistrer(information, messageid, 2, 1, null);
    }

    public static void erreur(String information, String messageid, Throwable t){
        enregistrer(information, messageid, 2, 1, t);
    }

    public static void erreur(String information, String messageid, String application, Throwable t){
        enregistrer(information, messageid, 2, 1, application, t);
    }

    public static void avertir(String information, String messageid){
        enregistrer(information, messageid, 1, 1, null);
    }

    public static void alerter(String information, String messageid){
        enregistrer(information, messageid, 4, 1, null);
    }

    public static void signaler(String information, String messageid){
        enregistrer(information, messageid, 3, 1, null);
    }

    public static void signalerTransparencePbx(String information, String messageid){
        if(pargenService == null)
            pargenService = (IPargenService) SpringContext.getBean("pargenService");
        // Nothing is written unless the first general-parameter record has its PBX transparency
        // flag set.
        if(pargenService.getFirstPargen().isTransparencePbx())
        {
            enregistrer(information, messageid, 5, 1, null);
        }
    }
}
