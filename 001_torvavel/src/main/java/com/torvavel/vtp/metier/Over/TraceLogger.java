/*
 * Offers two separate logging paths: timestamped print helpers for standard output and standard
 * error, optionally tagged with a class, and a java.util.logging Logger set up by initLogger from
 * conf.properties. The print helpers never use the logger field, which stays null until initLogger
 * runs.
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

public class TraceLogger {
    
	public static Logger logger ;
	
	public static void logInfo(String msg){
		Date date = new Date();
		System.out.println(date.toString() + " : " +msg );
	}
	
	/**
	 * e must be non-null, since its stack trace is always printed.
	 */
	public static void logError(String msg,Throwable e){
		Date date = new Date();
		System.err.println(date.toString() +  " : " +msg );
		e.printStackTrace();
	}
	
	/* Version avec log de la classe distingué */
	public static void logInfo(Class provenance, String msg){
		Date date = new Date();
		System.out.println(date.toString() + " [" +  provenance.toString() + "]" + " : " +msg );
	}
	
	public static void logError(Class provenance, String msg,Throwable e){
		Date date = new Date();
		System.err.println(date.toString() + " [" +  provenance.toString() + "]" + " : " +msg );
		e.printStackTrace();
	}
	
	/**
	 * Writes the message to standard output, then again to standard error followed by the stack
	 * trace.
	 */
	public static void logAll(String msg,Throwable e){
		TraceLogger.logInfo(msg);
		TraceLogger.logError(msg, e);
    }
	
	public static void logAll(Class provenance,String msg,Throwable e){
		TraceLogger.logInfo(provenance,msg);
		TraceLogger.logError(provenance,msg, e);
    }
	
	/**
	 * Logger.getLogger returns the same instance for the same class name, so each further call
	 * adds another handler and repeats every record.
	 */
	public static void initLogger(String repApp, Class app, String processusName){
	
		logger = Logger.getLogger(app.getName());
		Configuration conf = new Configuration(repApp + File.separator + "conf" + File.separator +"conf.properties");
		// Stays "off" if reading log.level throws; a null value also falls through to the
		// Level.OFF branch.
		String logLevel = "off" ;
		try{
			logLevel = conf.getProperty("log.level");
		}catch(Exception e){}
		
		try {
			Date d = new Date();
			String nomFichier = repApp + File.separator + "logs" + File.separator + "proc_" + processusName + "%g.txt";
			if("console".equalsIgnoreCase(logLevel)){
				ConsoleHandler chManger = new ConsoleHandler();
				chManger.setFormatter(new SimpleFormatter());
				logger.addHandler(chManger);
			}else if("on".equalsIgnoreCase(logLevel)){
				// Rotates across 3 files of up to 10,000,000 bytes each and appends to existing
				// ones; %g becomes the generation number, 0 to 2.
				FileHandler fhManager = new FileHandler(nomFichier,10000000,3,true);
				logger.addHandler(fhManager);
			}else{
				logger.setLevel(Level.OFF);
			}
		
		} catch (SecurityException e) {
				 
			e.printStackTrace();
		} catch (IOException e) {
				 
			e.printStackTrace();
		}
		
	}
	
	private void noOp(){}



}
