/*
 * Copies the national tariff reference rows of one operator into its tariff records, optionally
 * after deleting that operator's existing national tariffs, then sets the operator's call cost
 * from configuration. Rows are matched to tariffs by operator and zonet, updated or created,
 * filled by copyTarif and saved. Journal entries bracket the deletion and the import. The
 * call-cost step runs last inside its own try block, so a failure there is journaled and printed
 * but the import summary from JournalUtil.getInfo is still returned.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Reftarifnat;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IOperateursService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefTarifNatService;
import com.torvavel.vtp.metier.service.ITarifNatImportService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Gestion de la logique pour l'import dans la table tarif depuis les donnees de la table reftarifnat
 */
public class TarifNatImportService implements ITarifNatImportService
{
	private IRefTarifNatService serviceRefTarifNat;
	private ITarifService serviceTarif;
	private IJournalService serviceJournal;
	private IParplageService servicePlage;
	/**
	 * Reads and saves the operator whose call costs are set after the import.
	 */
	private IOperateursService operateursService;
	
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
			String information = msg.getString("TARIFNAT") + "\n" + msg.getString("OPERATEUR") + " = " + idOperateur;
			j.setMessageid("SUPPRESSION_TARIFNAT_DEBUT");
			// The journal keeps only the key and the operator id joined by ##, e.g. LOG_2016##5
			// for operator 5.
			j.setInformation("LOG_2016##" + idOperateur);
			serviceJournal.mergeJournal(j);
			
			// Runs between the start and end entries, so an exception here leaves a start entry
			// with no matching end entry.
			serviceTarif.supprimerTarifNatParOperateur(idOperateur);
			
			//fin log
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			j.setMessageid("SUPPRESSION_TARIFNAT_FIN");
			j.setInformation("TARIFNAT");
			serviceJournal.mergeJournal(j);
		}
		
		//initialisation Log
		Date date = new Date(System.currentTimeMillis());
		Timestamp timestamp = new Timestamp(date.getTime());
		Journal j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		String information = msg.getString("TARIFNAT") + "\n" + msg.getString("OPERATEUR") + " = " + idOperateur;
		j.setMessageid("IMPORT_TARIFNAT_DEBUT");
		j.setInformation("LOG_2016##" + idOperateur);
		serviceJournal.mergeJournal(j);
		
		//Traitement
		List<Reftarifnat> list = serviceRefTarifNat.getRefTarifNatParOperateur(idOperateur);
		Integer listTraites = 0;
		Iterator<Reftarifnat> iterator = list.iterator();
		while(iterator.hasNext())
		{
			Reftarifnat reftarifnat = iterator.next();
			System.out.println(reftarifnat.getLibelle() + "-" + reftarifnat.getZonet() + "-" + reftarifnat.getOperateur());
			
			// The lookup key is the operator and the row's zonet; a found tariff keeps its
			// identity and only its fields are overwritten.
			Tarif t = serviceTarif.getTarifParOperateurZonet(idOperateur, reftarifnat.getZonet());
			if(t == null)
			{
				System.out.println("tarif absent");
				t = new Tarif();
				t.setOperateur(new Listeop());
				t.getOperateur().setOperateur(idOperateur);
				// A missing plage only prints a warning; copyTarif still sets a plage built from
				// the key.
				Parplage p = servicePlage.getParplage(reftarifnat.getPlage());
				if(p == null)
				{
					System.out.println("WARN: plage absente - " + reftarifnat.getLibelle());
				}else{
					t.setPlage(p);
				}
			}else{
				System.out.println("tarif present: " + t.getLibelle() + "-" + t.getZonet() + "-" + t.getOperateur().getOperateur());
			}
			
			copyTarif(reftarifnat, t);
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
		j.setMessageid("IMPORT_TARIFNAT_FIN");
		// The counts are joined as LOG_2017##handled@@rest; twelve rows all handled give
		// LOG_2017##12@@0.
		j.setInformation("LOG_2017##" + listTraites + "@@" + (list.size() - listTraites));
		serviceJournal.mergeJournal(j);
		
		try
		{
			//cout d'appel par defaut lu dans la configuration (cout.appel.operateur.defaut.orange si operateur = 0, sinon cout.appel.operateur.defaut)
			//-->reporte dans coutappold et coutappnew de l'operateur
			Configuration conf = Configuration.getInstance();
			// The cost stays 0.0 when there is no configuration instance or the configured value
			// does not parse.
			double coutappold = 0.0;  // Valeur par defaut
			if(conf != null)
			{
				String value;
				// The Integer is unboxed for this comparison, so a null idOperateur throws here
				// and ends in the catch below; an absent key yields "0".
				if(idOperateur==0)  //Orange=0
				{
					value=conf.getProperty("cout.appel.operateur.defaut.orange", "0");
				}
				else
				{
					value=conf.getProperty("cout.appel.operateur.defaut", "0");
				}
				// Accepts a decimal comma, so 0,15 becomes 0.15 before parsing.
				value = value.replace(",", ".");  // parsage double
				
				try  // protection erreur de parsage
				{
					// A parse failure is swallowed, so a value such as abc leaves the cost at 0.0
					// with no journal entry.
					coutappold = Double.parseDouble(value);
				}
				catch(Exception ignored){ /* Erreur de parsage */ } 
			}
			
			// A null result here makes setCoutappold throw NullPointerException, which the catch
			// below journals.
			Listeop op = operateursService.getOperateurParId(idOperateur);
			op.setCoutappold(coutappold);
			// Old and new call costs receive the same configured value.
			op.setCoutappnew(coutappold);
			operateursService.saveOperateur(op);
		}catch(Exception e)
		{
			// Failures of the call-cost step reuse the end message id and store the exception
			// message as the information; the method then still returns the import summary.
			Journal jerr = new Journal("10", 2,2);
			jerr.setDateheure(new Timestamp(new Date(System.currentTimeMillis()).getTime()));
			jerr.setMessageid("IMPORT_TARIFNAT_FIN");
			jerr.setInformation(e.getMessage());
			serviceJournal.mergeJournal(jerr);
			e.printStackTrace();
		}
		
		return information;
	}
	
	
//>=============================================================================
//> METHODES METIER
//>=============================================================================	
	public void copyTarif(Reftarifnat reftarifnat, Tarif t)
	{
		// Overwrites label, credit, prices, forfait, palier and mode on t with the reference
		// values, whatever t held before.
		t.setLibelle(reftarifnat.getLibelle());
		t.setCredit(reftarifnat.getCredit());
		t.setCreditprix(reftarifnat.getCreditprix());
		t.setTarifn(reftarifnat.getTarifn());
		t.setTarifr(reftarifnat.getTarifr());
		t.setForfait(reftarifnat.getForfait());
		t.setPalier(reftarifnat.getPalier());
		t.setModet(reftarifnat.getModet());
		
		// Both discounts are reset to 0 on every import, including for a tariff that already
		// existed.
		t.setRemisen(0);//valeur initiale
		t.setRemiser(0);//valeur initiale
		
		// t always ends with a new Parplage carrying only the plage key, which replaces any plage
		// set on t before the call.
		Parplage p = new Parplage();
		p.setPlage(reftarifnat.getPlage());
		t.setPlage(p);
		t.setZonet(reftarifnat.getZonet());
		
	}

	
	
	
	/************************************************************************************
	 * GET et SET
	 ************************************************************************************/
	public IRefTarifNatService getServiceRefTarifNat() {
		return serviceRefTarifNat;
	}

	public void setServiceRefTarifNat(IRefTarifNatService serviceRefTarifNat) {
		this.serviceRefTarifNat = serviceRefTarifNat;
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

	public IOperateursService getOperateursService() {
		return operateursService;
	}

	public void setOperateursService(IOperateursService operateursService) {
		this.operateursService = operateursService;
	}


}
