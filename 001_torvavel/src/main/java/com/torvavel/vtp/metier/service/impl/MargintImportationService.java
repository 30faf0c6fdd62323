/*
 * Rebuilds the Margint rows of one operator and acquisition site from that operator's Refmargint
 * reference rows. importation can first delete the existing rows, with a journal entry before and
 * after the deletion. For each reference row it resolves or creates a Tarif, then reuses the
 * Margint stored for the same indicatif, site and operator or builds a new one. It copies the
 * reference and tariff values onto that Margint and merges it through IMargintService, whose
 * uniqueness check can reject it. Journal entries mark the start and end of the import, the
 * session is flushed every 100 rows, and an optional progress object receives counts and can stop
 * the loop early.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Chronometer;
import com.torvavel.vtp.metier.IProgressbarInfo;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Margint;
import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Refcodeiso;
import com.torvavel.vtp.metier.Refmargint;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IFlushSessionService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IMargintImportationService;
import com.torvavel.vtp.metier.service.IMargintService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefMargIntService;
import com.torvavel.vtp.metier.service.IRefcodeisoService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

public class MargintImportationService implements IMargintImportationService {

	/** Id de la table des plages vocale internationales*/
	private static int TABLE_PLAGE_INT = 1;
	private IMargintService serviceMargint;
	private ITarifService serviceTarif;
	private IJournalService serviceJournal;
	private IRefMargIntService serviceRefMargInt;
	private IParplageService servicePlage;
	private IRefcodeisoService serviceCodeiso;
	private IFlushSessionService flushSessionService;
	/** Nombre d'enregistrements traités avant de flusher la session*/
	private static final int FLUSH_SESSION_INTERVALLE=100;
	
	/**
	 * Same import without progress reporting: a null IProgressbarInfo skips the maximum and value
	 * updates and the emergency-stop check.
	 */
	@Override
	public String  importation(
			ResourceBundle msg,Integer idOperateur, 
			Integer sourceSiteId, Integer zonet, boolean supprimer) {
		return importation(msg, idOperateur, sourceSiteId, zonet, supprimer, null);
	}
	
	public IMargintService getServiceMargint() {
		return serviceMargint;
	}
	public void setServiceMargint(IMargintService serviceMargint) {
		this.serviceMargint = serviceMargint;
	}
	public ITarifService getServiceTarif() {
		return serviceTarif;
	}
	public void setServiceTarif(ITarifService serviceTarif) {
		this.serviceTarif = serviceTarif;
	}
	public IJournalService getServiceJournal() {
		return serviceJournal;
	}
	public void setServiceJournal(IJournalService serviceJournal) {
		this.serviceJournal = serviceJournal;
	}
	public IRefMargIntService getServiceRefMargInt() {
		return serviceRefMargInt;
	}
	public void setServiceRefMargInt(IRefMargIntService serviceRefMargInt) {
		this.serviceRefMargInt = serviceRefMargInt;
	}
	public IParplageService getServicePlage() {
		return servicePlage;
	}
	public void setServicePlage(IParplageService servicePlage) {
		this.servicePlage = servicePlage;
	}
	@Override
	public String importation(
			ResourceBundle msg,Integer idOperateur, 
			Integer sourceSiteId, Integer zonet, 
			boolean supprimer, IProgressbarInfo pbInfo)
	{
		// When supprimer is true, every Margint of this operator and site is deleted before
		// importing. The deletion is bracketed by a start journal entry merged before it and an
		// end entry merged after it returns.
		if (supprimer) {
			
			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 
					4, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("MARGINT")
								+ "\n" 
								+ msg.getString("SOURCE_ACQ_PAR_SITE")
								+ " = "+ sourceSiteId 
								+ "\n" 
								+msg.getString("ZONET")
								+ " = "+ zonet 
								+ "\n"
								+msg.getString("OPERATEUR")
								+ " = "+ idOperateur; 
			
			
			j.setMessageid("SUPPRESSION_MARGINT_DEBUT");
			j.setInformation("LOG_2010##"+sourceSiteId+"@@"+zonet+"@@"+idOperateur);
			
			serviceJournal.mergeJournal(j);
			
			serviceMargint.supprimerMargintParOperateurSite(idOperateur, sourceSiteId);
			
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 
					4, 2);
			j.setDateheure(timestamp);
			j.setMessageid("SUPPRESSION_MARGINT_FIN");
			j.setInformation("MARGINT");
			
			serviceJournal.mergeJournal(j);
		}
		
		Date date = new Date(System.currentTimeMillis());
		Timestamp timestamp = new Timestamp(date.getTime());
		Journal j = new Journal("10", 
				4, 2);
		j.setDateheure(timestamp);
		
		String information =  msg.getString("MARGINT")
									  + "\n" 
									  + msg.getString("SOURCE_ACQ_PAR_SITE")
									  + " = "+ sourceSiteId 
									  + "\n" 
									  +msg.getString("ZONET")
									  + " = "+ zonet 
									  + "\n"
									  +msg.getString("OPERATEUR")
									  + " = "+ idOperateur;
		
		j.setInformation("LOG_2010##"+sourceSiteId+"@@"+zonet+"@@"+idOperateur);
		j.setMessageid("IMPORT_MARGINT_DEBUT");
		
		serviceJournal.mergeJournal(j);
		// All reference rows of the operator are imported; zonet does not filter this list and
		// only selects the tariff below. listTraites counts only rows whose merge succeeded.
		List<Refmargint> list = serviceRefMargInt.getRefMargIntParOperateur(idOperateur);
		Integer listTraites = 0;
		if (pbInfo != null) pbInfo.setValeurMax(list.size());
		int numLigne=0;
		// mesure du temps d'importation
		Chronometer c  = new Chronometer(); c.start();
		for (Refmargint refmargint : list) {
			numLigne++;
			// Flushes before the 100th, 200th, ... row, so 99 rows never flush here and 250 rows
			// flush twice.
			if (numLigne%FLUSH_SESSION_INTERVALLE==0){
				flushSessionService.flushSession();
			}
			
			Tarif t ;
			// With zonet -1, each row takes the tariff of its own reference zone for this
			// operator; any other value is a Tarif id used for every row. zonet must not be null,
			// since the comparison unboxes it.
			if (zonet==-1)
				t = serviceTarif.getTarifParOperateurZonet(idOperateur, refmargint.getZonet());
			else
				t = serviceTarif.getTarifParId(zonet);
			// No tariff found: a default one is created for this operator on the international
			// range table (id 1) and saved before the Margint refers to it.
			if (t == null) {
				t = new Tarif();
				t.initTarif();
				
				t.setOperateur(new Listeop());
				t.getOperateur().setOperateur(idOperateur);
				Parplage p = servicePlage.getParplage(TABLE_PLAGE_INT);
				t.setPlage(p);
				// The zone is copied from the reference row only in per-row mode; with a fixed
				// zonet id the new tariff is saved without setting a zone.
				if (zonet==-1)
					t.setZonet(refmargint.getZonet());
				else 
					System.out.println("ERREUR : zone tarifaire non trouv\ufffde");
				
				serviceTarif.saveTarif(t);
			}
			
			// Reusing the stored row for this indicatif, site and operator makes the merge update
			// it rather than add a second one, which the uniqueness check in mergeMargint would
			// reject.
			Margint m = serviceMargint.getMargintParIndicatifOperateurSite(
					refmargint.getIndicatif(),sourceSiteId,idOperateur);
			if (m == null) {
				m = new Margint();
				m.setParop(new Parop());
				m.getParop().setPk(new ParopPK());
			}
			
			m.setIndicatif(refmargint.getIndicatif());
			m.setPays(refmargint.getPays());
			m.setTarif(t);
			m.getParop().getPk().setOperateur(idOperateur);
			m.getParop().getPk().setSourceacqsite(sourceSiteId);
			// Zone and both remise values come from the resolved tariff, not the reference row, so
			// a fixed zonet gives every row that tariff's zone.
			m.setZonet(t.getZonet());
			m.setRemisen(t.getRemisen());
			m.setRemiser(t.getRemiser());
			// A nonzero code ISO already on the row is kept; only a null or 0 value is looked up
			// from the country.
			if (m.getCodeiso() == null || m.getCodeiso().intValue() == 0){
				initCodeIso(m);
			}
			
			try {
				// A TorvavelException here, such as a uniqueness failure, leaves the row
				// uncounted, and the loop goes on with the next row.
				serviceMargint.mergeMargint(m);

				listTraites++;
			    if (pbInfo!= null) {
			    	pbInfo.setValeur(listTraites);
			    	
			    	// Polled only after a successful merge. On a stop request, the end entry
			    	// records processed and remaining rows and the method returns at once, without
			    	// stopping or printing the chronometer.
			    	if(pbInfo.isArretUrgent()) {
			    		System.out.println("ARRET URGENT DEMANDER DANS MARGINT IMPORT SERVICE");
			    		information =  msg.getString("LIGNES_TRAITEES")
			    				+ " : "
								+ listTraites
								+ " / "
								+ msg.getString("LIGNES_NON_TRAITEES")
								+ " : "
								+ (list.size() - listTraites);
			    		date = new Date(System.currentTimeMillis());
			    		timestamp = new Timestamp(date.getTime());
			    		j = new Journal("10",
			    				4, 2);
			    		j.setDateheure(timestamp);
			    		
			    		j.setMessageid("IMPORT_MARGINT_FIN");
			    		j.setInformation("LOG_2009##"+ listTraites +"@@"+(list.size() - listTraites));
			    		serviceJournal.mergeJournal(j);
			    		
			    		return information;					
				    }
			    		
			    }

			} catch (TorvavelException e) {
				// The exception message is a key in msg, resolved before printing.
				System.out.println(msg.getString(e.getMessage()));
				e.printStackTrace();
				
			}
		}
		
		 
		c.stop();
	    c.printTime("Tps import INT:");
		// The remaining count includes rejected rows: 250 reference rows with 3 failed merges give
		// 247 processed and 3 not processed.
		information = JournalUtil.getInfo("LOG_1118",listTraites,(list.size() - listTraites));
		date = new Date(System.currentTimeMillis());
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10",
				4, 2);
		j.setDateheure(timestamp);
		
		j.setMessageid("IMPORT_MARGINT_FIN");
		j.setInformation("LOG_IMPORT_MARGINT_FIN##"+listTraites +"@@"+ (list.size() -listTraites));
		serviceJournal.mergeJournal(j);
		return information;
	}
	
	/**
	 * Sets the code ISO from the reference entry matching the trimmed country name; a null
	 * Margint, a null country or no match leaves the code unchanged.
	 */
	public void initCodeIso(Margint m){
		
		
		if(m!=null && m.getPays()!=null){
			Refcodeiso ref=serviceCodeiso.getRefcodeisoParPays(m.getPays().trim());
			if(ref!=null){
				m.setCodeiso(ref.getCodeiso());
			}
			
		}
		
		
	}

	public IRefcodeisoService getServiceCodeiso() {
		return serviceCodeiso;
	}

	public void setServiceCodeiso(IRefcodeisoService serviceCodeiso) {
		this.serviceCodeiso = serviceCodeiso;
	}

	public IFlushSessionService getFlushSessionService() {
		return flushSessionService;
	}

	public void setFlushSessionService(IFlushSessionService flushSessionService) {
		this.flushSessionService = flushSessionService;
	}

}
