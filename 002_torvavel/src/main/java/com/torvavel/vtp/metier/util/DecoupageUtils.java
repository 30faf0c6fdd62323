package com.torvavel.vtp.metier.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one line on a separator while keeping text between delimiters in one field. State lives
 * in fields, so each instance parses its line once; a second call to decouper appends to the same
 * result list.
 */
public class DecoupageUtils {
	private String chaine ;
	private char separateur = ',' ;
	private char delimiteur = '\'' ;

	private char[] tab		= null ;
	private boolean delimiteurTrouve = false ;
	private boolean separateurTrouve = false ;
	private int posSeparateurTrouve = -1 ;

	// Resultat
	private List<String> r = new ArrayList<String>() ;

	/**
	 * The string must not be null: toCharArray is called on it here.
	 */
	public DecoupageUtils(String chaine, char separateur, char delimiteur) {
		this.chaine = chaine ;
		this.tab = chaine.toCharArray() ;
		this.separateur = separateur ;
		this.delimiteur = delimiteur ;
	}

	public static void main(String[] args) {
		String separateur = ";" ;
		String ligne = "4216;;4216;Jean Exemple;8994216;4216;on;;;;;on;;;;+33100000000;;" ;
		String[] ds = ligne.split(separateur) ;
		System.out.println("ds.length=" + ds.length) ;
		for (String d : ds) {
			System.out.println("[" + d + "]") ;
		}
	}

	public String[] decouper() {
		for (int i = 0 ; i < tab.length ; i++) {
			// Gestion deliminiteur
			// Si on croise un delimiteur, il faut ignorer tous les caractères séparateurs rencontrés
			if (tab[i] == delimiteur) {
				// Each delimiter toggles quoted mode, so an unmatched delimiter leaves every later
				// separator inside the current field.
				delimiteurTrouve = ! delimiteurTrouve ;
				// Cas1- Le delimiteur est le 1er charactere de la ligne frequent dans les fichiers CSV
				if (i == 0) {
					// le prochain separateur rencontré indiquera la fin de la prochaine donnée
					separateurTrouve = true ;
				}
				// Cas2- Le delimiteur est le dernier charactere de la ligne frequent dans les fichiers CSV
				else if (i == (tab.length - 1)) {
					// La fin de la donnée est le prochain caractère de la position du dernier separateur trouvé
					if (posSeparateurTrouve + 1 < tab.length)
						extraire(posSeparateurTrouve + 1, tab.length) ;
				}
			}

			// On ignore tout caractère tant que nous sommes dans un boucle entre les delimiteurs
			if (! delimiteurTrouve) {
				// Cas1 - Nominal / Ignorer tous les separateurs si nous croisons des delimiteur pour eviter de fractionner les donnees entre delimiteurs
				if (! separateurTrouve && tab[i] == separateur) {
					// Le prochain caractere etant different d'un separateur indiquera le fin de cette donnee
					separateurTrouve = true ;
					// Remembers where the current field starts; extraire later cuts from the next
					// character.
					posSeparateurTrouve = i ;
					// Cas 1a) Separateur en 1er position de la donnee, il faut ajouter une chaine vide au resultat
					if (i == 0)
						r.add("") ;
				}
				// Cas2 - Detection de la fin de la donnée
				else if (separateurTrouve && tab[i] == separateur) {
					// la fin de la donnée est indiqué par le prochain caractere de la position du dernier separateur trouvé
					// Cas 2a) Si le dernier separateur trouvé etait adjacent a celui existant
					if (posSeparateurTrouve + 1 < tab.length)
						extraire(posSeparateurTrouve + 1, i) ;
					// Cas 2b) Separateur en derniere position de la donnee, il faut ajouter une chaine vide au resultat
					if (i == tab.length - 1)
						r.add("") ;
				}
				// Cas3 -Detection du debut de la donnee (1er caractere après un saut..)
				else if (! separateurTrouve && tab[i] != separateur) {
					// 1er caractere de la donnee
					separateurTrouve = true ;
					// Sets the start to i - 1 so that extraire at posSeparateurTrouve + 1 begins
					// with this first character, e.g. a line starting "ab;" cuts from index 0.
					posSeparateurTrouve = i - 1 ;
					// Donnee d'un seul caractere en fin de ligne
					if (i == tab.length - 1)
						extraire(i, tab.length) ;
				}
				// Cas4 -Detection de la fin de ligne /recherche de fin de donnee
				else if (separateurTrouve && i == tab.length - 1) {
					// Dernier charactere de la ligne, on ajoute la dernière donnée
					if (posSeparateurTrouve + 1 < tab.length)
						extraire(posSeparateurTrouve + 1, tab.length) ;
				}
			}
		}

		// An empty line gives no characters and returns this empty array.
		String[] array = new String[0] ;
		if (r.size() > 0) {
			array = new String[r.size()] ;
			for (int i = 0 ; i < r.size() ; i++) {
				array[i] = r.get(i) ;
			}
			return array ;
		} else
			return array ;
	}

	/**
		* Decoupage, on extrait la donnee et ajouter la donne la liste de resultat.
		* @param deb
		* @param fin
	 */
	private void extraire(int deb, int fin) {
		// deb is inclusive and fin exclusive; for "a;b" the first field is substring(0, 1) = "a".
		String donnee = chaine.substring(deb, fin) ;
		r.add(donnee) ;
		// The next field starts just after the end of this one, which is the separator at fin.
		posSeparateurTrouve = fin ;
	}

	/**
		* Affichage de chaque element des resultats
	 */
	public void affiche() {
		System.out.println() ;
		for (Object s : r.toArray()) {
			System.out.println("[" + (String) s + "]") ;
		}
	}
}
