/*
 * Parses a genre reference entry (sigle, libelle) from a response frame, with its fields starting
 * at position 10.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

public class Genre {
	
	private int offset = 10;

	public Regle sigle = new Regle(5, 0, offset);
	public Regle libelle = new Regle(12, 5, offset);

	public Genre(TrameReponse trame) {
		trame.initValeur(sigle);
		trame.initValeur(libelle);
	}

}
