/*
 * Runs a purge over the abonnés, abonnés Ex, niveaux and annexes data by delegating each step to
 * an injected service and recording progress through the journal service. Each run writes a start
 * entry, then one entry per step whose message Light.Fission builds from a key and the count that
 * step returned, then an end entry. purge works by mode, while purgeTotale works either per
 * acquisition source or over all sources. Steps run in a fixed sequence, so an exception from any
 * service stops the remaining steps and the end entry is never written.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.stats.service.IAbonnesExService;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;

public class PurgeService implements IPurgeService{
	
	/**
	 * All five services are set through the setters below and must be set before purge or
	 * purgeTotale is called, because each one is used with no null check.
	 */
	private IAbonnesService abonnesService;
	private IAbonnesExService abonnesExService;
	private IAnnexesService annexesService;
	private INiveauxService  niveauxService;
	private IJournalService  journalService;
	
	/**
	 * méthode exécutant la procédure de purge
	 * 
	 * @param mode définit le mode de purge à exécuter (1 ou 2),
	 * tout autre mode est journalisé comme inexistant
	 */	
	@Override	
	public void purge (final Integer mode){
		// A null mode fails here with a NullPointerException from intValue. Any value other than 1
		// or 2 writes a single journal entry, passing 3 rather than 4 as the last argument, and
		// purges nothing.
		if (mode.intValue() != 1 && mode.intValue() != 2){
			String msg = Light.Fission("LOG_1085", mode);
			String msgId = "MSG_ID_PURGE_MODE_INEXISTANT";
			journalService.creerJournal(msg, msgId, "4", 3);
		} else {
		// This one counter is reused by every step, and each message is formatted from the value
		// assigned just before it.
		int nbSuppression = 0; // nombre de suppressions
		// The start entry has an empty message and is written before any deletion, so a run that
		// throws part way shows a start entry with no matching end entry.
		journalService.creerJournal("", "MSG_ID_DEB_PURGE", "4", 4);
		
		// Only the two abonnés steps receive mode. The niveaux and annexes steps take no argument,
		// so they behave the same for mode 1 and mode 2.
		nbSuppression = abonnesService.purgerAbonnes(mode);
		String msg = Light.Fission("LOG_1086", nbSuppression);
		String msgId = "MSG_ID_INFO_SUP_ABO_INT";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		nbSuppression = abonnesExService.purgerAbonnesEx(mode);
		msg = Light.Fission("LOG_1087", nbSuppression);
		msgId = "MSG_ID_INFO_SUP_ABO_EXT";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		nbSuppression = niveauxService.purgerHierarchiques();
		msg = Light.Fission("LOG_1088", nbSuppression);
		msgId = "MSG_ID_INFO_SUP_NIV";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		nbSuppression = annexesService.purgerFonction();
		msg = Light.Fission("LOG_1089", nbSuppression);
		msgId = "MSG_ID_INFO_SUPP_FONC";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		nbSuppression = annexesService.purgerFrais();
		msg = Light.Fission("LOG_1090", nbSuppression);
		msgId = "MSG_ID_INFO_SUP_FRAIS";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		
		nbSuppression = annexesService.purgerGenre();
		msg = Light.Fission("LOG_1091", nbSuppression);
		msgId = "MSG_ID_INFO_SUP_GENRE";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		
		nbSuppression = annexesService.purgerLangue();
		msg = Light.Fission("LOG_1092", nbSuppression);
		msgId = "MSG_ID_INFO_SUP_LANGUE";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		
		annexesService.purgerSite();
		msg = Light.Fission("LOG_1093", nbSuppression);
		msgId = "MSG_ID_INFO_SUP_SITE";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		// This entry is reached only when every step above has returned normally.
		journalService.creerJournal("", "MSG_ID_FIN_PURGE", "4", 4);
		}
	}
	
	/**
	 * purge totale de l'annuaire
	 * 
	 * @param sourceAcq source d'acquisition à purger, -1 pour toutes les sources
	 */
	@Override	
	public void purgeTotale (final Integer sourceAcq) {

		int nbSuppression = 0; // nombre de suppressions
		String msg = null;
		String msgId = null;
		
		// The start entry is written before sourceAcq is read, so a null sourceAcq logs the start
		// and then throws a NullPointerException at the first intValue.
		journalService.creerJournal("", "MSG_ID_DEB_PURGE_TOTALE_ANNUAIRE", "4", 4);
		
		// Only -1 selects the purge over all sources. Any other value, including 0 or other
		// negatives, goes unchanged to the ParSourceAcq variant; for example, 5 calls
		// purgerTotalementAbonnesParSourceAcq(5).
		if (sourceAcq.intValue() == -1) {
			nbSuppression = abonnesService.purgerTotalementAbonnes();
		} else {
			nbSuppression = abonnesService.purgerTotalementAbonnesParSourceAcq(sourceAcq);
		}
		msg = Light.Fission("LOG_1086", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_ABO_INT";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		if (sourceAcq.intValue() == -1) {
			nbSuppression = abonnesExService.purgerTotalementAbonnesEx();
		} else {
			nbSuppression = abonnesExService.purgerTotalementAbonnesExParSourceAcq(sourceAcq);
		}
		msg = Light.Fission("LOG_1087", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_ABO_EXT";
		journalService.creerJournal(msg, msgId, "4", 4);
		
		if (sourceAcq.intValue() == -1) {	
			nbSuppression = niveauxService.purgerTotalementHierarchiques();
		} else {
			nbSuppression = niveauxService.purgerTotalementHierarchiquesParSourceAcq(sourceAcq);
		}
		msg = Light.Fission("LOG_1088", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_NIV";
		journalService.creerJournal(msg, msgId, "4", 4);
		// From the niveaux step onward, each message is also printed to standard output. The two
		// abonnés steps go only to the journal.
		System.out.println(msg);
		
		
		if (sourceAcq.intValue() == -1) {
			nbSuppression = annexesService.purgerTotalementFonction();
		} else {
			nbSuppression = annexesService.purgerTotalementFonctionParSourceAcq(sourceAcq);
		}		
		msg = Light.Fission("LOG_1089", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_FONC";
		journalService.creerJournal(msg, msgId, "4", 4);
		System.out.println(msg);
		
		
		if (sourceAcq.intValue() == -1) {	
			nbSuppression = annexesService.purgerTotalementFrais();
		} else {
			nbSuppression = annexesService.purgerTotalementFraisParSourceAcq(sourceAcq);
		}		
		msg = Light.Fission("LOG_1090", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_FRAIS";
		journalService.creerJournal(msg, msgId, "4", 4);	
		System.out.println(msg);
		
		if (sourceAcq.intValue() == -1) {
			nbSuppression = annexesService.purgerTotalementGenre();
		} else {
			nbSuppression = annexesService.purgerTotalementGenreParSourceAcq(sourceAcq);
		}
		msg = Light.Fission("LOG_1091", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_GENRES";
		journalService.creerJournal(msg, msgId, "4", 4);
		System.out.println(msg);
		
		
		// The langue step has no per-source branch, so purgerTotalementLangue runs the same way
		// whether sourceAcq is -1 or a specific source.
		nbSuppression = annexesService.purgerTotalementLangue();
		msg = Light.Fission("LOG_1092", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_LANGUE";
		journalService.creerJournal(msg, msgId, "4", 4);
		System.out.println(msg);
		
		
	
		if (sourceAcq.intValue() == -1) {
			nbSuppression = annexesService.purgerTotalementSite();
		} else {
			nbSuppression = annexesService.purgerTotalementSiteParSourceAcq(sourceAcq);
		}
		msg = Light.Fission("LOG_1093", nbSuppression);
		msgId = "MSG_ID_PURGE_TOTALE_SITE";
		journalService.creerJournal(msg, msgId, "4", 4);
		System.out.println(msg);
		
		// The end entry is written only if all eight steps completed without throwing.
		journalService.creerJournal("", "MSG_ID_FIN_PURGE_TOTALE_ANNUAIRE", "4", 4);
	}

	public IAbonnesService getAbonnesService() {
		return abonnesService;
	}

	public void setAbonnesService(final IAbonnesService abonnesService) {
		this.abonnesService = abonnesService;
	}

	public IAnnexesService getAnnexesService() {
		return annexesService;
	}

	public void setAnnexesService(final IAnnexesService annexesService) {
		this.annexesService = annexesService;
	}

	public INiveauxService getNiveauxService() {
		return niveauxService;
	}

	public void setNiveauxService(final INiveauxService niveauxService) {
		this.niveauxService = niveauxService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(final IJournalService journalService) {
		this.journalService = journalService;
	}
	public IAbonnesExService getAbonnesExService() {
		return abonnesExService;
	}

	public void setAbonnesExService(IAbonnesExService abonnesExService) {
		this.abonnesExService = abonnesExService;
	}
}
