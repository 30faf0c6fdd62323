/*
 * Rebuilds the Margnat rows of one operator and acquisition site from that operator's Refmargnat
 * reference rows, following the same steps as the Margint import but keyed by numero. importation
 * can first delete the existing rows under start and end journal entries. For each reference row
 * it resolves or creates a Tarif, then reuses or creates the Margnat for the same numero, site and
 * operator and merges it through IMargnatService. The session is flushed every 100 rows, and an
 * optional progress object gets counts and can stop the loop early.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Chronometer;
import com.torvavel.vtp.metier.IProgressbarInfo;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Margnat;
import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Refmargnat;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IFlushSessionService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IMargnatImportationService;
import com.torvavel.vtp.metier.service.IMargnatService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefMargNatService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

public class MargnatImportationService implements IMargnatImportationService {

	/** Id de la table des plages vocale nationales*/
	private static int TABLE_PLAGE_NAT = 0;
	private IMargnatService serviceMargnat;
	private ITarifService serviceTarif;
	private IJournalService serviceJournal;
	private IRefMargNatService serviceRefMargNat;
	private IParplageService servicePlage;
	private IFlushSessionService flushSessionService;
	/** Nombre d'enregistrements traités avant de flusher la session*/
	private static final int FLUSH_SESSION_INTERVALLE=100;
	
	/**
	 * Overload without progress reporting; a null pbInfo disables the progress updates and the
	 * stop check.
	 */
	@Override
	public String  importation(
			ResourceBundle msg,Integer idOperateur, 
			Integer sourceSiteId, Integer zonet, boolean supprimer) {
		return importation(msg, idOperateur, sourceSiteId, zonet, supprimer, null);
	}
	
	public IMargnatService getServiceMargnat() {
		return serviceMargnat;
	}
	public void setServiceMargnat(IMargnatService serviceMargnat) {
		this.serviceMargnat = serviceMargnat;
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
	public IRefMargNatService getServiceRefMargNat() {
		return serviceRefMargNat;
	}
	public void setServiceRefMargNat(IRefMargNatService serviceRefMargNat) {
		this.serviceRefMargNat = serviceRefMargNat;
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
		if (supprimer) {
			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 
									4, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("MARGNAT")
									+ "\n" 
									+ msg.getString("SOURCE_ACQ_PAR_SITE")
									+ " = "+ sourceSiteId 
									+ "\n" 
									+msg.getString("ZONET")
									+ " = "+ zonet 
									+ "\n"
									+msg.getString("OPERATEUR")
									+ " = "+ idOperateur; 
			
			
			j.setMessageid("SUPPRESSION_MARGNAT_DEBUT");
			j.setInformation("LOG_2011##"+sourceSiteId+"@@"+zonet+"@@"+idOperateur);
			serviceJournal.mergeJournal(j);
			
			// Deletes every Margnat of this operator and site; the end journal entry is merged
			// only after this call returns.
			serviceMargnat.supprimerMargnatParOperateurSite(idOperateur, sourceSiteId);
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			j.setMessageid("SUPPRESSION_MARGNAT_FIN");
			j.setInformation("MARGNAT");
			
			serviceJournal.mergeJournal(j);
		}
		
		Date date = new Date(System.currentTimeMillis());
		Timestamp timestamp = new Timestamp(date.getTime());
		Journal j = new Journal("10", 
							    4, 2);
		j.setDateheure(timestamp);
		
		
		
		String information =  msg.getString("MARGNAT")
							   + "\n" 
							   + msg.getString("SOURCE_ACQ_PAR_SITE")
							   + " = "+ sourceSiteId 
							   + "\n" 
							   +msg.getString("ZONET")
							   + " = "+ zonet 
							   + "\n"
							   +msg.getString("OPERATEUR")
							   + " = "+ idOperateur;
		
		j.setMessageid("IMPORT_MARGNAT_DEBUT");
		// The start entry's information is built by JournalUtil from the site, zonet and operator.
		j.setInformation(JournalUtil.getInfo("LOG_2011",sourceSiteId,zonet,idOperateur));
		serviceJournal.mergeJournal(j);
		
		// All reference rows of the operator are read; zonet selects only the tariff, not which
		// rows are imported.
		List<Refmargnat> list = serviceRefMargNat.getRefMargNatParOperateur(idOperateur);
		Integer listTraites = 0;
		if (pbInfo != null) pbInfo.setValeurMax(list.size());
		int numLigne=0;
		// mesure du temps d'importation
		Chronometer c  = new Chronometer(); c.start();
		for (Refmargnat refmargnat : list) {
			numLigne++;
			// Flushes before rows 100, 200, ...: 99 rows cause no flush here, 250 rows cause two.
			if (numLigne%FLUSH_SESSION_INTERVALLE==0){
				flushSessionService.flushSession();
			}
			Tarif t;
			// With zonet -1, the tariff is looked up per row from the operator and the row's zone;
			// otherwise zonet is a Tarif id shared by every row. A null zonet fails on unboxing.
			if (zonet==-1)
				t = serviceTarif.getTarifParOperateurZonet(idOperateur, refmargnat.getZonet());
			else
				t = serviceTarif.getTarifParId(zonet);
			if (t == null) {
				t = new Tarif();
				t.initTarif();
				t.setOperateur(new Listeop());
				t.getOperateur().setOperateur(idOperateur);
				
				// A missing tariff is created on the national range table (id 0), where the
				// Margint import uses id 1.
				Parplage p = servicePlage.getParplage(TABLE_PLAGE_NAT);
				t.setPlage(p);
				// With a fixed zonet id, the new tariff is saved without a zone taken from the
				// reference row.
				if (zonet==-1)
					t.setZonet(refmargnat.getZonet());
				else 
					System.out.println("ERREUR : zone tarifaire non trouv\ufffde");
				serviceTarif.saveTarif(t);
			}

			
			// Looking up by numero, site and operator lets the merge update an existing row rather
			// than add one.
			Margnat m = serviceMargnat.getMargnatParNumeroOperateurSite(
					refmargnat.getNumero(),sourceSiteId,idOperateur);
			if (m == null) {
				m = new Margnat();
				m.setParop(new Parop());
				m.getParop().setPk(new ParopPK());
			}
			
			m.setNumero(refmargnat.getNumero());
			m.setTarif(t);
			m.getParop().getPk().setOperateur(idOperateur);
			m.getParop().getPk().setSourceacqsite(sourceSiteId);
			// Only numero, tariff, key and zone are set here; no remise or code ISO values are
			// copied, unlike the Margint import.
			m.setZonet(t.getZonet());

			try {
				// A rejected merge throws TorvavelException, caught below; the row is not counted
				// and the next one is processed.
				serviceMargnat.mergeMargant(m);

				listTraites++;
			    if (pbInfo!= null) {
			    	pbInfo.setValeur(listTraites);
					// Checked only after a successful merge. On a stop request, the end entry
					// records processed and remaining counts and the method returns without
					// stopping the chronometer.
					if(pbInfo.isArretUrgent()) 
			    	{System.out.println("ARRET URGENT DEMANDER DANS MARGNAT IMPORT SERVICE");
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
		    		
			    	j.setMessageid("IMPORT_MARGNAT_FIN");
			    	j.setInformation("LOG_2013##"+listTraites +"@@"+ (list.size() - listTraites));
			    	serviceJournal.mergeJournal(j);
					return information;}

				}
			} catch (TorvavelException e) {
				// The exception message is looked up as a key in msg before printing.
				System.out.println(msg.getString(e.getMessage()));
				e.printStackTrace();
				
			}
		}
		
		 
		c.stop();
	    c.printTime("Tps import NAT:");
		// The returned text holds the processed count and the rest, rejected rows included: 120
		// rows with 5 rejects give 115 and 5.
		information = JournalUtil.getInfo("LOG_1118",listTraites,(list.size() - listTraites));
		date = new Date(System.currentTimeMillis());
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10",
				4, 2);
		j.setDateheure(timestamp);
		
		j.setMessageid("IMPORT_MARGNAT_FIN");
		j.setInformation("LOG_2013##"+listTraites +"@@"+ (list.size() - listTraites));
	
		serviceJournal.mergeJournal(j);
		System.out.println(j.getDateheure());
		return information;
	}

	public IFlushSessionService getFlushSessionService() {
		return flushSessionService;
	}

	public void setFlushSessionService(IFlushSessionService flushSessionService) {
		this.flushSessionService = flushSessionService;
	}

}
