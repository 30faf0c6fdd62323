/*
 * Builds text names for directory files, cleans delimiter-wrapped fields and turns a level
 * identifier into an SQL equality condition. Every method works only from its arguments; the class
 * holds no state. The file name methods share one pattern: file part, model, then the acquisition
 * source padded to three digits, with a ".txt" suffix.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Annuairetype;

import java.io.File;
import java.text.NumberFormat;

public class AnnuaireUtil {

	
	/**
	 * Example: source 7 gives "fichier-modele-007.txt"; with at most three integer digits kept,
	 * 1234 is written as "234".
	 */
	public static String creerNomFichierAnnuaire(Annuairetype annuaireType, int sourceAcq){
		
		StringBuilder nom = new StringBuilder();
		nom.append(annuaireType.getFichier());
		nom.append("-");
		nom.append(annuaireType.getModele());
		nom.append("-");
		int tailleMin = 3;
		int tailleMax = 3;
		// The formatter follows the default locale, and grouping is turned off so no separator can
		// appear inside the number.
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
	 * Only builds the File path: repCopie, the platform separator, then the same pattern; nothing
	 * is created on disk.
	 */
	private File creerFichierAnnuaire(String nomModeleFichier, int annuaireModele, int sourceacq, final String repCopie) {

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
	 * Each entry loses at most one leading and one trailing delimiter, the array is changed in
	 * place and the same array is returned; null and empty entries are left as they are.
	 */
	public static String[] supprimerDelimiteur(String[] donnees, char delimiteur) {

		String donnee = "";
		char first;
		char last;
				
		for(int i=0; i< donnees.length; i++) {
			
			donnee = donnees[i] ;			
			if (donnee == null || "".equals(donnee)) {				
				continue;
			}
			
			if(donnee.length() == 1) {
 
				if(donnee.charAt(0) == delimiteur){
					donnee ="";
				}
				
			} else {
				
				first = donnee.charAt(0);			
				last = donnee.charAt(donnee.length()-1);
				
				if (first == delimiteur) {
					donnee = donnee.substring(1);
				}			
				// The last character was read before the leading cut, so "''" with ' as delimiter
				// ends as "".
				if (last == delimiteur) {
					donnee = donnee.substring(0, donnee.length()-1);
				}
				
				if (donnee == null){
					donnee = "";
				}				
			}			
			
			donnees[i] = donnee;
		}
		return donnees;
	}
	
	/**
	 * The level comes from the length, three characters per level: "001002" gives idniv2='001002'.
	 */
	public static String construitConditionPourIdNiv(String idNiv) {
		String retour = "";
		// les apostrophes sont doublees pour ne pas sortir du litteral SQL
		String valeur = idNiv.replace("'", "''");

		if (idNiv.length() == 3) {
			retour = new StringBuilder("idniv1='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 6) {
			retour = new StringBuilder("idniv2='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 9) {
			retour = new StringBuilder("idniv3='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 12) {
			retour = new StringBuilder("idniv4='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 15) {
			retour = new StringBuilder("idniv5='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 18) {
			retour = new StringBuilder("idniv6='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 21) {
			retour = new StringBuilder("idniv7='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 24) {
			retour = new StringBuilder("idniv8='").append(valeur).append("'")
					.toString();
		} else if (idNiv.length() == 27) {
			retour = new StringBuilder("idniv9='").append(valeur).append("'")
					.toString();
		}

		// Lengths other than 3 to 27 in steps of 3 give an empty condition.
		return retour;
	}
}
