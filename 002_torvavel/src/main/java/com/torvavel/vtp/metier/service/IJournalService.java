/*
 * Declares the journal store: save, merge and removal of Journal entries, creation from plain
 * values, queries by application, action, type and Date bounds, bulk removal and purge, and two
 * reads named for alarms.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.Date;
import java.util.List;

public interface IJournalService{
	
	public void supprimerJournal(Journal journal) throws TorvavelException;
	public void mergeJournal(Journal journal);
	public void saveJournal(Journal journal);
	
	public void creerJournal(String application, String typeErreur, String erreur, Integer action);      
        /**
         * Same as the four-argument creerJournal, but also passes a Throwable.
         */
        public void creerJournal(String application, String typeErreur, String erreur, Integer action, Throwable classException);

	public List<Journal> getJournalParTypeErreur(Integer typeErreur);      
        public void supprimerJournalParTypeErreur(Integer typeErreur);
	public List<Journal> getJournalParApplication(String application);
        public List<Journal> getJournalParApplicationEtRecherche(String application, Integer action, Date dateDebut, Date dateFin);
	/**
	 * Overload that adds an Integer typeErreur to the application, action and Date filter.
	 */
	public List<Journal> getJournalParApplicationEtRecherche(String application, Integer action, Date dateDebut, Date dateFin, Integer typeErreur);	
	public List<Journal> getJournalExtraitParApplicationEtDate(String application, Date dateDebut, Date dateFin);
	public void supprimerJournalParApplication(String application);
        /**
         * Takes an int periode and a message String alongside the application name and a start
         * Date.
         */
        public void purgerJournal(String appli, Date dateDebut, int periode, String message);

	/**
	 * Takes a primitive int id and returns a String, so a null id cannot be passed.
	 */
	public String getLibelleApplication(int id);
	public Journal getJournalParId(Integer id);
	public List<Journal> getJournauxAvecAlarmeEtDate(Date dateDebut, Date dateFin);
	public List<Journal> getJournauxAvecAlarmeErreurEtDate(Date dateDebut, Date dateFin);    
}
