package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class CheckUtils {
	/**
	 * La plage1 chevauche la plage2 si :
	 * plage2Debut&lt;=plage1Debut&lt;=plage2Fin
	 * <OU>
	 * plage2Fin&lt;=plage1Fin&lt;=plage2Debut
	 * <OU>
	 * la plage1 englobe la plage 2 :
	 * plage1Deb &lt;= plage2Deb et plage1Fin &gt;= plage2Fin
	 * <OU>
	 * plage2Debut&lt;=plage1Fin&lt;=plage2Fin
	 * 
	 * @param plage1Debut
	 * @param plage1Fin
	 * @param plage2Debut
	 * @param plage2Fin
	 * @return true si la plage des données1 chevauche un interval de la plage des donnees 2
	 * @throws TorvavelException si une des bornes est nulle ou vide
	 */
	public static boolean overlaps(String plage1Debut, String plage1Fin, String plage2Debut,String plage2Fin) throws TorvavelException{

		//Les dates doivent être non nulles et non vides.
		if(plage1Debut != null && plage1Fin != null &&  plage2Debut != null  && plage2Fin != null
				&&  !plage1Debut.trim().equals("")  && !plage1Fin.trim().equals("")  
				&&  !plage2Debut.trim().equals("")  && !plage2Fin.trim().equals("")){


			// Bounds are compared as strings, so the test follows lexicographic order; it matches
			// chronological order only when every bound uses the same fixed-width,
			// most-significant-first format.
			if((plage1Debut.compareTo(plage2Debut)>=0) && (plage1Debut.compareTo(plage2Fin))<=0){
				return true;

			} else if((plage1Fin.compareTo(plage2Fin)>=0) &&  (plage1Fin.compareTo(plage2Debut))<=0){
					return true;
			}else if((plage1Debut.compareTo(plage2Debut)<=0) &&  (plage1Fin.compareTo(plage2Fin))>=0){
				return true;
			}else if((plage1Fin.compareTo(plage2Debut)>=0) &&  (plage1Fin.compareTo(plage2Fin))<=0){
				return true;
			}
			return false;
		}else {
			// Reached when any bound is null, empty or only whitespace, so an empty range is an
			// error here rather than a non-overlap.
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		}

	}


	/**
	 * Vérifie si le répertoire donné existe.
	 * @param rep la chaine de caractères du répertoire.
	 * @return true si le répertoire existe, false sinon
	 */
	public static boolean pathExists(String rep) { 
		// Null or blank yields false before a File is built, so a blank path is never resolved
		// against the working directory.
		if (rep !=null && !rep.trim().isEmpty()) {
			File fileRep = new File(rep);
			// True for plain files as well as directories; isValidDirectory is the stricter test.
			return fileRep.exists();
		}
		return false;
	}

	/**
	 * Vérifie que le répertoire passé en parametre est un répertoire existant.<br>
	 * 
	 * @param cheminApplication le Chemin de l'applicartion Serveur.
	 * @return true si le répertoire passé en parametre est un répertoire existant, false sinon.
	 */
	public static boolean isValidDirectory(String cheminApplication) {
		boolean isValide = true;
		// Null or blank paths are rejected before isDirectory is tried.
		if (cheminApplication == null || cheminApplication.trim().equals("")) {
			isValide = false;
		} 

		if (isValide) {
			File rep = new File(cheminApplication);
			isValide = rep.isDirectory();
		}
		return isValide;
	}


	/**
	 * Vérifie que le répertoire passé en parametre est un répertoire existant.<br>
	 * 
	 * Si le répertoire est invalide alors le journal est alimenté d'un message indiquant qu'il est invalide.
	 * @param cheminApplication le Chemin de l'applicartion Serveur.
	 * @param journalService le service de journal permettant d'enregistrer l'erreur dans le journal.
	 * @param messageId le code du message recherché dans le journal.
	 * @param appli
	 * @return true si le répertoire passé en parametre est un répertoire existant, false sinon.
	 */
	public static boolean checkApplicationDirectory (String cheminApplication, IJournalService journalService,String messageId, String appli) {
		boolean isValide = isValidDirectory(cheminApplication);

		if (!isValide) {
			// The journal entry uses a fixed key; the path that was checked does not appear in it.
			journalService.creerJournal("LOG_1076", messageId, appli, 2);
		}
		return isValide;

	}

	/**
	 * Cette méthode vérifie si le programme pg_restore se trouve dans le répertoire d'installation de Postgre à savoir PGHOME.<br>
	 * Si le répertoire est invalide alors le journal est alimenté d'un message indiquant qu'il est invalide.<br>
	 * 
	 * @param pathLibPostgre le répertoire d'installation de Postgre.
	 * @param journalService le service de journal permettant d'enregistrer l'erreur dans le journal.
	 * @param messageId le code du message recherché dans le journal.
	 * @param appli
	 * @return true si pg_restore est présent dans le répertoire passé en parametre, false sinon.
	 */
	public static boolean hasPgRestore (String pathLibPostgre, IJournalService journalService, String messageId, String appli){
		if(pathLibPostgre == null || pathLibPostgre.trim().equals("")){
			// A missing PGHOME is logged under its own key, separate from the case where the
			// directory exists but lacks pg_restore.
			journalService.creerJournal("LOG_1074", messageId, appli, 2);
			return false;

		} else {
			File dirPGHOME = new File(pathLibPostgre);
			File[] fichiers = dirPGHOME.listFiles();
			boolean pgRestoreTrouve = false;
			// listFiles renvoie null si le chemin n'est pas un répertoire lisible
			if (fichiers != null) {
				for (File fichier : fichiers) {
					String nomFichier = fichier.getName();
					// Matches any name containing pg_restore, such as pg_restore.exe, so the test
					// works with or without an extension.
					if (nomFichier.contains("pg_restore")) {
						pgRestoreTrouve = true;
						break;
					}
				}
			}
			if (!pgRestoreTrouve) {
				// Also reached when the path is not a readable directory, because fichiers stays
				// null and the loop is skipped.
				journalService.creerJournal(MessageCodec.buildMessage("LOG_1075", pathLibPostgre), messageId, appli, 2);
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Retourne la différence en jours entre les deux dates
	 * @param theEarlierDate
	 * @param theLaterDate
	 * @return le nombre de jours, ou l'infini positif si une des dates est nulle
	 */
	public static double daysBetween(Date theEarlierDate, Date theLaterDate){
		double result= Double.POSITIVE_INFINITY;
		if(theEarlierDate!=null&&theLaterDate!=null)	{
			// The product is 86,400,000, which fits in an int, so computing it in int arithmetic
			// does not overflow.
			final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;

			Calendar aCal = Calendar.getInstance();
			aCal.setTime(theEarlierDate);
			// Adding each date's daylight-saving offset absorbs the clock change; across a
			// one-hour shift, 23 real hours count as exactly 1.0 day.
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);

			aCal.setTime(theLaterDate);
			long aToOffset = aCal.get(Calendar.DST_OFFSET);

			long aDayDiffInMili =	(theLaterDate.getTime()	+ aToOffset)
					- (theEarlierDate.getTime() + aFromOffset);

			// The result is fractional and not rounded; 36 hours gives 1.5, and a later date
			// earlier than the first gives a negative value.
			result = (double) aDayDiffInMili / MILLISECONDS_PER_DAY;
		}
		return result;
	}

	public static boolean isXorReversible(long value,long indice){
		// vrai si tous les bits de indice sont présents dans value
		long repXor = value ^ indice; 
		// value ^ indice equals value - indice exactly when indice's bits are a subset of value's:
		// 0b1101 ^ 0b0101 = 0b1000 and 13 - 8 = 5, but 0b1000 ^ 0b0101 = 0b1101 and 8 - 13 != 5.
		if ((value - repXor) == indice){
			return true;
		}
		return false;
	}
}
