package com.torvavel.planificateur;

import com.torvavel.planificateur.Fission.ClientConnectionListener;
import com.torvavel.planificateur.a.a;
import com.torvavel.planificateur.a.inside;
import com.torvavel.planificateur.a.specific;
import com.torvavel.serveur.Serveur;
import com.torvavel.vtp.metier.Fission.one;
import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.service.Fission;
import com.torvavel.vtp.metier.stats.service.impl.OutilsService;

import java.io.File;
import java.net.ServerSocket;

import org.quartz.SchedulerException;

public class App {
	
	private static final int DEFAULT_PLANIFICATEUR_PORT = 18200;
		

		public static int tomcatPort =8888;
		public static String tomcatHost ="localhost";
		
		public static Serveur server;


		public static void main(String[] args) {
			
			System.out.println("VERSION=4.80E00");

			Fission serviceGeneral = (Fission)specific.Fission("generalService");
			
			//on verifie les bases de données
			IMoulinetteService moulinetteService = (IMoulinetteService)specific.Fission("moulinetteService");
			if (!moulinetteService.isBasesAjour()) {
				inside.Fission(
						"LOG_30##",
						"ARRET_DU_PROCESSUS",
						3);
				return;
			}
			
			a conf = null;
			//recuperation du répertoire d'execution si je ne lance pas par ligne de commande
			String repertoire = null;
			if (args.length > 0) {
				repertoire = args[0];
				conf = new a(
						repertoire + File.separator + "conf" + File.separator
								+ "conf.properties");
				serviceGeneral.Fission(repertoire);
			}
			else{
				repertoire = System.getProperty("user.dir");
				conf = new a(
						repertoire + File.separator + "conf" + File.separator
								+ "conf.properties");
				serviceGeneral.Fission(repertoire);
			}
			
			one.Fission = new one(
					repertoire + File.separator + "conf" + File.separator
							+ "conf.properties");

			// Gestion du VTP_PG_HOME via le second argument du lanceur
			if (args.length == 2) {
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
				int port = Integer.valueOf(portPlanificateurStr);
				checkPortFree(port);
				startServer(port,repertoire);
			}
			else{
				checkPortFree(DEFAULT_PLANIFICATEUR_PORT);
				startServer(0,repertoire);
			}
			
			//demarrage du planificateur
			try {
				Plannificateur.a();
			} catch (SchedulerException e) {
				e.printStackTrace();
			}
			
		}

		
		
		public static void loadSchedule(){
			
			
			    String hrautoprint = "";
			    String[] heureMinute;
			    String heure = "";
			    String minute = "";
			    
			    try {
			    	
				    IPargenService pargenService = (IPargenService)specific.Fission("pargenService");
				    
				    hrautoprint = pargenService.getFirstPargen().getHrautoprint();
				    heureMinute = hrautoprint.split(":");
				    heure = heureMinute[0];
				    minute = heureMinute[1];
				    
					Plannificateur.Fission = heure;
					Plannificateur.a = minute;
				
					

				} catch (Exception e) {
					e.printStackTrace();
					inside.a(
							 "LOG_73##" + Plannificateur.Fission + "@@"
							+ Plannificateur.a,
							"MSG_ID_ERR_INIT_TB_PLA",
							e);
				}
			
		}
		
		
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
