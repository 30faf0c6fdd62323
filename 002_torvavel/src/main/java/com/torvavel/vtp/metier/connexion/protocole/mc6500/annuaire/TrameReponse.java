/*
 * Wraps one response string and cuts Regle fields out of it. initValeur trims the span, stores the
 * text in the Regle and also returns it.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

public class TrameReponse {
	
	private String reponse;
	
	public String getReponse() {
		return reponse;
	}
	
	private TrameReponse() {
	}
	
	public TrameReponse(String trame) {
		this.reponse = trame;
	}

	public String initValeur(Regle regle) {
        // The absolute start is index plus offset, e.g. a Site libelle starts at 8 + 10 = 18 and
        // covers characters 18 to 77.
        int index = regle.getIndex()+regle.getOffset();
        int lg = regle.getLg();
        //la réponse peut contenir certains champs sans être complétée jusqu'au dernier champ
        String valeur = null;
        // A null response or a span past the end returns null and leaves the Regle's previous
        // value untouched.
        if(reponse != null && index+lg <= reponse.length()) {
	        valeur = reponse.substring(index, index+lg);
	        valeur = valeur==null ? null : valeur.trim();
	        regle.setValeur(valeur);
        }
        return valeur;
	}

}
