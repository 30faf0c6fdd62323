/*
 * Brings a named network interface up or down by running /sbin/ifup or /sbin/ifdown with cnxNom,
 * and lists the interfaces whose config file marks them as modems. Each run resets the shared
 * erreur and msgErr fields and starts two threads that drain the process's stdout and stderr. It
 * then waits for the process to end, pauses briefly and checks whether anything reached stderr.
 * Any stderr line means failure, and its text goes into the logged message.
 */
package com.torvavel.vtp.metier.connexion.modem;

import com.torvavel.vtp.metier.Over.JournalLogger;
import com.torvavel.vtp.metier.Over.MessageBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CnxModemLinux extends ICnxModem {
	/**
	 * Set only by the stderr reader thread; connexion and deconnexion clear it before each run and
	 * read it after the pause.
	 */
	private boolean erreur = false;
	private StringBuilder msgErr = null;

	/**
	 * Lance la connexion via /sbin/ifup.
	 * 
	 * @return 1 si la connexion s'est bien rétablie sinon 0
	 */
	@Override
	public int connexion() {
		System.out.println("Cnx. modem linux");
		// Starts with a single space, so the logged error text always begins with one.
		msgErr = new StringBuilder(" ");
		erreur = false;
		int result = 0;

		// The array form of exec passes cnxNom as one argument, with no shell splitting or
		// expansion.
		String[] paras = { "/sbin/ifup", cnxNom };

		try {
			Process process = Runtime.getRuntime().exec(paras);
			// Readers start before waitFor so the output pipes are drained while the command runs
			// and cannot fill up and block it.
			watchProcessOutput(process);
			process.waitFor();
			// waitFor returns when the process exits, but the stderr thread may still be reading;
			// the pause gives it time to record lines before erreur is checked.
			pause(500L);
			if (erreur) {
				System.out.println("une erreur a \ufffdt\ufffd d\ufffdt\ufffdct\ufffde !");
				result = 0;
				JournalLogger.logError(MessageBuilder.format("LOG_1102",msgErr.toString()), "MSG_ID_CNX_PPP_ERR");
			} else {
				System.out.println("aucune erreur");
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a launch or wait failure, result keeps its initial 0.
			JournalLogger.logError(MessageBuilder.format("LOG_1103", e.getCause(), e.getMessage()),
					"MSG_ID_CNX_PPP_ERR", e);
		}
		return result;
	}

	/**
	 * Coupe la connexion via /sbin/ifdown.
	 */
	@Override
	public void deconnexion() {

		try {
			msgErr = new StringBuilder(" ");
			erreur = false;
			String[] paras = { "/sbin/ifdown", cnxNom };
			Process process = Runtime.getRuntime().exec(paras);
			watchProcessOutput(process);
			process.waitFor();
			pause(500L);
			if (erreur) {
				System.out.println("une erreur a \ufffdt\ufffd d\ufffdt\ufffdct\ufffde !");
				JournalLogger.logError(MessageBuilder.format("LOG_1104", msgErr.toString()),
						"MSG_ID_CNX_PPP_ERR");
			} else {
				System.out.println("aucune erreur");
			}
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.logError(MessageBuilder.format("LOG_1105", e.getCause(), e.getMessage()),
					"MSG_ID_CNX_PPP_ERR", e);
		}
	}
	
	
	
	/**
	 * Retourne les interfaces utilisées pour la cnx reseau
	 */
	@Override
	public List<String> getInterfaceCnx(){
		// Returns null when the directory is missing or holds no ifcfg- files, and an empty list
		// when files exist but none is a modem.
		List<String> intfs = null;
		
		File repInterface = new File("/etc/sysconfig/networking/devices/");
		if(repInterface.exists()){
			File[] fichiers = repInterface.listFiles(new FileFilter(){

				@Override
				public boolean accept(File file) {
					return file.getName().startsWith("ifcfg-");
				}
				
			});
			
			if(fichiers!= null && fichiers.length>0){
				intfs = new ArrayList<String>();
				String intf = null;
				for(File fichier:fichiers){
					// Six is the length of "ifcfg-", so "ifcfg-ppp0" yields "ppp0" and a bare
					// "ifcfg-" is skipped.
					if(fichier.getName().length() > 6){
						intf = fichier.getName().substring(6);
						
						if(isModemFile(fichier)){
							intfs.add(intf);
						}

					}
					
				}
				
			}

		}
		
		
		return intfs;
	}
	
	/**
	 * Verifie si le fichier de config est un fichier de cnx modem.
	 * le fichier doit contenir la paire info TYPE=MODEM
	 */
	private boolean isModemFile(File fichier){
		boolean estModem = false;
		String value = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try{
			fis = new FileInputStream(fichier);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			Properties props = new Properties();
			props.load(br);
			// If reading or parsing fails, value stays null and the file is treated as not a
			// modem.
			value = (String)props.get("TYPE");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closed outermost-first, each in its own try, so one failing close does not skip the
			// others.
			try{ if(br!=null){br.close();} }catch(IOException e){e.printStackTrace();}
			try{ if(isr!=null){isr.close();} }catch(IOException e){e.printStackTrace();}
			try{ if(fis!=null){fis.close();} }catch(IOException e){e.printStackTrace();}
		}
		
		// Case is ignored, so TYPE=Modem and TYPE=MODEM both match.
		if(value!= null && value.toLowerCase().equals("modem")){
			estModem = true;
		}

		return estModem;
	}

	/**
	 * Traite les flux d'entrées sorties du processe
	 */
	private void watchProcessOutput(final Process process) {
		Thread thread1 = new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					String line = "";
					try {
						while ((line = reader.readLine()) != null) {
							// Stdout is only echoed and never affects the result.
							System.out.println("info:" + line);
						}
					} finally {
						reader.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		};
		thread1.start();
		Thread thread2 = new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(process.getErrorStream()));
					String line = "";
					try {
						while ((line = reader.readLine()) != null) {
							System.out.println("err:" + line);
							// Any stderr line, even a blank one, marks the run as failed.
							if (line != null) {
								erreur = true;
								msgErr.append(line).append("\n");
							}
						}
					} finally {
						reader.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		};
		thread2.start();
	}

	private void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interruption is printed and swallowed, so the pause may end early.
			e.printStackTrace();
		}
	}
}
