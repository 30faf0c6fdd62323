/*
 * Keeps an address, login, password and port taken from either kind of protocol settings.
 * copierFichiersAnnuaire and connexion have empty bodies, so they copy nothing, and
 * isConnexionEnErreur always returns false.
 */
package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;

import java.net.URL;

public class HttpConnexion implements IProtocoleConnexion {

	private String adresse;
	private String serveur;
	private Integer port=80;
	private String identifiant;
	private String mdp;
	private String repCopie;
	private String chemin;
	private URL url;
	

	public HttpConnexion(Protocoleai protocoleai) {
		super();
		this.adresse=protocoleai.getAdresse();
		this.identifiant=protocoleai.getLogin1();
		this.mdp=protocoleai.getPwd();
		this.port=protocoleai.getPort();
	}
	
	/**
	 * The address comes from the protocol's file path here, rather than from an address field as
	 * in the other constructor.
	 */
	public HttpConnexion(Protocole protocole) {
		super();
		this.adresse=protocole.getCheminfichier();
		this.identifiant=protocole.getLogin1();
		this.mdp=protocole.getPwd();
		this.port=protocole.getPort();
	}


	@Override
	public void copierFichiersAnnuaire(String repCopie) {

	}
	
	public void connexion(){}

	@Override
	public boolean isConnexionEnErreur() {
		return false;
	}

}
