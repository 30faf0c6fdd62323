/*
 * Parses a frais reference entry, its society number and sigle, from a response frame starting at
 * position 10.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

public class Frais {
	
	private int offset = 10;

	public Regle numSoc = new Regle(3, 0, offset);
	public Regle sigle = new Regle(8, 3, offset);

	public Frais(TrameReponse trame) {
		trame.initValeur(sigle);
		trame.initValeur(numSoc);
	}

}
