/*
 * Contract for the connections built by ConnexionFactory: copy directory files from a source path
 * and report whether the connection is in error.
 */
package com.torvavel.vtp.metier.connexion.protocole;

public interface IProtocoleConnexion {
	void copierFichiersAnnuaire(String cheminSource);

	boolean isConnexionEnErreur();
}
