/*
 * Collects ticket files from a local directory named by the source's protocol: it lists the files
 * whose names match the configured pattern or prefix, copies each one with a fixed number of
 * retries, and deletes it afterwards. Protocol settings are read once in the constructor, and the
 * inner filter reads the enclosing instance's expReg and debutFichier. Connection, initialisation
 * and limit methods do nothing and return fixed values.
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
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollecteFichiers implements IProtocoleTelecollecte {
	private String cheminFichier;
	private int essai;
	private String debutFichier;
	private FilenameFilter filtre = null;
	private boolean expReg = false;
	private Protocole protocole;
	private Sourceacq sourceAcq = null;	

	/**
	 * Protocol values are read only here, so changes made to the Protocole after construction are
	 * not seen.
	 */
	public CollecteFichiers(Sourceacq source) {
		sourceAcq = source;
		Protocole protocole = source.getProtocoleCom();
		this.protocole = protocole;
		this.expReg = protocole.isExpReg();
		this.cheminFichier = protocole.getCheminfichier();
		this.essai = protocole.getEssai();
		this.debutFichier = protocole.getDebutfichier();
		this.filtre = new FiltreFichier();
	}	

	// Retries the copy up to "essai" times while it reports an error
	@Override
	public boolean telecharger(String source, String destination) {
		// Starting at true means a non-positive essai skips the loop and reports an error without
		// any copy.
		boolean erreur = true;
		int essaiEnCours = 0;
		while (essaiEnCours < essai && erreur) {
			erreur = TeleCollectUtil.copyFile(source, destination, false, false);
			essaiEnCours++;						
		}		
		return erreur;
	}

	@Override
	public void deconnecter() {
		
	}

	@Override
	public List<FichierTicket> listerFichiers() {
		// Returns null when the directory does not exist, but an empty list when it exists and
		// nothing matches; only regular files are kept, not subdirectories.
		File rep = new File(this.cheminFichier);
		if (rep.exists()) {
			File[] fichiers = rep.listFiles(filtre);
			List<FichierTicket> fichierListe = new ArrayList<FichierTicket>(); 
			for (File fichier : fichiers) {
				if (fichier.isFile()) {
					fichierListe.add(new FichierTicket(fichier.getAbsolutePath()));	
				}     				 											
			}
			return fichierListe;			
		} 							
		return null;
	}

	// Returns true on error, including a missing file
	@Override
	public boolean supprimer(File fichier) {
		try {
			if (fichier == null || !fichier.exists()) {
				return true;
			}
			fichier.delete();	
			return false;
		} catch (Exception e) {
			Logger.createJournalErreur("LOG_155" + "##" + fichier.getAbsolutePath() + "@@" + e.getMessage(), "ERREUR_INTERNE");
			return true;
		}
		
	}
	
	@Override
	public String getDernierFichierTraite(Sourceacq sourceAcq) {
		// Reads the prefix from the protocol of the Sourceacq passed in, not from the one stored
		// at construction.
		return sourceAcq.getProtocoleCom().getDebutfichier();
	}
	
	class FiltreFichier implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			boolean isAccept = false;
			// In regex mode the whole name must match, for example "TK\\d+" accepts "TK001" but
			// not "TK001.dat"; otherwise a plain prefix test runs, so "TK" accepts both.
			if (expReg) {
				 Pattern p = Pattern.compile(debutFichier);
				 Matcher m = p.matcher(name);
				 isAccept = m.matches();				 
			}
			else {
				isAccept = name.startsWith(debutFichier);
			}
			return isAccept;	
		}		
	}

	@Override
	public boolean connecter() {return true;}

	@Override
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen) {}

	@Override
	public int gain() {return 0;}

	@Override
	public int getLimiteFichiers() {return 0;}

	@Override
	public boolean isMajEtatSurEchec() {return true;}
	
}
