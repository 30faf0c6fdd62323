/*
 * Copies the internal tariff reference rows of one operator into its tariff records, optionally
 * after deleting that operator's existing internal tariffs. Each reference row is matched to a
 * tariff by operator and zonet. A match is updated in place and a miss creates a new Tarif; either
 * way copyTarif overwrites its fields before saveTarif. Journal entries mark the start and end of
 * the deletion and of the import, and the returned string is built by JournalUtil.getInfo from the
 * count of rows handled.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Reftarifint;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefTarifIntService;
import com.torvavel.vtp.metier.service.ITarifIntImportService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Gestion de la logique pour l'import dans la table tarif depuis les données de la table reftarifint
 */
public class TarifIntImportService implements ITarifIntImportService
{
	private IRefTarifIntService serviceRefTarifInt;
	private ITarifService serviceTarif;
	private IJournalService serviceJournal;
	/**
	 * Resolves a plage key to its Parplage when a tariff has to be created.
	 */
	private IParplageService servicePlage;
	
//>=============================================================================
//> IMPLEMENTATION INTERFACE
//>=============================================================================	
	public String importation(ResourceBundle msg, Integer idOperateur, Integer sourceSiteId, Integer zonet, boolean supprimer)
	{
		//SUPPRESSION DES DONNEES EXISTANTES
		if(supprimer)
		{
			//initialisation Log
			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			String information = msg.getString("TARIFINT") + "\n" + msg.getString("OPERATEUR") + " = " + idOperateur;
			j.setMessageid("SUPPRESSION_TARIFINT_DEBUT");
			// The journal keeps only the key and the operator id joined by ##, e.g. LOG_2014##5
			// for operator 5.
			j.setInformation("LOG_2014##" + idOperateur);
			serviceJournal.mergeJournal(j);
		
			// Runs between the start and end entries, so an exception here leaves a start entry
			// with no matching end entry.
			serviceTarif.supprimerTarifIntParOperateur(idOperateur);
			
			//fin log
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			j.setMessageid("SUPPRESSION_TARIFINT_FIN");
			j.setInformation("TARIFINT");
			serviceJournal.mergeJournal(j);
		}
		
		
		//initialisation Log
		Date date = new Date(System.currentTimeMillis());
		Timestamp timestamp = new Timestamp(date.getTime());
		Journal j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		String information = msg.getString("TARIFINT") + "\n" + msg.getString("OPERATEUR") + " = " + idOperateur;
		j.setMessageid("IMPORT_TARIFINT_DEBUT");
		j.setInformation("LOG_2014##" + idOperateur);
		serviceJournal.mergeJournal(j);
		
		//Traitement
		List<Reftarifint> list = serviceRefTarifInt.getRefTarifIntParOperateur(idOperateur);
		Integer listTraites = 0;
		Iterator<Reftarifint> iterator = list.iterator();
		while(iterator.hasNext())
		{
			Reftarifint reftarifint = iterator.next();
			System.out.println(reftarifint.getLibelle() + "-" + reftarifint.getZonet() + "-" + reftarifint.getOperateur());
			
			// The lookup key is the operator and the row's zonet; a found tariff keeps its
			// identity and only its fields are overwritten below.
			Tarif t = serviceTarif.getTarifParOperateurZonet(idOperateur, reftarifint.getZonet());
			if(t == null)
			{
				System.out.println("tarif absent");
				t = new Tarif();
				// A new tariff carries a fresh Listeop holding only the operator id.
				t.setOperateur(new Listeop());
				t.getOperateur().setOperateur(idOperateur);
				// A missing plage only prints a warning; copyTarif below still sets a plage built
				// from the key.
				Parplage p = servicePlage.getParplage(reftarifint.getPlage());
				if(p == null) 
				{
					System.out.println("WARN: plage absente - " + reftarifint.getLibelle());
				}else{
					t.setPlage(p);
				}
			}else{
				System.out.println("tarif present: " + t.getLibelle() + "-" + t.getZonet() + "-" + t.getOperateur().getOperateur());
			}
			
			// Copy comes before save for both found and new tariffs.
			copyTarif(reftarifint, t);
			serviceTarif.saveTarif(t);
			
			//comptage des imports
			listTraites++;
		}
		information = JournalUtil.getInfo("LOG_1118", listTraites, (list.size() - listTraites));
		
		//fin log
		date = new Date();
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		j.setMessageid("IMPORT_TARIFINT_FIN");
		// The counts go into the journal as LOG_2015##handled@@rest; twelve rows all handled give
		// LOG_2015##12@@0.
		j.setInformation("LOG_2015##" + listTraites + "@@" + (list.size() - listTraites));
		serviceJournal.mergeJournal(j);

		return information;
	}
	
	
//>=============================================================================
//> METHODES METIER
//>=============================================================================	
	
	
	
	
	
	public void copyTarif(Reftarifint reftarifint, Tarif t)
	{
		// Overwrites label, credit, prices, forfait, palier and mode on t with the reference
		// values, whatever t held before.
		t.setLibelle(reftarifint.getLibelle());
		t.setCredit(reftarifint.getCredit());
		t.setCreditprix(reftarifint.getCreditprix());
		t.setTarifn(reftarifint.getTarifn());
		t.setTarifr(reftarifint.getTarifr());
		t.setForfait(reftarifint.getForfait());
		t.setPalier(reftarifint.getPalier());
		t.setModet(reftarifint.getModet());
		
		// Both discounts are reset to 0 on every import, including for a tariff that already
		// existed.
		t.setRemisen(0);//valeur initiale
		t.setRemiser(0);//valeur initiale
		
		// t always ends with a new Parplage carrying only the plage key, which replaces any plage
		// set on t before the call.
		Parplage p = new Parplage();
		p.setPlage(reftarifint.getPlage());
		t.setPlage(p);
		t.setZonet(reftarifint.getZonet());
	}

	/************************************************************************************
	 * GET et SET
	 ************************************************************************************/
	public IRefTarifIntService getServiceRefTarifInt() {
		return serviceRefTarifInt;
	}


	public void setServiceRefTarifInt(IRefTarifIntService serviceRefTarifInt) {
		this.serviceRefTarifInt = serviceRefTarifInt;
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

	public IParplageService getServicePlage() {
		return servicePlage;
	}

	public void setServicePlage(IParplageService servicePlage) {
		this.servicePlage = servicePlage;
	}

	/** Attributs **/
	private Integer idOperateur;
	private boolean supprimer;


	public Integer getIdOperateur() {
		return idOperateur;
	}


	public void setIdOperateur(Integer idOperateur) {
		this.idOperateur = idOperateur;
	}


	public boolean isSupprimer() {
		return supprimer;
	}


	public void setSupprimer(boolean supprimer) {
		this.supprimer = supprimer;
	}
}
