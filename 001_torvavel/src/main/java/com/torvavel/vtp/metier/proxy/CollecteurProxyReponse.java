package com.torvavel.vtp.metier.proxy;

/** Contient les valeurs de retour du Collecteur
 *
 */
public class CollecteurProxyReponse {
	
	/** 
	 * Contient la date renvoyée par le collecteur
	 */
	String date;
	
	/**
	 * Compteur de vehicules
	 */
	int compteur;
	
	/**
	 * Procedure de lecture active
	 */
	boolean actif;
	
	/**
	 * Highest ticket number reported by the collector; filled from the last field of the
	 * "compteur" reply.
	 */
	int maxTicket;
	
		
	/**
	 * Argument order differs from field declaration order: the active flag comes first, then date,
	 * counter and ticket maximum.
	 */
	public CollecteurProxyReponse(boolean actif, String date, int compteur, int maxTicket) {
		super();
		this.actif = actif;
		this.date = date;
		this.compteur = compteur;
		this.maxTicket = maxTicket;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getCompteur() {
		return compteur;
	}
	public void setCompteur(int compteur) {
		this.compteur = compteur;
	}
	public boolean isActif() {
		return actif;
	}
	public void setActif(boolean actif) {
		this.actif = actif;
	}
	public int getMaxTicket() {
		return maxTicket;
	}
	public void setMaxTicket(int maxTicket) {
		this.maxTicket = maxTicket;
	}	

}
