package com.torvavel.serveur;

/**
 * Ecouteur des connexions et deconnexions des clients du serveur de commandes.
 */
public interface INewClientListener {

	/**
	 * Runs on the accepting thread, before the client's lines are read.
	 */
	public void newClientConnection(Client c);

	/**
	 * Runs on the client's thread after its connection ends.
	 */
	public void delClientConnection(Client c);
}
