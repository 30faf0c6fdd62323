/*
 * Parses a groupement reference entry from a response frame starting at position 10: society
 * number, own sigle, libelle and the sigles of levels 2 to 5. FicheExterne and FicheInterne look
 * groupements up by numSociete followed by level sigles and read their libelle or sigle.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

public class Groupement {
	
	private int offset = 10;

	public Regle numSociete = new Regle(3, 3, offset);
	public Regle sigle = new Regle(8, 6, offset);
	public Regle libelle = new Regle(20, 14, offset);
	public Regle sigleNiv2 = new Regle(8, 34, offset);
	public Regle sigleNiv3 = new Regle(8, 42, offset);
	public Regle sigleNiv4 = new Regle(8, 50, offset);
	public Regle sigleNiv5 = new Regle(8, 58, offset);

	private Groupement() {
	}

	public Groupement(TrameReponse trame) {
		trame.initValeur(numSociete);
		trame.initValeur(sigle);
		trame.initValeur(libelle);
		trame.initValeur(sigleNiv2);
		trame.initValeur(sigleNiv3);
		trame.initValeur(sigleNiv4);
		trame.initValeur(sigleNiv5);
	}

}
