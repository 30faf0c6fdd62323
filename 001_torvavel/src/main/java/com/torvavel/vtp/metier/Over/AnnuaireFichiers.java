/*
 * Builds names and paths of directory text files of the form fichier-modele-NNN.txt, strips a
 * delimiter character from the ends of each field of a record, and builds an SQL where clause
 * whose idniv column is chosen from the identifier's length. The methods share no state and may be
 * called in any order; all but the private path helper are static.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Annuairetype;

import java.io.File;
import java.text.NumberFormat;

/**
 * Classe outil pour la gestion des fichiers d'annuaires
 */
public class AnnuaireFichiers {

	/**
	 * Joins the type's file prefix, its model and the acquisition source, separated by dashes; the
	 * source is always written as exactly three digits.
	 */
	public static String nomFichier(Annuairetype annuaireType, int sourceAcq) {
		StringBuilder nom = new StringBuilder();
		nom.append(annuaireType.getFichier());
		nom.append("-");
		nom.append(annuaireType.getModele());
		nom.append("-");

        int tailleMin = 3;
        int tailleMax = 3;
        NumberFormat nf = NumberFormat.getInstance();
        // With minimum and maximum both at three integer digits, 7 becomes 007 and 1234 keeps only
        // its low digits as 234, so the name part stays three characters for non-negative values.
        nf.setMinimumIntegerDigits(tailleMin);
        nf.setMaximumIntegerDigits(tailleMax);
        // Grouping is turned off so that no thousands separator can enter the file name.
        nf.setGroupingUsed(false);
        String sourceAcqFormater = nf.format(sourceAcq);

		nom.append(sourceAcqFormater);
		nom.append(".txt");
		return nom.toString();
	}

	/**
	 * <b> Calcul du chemin d'un fichier annuaire</b>
	 * 
	 * Le chemin obtenu est : repCopie + separateur + nomModeleFichier-annuaireModele-sourceacq(3 chiffres).txt
	 * 
	 * @param nomModeleFichier,
	 *            annuaireModele, sourceacq, repCopie
	 * @return le fichier correspondant au chemin calcule
	 */
	private File cheminFichier(String nomModeleFichier, int annuaireModele,
			int sourceacq, String repCopie) {
        File nouveauNomFichier = null;
        char carSep = File.separatorChar;

        StringBuilder nouveauChemin = new StringBuilder(repCopie);
        // File.separatorChar follows the running platform, so the same arguments give different
        // paths on different systems.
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

	
    /** Nettoyer les donnees d'un enregistrement
     * @param donnees
     * @param delimiteur
     * @return donnees modifiees (string[]) 
     */
    public static String[] nettoyerDonnees(String[] donnees, char delimiteur) {
        
        String donnee;
        char first;
        char last;
        // The array is changed in place and the same array is returned; null or empty entries are
        // left as they are.
        for (int i = 0; i < donnees.length; i++) {
            donnee = donnees[i];
            if (donnee == null || "".equals(donnee)) {
                continue;
            } else {
                // A one-character field made only of the delimiter becomes empty, since trimming
                // it from both ends would fail.
                if (donnee.length() == 1) {
                    if (donnee.charAt(0) == delimiteur) {
                        donnee = "";
                    }
                } else {
                    first = donnee.charAt(0);
                    // Last is read before the first trim, so with delimiter " the field "" loses
                    // its first quote, leaving one quote, which the second trim then removes to
                    // give an empty string.
                    last = donnee.charAt(donnee.length() - 1);
                    if (first == delimiteur) {
                        donnee = donnee.substring(1);
                    }
                    if (last == delimiteur) {
                        donnee = donnee.substring(0, donnee.length() - 1);
                    }
                    if (donnee == null) {
                        donnee = "";
                    }
                }
            }
            donnees[i] = donnee;
        }
        return donnees;
    }




    /** Objet de description, calcul de la clause IdNIV
     * 
     * @param idNiv
     * @return Clause where portant sur le champs adequat   
     */
    public static String clauseIdNiv(String idNiv) {
        String retour = "";
        // les apostrophes sont doublees pour rester dans le litteral SQL
        String valeur = idNiv.replace("'", "''");
        
        // Only lengths that are multiples of three from 3 to 27 select a column, level length/3,
        // so ABC123 gives idniv2='ABC123'. Any other length returns an empty string. The length of
        // the unescaped input is tested, so doubled quotes never change the chosen column.
        if (idNiv.length() == 3) {
            retour = "idniv1='".concat(valeur).concat("'");
        } else if (idNiv.length() == 6) {
            retour = "idniv2='".concat(valeur).concat("'");
        } else if (idNiv.length() == 9) {
            retour = "idniv3='".concat(valeur).concat("'");
        } else if (idNiv.length() == 12) {
            retour = "idniv4='".concat(valeur).concat("'");
        } else if (idNiv.length() == 15) {
            retour = "idniv5='".concat(valeur).concat("'");
        } else if (idNiv.length() == 18) {
            retour = "idniv6='".concat(valeur).concat("'");
        } else if (idNiv.length() == 21) {
            retour = "idniv7='".concat(valeur).concat("'");
        } else if (idNiv.length() == 24) {
            retour = "idniv8='".concat(valeur).concat("'");
        } else if (idNiv.length() == 27) {
            retour = "idniv9='".concat(valeur).concat("'");
            
        }
        return retour;
    }
    
}
