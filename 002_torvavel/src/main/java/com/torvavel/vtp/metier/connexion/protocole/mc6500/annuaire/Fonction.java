/*
 * Parses a fonction reference entry (sigle, libelle) from a response frame, with its fields
 * starting at position 10.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

public class Fonction {
	
	private int offset = 10;

	public Regle sigle = new Regle(8, 0, offset);
	public Regle libelle = new Regle(20, 8, offset);

	public Fonction(TrameReponse trame) {
		trame.initValeur(sigle);
		trame.initValeur(libelle);
	}

}
