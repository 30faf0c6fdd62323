package com.torvavel.serveur;

/**
 * Ecouteur des lignes recues d'un client du serveur de commandes.
 */
public interface IMessageListener {

	/**
	 * Runs on the client's reading thread, once per non-empty line.
	 */
	public void receivingMessage(MessageEvent m);
}
