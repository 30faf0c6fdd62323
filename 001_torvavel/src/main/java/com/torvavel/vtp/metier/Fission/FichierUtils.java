/*
 * Static helpers for import files: naming a file from a directory type and a source number,
 * stripping one delimiter from each end of split fields, and building an SQL equality clause whose
 * column depends on the length of a level identifier. The methods share no state and can be called
 * in any order.
 */
package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.Annuairetype;

import java.io.File;
import java.text.NumberFormat;

public class FichierUtils 
{
	public static String nomFichier(Annuairetype annuaireType, int sourceAcq) 
	{
		StringBuilder nom = new StringBuilder();
		nom.append(annuaireType.getFichier());
		nom.append("-");
		nom.append(annuaireType.getModele());
		nom.append("-");
		
		// With both limits at 3, the number is padded with leading zeros and its higher digits are
		// dropped: 7 gives "007" and 1234 gives "234", so the name ends in "-007.txt".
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
	 * Creer le chemin pour le nouveau fichier
	 * @param nomModeleFichier Format : Orga/Personne-Orga/Personne
	 * @param annuaireModele
	 * @param sourceacq
	 */
	private File cheminFichier(String nomModeleFichier, int annuaireModele, int sourceacq, String repCopie) 
	{
		// Same naming pattern as nomFichier, but it uses the given model string and model number,
		// placed under repCopie with the platform separator.
		File nouveauNomFichier 				  = null;
		char carSep    						  = File.separatorChar;
		StringBuilder nouveauChemin			  = new StringBuilder(repCopie);
		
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
	 * Works in place and returns the same array. Each element loses at most one leading and one
	 * trailing delimiter, and null or empty elements are left as they are. With ',' as the
	 * delimiter, ",abc," becomes "abc" and a lone "," becomes empty.
	 */
	public static String[] supprimerDelimiteurs(String[] donnees, char delimiteur)
	{
		for(int i = 0; i<donnees.length ; i++)
		{
			String donnee = donnees[i];
			
			if( donnee==null || ("").equals(donnee) )
			{
				// donnée vide : rien à faire
			}
			else if(donnee.length() == 1)
			{
				//simple char: on n'enleve pas la chaine mais uniquement le unique delimiteur
				if(donnee.charAt(0) == delimiteur) donnee = "";
				
			} 
			else	//(donnee.length()>1) 
			{
				//analyse du premier et dernier caracteres de la chaine
				char first   = donnee.charAt(0);
				// last is read before the first character is removed, so ",," is first cut to ","
				// and the second cut then empties it.
				char last 	 = donnee.charAt( donnee.length()-1 );
				
				if(first == delimiteur) donnee = donnee.substring(1);
				if(last == delimiteur) donnee = donnee.substring( 0, donnee.length()-1);
				
				if(donnee == null) donnee = "";
			}
			
			donnees[i] = donnee;
		}
		return donnees;
	}	
	
	public static String clauseIdNiv(String idNiv)
	{
		String retour = "";
		// échappement des apostrophes pour le littéral SQL
		String valeur = idNiv.replace("'", "''");
		
		// The level is the length divided by 3, from 1 to 9, so "001002" gives idniv2='001002'.
		// Any other length returns an empty string. The length is taken before escaping, so
		// doubled quotes never change the column.
		if (idNiv.length() == 3)	//1 entite
		{
			retour = "idniv1='"+ valeur + "'";
		}
		else if (idNiv.length() == 6)	//2 
		{
			retour = "idniv2='"+ valeur + "'";
		}
		else if (idNiv.length() == 9)	//3
		{
			retour = "idniv3='"+ valeur + "'";
		}
		else if (idNiv.length() == 12)	//4
		{
			retour = "idniv4='"+ valeur + "'";
		}
		else if (idNiv.length() == 15)	//5
		{
			retour = "idniv5='"+ valeur + "'";
		}
		else if (idNiv.length() == 18)	//6
		{
			retour = "idniv6='"+ valeur + "'";
		}
		else if (idNiv.length() == 21)	//7 
		{
			retour = "idniv7='"+ valeur + "'";
		}
		else if (idNiv.length() == 24)	//8
		{
			retour = "idniv8='"+ valeur + "'";
		}
		else if (idNiv.length() == 27)	//9
		{
			retour = "idniv9='"+ valeur + "'";
		}
		
		return retour;
	}
}
