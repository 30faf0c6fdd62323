package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class Light {

	/**
	 * Vérifie si deux plages horaire se chevauchent. Les bornes sont comparées
	 * en tant que chaînes de caractères.
	 * 
	 * @param plage1Debut
	 *            début de la première plage
	 * @param plage1Fin
	 *            fin de la première plage
	 * @param plage2Debut
	 *            début de la seconde plage
	 * @param plage2Fin
	 *            fin de la seconde plage
	 * @return true si les plages se chevauchent sinon false
	 * @throws TorvavelException
	 *             si une des bornes est nulle ou vide
	 */
	public static boolean chevauchement(String plage1Debut, String plage1Fin,
			String plage2Debut, String plage2Fin) throws TorvavelException {

		if ((plage1Debut == null) || (plage1Fin == null)
				|| (plage2Debut == null) || (plage2Fin == null)) {
			// Null bounds are rejected before any trim or compareTo, which would otherwise throw
			// NullPointerException.
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		}

		// Blank bounds, including ones made only of spaces, are rejected with the same error key
		// as null bounds.
		if (plage1Debut.trim().equals("") || plage1Fin.trim().equals("")
				|| plage2Debut.trim().equals("") || plage2Fin.trim().equals("")) {
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		}

		// Comparison is lexicographic, so bounds only order correctly when they share one
		// fixed-width format; "9:00" sorts after "10:00" but "09:00" does not.
		if ((plage1Debut.compareTo(plage2Debut) >= 0)
				&& (plage1Debut.compareTo(plage2Fin) <= 0)) {
			return true;
		}
		// This test only succeeds when plage1Fin equals both plage2Fin and plage2Debut, which
		// needs plage2 to be a single instant.
		if ((plage1Fin.compareTo(plage2Fin) >= 0)
				&& (plage1Fin.compareTo(plage2Debut) <= 0)) {
			return true;
		}
		// This covers the case where plage1 encloses plage2 and so starts before it, which the
		// start-based test above misses.
		if ((plage1Debut.compareTo(plage2Debut) <= 0)
				&& (plage1Fin.compareTo(plage2Fin) >= 0)) {
			return true;
		}
		if ((plage1Fin.compareTo(plage2Debut) >= 0)
				&& (plage1Fin.compareTo(plage2Fin) <= 0)) {
			return true;
		}
		// Reached only when plage1 lies wholly before or wholly after plage2.
		return false;

	}

	/**
	 * Vérfifie si le PATH passé en paramètre existe sur le système de fichiers.
	 * 
	 * @param rep
	 *            Le PATH du fichier à vérifier.
	 * @return TRUE si le fichier existe sinon FALSE
	 */
	public static boolean fileExists(String rep) {
		// Null or blank paths return false without touching the file system.
		if ((rep != null) && (!rep.trim().isEmpty())) {
			File fileRep = new File(rep);
			return fileRep.exists();
		} else {
			return false;
		}

	}

	/**
	 * Teste la valeur du chemin de l'application. Vérifie que c'est un dossier
	 * sur le système de fichiers.
	 * 
	 * @param cheminApplication
	 *            Le chemin de l'application.
	 * @return true si OK sinon false.
	 */
	public static boolean isDirectory(String cheminApplication) {
		boolean isValide = true;

		// A null or blank path is invalid without a disk check, so new File is never given null.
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
	 * Vérifie la valeur du chemin d'installation de l'application.
	 * 
	 * @param cheminApplication
	 *            Le chemin d'installation de l'application.
	 * @param journalService
	 *            Pour enregistrer l'erreur
	 * @param messageId
	 *            La clé de la resource message à utiliser pour la log.
	 * @param appli
	 *            L'identifiant de l'application dans laquelle a eu lieu
	 *            l'erreur.
	 * @return true si OK sinon false
	 */
	public static boolean checkCheminApplication(String cheminApplication,
			IJournalService journalService, String messageId, String appli) {
		// Logs only on failure, at level 2, using the caller's messageId and appli.
		boolean isValide = Light.isDirectory(cheminApplication);
		if (!isValide) {
			journalService
					.creerJournal("LOG_1076", messageId, appli, Integer.valueOf(2));
		}
		return isValide;
	}

	/**
	 * Vérifie la présence de l'utilitaire <b>pg_restore</b> dons le répertoire
	 * passé en argument.
	 * 
	 * @param pathLibPostgre
	 *            Le chemin ou doit se trouver l'utilitaire pg_restore.
	 * @param journalService
	 *            Pour enregistrer l'erreur
	 * @param messageId
	 *            La clé de la resource message à utiliser pour la log.
	 * @param appli
	 *            L'identifiant de l'application dans laquelle a eu lieu
	 *            l'erreur.
	 * @return true si OK sinon false
	 */
	public static boolean checkPgRestore(String pathLibPostgre,
			IJournalService journalService, String messageId, String appli) {
		if (pathLibPostgre == null || pathLibPostgre.trim().equals("")) {
			journalService.creerJournal("LOG_1074", messageId, appli,
					Integer.valueOf(2));
			return false;
		} else {
			File dirPGHOME = new File(pathLibPostgre);
			// Only the top level of the directory is scanned; subdirectories are not searched.
			File[] fichiers = dirPGHOME.listFiles();
			boolean pgRestoreTrouve = false;
			// listFiles renvoie null si le chemin n'est pas un dossier lisible
			if (fichiers != null) {
				for (File fichier : fichiers) {
					String nomFichier = fichier.getName();
					// This is a substring match, so any name containing pg_restore matches,
					// whatever its extension.
					if (nomFichier.contains("pg_restore")) {
						pgRestoreTrouve = true;
						break;
					}
				}
			}

			if (!pgRestoreTrouve) {
				journalService.creerJournal(MessageCodec.buildMessage("LOG_1075", pathLibPostgre), messageId,
						appli, Integer.valueOf(2));
				return false;
			} else {
				return true;
			}

		}

	}

	/**
	 * <p>
	 * Renvoie le nombre de jours entre deux dates.
	 * </p>
	 * <p>
	 * Le nombre peut être décimal.
	 * </p>
	 * 
	 * @param theEarlierDate
	 *            La date la plus ancienne.
	 * @param theLaterDate
	 *            La date la plus récente.
	 * 
	 * @return Le nombre de jours entre les deux dates.
	 */
	public static double dayDifference(Date theEarlierDate, Date theLaterDate) {
		// With a null date the result is positive infinity, not zero, so callers testing a day
		// threshold see it as exceeded.
		double result = Double.POSITIVE_INFINITY;

		if (null != theEarlierDate && null != theLaterDate) {
			// This is 86,400,000, which fits in int, so computing it in int arithmetic does not
			// overflow.
			long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;

			// obtention du calendrier avec le time zone par défaut
			Calendar aCal = Calendar.getInstance();

			// obtention du décalage heure d'été des deux dates.
			aCal.setTime(theEarlierDate);
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);
			aCal.setTime(theLaterDate);
			// Adding each date's DST offset means a span over a summer-time change is not off by
			// one hour: 1 Mar 00:00 to 1 Apr 00:00 gives 31.0 days instead of 30.958.
			long aToOffset = aCal.get(Calendar.DST_OFFSET);

			// différence en ms en tenant compte du décalage.
			long aDayDiffInMili = theLaterDate.getTime() + aToOffset - (theEarlierDate.getTime() + aFromOffset);

			// conversion de ms en jours
			result = aDayDiffInMili / (double) MILLISECONDS_PER_DAY;
		}

		return result;

	}

	/**
	 * Teste si un nombre est réversible quand on lui fait un xor avec un autre.
	 * 
	 * @param value
	 *            Valeur à tester.
	 * @param indice
	 *            Indice pour faire le xor.
	 * @return True si réversible, False sinon.
	 */
	public static boolean isXorReversible(long value, long indice) {
		long repXor = value ^ indice;

		// value - (value ^ indice) equals indice only when indice has no bits outside value, with
		// long subtraction wrapping on overflow; for example 6 and 2 give 4, so true, and 4 and 2
		// give 6, so false.
		if ((value - repXor) == indice) {
			return true;
		}
		return false;
	}

}
