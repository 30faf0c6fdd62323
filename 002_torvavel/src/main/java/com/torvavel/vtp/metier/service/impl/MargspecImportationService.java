/*
 * Imports an operator's reference numbers into margspec records, each linked to a tarif. An
 * optional purge first deletes the operator's margspec. Each reference then gets a tarif, found
 * either by the reference's own zone or by one given tarif id, and a tarif is created when the
 * zone lookup finds none. A margspec with the same number and operator is updated rather than
 * duplicated. Start and end events go to the journal service, and the returned text gives the
 * counts of merged and failed references.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Margspec;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Refmargspec;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IMargspecImportationService;
import com.torvavel.vtp.metier.service.IMargspecService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefMargSpecService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class MargspecImportationService implements
		IMargspecImportationService {
	
	/**
	 * La table de plage pour la nationnal
	 */
	private static int TABLE_PLAGE_NAT=0;
	
	private IMargspecService serviceMargspec;
	
	private ITarifService serviceTarif;
	
	private IJournalService serviceJournal;
	
	private IRefMargSpecService serviceRefMargSpec;
	
	private IParplageService servicePlage;

	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.service.IMargspecImportationService#importation(java.util.ResourceBundle, java.lang.Integer, java.lang.Integer, java.lang.Integer, boolean)
	 */
	@Override
	public String importation(ResourceBundle msg, Integer idOperateur, Integer sourceSiteId, Integer zonet, boolean suppressionAuto) {
		String information;
		Date date;
		Timestamp timestamp;
		Journal j;

		// When set, every margspec of the operator is removed before the import, with its own
		// start and end journal entries, so the result is rebuilt from the references alone.
		if (suppressionAuto) {
			
		
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);

			information = new StringBuilder(msg.getString("MARGSPEC")).append("\n").append(msg.getString("OPERATEUR"))
					.append(" = ").append(idOperateur).toString();
			j.setMessageid("SUPPRESSION_MARGSPEC_DEBUT");
			j.setInformation(JournalUtil.getInfo("LOG_1115", idOperateur));
			serviceJournal.mergeJournal(j);
			serviceMargspec.supprimerMargspecParOperateur(idOperateur);
			
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			j.setMessageid("SUPPRESSION_MARGSPEC_FIN");
			j.setInformation("MARGSPEC");
			serviceJournal.mergeJournal(j);
		}
		
		date = new Date(System.currentTimeMillis());
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);

		information = new StringBuilder(msg.getString("MARGSPEC")).append("\n").append(msg.getString("OPERATEUR"))
				.append(" = ").append(idOperateur).toString();
		j.setMessageid("IMPORT_MARGSPEC_DEBUT");
		j.setInformation(JournalUtil.getInfo("LOG_1115", idOperateur));
		serviceJournal.mergeJournal(j);
		
		List<Refmargspec> list = serviceRefMargSpec.getRefMargSpecParOperateur(idOperateur);
		Integer listTraites = 0;
		Iterator<Refmargspec> it = list.iterator();
		while(it.hasNext()){
			Refmargspec refmargspec = it.next();
			
			//Récupération du tarif s'il existe
			Tarif t;
			// A zonet of -1 makes each reference use the tarif of its own zone for this operator;
			// any other value is a tarif id applied to every reference.
			if (zonet==-1) {
				t = serviceTarif.getTarifParOperateurZonet(idOperateur, refmargspec.getZonet());
			}else{
				t = serviceTarif.getTarifParId(zonet);
			}
			
			//Tarif ne exite pas créer le
			if (t == null) {
				t = new Tarif();
				t.initTarif();
				t.setOperateur(new Listeop());
				t.getOperateur().setOperateur(idOperateur);
				
				Parplage p = servicePlage.getParplage(TABLE_PLAGE_NAT);
				t.setPlage(p);
				if (zonet==-1) {
					t.setZonet(refmargspec.getZonet());					
				}else{
					// With a fixed tarif id that matches nothing, the reference is skipped without
					// a merge, so it counts as failed in the final totals.
					System.out.println("ERREUR : zone tarifaire non trouv\ufffde");
					continue;
				}
				serviceTarif.saveTarif(t);
			}
			
			// Looking up by number and operator first lets a rerun update the existing margspec
			// instead of adding a second one.
			Margspec m = serviceMargspec.getMargspecParNumeroOperateur(refmargspec.getNumero(), idOperateur);
			
			if(m == null) {
				m = new Margspec();
				m.setOperateur(new  Listeop());
			} 
			m.setNumero(refmargspec.getNumero());
			m.setTarif(t);
			m.getOperateur().setOperateur(idOperateur);
			// The zone is copied from the tarif, so it matches the tarif even when a fixed tarif
			// id was passed.
			m.setZonet(t.getZonet());
			
			// A TorvavelException message is used as a bundle key for the printed text; the loop
			// goes on and that reference is not counted.
			try {
				serviceMargspec.mergeMargspec(m);
				listTraites ++;
			} catch (TorvavelException e) {
				
				System.out.println(msg.getString(e.getMessage()));
				e.printStackTrace();
			}
		}
		
		// Failures are the list size minus the merged ones, so 10 references with 7 merged give 7
		// and 3; the returned text uses LOG_1118 and the journal entry uses LOG_1116.
		information = JournalUtil.getInfo("LOG_1118", listTraites, list.size() - listTraites);
		date = new Date(System.currentTimeMillis());
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		j.setMessageid("IMPORT_MARGSPEC_FIN");
		j.setInformation(JournalUtil.getInfo("LOG_1116", listTraites, list.size() - listTraites));
		serviceJournal.mergeJournal(j);

		return information;
	}

	public IMargspecService getServiceMargspec() {
		return serviceMargspec;
	}

	public void setServiceMargspec(IMargspecService serviceMargspec) {
		this.serviceMargspec = serviceMargspec;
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

	public IRefMargSpecService getServiceRefMargSpec() {
		return serviceRefMargSpec;
	}

	public void setServiceRefMargSpec(IRefMargSpecService serviceRefMargSpec) {
		this.serviceRefMargSpec = serviceRefMargSpec;
	}

	public IParplageService getServicePlage() {
		return servicePlage;
	}

	public void setServicePlage(IParplageService servicePlage) {
		this.servicePlage = servicePlage;
	}

}
