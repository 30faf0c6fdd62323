/*
 * Prints timestamped messages to standard output or standard error. Separately, init configures a
 * java.util.logging logger named after the application class from log.level in
 * conf/conf.properties under repApp. The print methods do not use that logger.
 */
package com.torvavel.vtp.metier.Over;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Cette classe static permet de loguer les exceptions apparu dans l'application
 *
 */
public class LogUtils {
	public static Logger logger = null;
	
	public static void info(String msg) {
		Date date = new Date();
		System.out.println(date.toString()+" : " + msg);
	}
	
	/**
	 * e must not be null, because its stack trace is printed after the message.
	 */
	public static void error(String msg, Throwable e) {
		Date date = new Date();
		System.err.println(date.toString()+" : " + msg);
		e.printStackTrace();
	}
	
	public static void info(Class provenance, String msg) {
		Date date = new Date();
		System.out.println(date.toString()+" ["+provenance.toString()+"]" +" : "+msg);
	}
	
	public static void error(Class provenance, String msg, Throwable e) {
		Date date = new Date();
		System.err.println(date.toString()+" ["+provenance.toString()+"]"+" : "+msg);
		e.printStackTrace();
	}
	
	/**
	 * The message appears twice, once on standard output and once on standard error.
	 */
	public static void log(String msg, Throwable e) {
		info(msg);
		error(msg, e);
	}
	
	public static void log(Class provenance, String msg, Throwable e) {
		info(provenance, msg);
		error(provenance, msg, e);
	}
	
	/**
	 * Each call adds another handler to the logger of that name, since Logger.getLogger returns
	 * the same instance.
	 */
	public static void init(String repApp, Class app, String processusName) {
		logger = Logger.getLogger(app.getName());
		Configuration conf = new Configuration(repApp + File.separator + "conf" + File.separator + "conf.properties");
		String logLevel = "off";
		try {
			// Any failure reading the property leaves the default off, which disables the logger.
			logLevel = conf.getProperty("log.level");
		} catch (Exception e) {
			//On ignore l'erreur
		}
		try {
			Date date = new Date();
			String nomFichier = repApp + File.separator + "logs" + File.separator +"proc_" + processusName +"%g.txt";
					
			if("console".equalsIgnoreCase(logLevel))
			{
				ConsoleHandler chManger = new ConsoleHandler();
				chManger.setFormatter(new SimpleFormatter());
				logger.addHandler(chManger);
			}
			else if("on".equalsIgnoreCase(logLevel))
			{
				// Appends to a rotation of three files of up to 10,000,000 bytes each; %g becomes
				// the generation number, 0 to 2.
				FileHandler fhManager = new FileHandler(nomFichier, 10000000, 3, true);
				logger.addHandler(fhManager);
			}
			else
			{
				// Any other value, including a missing one, turns the logger off.
				logger.setLevel(Level.OFF);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	private void initialize() {
	}
	
}
