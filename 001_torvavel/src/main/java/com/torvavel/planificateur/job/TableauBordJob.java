/*
 * Quartz job that refreshes a dashboard record and asks the web application to generate it.
 * execute takes the record id from the job's name and loads the Ateliertb through the
 * ateliertbService bean. It then works out a reporting period from the record's frequence code,
 * measured against today's midnight, and stores that period with a rebuilt weekday list. It saves
 * the record before sending an HTTP GET to the tb endpoint on the host and port held in App.
 * Progress is written to JournalLog, and also to standard output through logTb while LOG_DEBUG_TB
 * is true; every failure is logged and swallowed.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.App;
import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.quartz.Trigger;

/**
 * 
 * Job Tableau de bord
 * 
 * Il a pour but de déclencher la création du TB
 * Cet appel se fait par l'intermédiaire d'une "URL" (l'url est écrite en fin de ce job)
 */

public class TableauBordJob implements StatefulJob {

   /** pour déboguage */
   private static boolean LOG_DEBUG_TB = true;
   private static Logger LOGGER_DEBUG_TB = Logger.getLogger(TableauBordJob.class);
   private static final SimpleDateFormat LOG_TB_SDF =
      new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

   private static void logTb(Ateliertb atb, String s) {
      logTb(atb, s, null);
   }

   /**
    * Prints one line only while LOG_DEBUG_TB is true, with a prefix made of the record's label,
    * tableau id and type and the current time as dd/MM/yyyy HH:mm:ss; atb must not be null, since
    * the prefix reads it.
    */
   private static void logTb(Ateliertb atb, String s, Exception e) {
      if (LOG_DEBUG_TB) {
         String LOG_EN_TETE =
            "LOG TB (" + atb.getLibelle() + " ID="
                  + atb.getTableau() + " TYPE="
                  + atb.getTypetableau() + ") - "
                  + LOG_TB_SDF.format(new Date()) + " : ";
         if (e != null) {
            System.out.println(LOG_EN_TETE + s);
         } else {
            System.out.println(LOG_EN_TETE + s);
         }
      }
   }


   @Override
   public void execute(JobExecutionContext job_exe_context) throws JobExecutionException {

      try {

         IAteliertbService service = (IAteliertbService) BeanLocator.getBean("ateliertbService");

         Trigger trigger = job_exe_context.getTrigger();
         
         // L'id de l'atelier de rapport est le nom du job
         String id_ateliertb2 = job_exe_context.getJobDetail().getName();
         // Date de la dernière exécution du Job
         Date last_fire_time = trigger.getPreviousFireTime();     // Peut contenir la valeur null
         
         // Midnight is obtained by formatting the time to day precision, appending 00:00:00 and
         // parsing the result back; a run at 14:30 on day D gives D 00:00:00, the base for every
         // period start.
         Date now = new Date(); 
         SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
         String current_date = sdf.format(now);
         // Ramener la date à minuit
         current_date = current_date + " 00:00:00";
         // Changer le format
         SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
         now = sdf2.parse(current_date);

         Date date_deb_periode = new Date();
         Date date_fin_periode = new Date();


         // The job name must be the decimal id of an Ateliertb; a non-numeric name makes
         // Integer.valueOf throw NumberFormatException, which ends up in the generic catch.
         Ateliertb atelierTB = service.getAteliertbParId(Integer.valueOf(id_ateliertb2));
         
         logTb(atelierTB, "PLANIFICATION DEBUT TB");
         
         JournalLog.log("LOG_68##"+atelierTB.getLibelle(), "PLANIFICATION_EDITIONS");

         Calendar calendar = new GregorianCalendar();
         calendar.setTime(now); 

         Calendar cld = new GregorianCalendar();   
         date_fin_periode = new Date();
         String da1 = "";

         int frequence = atelierTB.getFrequence();

         // Each case ends the period at 23:59:59 on the day before the run; a code with no case
         // leaves both bounds at the run instant set above.
         switch (frequence) {
         // A run on day D covers D-1 00:00:00 to D-1 23:59:59; the end is the live clock minus one
         // day, reformatted to 23:59:59.
         case 0:   // 0 = veille
            calendar.add(Calendar.DATE, -1); // -1
            date_deb_periode = calendar.getTime();
            cld.setTime(date_fin_periode);
            cld.add(Calendar.DATE, -1); // -1
            date_fin_periode = cld.getTime();
            da1 = sdf.format(date_fin_periode);
            da1 = da1 + " 23:59:59";
            date_fin_periode = sdf2.parse(da1);
            break;
         // The end is today at 23:59:59 minus one day, and the start is today's midnight minus one
         // month; a run on day 15 covers day 15 of the previous month through day 14. From day 31,
         // Calendar clamps the start to the last day of the shorter month.
         case 10:   // 10 = dernier mois
            cld.setTime(date_fin_periode);
            date_fin_periode = cld.getTime();
            da1 = sdf.format(date_fin_periode);
            da1 = da1 + " 23:59:59";
            date_fin_periode = sdf2.parse(da1);
            calendar.setTime(date_fin_periode);
            calendar.add(Calendar.DATE, -1); // -1
            date_fin_periode = calendar.getTime();
            calendar.setTime(now);
            calendar.add(Calendar.MONTH, -1); // 1 mois
            date_deb_periode = calendar.getTime();
            break;
         // Start D-7 00:00:00 and end D-1 23:59:59 give seven full days ending yesterday.
         case 13:   // 13 = 7 derniers jours
            calendar.add(Calendar.DATE, -7); // derniers jours -7
            date_deb_periode = calendar.getTime();
            cld.setTime(date_fin_periode);
            cld.add(Calendar.DATE, -1); // -1
            date_fin_periode = cld.getTime();
            da1 = sdf.format(date_fin_periode);
            da1 = da1 + " 23:59:59";
            date_fin_periode = sdf2.parse(da1);
            break;
         // Same end as code 10 with the start two months back; code 16 below goes back three.
         case 14:  // 14 = 2 derniers mois
            cld.setTime(date_fin_periode);
            date_fin_periode = cld.getTime();
            da1 = sdf.format(date_fin_periode);
            da1 = da1 + " 23:59:59";
            date_fin_periode = sdf2.parse(da1);
            calendar.setTime(date_fin_periode);    
            calendar.add(Calendar.DATE, -1); // -1
            date_fin_periode = calendar.getTime();
            calendar.setTime(now);
            calendar.add(Calendar.MONTH, -2); // - 2 mois
            date_deb_periode = calendar.getTime();
            break;
         case 16:  // 16 = 3 derniers mois
            cld.setTime(date_fin_periode);
            date_fin_periode = cld.getTime();
            da1 = sdf.format(date_fin_periode);
            da1 = da1 + " 23:59:59";
            date_fin_periode = sdf2.parse(da1);
            calendar.setTime(date_fin_periode);
            calendar.add(Calendar.DATE, -1);    // -1
            date_fin_periode = calendar.getTime();
            calendar.setTime(now);
            calendar.add(Calendar.MONTH, -3);  // - 3 mois
            date_deb_periode = calendar.getTime();
            break;
         }

         atelierTB.getPeriodeObject().setDebut(date_deb_periode);
         atelierTB.getPeriodeObject().setFin(date_fin_periode);

         // Each element is cast to String to rebuild the list; a non-String element throws
         // ClassCastException, and the run stops before anything is saved.
         List<String> editedJours = new ArrayList<String>();
         for (Object jr : atelierTB.getPeriodeObject().getJoursDeSemaine()) {
            editedJours.add((String) jr);
         }
         // Mise à jour de la nouvelle liste de jours de la semaine
         atelierTB.getPeriodeObject().setJoursDeSemaine(editedJours);

         // Saving before the request ensures generation is asked for only after the record holds
         // the new period.
         service.saveAteliertb(atelierTB);

         // URL où on va appliquer notre requête
         String url = "http://" + App.tomcatHost + ":" + App.tomcatPort + "/VisualTaxeWeb/tb?idTB="+ id_ateliertb2;
         logTb(atelierTB, "ENVOI URL =" + url);
         // Etablir la connexion avec cette url
         HttpURLConnection urlConnection = (HttpURLConnection) new URL("http://" + App.tomcatHost + ":" + App.tomcatPort + "/VisualTaxeWeb/tb?idTB="+ id_ateliertb2).openConnection();

         //stream d'entrée : déclenche la génération du TB côté serveur
         urlConnection.connect(); 
         // getInputStream sends the GET and blocks until the status and headers arrive; an error
         // status such as 404 or 500 raises IOException, which is logged as LOG_70. The body is
         // never read.
         urlConnection.getInputStream();

         logTb(atelierTB, "FIN GENERATION TB");
         
         JournalLog.log("LOG_69##"+atelierTB.getLibelle()+"@@" + atelierTB.getTypetableau(), "PLANIFICATION_EDITIONS");
         
      } catch (MalformedURLException e) {
         // MalformedURLException has to come before its superclass IOException to be caught on its
         // own. All three handlers log LOG_70 and return, so Quartz never receives a
         // JobExecutionException.
         e.printStackTrace();
         JournalLog.logError("LOG_70##", "PLANIFICATION_EDITIONS", e);
      } catch (IOException e) {
         e.printStackTrace();
         JournalLog.logError("LOG_70##", "PLANIFICATION_EDITIONS", e);
      } catch (Exception e){
         e.printStackTrace();
         JournalLog.logError("LOG_70##", "PLANIFICATION_EDITIONS", e);
      }

   }
   
   
   
   /**
    * Standalone entry point that calls connect and then disconnect on the local tb endpoint at
    * port 8080, reading no response and touching neither the scheduler nor any Ateliertb.
    */
   public static void main(String[] args) {
      try {
         // Etablir la connexion avec cette url
         HttpURLConnection urlConnection = (HttpURLConnection)
         new URL("http://localhost:8080/VisualTaxeWeb/tb").openConnection();
         urlConnection.connect(); // Ouverture de la connexion
         // fermer la connexion (fermeture de la connexion)
         urlConnection.disconnect();
    
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

}
