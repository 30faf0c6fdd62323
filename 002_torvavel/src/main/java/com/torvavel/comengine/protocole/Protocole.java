package com.torvavel.comengine.protocole;

import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.stats.AutocommandeStats;

/**
 * Write side of a remote directory or server; LdapProtocole's update methods return false on
 * success and true on failure.
 */
public interface Protocole {

	/**
	 * Connexion au serveur
	 * */
	public boolean connect();
	
	/**
	 * Déconnexion du serveur
	 * */
	public boolean disconnect();
	
	/**
	 * Mise à jour d'un compte
	 * */
	public boolean updateAbonne(AutocommandeStats ac);

	/**
	 * Mise à jour d'un SDA
	 * */
	public boolean updateSda(AutocommandeStats ac, Sda sda);
	
	/**
	 * Mise à jour d'une chambre 
	 * */
	public boolean updateChambre(AutocommandeStats ac);
}
