/*
 * Treats a local file path as the collection source: the path and retry count are read from the
 * source's protocol at construction. Listing yields at most that one file, and a download is a
 * local copy retried up to the configured count. Connecting and disconnecting do nothing, since no
 * session is opened.
 */
package com.torvavel.telecollecteur.impl;

import com.torvavel.telecollecteur.IProtocoleTelecollecte;
import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalConnexion implements IProtocoleTelecollecte {
	private String path;
	private int attempts;
	private Sourceacq sourceAcq = null;
	
	public LocalConnexion(Sourceacq source) {
		sourceAcq = source;
		Protocole p = source.getProtocoleCom();
		path = p.getCheminfichier();
		attempts = p.getEssai();
	}

	/**
	 * The copy is retried while copyFile returns true, which is taken as an error. With getEssai()
	 * of 3, two failures and then a success stop after the third try and return false. A count of
	 * zero or less skips copying and returns true.
	 */
	public boolean telecharger(String source, String destination) {
		boolean erreur = true;
		for (int essaiEnCours = 0; essaiEnCours < this.attempts && erreur == true; essaiEnCours++) {
			erreur = TeleCollectUtil.copyFile(source, destination, false, false);
		}
		return erreur;
	}

	public void deconnecter() {
		
	}

	public List<FichierTicket> listerFichiers() {
		File fichier = new File(this.path);
		List<FichierTicket> fichierListe = new ArrayList<FichierTicket>();
		// A directory or a missing path gives an empty list; only an existing regular file is
		// returned.
		if (fichier.isFile()) {
			fichierListe.add(new FichierTicket(fichier
					.getAbsolutePath()));
		}
		return fichierListe;
	}

	public boolean supprimer(File fichier) {
		try {
			if (fichier != null && fichier.exists()) {
				fichier.delete();
				return false;
			}
		} catch (Exception e) {
			Logger.createJournalErreur("LOG_155##" + fichier.getAbsolutePath() + "@@" + e.getMessage(), "ERREUR_INTERNE");
		}
		return true;
	}

	public String getDernierFichierTraite(Sourceacq sourceAcq) {
		return sourceAcq.getProtocoleCom().getDebutfichier();
	}
	
	public boolean connecter() {
		return true;
	}
	
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen) {
		
	}
	
	public int gain() {
		return 0;
	}
	
	public int getLimiteFichiers() {
		return 0;
	}
	
	public boolean isMajEtatSurEchec(){
		return true;
	}
	
}
