/*
 * Rebuilds an operator's margcourt records from its reference rows, creating missing tarifs along
 * the way, and journals each phase. importation can first delete all of the operator's margcourt
 * records. It then resolves a tarif for each reference row, updates or creates the margcourt with
 * that number, and merges it while counting successes. Journal entries mark the start and end of
 * the deletion and of the import, and the final entry and the returned text carry the processed
 * and failed counts. All five services must be injected through the setters before importation
 * runs.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Margcourt;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Refmargcourt;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IMargcourtImportationService;
import com.torvavel.vtp.metier.service.IMargcourtService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefMargCourtService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class MargcourtImportationService implements IMargcourtImportationService {
	
	/**
	 * Id passed to the plage service when a tarif has to be created, so each created tarif gets
	 * this plage.
	 */
	private static int TABLE_PLAGE_NAT = 0;

	private IMargcourtService serviceMargcourt;
	private ITarifService serviceTarif;
	private IJournalService serviceJournal;
	private IRefMargCourtService serviceRefMargCourt;
	private IParplageService servicePlage;
	
	
	/**
	 * zonet is either -1, meaning each reference row's own zone is used to find the operator's
	 * tarif, or a tarif id applied to every row. Returns the LOG_1118 text that JournalUtil builds
	 * from the processed and failed counts.
	 */
	@Override
	public String importation(ResourceBundle msg, Integer idOperateur, Integer sourceSiteId, Integer zonet, boolean supprimer){
		// Deletion runs before any reference row is read, so existing records are removed before
		// the loop recreates them.
		if(supprimer){
			/*Journal*/
			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			String information = msg.getString("MARGCOURT")+"\n"+msg.getString("OPERATEUR")+" = "+idOperateur;
			j.setMessageid("SUPPRESSION_MARGCOURT_DEBUT");
			j.setInformation(JournalUtil.getInfo("LOG_1117",idOperateur));
			this.serviceJournal.mergeJournal(j);	
			this.serviceMargcourt.supprimerMargcourtParOperateur(idOperateur);
			/*Journal*/
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			j.setMessageid("SUPPRESSION_MARGCOURT_FIN");
			j.setInformation("MARGCOURT");
			this.serviceJournal.mergeJournal(j);
		}
		Date date = new Date(System.currentTimeMillis());
		Timestamp timestamp = new Timestamp(date.getTime());
		Journal j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		String information = msg.getString("MARGCOURT")+"\n"+msg.getString("OPERATEUR")+" = "+idOperateur;
		j.setMessageid("IMPORT_MARGCOURT_DEBUT");
		j.setInformation("LOG_2008##"+zonet+"@@"+idOperateur);
		this.serviceJournal.mergeJournal(j);
		
		List<Refmargcourt> list = serviceRefMargCourt.getRefMargCourtParOperateur(idOperateur);
		// Counts only rows whose merge succeeded; failed rows are list.size() minus this count.
		Integer listTraites = 0;
		
		for(Iterator<Refmargcourt> it = list.iterator();it.hasNext();){
			Refmargcourt refmargcourt = (Refmargcourt) it.next();
			Tarif t;
			// With -1, the tarif is looked up by operator and the row's zone, so rows can get
			// different tarifs; otherwise the same tarif id is fetched for every row.
			if(zonet.intValue()==-1){
				t = this.serviceTarif.getTarifParOperateurZonet(idOperateur, refmargcourt.getZonet());
			}else{
				t = this.serviceTarif.getTarifParId(zonet);
			}
			
			// A missing tarif is created and saved before use, so the margcourt below always
			// references a saved tarif.
			if(t == null){
				t = new Tarif();
				t.initTarif();
				t.setOperateur(new Listeop());
				t.getOperateur().setOperateur(idOperateur);
				Parplage p = this.servicePlage.getParplage(TABLE_PLAGE_NAT);
				t.setPlage(p);
				// Only in -1 mode is the zone known from the reference row; with an explicit id
				// the zone is not set here and only a message is printed.
				if(zonet.intValue()==-1){
					t.setZonet(refmargcourt.getZonet());
				}else{
					System.out.println("ERREUR : zone tarifaire non trouv\ufffde");
				}
				this.serviceTarif.saveTarif(t);
			}
			
			// An existing record with this number and operator is updated; otherwise a new one is
			// built.
			Margcourt m = this.serviceMargcourt.getMargcourtParNumeroOperateur(refmargcourt.getNumero(), idOperateur);
			if(m==null){
				m = new Margcourt();
				m.setOperateur(new Listeop());
			}
			
			m.setNumero(refmargcourt.getNumero());
			m.setTarif(t);
			m.getOperateur().setOperateur(idOperateur);
			// The zone is copied from the tarif rather than from the reference row, so in
			// explicit-id mode every row gets the zone of that one tarif.
			m.setZonet(t.getZonet());
			// A uniqueness failure is printed and the row is skipped, so one bad row does not stop
			// the import; the exception message is used as a key into msg.
			try{
				this.serviceMargcourt.mergeMargcourt(m);
				listTraites++;
			}catch (TorvavelException e) {
				
				System.out.println(msg.getString(e.getMessage()));
				e.printStackTrace();
			}
			
			
		}
		// Example: 10 reference rows with 8 successful merges give 8 processed and 2 failed, both
		// here and in the final journal entry.
		information = JournalUtil.getInfo("LOG_1118",listTraites,list.size()-listTraites);
		date = new Date(System.currentTimeMillis());
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		j.setMessageid("IMPORT_MARGCOURT_FIN");
		j.setInformation("LOG_2009##"+listTraites+"@@"+(list.size()-listTraites));
		this.serviceJournal.mergeJournal(j);
		
		return information;
	}
	/**
	 * @return the serviceMarcourt
	 */
	public IMargcourtService getServiceMargcourt() {
		return serviceMargcourt;
	}
	
	/**
	 * @param serviceMarcourt the serviceMarcourt to set
	 */
	public void setServiceMargcourt(IMargcourtService serviceMarcourt) {
		this.serviceMargcourt = serviceMarcourt;
	}
	
	/**
	 * @return the serviceTarif
	 */
	public ITarifService getServiceTarif() {
		return serviceTarif;
	}
	/**
	 * @param serviceTarif the serviceTarif to set
	 */
	public void setServiceTarif(ITarifService serviceTarif) {
		this.serviceTarif = serviceTarif;
	}
	/**
	 * @return the serviceJournal
	 */
	public IJournalService getServiceJournal() {
		return serviceJournal;
	}
	/**
	 * @param serviceJournal the serviceJournal to set
	 */
	public void setServiceJournal(IJournalService serviceJournal) {
		this.serviceJournal = serviceJournal;
	}
	/**
	 * @return the servicePlage
	 */
	public IParplageService getServicePlage() {
		return servicePlage;
	}
	/**
	 * @param servicePlage the servicePlage to set
	 */
	public void setServicePlage(IParplageService servicePlage) {
		this.servicePlage = servicePlage;
	}
	/**
	 * @return the serviceRefMargCourt
	 */
	public IRefMargCourtService getServiceRefMargCourt() {
		return serviceRefMargCourt;
	}
	/**
	 * @param serviceRefMargCourt the serviceRefMargCourt to set
	 */
	public void setServiceRefMargCourt(IRefMargCourtService serviceRefMargCourt) {
		this.serviceRefMargCourt = serviceRefMargCourt;
	}
	
}
