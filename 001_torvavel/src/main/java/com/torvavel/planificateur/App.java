/*
 * Starts the scheduler process. It stops early when the databases are not up to date. Otherwise it
 * reads conf/conf.properties from the directory given as first argument, or else the working
 * directory, then sets the Tomcat host and port and the default automatic print time. It checks
 * that the listening port is free, starts a server whose clients get the command listeners, and
 * finally reschedules every job. Settings are shared through public static fields on App,
 * OutilsService and Plannificateur, and all of them are set before jobs are rescheduled.
 */
package com.torvavel.planificateur;

import com.torvavel.planificateur.Fission.ClientConnectionListener;
import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.ConfigProperties;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.serveur.Serveur;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.stats.service.impl.OutilsService;

import java.io.File;
import java.net.ServerSocket;

import org.quartz.SchedulerException;

public class App {
	
	private static final int DEFAULT_PLANIFICATEUR_PORT = 18200;
		

		/**
		 * These defaults stay in force when conf.properties lacks port.tomcat or ip.tomcat, or
		 * when port.tomcat is not a number, since the parse error is swallowed.
		 */
		public static int tomcatPort =8888;
		public static String tomcatHost ="localhost";
		
		public static Serveur server;


		public static void main(String[] args) {
			
			System.out.println("VERSION=4.80E00");

			IGeneralService serviceGeneral = (IGeneralService)BeanLocator.getBean("generalService");
			
			//on verifie les bases de données
			IMoulinetteService moulinetteService = (IMoulinetteService)BeanLocator.getBean("moulinetteService");
			// When the databases are not up to date, the process logs and returns before reading
			// any configuration or opening a port.
			if (!moulinetteService.isBasesAjour()) {
				JournalLog.log(
						"LOG_30##",
						"ARRET_DU_PROCESSUS",
						3);
				return;
			}
			
			ConfigProperties conf = null;
			//recuperation du répertoire d'execution si je ne lance pas par ligne de commande
			String repertoire = null;
			// Both branches build the same <repertoire>/conf/conf.properties path and save the
			// directory through the general service. For example, args[0] "/opt/app" gives
			// /opt/app/conf/conf.properties on a Unix system.
			if (args.length > 0) {
				repertoire = args[0];
				conf = new ConfigProperties(
						repertoire + File.separator + "conf" + File.separator
								+ "conf.properties");
				serviceGeneral.saveRepertoire(repertoire);
			}
			else{
				repertoire = System.getProperty("user.dir");
				conf = new ConfigProperties(
						repertoire + File.separator + "conf" + File.separator
								+ "conf.properties");
				serviceGeneral.saveRepertoire(repertoire);
			}
			
			Configuration.instance = new Configuration(
					repertoire + File.separator + "conf" + File.separator
							+ "conf.properties");

			// Gestion du VTP_PG_HOME via le second argument du lanceur
			if (args.length == 2) {
				// Only exactly two arguments set VTP_PG_HOME; with three or more it is left
				// unchanged.
				OutilsService.VTP_PG_HOME = args[1];
			}
		
			String tomcatPortStr = conf.getProperty("port.tomcat");
			if (tomcatPortStr != null && !tomcatPortStr.trim().isEmpty()) {
				try {
					tomcatPort = Integer.parseInt(tomcatPortStr);
				} catch (Exception e) {}
			}
			
			String ipTomcatStr = conf.getProperty("ip.tomcat");
			if (ipTomcatStr != null && !ipTomcatStr.trim().isEmpty()) {
				tomcatHost = ipTomcatStr;
			}
			
			String portPlanificateurStr = conf.getProperty("port.planificateur");

			//lecture de l'heure d'impression automatique
			loadSchedule();

			
			//chargement du serveur
			if (portPlanificateurStr != null ) {
				// A non-numeric port.planificateur makes Integer.valueOf throw
				// NumberFormatException out of main, before any server starts.
				int port = Integer.valueOf(portPlanificateurStr);
				// checkPortFree exits the process if the port cannot be bound, so startServer runs
				// only after a successful probe of the port.
				checkPortFree(port);
				startServer(port,repertoire);
			}
			else{
				checkPortFree(DEFAULT_PLANIFICATEUR_PORT);
				startServer(0,repertoire);
			}
			
			//demarrage du planificateur
			try {
				Plannificateur.replanifierTousLesJobs();
			} catch (SchedulerException e) {
				e.printStackTrace();
			}
			
		}

		
		
		/**
		 * Reads hrautoprint, an "HH:MM" value, from the first Pargen record and copies its hour
		 * and minute into Plannificateur's defaults. For example, "06:30" sets defaultHeure "06"
		 * and defaultMinutes "30".
		 */
		public static void loadSchedule(){
			
			
			    String hrautoprint = "";
			    String[] heureMinute;
			    String heure = "";
			    String minute = "";
			    
			    try {
			    	
				    IPargenService pargenService = (IPargenService)BeanLocator.getBean("pargenService");
				    
				    hrautoprint = pargenService.getFirstPargen().getHrautoprint();
				    heureMinute = hrautoprint.split(":");
				    heure = heureMinute[0];
				    minute = heureMinute[1];
				    
					Plannificateur.defaultHeure = heure;
					Plannificateur.defaultMinutes = minute;
				
					

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a null record or a time without ':' that leaves
					// heureMinute[1] missing, keeps the previous defaults, and those defaults are
					// written into the error log entry.
					JournalLog.logError(
							 "LOG_73##" + Plannificateur.defaultHeure + "@@"
							+ Plannificateur.defaultMinutes,
							"MSG_ID_ERR_INIT_TB_PLA",
							e);
				}
			
		}
		
		
		/**
		 * Probes the port by binding and immediately closing a ServerSocket. If binding fails, for
		 * instance because another process already listens there, the process exits with status 0.
		 */
		public static void checkPortFree(int port) {
			ServerSocket socket;
			try {
				socket = new ServerSocket(port);
				
				socket.close();
				
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(0);
			}
		}


		/**
		 * A port of 0 selects DEFAULT_PLANIFICATEUR_PORT, and the resulting Serveur is kept in the
		 * static server field.
		 */
		public static void startServer(int port, String repApp) {

			if (port != 0) {
				server = new Serveur(port);
			} else {
				server = new Serveur(DEFAULT_PLANIFICATEUR_PORT);
			}
			server.lancerServeur("planificateur", repApp);
			
			server.addListener(new ClientConnectionListener());

			
		}

}
