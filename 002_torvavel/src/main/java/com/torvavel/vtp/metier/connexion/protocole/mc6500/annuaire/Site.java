/*
 * Parses a site reference entry, an 8-character sigle and a 60-character libelle, from a response
 * frame starting at position 10.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

public class Site {
	
	private int offset = 10;

	public Regle sigle = new Regle(8, 0, offset);
	public Regle libelle = new Regle(60, 8, offset);

	public Site(TrameReponse trame) {
		trame.initValeur(sigle);
		trame.initValeur(libelle);
	}

}
