/*
 * Writes Journal entries through a statically held IJournalService, tagging each with an
 * application name, a type code and an error code. init stores the application name and the
 * services. When a service is still null at first use, it is fetched from SpringContext by bean
 * name and kept for later calls. All overloads funnel into the six-argument log: error uses type
 * 2, warning 1, debug 3, info 4, and logIfPbxTransparent 5, the last only when the first Pargen
 * record has its transparency flag set.
 */
package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;

/**
 * Classe utilitaire permettant de logger avec un niveau de gravité
 */
public class JournalLogger {
      /**
       * Used only by the overloads without an application argument. It stays null until init is
       * called, so entries logged before that carry a null application.
       */
      private static String appName = null;
      private static IJournalService journalService = null;
      private static IPargenService pargenService = null;

      /**
       * Passing null services defers their lookup to the first log or logIfPbxTransparent call.
       */
      public static void init(String appli, IJournalService journalService,
                  IPargenService pargenService) {
            JournalLogger.appName = appli;
            JournalLogger.journalService = journalService;
            JournalLogger.pargenService = pargenService;
      }

      /**
       * Resets both services to null, so even a previously injected service is replaced by the
       * Spring bean on next use.
       */
      public static void init(String appli) {
            init(appli, (IJournalService) null, (IPargenService) null);
      }

      public static void log(String information, String messageid, int typeEvenement,
       int codeErr, Throwable t) {
            log(information, messageid, typeEvenement, codeErr, JournalLogger.appName, t);
      }

      public static void log(String information, String messageid, int typeEvenement,
       int codeErr, String application, Throwable t) {
            if (JournalLogger.journalService == null) {
                  JournalLogger.journalService =
                       (IJournalService) SpringContext.getBean("journalService");
            }

            // The timestamp is taken from the system clock at call time, and the throwable is
            // attached only when one is given.
            Journal debut = new Journal();
            debut.setApplication(application);
            debut.setDateheure(new java.sql.Timestamp((new java.util.Date()).getTime()));
            debut.setErreur(codeErr);
            debut.setInformation(information);
            debut.setMessageid(messageid);
            debut.setErrtype(typeEvenement);

            if (t != null) {
                  debut.setExceptionObject(t);
            }

            JournalLogger.journalService.saveJournal(debut);
      }

      public static void log(String information, String messageid, int typeEvenement) {
            // seules les erreurs (2) et les suspects (1) portent un code d'erreur
            if ((typeEvenement == 2) || (typeEvenement == 1)) {
                  log(information, messageid, typeEvenement, 1, null);
            } else {
                  // Other types, such as info (4), get error code 0 here, unlike info(), which
                  // passes 1.
                  log(information, messageid, typeEvenement, 0, null);
            }
      }

      /**
       * Delegates to info, so it records type 4 with error code 1, not the 0 that the
       * three-argument log would give for type 4.
       */
      public static void log(String information, String messageid) {
            info(information, messageid);
      }

      public static void error(String information, String messageid) {
            log(information, messageid, 2, 1, null);
      }

      public static void error(String information, String messageid, Throwable t) {
            log(information, messageid, 2, 1, t);
      }

      public static void error(String information, String messageid, String application,
       Throwable t) {
            log(information, messageid, 2, 1, application, t);
      }

      public static void warning(String information, String messageid) {
            log(information, messageid, 1, 1, null);
      }

      public static void info(String information, String messageid) {
            log(information, messageid, 4, 1, null);
      }


      public static void debug(String information, String messageid) {
            log(information, messageid, 3, 1, null);
      }

      public static void logIfPbxTransparent(String information, String messageid) {
            if (JournalLogger.pargenService == null) {
                  JournalLogger.pargenService =
                       (IPargenService) SpringContext.getBean("pargenService");
            }

            // The flag is read from the service on every call, so a change to the first Pargen
            // record takes effect without calling init again.
            if (JournalLogger.pargenService.getFirstPargen().isTransparencePbx()) {
                  log(information, messageid, 5, 1, null);
            }
      }
}
