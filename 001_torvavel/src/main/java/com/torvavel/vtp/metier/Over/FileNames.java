package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Annuairetype;

import java.io.File;
import java.text.NumberFormat;

/**
 * Donne le nom des fichiers en lecture et en écriture
 * 
 */
public class FileNames{
	
	/**
	 * Gives "fichier-modele-NNN.txt" from the directory type and source number, for example
	 * "annu-2-007.txt".
	 */
	public static String nomFichier(Annuairetype annuaireType, int sourceAcq) {
		StringBuilder nom = new StringBuilder();
		nom.append(annuaireType.getFichier());
		nom.append("-");
		nom.append(annuaireType.getModele());
		nom.append("-");
		// The number is padded to exactly 3 digits, for example 7 gives "007". Values of 1000 and
		// above keep only the last 3 digits, so 1234 gives "234".
		int tailleMin = 3;
		int tailleMax = 3;
		// The format follows the default locale, but with grouping off the digits stay plain.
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
	 * Utilitaire de création du nouveau chemin du fichier.
	 * 
	 * @param nomModeleFichier
	 *            nom du modele du fichier copié
	 * @param annuaireModele
	 *            modèle annuaire
	 * @param sourceacq
	 *            sourceacq du fichier copié
	 * @param repCopie
	 *            répertoire de copie
	 * @return
	 */
	private File cheminFichier(String nomModeleFichier, int annuaireModele, int sourceacq, String repCopie) {
	
		File nouveauNomFichier = null;

		char carSep = File.separatorChar;
		

		// Builds the same name pattern as nomFichier inside repCopie, for example
		// "rep/annu-2-007.txt".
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
	 * Utilitaire de suppression des delimiteurs.
	 * 
	 * @param donnees
	 *            données à traiter
	 * @param delimiteur
	 *            caractère à supprimer
	 * @return
	 */
	public static String[] supprimerDelimiteurs(String[] donnees, char delimiteur) {
		// Changes the given array in place and returns that same array.
		for (int i = 0; i < donnees.length; i++) {
			String donnee = donnees[i];
			// Null and empty entries are kept as they are.
			if (donnee == null || "".equals(donnee)) {
			}
			else if (donnee.length() == 1) {
				if (donnee.charAt(0) == delimiteur) {
					donnee = "";
				}
			}
			else {
				char first = donnee.charAt(0);
				char last = donnee.charAt(donnee.length() - 1);
				int beginIndex = 1;
				
				// Removes at most one delimiter at each end, for example with '"' the value
				// "\"abc\"" becomes "abc". A two-character "\"\"" becomes an empty string.
				if (first == delimiteur) {
					donnee = donnee.substring(beginIndex);
				}
				
				if (last == delimiteur) {
					donnee = donnee.substring(0, donnee.length() - 1);
				}
				
				if (donnee == null) {
					donnee = "";
				}
					
			}
			donnees[i] = donnee;
		}
		
		return donnees;
	}
	
	/**
	 * Utilitaire pour récupérer la clause de niveau suivant l'identifiant souhaité.
	 * 
	 * @param idNiv : l'identifiant pour lequel on souhaite la clause de niveau
	 * @return
	 */
	public static String clauseNiveau(String idNiv) {
		String retour = "";
		// les apostrophes sont doublées pour rester dans la chaîne SQL
		String idNivEchappe = idNiv.replace("'", "''");
		
		// Each level adds 3 characters to the identifier, so its length gives the level: 3 is
		// level 1 up to 27 for level 9, for example "001002" gives idniv2='001002'. Any other
		// length returns an empty string, and a null idNiv throws.
		if (idNiv.length() == 3) {
			retour = "idniv1='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 6) {
			retour = "idniv2='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 9) {
			retour = "idniv3='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 12) {
			retour = "idniv4='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 15) {
			retour = "idniv5='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 18) {
			retour = "idniv6='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 21) {
			retour = "idniv7='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 24) {
			retour = "idniv8='" + idNivEchappe + "'";
		}
		else if (idNiv.length() == 27) {
			retour = "idniv9='" + idNivEchappe + "'";
		}
		
		return retour;
	}

}
