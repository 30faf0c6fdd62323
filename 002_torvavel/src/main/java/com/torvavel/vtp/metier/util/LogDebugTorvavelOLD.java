package com.torvavel.vtp.metier.util;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * gestion du débug <br/>
 *
 */
public class LogDebugTorvavelOLD {

	/**
	 * This stays null until initLogProcessus has run.
	 */
	public static java.util.logging.Logger log;
	
	public static void printlnOut(String msg) {
		Date date = new Date();
		System.out.println(date.toString() + " : " + msg);
	}

	public static void printlnErr(String msg, Throwable e) {
		Date date = new Date();
		System.err.println(date.toString() + " : " + msg);
		// e must not be null.
		e.printStackTrace();
	}

	public static void printlnOut(Class provenance, String msg) {
		Date date = new Date();
		System.out.println(date.toString() + " [" + provenance.toString() + "]" + " : " + msg);
	}

	public static void printlnErr(Class provenance, String msg, Throwable e) {
		Date date = new Date();
		System.err.println(date.toString() + " [" + provenance.toString() + "]" + " : " + msg);
		e.printStackTrace();
	}

	/**
	 * Affiche le message sur la sortie standard et sur la sortie d'erreur.
	 * @param msg	Le message.
	 * @param e		L'exception correspondante au message.
	 */
	public static void printlnOutErr(String msg, Throwable e) {
		printlnOut(msg);
		printlnErr(msg, e);
	}
	
	/**
	 * Affiche le message sur la sortie standard et sur la sortie d'erreur.
	 * @param provenance	La classe provenance du message.
	 * @param msg	Le message.
	 * @param e		L'exception correspondante au message.
	 */
	public static void printlnOutErr(Class provenance, String msg, Throwable e) {
		printlnOut(provenance, msg);
		printlnErr(provenance, msg, e);
	}

	/**
	 * Initialisation du processus d'écriture de LOG. <br/>
	 * @param repApp		Le répertoire de l'application (exemple : /usr/local/vtp-manager).
	 * @param app			La classe de l'application (sert pour initialiser l'instance du log).
	 * @param processusName	Le nom du processus dans le LOG.
	 */
	public static void initLogProcessus(String repApp, Class app, String processusName) {

    	// The same Logger is returned for the same class name, so a second call adds handlers
    	// again and every record is written twice.
    	log = java.util.logging.Logger.getLogger(app.getName());
    		
    	//  petite lecture de la config pour déterminer le niveau de log
    	AppProperties conf = new AppProperties(repApp+File.separator+"conf"+File.separator+"conf.properties");
     			
		// le niveau dans le fichier conf ...
		String logLevel = "off";
		
		try {
			logLevel = conf.getProperty("log.level");
		} catch (Exception e) {}
		
     	try {	            
			Date date = new Date();
	        String nomFichier = repApp 
	        	+ File.separator
				+ "logs" 
				+ File.separator
				+ "proc_" + processusName
				+ "%g.txt";			
			
			if ("console".equalsIgnoreCase(logLevel)) {
				ConsoleHandler chManger = new ConsoleHandler();
				chManger.setFormatter(new SimpleFormatter());
				log.addHandler(chManger);
				
			} else if ("on".equalsIgnoreCase(logLevel)) {
				FileHandler fhManager = new FileHandler(nomFichier, 10000000, 3, true); 				
				log.addHandler(fhManager);
				
			} else {
				// Any other value, including "off", disables this logger.
				log.setLevel(Level.OFF);
			}

					
		} catch (SecurityException e) {
	        e.printStackTrace();
	      
		} catch (IOException ex) {
			ex.printStackTrace();
	    }
	    
	}
	
	private void formater() {
	}
}
