package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Annuairetype;

/**
 * Bibliothéque de generation de fichiese csv.
 * 
 * Un fichier CSV est defini par :
 * - le delimiteur (souvent ") (ASCII 34).
 * - le separatuer (souvent ; ou ,) (ASCII 59).
 * - des donnees.
 * 
 */
public class CsvFormater {

	/**
	 * A single line accumulates here. No line break is ever appended.
	 */
	private char separateur;
	private char delimiteur;
	private boolean debut = true;
	private StringBuilder valeurs = new StringBuilder();


	@SuppressWarnings("unused")
	private CsvFormater() { ; }

	public CsvFormater(Annuairetype annuaireType) {
		// Both characters are stored as decimal codes, for example "59" for ';'. Non-numeric text
		// throws NumberFormatException.
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
		
		separateur = (char) separateurASCII;
		delimiteur = (char) delimiteurASCII;
		
		debut = true;
	}
	
	/**
	 * Constructeur.
	 * 
	 * @param separateur
	 *            Caractere utilise comme separateur des colonnes.
	 * @param delimiteur
	 *            Caractere utilise comme delimiteur des cellulles.
	 */
	public CsvFormater(char separateur, char delimiteur) {
		this.separateur = separateur;
		this.delimiteur = delimiteur;
		debut = true;
	}

	/**
	 * Ajotue une valeur dans la ligne en cours.
	 * 
	 * Si la valeur contient le separateur, elle sera automatiquement entouree
	 * par des delimiteurs.
	 * 
	 * @param valeur
	 */
	public void ajouterValeur(String valeur) {

		// Remplacer si null par vide
		if (valeur == null) {
			valeur = "";
		}

		// Entourer de delimiter
		if ((delimiteur != -1) && (valeur.indexOf(separateur) != -1)) {
			// On ne traite pas le cas ou la chaine contient le delimiteur
			valeur = delimiteur + valeur + delimiteur;
		}

		// Ajouter d'abord le separateur
		if (debut) {
			debut = false;
			valeurs.append(valeur);
		}
		else {
			valeurs.append(separateur).append(valeur);
		}
	}

	/**
	 * Obtenir la ligne formatee enrichie des dernieres valeurs ajoutees.
	 * 
	 * @return Ligne formatee prete a etre sauvegardee dans un fichier.
	 */
	public String getValeurs() {
		return valeurs.toString();
	}
}
