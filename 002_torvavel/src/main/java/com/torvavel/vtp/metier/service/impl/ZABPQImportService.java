/*
 * Imports one ZABPQ number as Margnat records for a given operator and acquisition site. The
 * number is checked first: its range, that exactly one reference bloc matches it, and that a zonet
 * was supplied. Then the operator's and site's previous ZABPQ records can be deleted. Next the
 * code goes from that single bloc to its Refzle zones, and from each zone to all of the zone's
 * blocs, merging one Margnat per bloc against a tariff shared by the whole run. Every rejection
 * writes a Journal entry and then throws. Start and end entries bracket each accepted run, and the
 * second overload also reports progress and can stop early.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.IProgressbarInfo;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Margnat;
import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Refblocs;
import com.torvavel.vtp.metier.Refzle;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IMargnatService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefBlocsService;
import com.torvavel.vtp.metier.service.IRefZleService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.service.IZABPQImportService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The six service fields are injected through setters and are never null-checked, so they must be
 * set before importation is called.
 */
public class ZABPQImportService implements IZABPQImportService {
	
	/**
	 * Range table id passed to servicePlage.getParplage, but only when no tariff exists for zonet
	 * and a new one must be built.
	 */
	private static int TABLE_PLAGE_NAT = 0;
	/**
	 * Required count of blocs matching the zabpq; zero and more-than-one are rejected by separate
	 * branches with different message ids.
	 */
	public static final int ZABPQ_UNIQUE = 1;
	/**
	 * Sentinel meaning no zonet was supplied; importation refuses to run when zonet equals it.
	 */
	public static final int ZONET_AUCUN = -1;
	/**
	 * Both bounds are exclusive: 10000 itself is rejected and 10001 is the lowest accepted value.
	 */
	private static final int ZABPQINF = 10000;
	/**
	 * 60000 is rejected, so 59999 is the highest accepted value.
	 */
	private static final int ZABPQSUP = 60000;

	private IRefZleService        					serviceRefZle;
	private IRefBlocsService 						serviceRefBlocs;
	private IParplageService      					servicePlage;
	
	private IMargnatService 						serviceMargnat;
	private ITarifService 							serviceTarif;
	private IJournalService 						serviceJournal;
	
	/**
	 * Validation runs in a fixed order: range, no bloc, several blocs, missing zonet. The first
	 * check that fails journals its message id and throws a TorvavelException carrying zabpq as
	 * its parameter. On success it returns the LOG_1118 text from JournalUtil, built from the
	 * processed and unprocessed counts.
	 */
	@Override
	public String importation(ResourceBundle msg, Integer idOperateur, Integer sourceSiteId,
			Integer zonet, boolean supprimerPrec,Integer zabpq) throws TorvavelException{
		
   		// Fetched before the range test, so the bloc query also runs for numbers that will be
   		// rejected.
   		List<Refblocs> listBlocs = serviceRefBlocs.getRefBlocsParZabpq(zabpq);
   		// Example: zabpq 10000 or 60000 lands here; 10001 passes on to the bloc checks.
   		if (zabpq <= ZABPQINF || zabpq >= ZABPQSUP) {
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		// All four rejection branches build their entry with 2 as second argument, while the
    		// deletion and import entries below use 4.
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("ZONET") + " = " + zonet + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
			
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
    		// The stored information is the LOG_1114 key formatted by JournalUtil with site, zonet
    		// and operator.
    		j.setInformation(JournalUtil.getInfo("LOG_1114",sourceSiteId, zonet, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
		}
   		if(listBlocs.isEmpty()){
    		// ON LEVE UNE EXCEPTION AU CAS OU IL N'Y A PAS DE BLOCS POUR LA ZABPQ
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			String message = msg.getString("ERREUR_IMPORT_TARIF_ZABPQ_VIDE").toString();
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("ZONET") + " = " + zonet + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
    		j.setInformation(JournalUtil.getInfo("LOG_1114",sourceSiteId, zonet, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
		}
   		// Only reached with a non-empty list, so this branch covers two or more matching blocs.
   		if(listBlocs.size()!= ZABPQ_UNIQUE ){
    		// ON LEVE UNE EXCEPTION AU CAS OU IL Y A PLUS D'UN BLOCS POUR LA ZABPQ
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
    		// LOG_2018 is formatted with site and operator only; zonet is not part of it.
    		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
		}
    	// zonet is unboxed for this comparison, so a null zonet throws NullPointerException here
    	// before any journal entry is written.
    	if(zonet == ZONET_AUCUN){
    		//ON LEVE UNE EXCEPTION SI AUCUN ZONET RECU
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date();
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
    		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
    	}
    	// Deletion comes after every validation, so a rejected import leaves the existing records
    	// of this operator and site unchanged.
    	if(supprimerPrec){
    		//ON SUPPRIME LES ZABPQ DE L'OPERATEUR ET DU SITE AVANT L'IMPORT
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("SUPPRESSION_ZABPQ_DEBUT");
    		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
			serviceJournal.mergeJournal(j);
    		serviceMargnat.supprimerZABPQParOperateurSite(idOperateur, sourceSiteId);
    		date = new java.util.Date(System.currentTimeMillis());
    		timestamp = new java.sql.Timestamp(date.getTime());
    		j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			// The end-of-deletion entry stores the literal text ZABPQ rather than a formatted LOG
			// key.
			information = "ZABPQ";
    		j.setMessageid("SUPPRESSION_ZABPQ_FIN");
    		j.setInformation(information);
			serviceJournal.mergeJournal(j);
    	}
    	
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
		
		// The import-start entry is written only once validation, and any deletion, have finished.
		Journal j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
				msg.getString("OPERATEUR") + " = " + idOperateur; 
		j.setMessageid("IMPORT_ZABPQ_DEBUT");
		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
		
		serviceJournal.mergeJournal(j);
		
		Refblocs refBlocs = null;
		Margnat margNat = null;
		Tarif tarifNat = null;
		Parplage plageNat = null;
		Refzle refZle = null;
		// The size check above guarantees exactly one element, so this outer loop runs once.
		Iterator<Refblocs> it = listBlocs.iterator();
		Integer listTotales = 0;
		Integer listTraites = 0;
		while(it.hasNext()){
			refBlocs = it.next();
			// Zones are found by the bloc's numeroZne, and then every bloc of each zone is
			// fetched. The import therefore covers all blocs sharing a zone with the requested
			// ZABPQ, not just that one.
			List<Refzle> listZle=serviceRefZle.getRefZleParZlenum(refBlocs.getNumeroZne());
			Iterator<Refzle> it2 = listZle.iterator();
			while (it2.hasNext()) {
				refZle = it2.next();
				// Reassigning refBlocs in the inner loop does not disturb the outer iterator,
				// which has already returned its only element.
				List<Refblocs> listBlocsAll=serviceRefBlocs.getRefBlocsParNumeroZne(refZle.getZneNum());
				Iterator<Refblocs> it3 = listBlocsAll.iterator();
				// The total counts every fetched bloc, including those whose merge later fails, so
				// total minus processed equals the failures.
				listTotales += listBlocsAll.size();
				while(it3.hasNext()){
					refBlocs = it3.next();
					
					// The Margnat number is the bloc's zabpq as text, for example 12345 becomes
					// "12345".
					String numeroMargnat = refBlocs.getZabpq().toString();
					// An existing record for this number, site and operator is updated. Otherwise
					// a new one gets an empty Parop and ParopPK, so the key setters below have
					// objects to write into.
					margNat = serviceMargnat.getMargnatParNumeroOperateurSite(numeroMargnat,sourceSiteId,idOperateur);
					if(margNat == null){
						margNat = new Margnat();
						margNat.setParop(new Parop());
						margNat.getParop().setPk(new ParopPK());
					}
					// The tariff is looked up by the zonet parameter once, on the first bloc. When none is
					// found, a new tariff is initialised for this operator with range table
					// TABLE_PLAGE_NAT and saved before the Margnat refers to it, then shared by later blocs.
					if(tarifNat == null){
						tarifNat = serviceTarif.getTarifParId(zonet);
					}
					if(tarifNat == null){
						tarifNat = new Tarif();
						tarifNat.initTarif();
						tarifNat.setOperateur(new Listeop());
						tarifNat.getOperateur().setOperateur(idOperateur);
						plageNat = servicePlage.getParplage(TABLE_PLAGE_NAT);
						tarifNat.setPlage(plageNat);
						serviceTarif.saveTarif(tarifNat);
					}
					// Number, tariff, key and zonet are written on both new and existing records,
					// so re-importing refreshes them.
					margNat.setNumero(numeroMargnat);
					margNat.setTarif(tarifNat);
					margNat.getParop().getPk().setOperateur(idOperateur);
					margNat.getParop().getPk().setSourceacqsite(sourceSiteId);
					
					// The zonet stored comes from the tariff object rather than straight from the
					// parameter.
					margNat.setZonet(tarifNat.getZonet());
					
					// A failed merge prints the localized text, using the exception message as
					// bundle key, and the loop moves on to the next bloc. Example: 5 blocs with
					// one failure gives 4 processed and 1 unprocessed.
					try {
						serviceMargnat.mergeMargant(margNat);
						listTraites ++;
					} catch (TorvavelException e) {
						System.out.println(msg.getString(e.getMessage()));
						e.printStackTrace();
					}
				}
			}
		}
		
		// The return value is the LOG_1118 text with processed and unprocessed counts, e.g. 4 and
		// 1.
		information =  JournalUtil.getInfo("LOG_1118",listTraites,listTotales-listTraites);
		date = new java.util.Date(System.currentTimeMillis());
		timestamp = new java.sql.Timestamp(date.getTime());
		j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		j.setMessageid("IMPORT_ZABPQ_FIN");
		// The journal keeps an unformatted key plus counts: the example above stores
		// LOG_2019##4@@1.
		j.setInformation("LOG_2019##" + listTraites +"@@"+ (listTotales-listTraites));
		serviceJournal.mergeJournal(j);
		
		return information;
	}

	/**
	 * Accessors for the injected services; importation reads the fields directly rather than
	 * through these getters.
	 */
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
	
	public IRefZleService getServiceRefZle() {
		return serviceRefZle;
	}

	public void setServiceRefZle(IRefZleService serviceRefZle) {
		this.serviceRefZle = serviceRefZle;
	}

	public IRefBlocsService getServiceRefBlocs() {
		return serviceRefBlocs;
	}

	public void setServiceRefBlocs(IRefBlocsService serviceRefBlocs) {
		this.serviceRefBlocs = serviceRefBlocs;
	}

	public IParplageService getServicePlage() {
		return servicePlage;
	}

	public void setServicePlage(IParplageService servicePlage) {
		this.servicePlage = servicePlage;
	}

	/**
	 * Same validation, optional deletion and merge loop as the overload without progress. When
	 * pbInfo is null the behaviour is identical to that overload.
	 */
	@Override
	public String importation(ResourceBundle msg, Integer idOperateur,
			Integer sourceSiteId, Integer zonet, boolean supprimerPrec,
			Integer zabpq, IProgressbarInfo pbInfo) throws TorvavelException {
		
		List<Refblocs> listBlocs = serviceRefBlocs.getRefBlocsParZabpq(zabpq);
		// Same exclusive bounds as above: 10001 to 59999 pass.
		if (zabpq <= ZABPQINF || zabpq >= ZABPQSUP) {
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("ZONET") + " = " + zonet + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
			
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
    		j.setInformation(JournalUtil.getInfo("LOG_1114",sourceSiteId, zonet, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
		}
   		if(listBlocs.isEmpty()){
    		// ON LEVE UNE EXCEPTION AU CAS OU IL N'Y A PAS DE BLOCS POUR LA ZABPQ
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			String message = msg.getString("ERREUR_IMPORT_TARIF_ZABPQ_VIDE").toString();
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("ZONET") + " = " + zonet + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
    		j.setInformation(JournalUtil.getInfo("LOG_1114",sourceSiteId, zonet, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
		}
   		if(listBlocs.size()!= ZABPQ_UNIQUE ){
    		// ON LEVE UNE EXCEPTION AU CAS OU IL Y A PLUS D'UN BLOCS POUR LA ZABPQ
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
    		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
		}
    	if(zonet == ZONET_AUCUN){
    		//ON LEVE UNE EXCEPTION SI AUCUN ZONET RECU
    		TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
    		e.setParam(new Object[] { zabpq });
    		java.util.Date date = new java.util.Date();
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
    		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
    		serviceJournal.mergeJournal(j);
    		throw e;
    	}
    	// As in the other overload, deletion only happens once all four checks have passed.
    	if(supprimerPrec){
    		//ON SUPPRIME LES ZABPQ DE L'OPERATEUR ET DU SITE AVANT L'IMPORT
    		java.util.Date date = new java.util.Date(System.currentTimeMillis());
    		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
    		Journal j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					msg.getString("OPERATEUR") + " = " + idOperateur; 
    		j.setMessageid("SUPPRESSION_ZABPQ_DEBUT");
    		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
			serviceJournal.mergeJournal(j);
    		serviceMargnat.supprimerZABPQParOperateurSite(idOperateur, sourceSiteId);
    		date = new java.util.Date(System.currentTimeMillis());
    		timestamp = new java.sql.Timestamp(date.getTime());
    		j = new Journal("10", 4, 2);
			j.setDateheure(timestamp);
			information = "ZABPQ";
    		j.setMessageid("SUPPRESSION_ZABPQ_FIN");
    		j.setInformation(information);
			serviceJournal.mergeJournal(j);
    	}
    	
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
		
		Journal j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		String information =  msg.getString("ZABPQ") + "\n" + msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
				msg.getString("OPERATEUR") + " = " + idOperateur; 
		j.setMessageid("IMPORT_ZABPQ_DEBUT");
		j.setInformation(JournalUtil.getInfo("LOG_2018",sourceSiteId, idOperateur));
		
		serviceJournal.mergeJournal(j);
		
		Refblocs refBlocs = null;
		Margnat margNat = null;
		Tarif tarifNat = null;
		Parplage plageNat = null;
		Refzle refZle = null;
		// One-element list again, so the zone loop below runs for a single bloc.
		Iterator<Refblocs> it = listBlocs.iterator();
		Integer listTotales = 0;
		Integer listTraites = 0;
		while(it.hasNext()){
			refBlocs = it.next();
			List<Refzle> listZle=serviceRefZle.getRefZleParZlenum(refBlocs.getNumeroZne());
			Iterator<Refzle> it2 = listZle.iterator();
			while (it2.hasNext()) {
				refZle = it2.next();
				List<Refblocs> listBlocsAll=serviceRefBlocs.getRefBlocsParNumeroZne(refZle.getZneNum());
				Iterator<Refblocs> it3 = listBlocsAll.iterator();
				listTotales += listBlocsAll.size();
				// The maximum is raised to the running total after each zone, so it grows while
				// the import runs; zones of 3 and 2 blocs set it to 3, then 5.
				if(pbInfo != null){
		        	pbInfo.setValeurMax(listTotales);
		        }
				while(it3.hasNext()){
					refBlocs = it3.next();
					
					// Same Margnat number and lookup rules as in the other overload.
					String numeroMargnat = refBlocs.getZabpq().toString();
					margNat = serviceMargnat.getMargnatParNumeroOperateurSite(numeroMargnat,sourceSiteId,idOperateur);
					if(margNat == null){
						margNat = new Margnat();
						margNat.setParop(new Parop());
						margNat.getParop().setPk(new ParopPK());
					}
					if(tarifNat == null){
						tarifNat = serviceTarif.getTarifParId(zonet);
					}
					// A tariff is created and saved only when the zonet lookup returns null; later
					// blocs reuse tarifNat.
					if(tarifNat == null){
						tarifNat = new Tarif();
						tarifNat.initTarif();
						tarifNat.setOperateur(new Listeop());
						tarifNat.getOperateur().setOperateur(idOperateur);
						plageNat = servicePlage.getParplage(TABLE_PLAGE_NAT);
						tarifNat.setPlage(plageNat);
						serviceTarif.saveTarif(tarifNat);
					}
					margNat.setNumero(numeroMargnat);
					margNat.setTarif(tarifNat);
					margNat.getParop().getPk().setOperateur(idOperateur);
					margNat.getParop().getPk().setSourceacqsite(sourceSiteId);
					
					margNat.setZonet(tarifNat.getZonet());
					
					try {
						serviceMargnat.mergeMargant(margNat);
						listTraites ++;
						
				        // Progress moves only after a successful merge, so failed blocs leave the
				        // value below the maximum at the end.
				        if(pbInfo != null){
				        	pbInfo.setValeur(listTraites);
				        	// The stop request is checked only after a successful merge. A failing
				        	// bloc is therefore never the point where the run stops.
				        	if(pbInfo.isArretUrgent()){
				        		System.out.println("ARRET URGENT DEMANDER DANS MARGINT IMPORT SERVICE");
				        		// On a stop the unprocessed count holds failures plus blocs not
				        		// reached yet, e.g. total 5, stopped after 2 gives 2 and 3.
				        		information =  JournalUtil.getInfo("LOG_1118",listTraites,listTotales-listTraites);
				        		date = new java.util.Date(System.currentTimeMillis());
				        		timestamp = new java.sql.Timestamp(date.getTime());
				        		j = new Journal("10", 4, 2);
				        		j.setDateheure(timestamp);
				        		j.setMessageid("IMPORT_ZABPQ_FIN");
				        		j.setInformation("LOG_2019##" + listTraites +"@@"+ (listTotales-listTraites));
				        		serviceJournal.mergeJournal(j);
				        		// An early return skips the remaining blocs. Records already
				        		// merged, and any deletion done earlier, stay as they are.
				        		return information;
				        	}
				        }
					} catch (TorvavelException e) {
						System.out.println(msg.getString(e.getMessage()));
						e.printStackTrace();
					}
				}
			}
		}
		
		// Normal completion writes the same end entry and return text as the stop branch, with
		// final counts.
		information =  JournalUtil.getInfo("LOG_1118",listTraites,listTotales-listTraites);
		date = new java.util.Date(System.currentTimeMillis());
		timestamp = new java.sql.Timestamp(date.getTime());
		j = new Journal("10", 4, 2);
		j.setDateheure(timestamp);
		j.setMessageid("IMPORT_ZABPQ_FIN");
		j.setInformation("LOG_2019##" + listTraites +"@@"+ (listTotales-listTraites));
		serviceJournal.mergeJournal(j);
		
		return information;
	
	}
}
