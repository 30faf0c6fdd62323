package com.torvavel.telecollecteur.Reorganised;

import com.torvavel.telecollecteur.IProtocoleTelecollecte;

/**
 * Un thread de télécollecte inscrit dans TeleCollecteurApp.listeThreads : il donne son protocole
 * et une ligne d'information pour la commande infothreads.
 */
public interface Reorganised {

	/**
	 * @return le protocole utilisé par ce thread
	 */
	public IProtocoleTelecollecte in();

	/**
	 * @return l'information du thread, commençant par "|"
	 */
	public String Reorganised();
}
