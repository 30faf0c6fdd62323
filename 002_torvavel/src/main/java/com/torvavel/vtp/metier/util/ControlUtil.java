package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class ControlUtil {

	/**
	 * Control intersection de deux plages.
	 * 
	 * @param plage1Debut Debut de la premiere plage d'heure.
	 * @param plage1Fin Fin de la premiere plage d'heure.
	 * @param plage2Debut Debut de la deuxieme plage d'heure.
	 * @param plage2Fin Fin de la deuxieme plage d'heure.
	 */
	public static boolean controlIntersectionPalge(String plage1Debut, String plage1Fin, String plage2Debut,
			String plage2Fin) throws TorvavelException {
		// Null and blank bounds are both rejected with the same message key. They are never
		// treated as open-ended.
		if (plage1Debut == null || plage1Fin == null || plage2Debut == null || plage2Fin == null) {
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		}

		if (plage1Debut.trim().equals("") || plage1Fin.trim().equals("") || plage2Debut.trim().equals("")
				|| plage2Fin.trim().equals("")) {
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		}

        // Debut1 est comprise entre debut2 et fin2 => intersection
		if ((plage1Debut.compareTo(plage2Debut) >= 0) && (plage1Debut.compareTo(plage2Fin) <= 0)) {
			return true;
		}

        // Fin1 >= fin2 et fin1 <= debut2 => intersection
		if ((plage1Fin.compareTo(plage2Fin) >= 0) && (plage1Fin.compareTo(plage2Debut) <= 0)) {
			return true;
		}

		// Debut1 <= Debut2 et Fin1 >= Fin2 (plage1 englobe plage2) => intersection
		if ((plage1Debut.compareTo(plage2Debut) <= 0) && (plage1Fin.compareTo(plage2Fin) >= 0)) {
			return true;
		}

		// Fin1 est comprise entre debut2 et fin2 => intersection
		if ((plage1Fin.compareTo(plage2Debut) >= 0) && (plage1Fin.compareTo(plage2Fin) <= 0)) {
			return true;
		}

		// Sinon pas d'intersection.
		return false;
	}

	
	/**
	 * Controle validite d'un repertoire. 
	 * existence de celui-ci
	 * 
	 * 
	 * @param rep le chemin du repertoire à verifier
	 * @return si le repertoire est valide ou non
	 */
	public static boolean isRepertoireValide(String rep) {
		// Any existing path passes here, including a plain file. The directory requirement exists
		// only in isCheminApplicationValide.
		if (rep == null || rep.trim().isEmpty()) {
			return false;
		}
		File fileRep = new File(rep);
		return fileRep.exists();
	}

	/**
	 * Controle si le repertoire donne correspond bien 
	 * au chemin pour l'application
	 * 
	 * @param cheminApplication
	 * @return si le chemin de l'application est valide ou non
	 */
	public static boolean isCheminApplicationValide(final String cheminApplication) {
		boolean isValide = true;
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
	 * Controle si le repertoire donne correspond bien 
	 * au chemin pour l'application
	 * 
	 * @param cheminApplication correspondant au chemin de l'application
	 * @param journalService pour insérer dans le journal le cas echeant
	 * @return si le chemin de l'application est valide ou non
	 */
	public static boolean isCheminApplicationValide(final String cheminApplication, IJournalService journalService,
			final String messageId, final String appli) {
		// journalService is used only when the path is rejected.
		final boolean isValide = isCheminApplicationValide(cheminApplication);
		if (!isValide) {
			//Le chemin de l'application semble non valide ou non trouvé
			journalService.creerJournal("LOG_1076", messageId, appli, Integer.valueOf(2));
		}

		return isValide;
	}

	/**
	 * Controle si la restauration postgre peut être réalisée
	 * 		=> controle si le repertoire desiré contient pg_restore
	 * 
	 * @param pathLibPostgre
	 * @param journalService
	 * @param messageId
	 * @param appli
	 * @return
	 */
	public static boolean isPGRestoreValide(final String pathLibPostgre, IJournalService journalService,
			final String messageId, final String appli) {
		if (pathLibPostgre == null || pathLibPostgre.trim().equals("")) {
			//Le chemin vers le dossier PG_HOME semble non valide ou non trouvé
			journalService.creerJournal("LOG_1074", messageId, appli, Integer.valueOf(2));
			return false;
		}

		File dirPGHOME = new File(pathLibPostgre);
		File[] fichiers = dirPGHOME.listFiles();
		boolean pgRestoreTrouve = false;
		// listFiles renvoie null si le chemin n'est pas un repertoire lisible
		if (fichiers != null) {
			// This is a substring match on direct entries only, so pg_restore.exe or any name
			// containing pg_restore counts. Subdirectories are not searched.
			for (File fichier : fichiers) {
				String nomFichier = fichier.getName();
				if (nomFichier.contains("pg_restore")) {
					pgRestoreTrouve = true;
					break;
				}
			}
		}

		if (!pgRestoreTrouve) {
			// Unlike the blank-path case, this message key is formatted with the path before being
			// journaled.
			String message = JournalUtil.getInfo("LOG_1075", pathLibPostgre);
			journalService.creerJournal(message, messageId, appli, Integer.valueOf(2));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Calcul du nombre de jours entre deux dates
	 * 
	 * @param theEarlierDate
	 * @param theLaterDate
	 * @return
	 */
	public static double getDaysBetweenDates(Date theEarlierDate, Date theLaterDate) {
		// Null on either side gives POSITIVE_INFINITY rather than an exception.
		double result = Double.POSITIVE_INFINITY;
		if (theEarlierDate != null && theLaterDate != null) {
			final long MILLISECONDS_PER_DAY = 1000l * 60l * 60l * 24l;
			Calendar aCal = Calendar.getInstance();
			aCal.setTime(theEarlierDate);
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);
			aCal.setTime(theLaterDate);
			long aToOffset = aCal.get(Calendar.DST_OFFSET);
			// Adding each date's DST offset measures wall-clock time. Noon to noon across a spring
			// change is 23 real hours, and the offset goes from 0 to 3,600,000 ms, so the result
			// is still 1.0. The result is fractional for partial days and negative when the
			// arguments are swapped.
			long aDayDiffInMili = (theLaterDate.getTime() + aToOffset) - (theEarlierDate.getTime() + aFromOffset);
			result = (double) aDayDiffInMili / (double) MILLISECONDS_PER_DAY;
		}
		return result;
	}

	/**
	 * xor rapide
	 * 
	 * @param value
	 * @param indice
	 * @return
	 */
	public static boolean xor(long value, long indice) {
		// True when every bit set in indice is also set in value. For example, 13 ^ 5 = 8 and 13 -
		// 8 = 5, so xor(13, 5) is true. But 13 ^ 2 = 15 and 13 - 15 = -2, so xor(13, 2) is false.
		long repXor = value ^ indice;
		if (((value - repXor) == indice)) {
			return true;
		}
		return false;
	}
}
