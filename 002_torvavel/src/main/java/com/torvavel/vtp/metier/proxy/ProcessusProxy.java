package com.torvavel.vtp.metier.proxy;

/**
 * Status values: negative codes are transitional requests, 0 to 3 are observed states.
 */
public interface ProcessusProxy {
	final int ETAT_START_DEMANDE = -4;
	final int ETAT_STOP_DEMANDE = -3;
	final int ETAT_ARRETE_DEMANDE = -2;
	final int ETAT_EN_COURS_DAQUISITION = -1; // En cours d'aquisition
	final int ETAT_ARRETE = 0; // Arrêté
	final int ETAT_STOP = 1; // Stoppé
	final int ETAT_START = 2; // Démarré, en cours de fonctionnement
	final int ETAT_STOP_EN_COURS = 3; // Arrêt du processus
	
	
	public int getStatus();
	
	public boolean start();
	
	public boolean stop();
	
	public boolean kill();
	
	public String getNom();
	
	public void setNom(String nom);
	
	/**
	 * Delay used when killing the process; the interface does not say whether it may be null.
	 */
	public Integer getDelaisKill();
}
