/*
 * Builds file names of the form fichier-modele-NNN.txt from directory-type settings, strips one
 * delimiter from each end of field values, and turns a level id into a SQL equality clause. The
 * methods are independent and keep no state.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Annuairetype;

import java.io.File;
import java.text.NumberFormat;

public class FileNames {

	public static String fileName(Annuairetype annuaireType, int sourceAcq) {

		StringBuilder nom = new StringBuilder();
		nom.append(annuaireType.getFichier());
		nom.append("-");
		nom.append(annuaireType.getModele());
		nom.append("-");

		// A minimum and maximum of three integer digits both pad and cut the source number: 7
		// becomes 007, and 1234 keeps its low digits as 234.
		int tailleMin = 3;
		int tailleMax = 3;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		String sourceAcqFormater = nf.format(sourceAcq);

		nom.append(sourceAcqFormater);
		nom.append(".txt");

		return nom.toString();
	}

	/**
	 * Uses the same name layout as fileName, built from the raw template name and model number,
	 * and places it under repCopie with the platform separator.
	 */
	private File copyFileName (String nomModeleFichier, int annuaireModele, int sourceacq, String repCopie) {

		File nouveauNomFichier = null;

		char carSep = File.separatorChar;

		StringBuilder nouveauChemin = new StringBuilder(repCopie);
		nouveauChemin.append(carSep);
		nouveauChemin.append(nomModeleFichier);
		nouveauChemin.append("-");
		nouveauChemin.append(annuaireModele);
		nouveauChemin.append("-");

		int tailleMin = 3;
		int tailleMax = 3;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		String sourceAcqFormatter = nf.format(sourceacq);

		nouveauChemin.append(sourceAcqFormatter);
		nouveauChemin.append(".txt");

		nouveauNomFichier = new File(nouveauChemin.toString());

		return nouveauNomFichier;
	}

	/**
	 * Modifies the array in place and returns that same array; null and empty entries pass through
	 * unchanged.
	 */
	public static String[] trimDelimiters (String [] donnees, char delimiteur) {

		for (int i=0;i<donnees.length;i++){
			String donnee = donnees[i];

			char first;
			char last;

			if ((donnee != null && !"".equals(donnee))) {
				if (donnee.length() == 1) {
					if (donnee.charAt(0) == delimiteur) {
						donnee = "";
					}
				}
				else {
					first = donnee.charAt(0);
					last = donnee.charAt(donnee.length() - 1);

					// At most one delimiter is removed from each end. With a double quote as
					// delimiter, "abc" becomes abc and "" becomes empty.
					if (first == delimiteur) {
						donnee = donnee.substring(1);
					}
					if (last == delimiteur) {
						donnee = donnee.substring(0, donnee.length() - 1);
					}

					if (donnee == null){
						donnee = "";
					}
				}
			}

			donnees[i] = donnee;
		}
		return donnees;
	}

	// the level is given by the id length, three characters per level
	public static String idNivClause (String idNiv) {

		String retour = "";
		// Backslashes and single quotes are doubled so the id fits inside the quoted literal. The
		// length test uses the unescaped id: 001002 gives idniv2='001002', and any other length
		// returns an empty string.
		String idNivSql = idNiv.replace("\\", "\\\\").replace("'", "''");

		if (idNiv.length() == 3) {
			retour = "idniv1='"+idNivSql+"'";
		}
		else if (idNiv.length() == 6) {
			retour = "idniv2='"+idNivSql+"'";
		}
		else if (idNiv.length() == 9) {
			retour = "idniv3='"+idNivSql+"'";
		}
		else if (idNiv.length() == 12) {
			retour = "idniv4='"+idNivSql+"'";
		}
		else if (idNiv.length() == 15) {
			retour = "idniv5='"+idNivSql+"'";
		}
		else if (idNiv.length() == 18) {
			retour = "idniv6='"+idNivSql+"'";
		}
		else if (idNiv.length() == 21) {
			retour = "idniv7='"+idNivSql+"'";
		}
		else if (idNiv.length() == 24) {
			retour = "idniv8='"+idNivSql+"'";
		}
		else if (idNiv.length() == 27) {
			retour = "idniv9='"+idNivSql+"'";
		}
		return retour;
	}
}
