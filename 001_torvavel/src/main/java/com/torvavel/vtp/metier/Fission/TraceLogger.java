package com.torvavel.vtp.metier.Fission;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Classe static : encapsulation de l'API Logger
 * 
 * Affiche le log sur la sortie standard ou sur les fichiers de log.
 * 
 * Il est possible également de logger les StackTrace (Exception) ou des messages
 * 
 */
public class TraceLogger
{
	public static Logger logger;
	/**
	 * Log par la sortie standard
	 * @param msg
	 */
	static public void log(String msg)
	{
		Date heure = new Date();
		System.out.println(heure.toString() + " : " + msg);
	}
	
	/**
	 * Log par  la sortie error
	 * @param msg
	 * @param e
	 */
	static public void log(String msg, Throwable e)
	{
		Date heure = new Date();
		System.err.println(heure.toString() + " : " + msg);
		// The trace goes to stderr; a null throwable throws NullPointerException.
		e.printStackTrace();
	}
			
	static public void log(Class provenance, String msg)
	{
		Date heure = new Date();
		System.out.println(heure.toString() + " [" + provenance.toString()+ "]" + " : " + msg);
	}
	
	static public void log(Class provenance, String msg, Throwable e)
	{
		Date heure = new Date();
		System.err.println(heure.toString() + " [" + provenance.toString()+ "]"  + " : " + msg);
		e.printStackTrace();
	}
	
	static public void logComplet(String msg, Throwable e)
	{
		// Logs the message twice: once on stdout, then on stderr with the stack trace.
		log(msg);
		log(msg,e);
	}

	static public void logComplet(Class provenance, String msg, Throwable e)
	{
		log(provenance,msg);
		log(provenance,msg,e);
	}	
	
	static public void initialiser( String repApp, Class app, String processusName ) 
	{
	// Handlers are added, never removed, so calling this twice duplicates output.
	logger = Logger.getLogger(app.getName());
	Configuration conf = new Configuration(repApp + File.separator + "conf" + File.separator + "conf.properties");
	String logLevel = "off";

	// Any read failure keeps "off"; if the property is absent the result may be null and
	// is then treated like "off".
	try { logLevel = conf.getProperty("log.level"); } catch (Exception e) {	}

	try
	{
			Date date = new Date();
			String nomFichier = repApp + File.separator + "logs" + File.separator + "proc_" 
							   + processusName + "%g" + ".txt";
			// %g: L'entier correspond au numéro de la version incrémenté automatiquement.             
			if("console".equalsIgnoreCase(logLevel)) 
			{
				ConsoleHandler chManger = new ConsoleHandler();
				chManger.setFormatter(new SimpleFormatter());
				logger.addHandler(chManger);
			}
			else if("on".equalsIgnoreCase(logLevel)) 
			{
				// Initialisation du gestionnaire de fichiers pour l'écriture du fichier de log
				// file (Name String,  Limit int,  Count int, Append boolean )
				FileHandler fhManager = new FileHandler(nomFichier, 10000000, 3, true);
				logger.addHandler(fhManager);
				// Format du nom des fichiers logs: proc_<process><version>.txt
			}
			else
			{
				// Any value other than console or on silences the logger.
				logger.setLevel(Level.OFF);
			}

	} catch ( SecurityException e ) {
		e.printStackTrace();
	}catch ( IOException e ) {
		e.printStackTrace();
	}
	}
	private void noop() { }
 }
