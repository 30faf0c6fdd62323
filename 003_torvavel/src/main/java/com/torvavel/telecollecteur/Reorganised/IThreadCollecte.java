package com.torvavel.telecollecteur.Reorganised;

import com.torvavel.telecollecteur.IProtocoleTelecollecte;

/**
 * Un thread de télécollecte inscrit dans TeleCollecteurApp.listeThreads : il donne son protocole
 * et une ligne d'information pour la commande infothreads.
 */
public interface IThreadCollecte {

	/**
	 * @return le protocole utilisé par ce thread
	 */
	public IProtocoleTelecollecte getProtocole();

	/**
	 * @return l'information du thread, commençant par "|"
	 */
	public String getInfo();
}
