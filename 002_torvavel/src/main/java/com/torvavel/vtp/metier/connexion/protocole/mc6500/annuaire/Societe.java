/*
 * Parses a societe reference entry from a response frame starting at position 10; its numSociete
 * prefixes groupement keys and its libelle becomes the level-1 value.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

public class Societe {
	
	private int offset = 10;

	public Regle sigle = new Regle(8, 3, offset);
	public Regle libelle = new Regle(40, 11, offset);
	public Regle numSociete = new Regle(3, 0, offset);

	public Societe(TrameReponse trame) {
		trame.initValeur(sigle);
		trame.initValeur(libelle);
		trame.initValeur(numSociete);
	}

}
