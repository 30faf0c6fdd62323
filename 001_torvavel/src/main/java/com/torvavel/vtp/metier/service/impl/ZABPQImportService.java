/*
 * Imports a ZABPQ code as margnat records for one operator and acquisition site. It first checks
 * that the code is in range, that it matches exactly one reference block and that a zonet was
 * given. Both importation methods then optionally delete the operator and site's existing ZABPQ
 * records, walk from the matched block to its zones and from each zone to all of its blocks, and
 * create or update one margnat per block, each linked to the same tarif. Every rejection merges a
 * timestamped journal entry before throwing, and each import is bracketed by start and end
 * entries. The second overload adds progress reporting and an early stop through an
 * IProgressbarInfo.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Light;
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

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Keeps no state between calls other than the injected services. The service fields must be set
 * through the setters before importation is called: every path uses serviceRefBlocs and
 * serviceJournal, and the import path uses the others, with servicePlage needed only when a tarif
 * has to be created.
 */
public class ZABPQImportService implements IZABPQImportService{

	

	
	
	/**
	 * Service margnat
	 */
	private IMargnatService serviceMargnat;

	/**
	 * Service tarif
	 */
	private ITarifService serviceTarif;

	/**
	 * Service journal
	 */
	private IJournalService serviceJournal;
	
	/**
	 * Service refzle
	 */
	private IRefZleService serviceRefZle;
	
	/**
	 * Service refblocs
	 */
	private IRefBlocsService serviceRefBlocs;
	
	/**
	 * service parplage
	 */
	private IParplageService servicePlage;

	/**
	 * numéro de table tarif en plage (Numéro)
	 */
	private static int  TABLE_PLAGE_NAT = 0;//Numéro  
	
	/**
	 * Importez le tarif ZABPQ de tous les zones
	 */
	public static final int ZABPQ_UNIQUE=1;
	/**
	 * Absence de zonet
	 */
	public static final int ZONET_AUCUN=-1;
	
	/**
	 * ZABPQ Inférieur
	 */
	private static final int ZABPQINF = 10000;
	/**
	 * ZABPQ Supérieur
	 */
	private static final int ZABPQSUP = 60000;

	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.service.IZABPQImportService#importation(java.util.ResourceBundle, java.lang.Integer, java.lang.Integer, java.lang.Integer, boolean, java.lang.Integer)
	 */
	@Override
	public String importation(ResourceBundle msg,
			Integer idOperateur,
			Integer sourceSiteId,
			Integer zonet,
			boolean supprimer,
			Integer zabpq) throws TorvavelException {
		
		//Vérifier l'existence de la zabpq
		List<Refblocs> listBlocs = serviceRefBlocs.getRefBlocsParZabpq(zabpq);
		// Both bounds are exclusive, so 10001 and 59999 pass, while 10000, 60000 and anything
		// outside them fall to the FORMAT error in the else branch. The block lookup above has
		// already run by this point, so it is executed even for a code that is then rejected.
		if((zabpq>ZABPQINF)&&(zabpq<ZABPQSUP)){
			// An empty result means no reference block carries this code. The error entry is
			// merged before the exception is thrown, so the failure is recorded even though the
			// caller only sees the exception, which carries the zabpq as its parameter.
			if(listBlocs.isEmpty()){
				TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
				e.setParam(new Object[]{zabpq});
				
				Date date = new Date(System.currentTimeMillis());
				Timestamp timestamp = new Timestamp(date.getTime());
				Journal j = new Journal("10", 2, 2);
				j.setDateheure(timestamp); 
				// ResourceBundle.getString throws MissingResourceException for an absent key, so
				// every key read on this path must exist in the bundle, or the error path fails
				// before the journal entry is written.
				String information = msg.getString("ERREUR_IMPORT_TARIF_ZABPQ_VIDE").toString();
				
				 information = msg.getString("ZABPQ") + "\n" +
				 				msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
				 				msg.getString("ZONET") + " = " + zonet + "\n" +
				 				msg.getString("OPERATEUR") + " = " + idOperateur;
				 	
					j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
		 			// The journal text comes from Light.Fission with key LOG_1114 and the site,
		 			// zonet and operator, not from the bundle-built string above.
		 			j.setInformation(Light.Fission("LOG_1114", sourceSiteId, zonet, idOperateur));
		 			 			
				serviceJournal.mergeJournal(j);
				throw e;
			}else if(listBlocs.size()!=1){
				TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
				e.setParam(new Object[]{zabpq});
				
				Date date = new Date(System.currentTimeMillis());
				Timestamp timestamp = new Timestamp(date.getTime());
				Journal j = new Journal("10", 2, 2);
				j.setDateheure(timestamp); 
				String information =  msg.getString("ZABPQ") + "\n" +
					 				msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					 				msg.getString("OPERATEUR") + " = " + idOperateur;
				
					j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
					// The MULTIPLE and ZONET errors journal LOG_2018 with only the site and
					// operator, whereas the VIDE and FORMAT errors also pass the zonet.
					j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
		 			 			
				serviceJournal.mergeJournal(j);
				throw e;
			}
			
			// Comparing an Integer with an int unboxes it, so this is a value test against -1, and
			// a null zonet throws NullPointerException here. This check runs after the block
			// checks, so a missing block is reported before a missing zonet.
			if(zonet==ZONET_AUCUN){
					TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
					e.setParam(new Object[]{zabpq});
					
					Date date = new Date();
					Timestamp timestamp = new Timestamp(date.getTime());
					Journal j = new Journal("10", 2, 2);
					j.setDateheure(timestamp); 
					String information =  msg.getString("ZABPQ") + "\n" +
								msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
								msg.getString("OPERATEUR") + " = " + idOperateur;
				
							j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
							j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
			 			
							serviceJournal.mergeJournal(j);
				throw e;
			}

			//Supprimer les anciens
			if (supprimer) {
				// Deletion is bracketed by the SUPPRESSION_ZABPQ_DEBUT and SUPPRESSION_ZABPQ_FIN
				// entries; if supprimerZABPQParOperateurSite throws, only the start entry exists.
				// The call receives only the operator and site, not the zabpq.
				Date date = new Date(System.currentTimeMillis());
				Timestamp timestamp = new Timestamp(date.getTime());
				// Start and end entries pass 4 as the second Journal argument, whereas the error
				// entries pass 2; the other two arguments are the same.
				Journal j = new Journal("10", 4, 2);
				j.setDateheure(timestamp); 
				String information =  msg.getString("ZABPQ") + "\n" +
											msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
											msg.getString("OPERATEUR") + " = " + idOperateur;
				j.setMessageid("SUPPRESSION_ZABPQ_DEBUT");
	 			j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
	 			serviceJournal.mergeJournal(j);
				
				//supprimer les anciens tarifs 
				serviceMargnat.supprimerZABPQParOperateurSite(idOperateur,sourceSiteId);
				
				date = new Date(System.currentTimeMillis());
				timestamp = new Timestamp(date.getTime());
				j = new Journal("10", 4, 2);
				j.setDateheure(timestamp); 
				j.setMessageid("SUPPRESSION_ZABPQ_FIN");
	 			j.setInformation("ZABPQ");
	 			serviceJournal.mergeJournal(j);
									}
			
			

			// The start entry is merged before any margnat is read or written and is paired with
			// the IMPORT_ZABPQ_FIN entry written after the loops.
			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 4, 2);
			j.setDateheure(timestamp); 
			String information =  msg.getString("ZABPQ") + "\n" +
										msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
										msg.getString("OPERATEUR") + " = " + idOperateur;
			j.setMessageid("IMPORT_ZABPQ_DEBUT");
 			j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
 
 			serviceJournal.mergeJournal(j);

			Margnat m;
			String numeroMargnat;
			
			//comptage d'importation
 			Integer listTotales=0;
 			Tarif tarifZonet = null; // found or created once, then shared by every block
 			Integer listTraites=0;
			                            
			//traiter chaque zabpq de la liste
			for(Refblocs refblocs : listBlocs){
				//rechercher les zones correspondantes
				List<Refzle> listZle = serviceRefZle.getRefZleParZlenum(refblocs.getNumeroZne());

				//rechercher tous les blocs de la zone
				for(Refzle refzle : listZle){
					// Each zone returned for the block's zone number is expanded to all of its
					// blocks. One zabpq can therefore produce many margnats, each numbered with
					// its own block's zabpq rather than the zabpq argument.
					List<Refblocs>listBlocsAll=serviceRefBlocs.getRefBlocsParNumeroZne(refzle.getZneNum());
					listTotales +=listBlocsAll.size();
					//traiter les blocks de chaque zone
					for(Refblocs refblocs2: listBlocsAll ){

						//obtention du numéro de margnat à partir du zabpq
					  numeroMargnat = refblocs2.getZabpq().toString();
							// A margnat that already exists for this number, site and operator is
							// updated in place. A new one receives an empty Parop and ParopPK so
							// that the key setters further down have objects to write into instead
							// of dereferencing null.
							m = serviceMargnat.getMargnatParNumeroOperateurSite(numeroMargnat, sourceSiteId, idOperateur);
							if (m == null){
								m = new Margnat();
								m.setParop(new Parop());
								m.getParop().setPk(new ParopPK());
							}
							
							
						// The tarif is looked up by zonet on the first block. When none is found, a
						// new one is created for the operator with plage table TABLE_PLAGE_NAT and
						// saved before it is linked.
						Tarif t = tarifZonet != null ? tarifZonet : serviceTarif.getTarifParId(zonet);
						
						if (t==null){
							t =new Tarif();
							t.initTarif();
							t.setOperateur(new Listeop());
							t.getOperateur().setOperateur(idOperateur);
							Parplage p = servicePlage.getParplage(TABLE_PLAGE_NAT);//numéro
							t.setPlage(p);
							serviceTarif.saveTarif(t);
						}
						tarifZonet = t;
						
							m.setNumero(numeroMargnat);
							m.setTarif(t);
							m.getParop().getPk().setOperateur(idOperateur);
							m.getParop().getPk().setSourceacqsite(sourceSiteId);
							// The margnat's zonet is copied from the tarif, not from the zonet
							// argument, so a tarif created above supplies whatever zonet it holds
							// after saveTarif.
							m.setZonet(t.getZonet());
							// A failed merge is caught so the loop moves on to the next block, and
							// the only effect is a lower listTraites. The exception message is
							// used as a bundle key for the console output, so an unknown key
							// raises MissingResourceException, which is not caught and aborts the
							// import before the end entry is written.
							try{
								serviceMargnat.mergeMargant(m);
								listTraites++;
							}catch (TorvavelException e) {
								System.out.println(msg.getString(e.getMessage()));
					    	e.printStackTrace();
							}
							
						}
					}
			}
			// The returned text is built by Light.Fission from LOG_1118 with the processed and
			// failed counts. The journal receives the same two counts in the form
			// LOG_2019##processed@@failed, for example LOG_2019##10@@1 for 11 blocks with one
			// failure.
			information = Light.Fission("LOG_1118", listTraites, (listTotales-listTraites));
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp); 
			j.setMessageid("IMPORT_ZABPQ_FIN");
 			j.setInformation("LOG_2019##"+listTraites+"@@"+(listTotales-listTraites));

 			serviceJournal.mergeJournal(j);
	return information;
		}else{
			// Reached for any code outside the open range. This entry and the VIDE entry build
			// their text with LOG_1114, so the zonet appears in the log even though it was never
			// validated.
			TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
			e.setParam(new Object[]{zabpq});
			
			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp); 
			String information = msg.getString("ZABPQ") + "\n" +
				 				msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
				 				msg.getString("ZONET") + " = " + zonet + "\n" +
				 				msg.getString("OPERATEUR") + " = " + idOperateur;
				 	
		 			j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
		 			j.setInformation(Light.Fission("LOG_1114", sourceSiteId, zonet, idOperateur));
		 			 			
				serviceJournal.mergeJournal(j);
				throw e;
		}
	}
	
	 /**
	  * The getters and setters expose the six service dependencies for setter injection. Nothing
	  * is checked on set, so a missing service only shows up as a failure inside importation.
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
	


/* (non-Javadoc)
 * @see com.torvavel.vtp.metier.service.IZABPQImportService#importation(java.util.ResourceBundle, java.lang.Integer, java.lang.Integer, java.lang.Integer, boolean, java.lang.Integer, com.torvavel.vtp.metier.IProgressbarInfo)
 */
@Override
public String importation(
		ResourceBundle msg,
		Integer idOperateur,
		Integer sourceSiteId,
		Integer zonet,
		boolean supprimer,
		Integer zabpq,
		IProgressbarInfo pbInfo) throws TorvavelException {
	
	//Vérifier l'existence de la zabpq
		List<Refblocs> listBlocs = serviceRefBlocs.getRefBlocsParZabpq(zabpq);
		// Validation, deletion and the start and end entries follow the same steps and keys as the
		// overload without progress reporting. Only the block loop differs: it updates pbInfo and
		// honours a stop request.
		if((zabpq>ZABPQINF)&&(zabpq<ZABPQSUP)){
			if(listBlocs.isEmpty()){
				TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
				e.setParam(new Object[]{zabpq});
				
				Date date = new Date(System.currentTimeMillis());
				Timestamp timestamp = new Timestamp(date.getTime());
				Journal j = new Journal("10", 2, 2);
				j.setDateheure(timestamp); 
				String information = msg.getString("ERREUR_IMPORT_TARIF_ZABPQ_VIDE").toString();
				
				 information = msg.getString("ZABPQ") + "\n" +
				 				msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
				 				msg.getString("ZONET") + " = " + zonet + "\n" +
				 				msg.getString("OPERATEUR") + " = " + idOperateur;
				 	
					j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_VIDE");
		 			j.setInformation(Light.Fission("LOG_1114", sourceSiteId, zonet, idOperateur));
		 			 			
				serviceJournal.mergeJournal(j);
				throw e;
			}else if(listBlocs.size()!=1){
				TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
				e.setParam(new Object[]{zabpq});
				
				Date date = new Date(System.currentTimeMillis());
				Timestamp timestamp = new Timestamp(date.getTime());
				Journal j = new Journal("10", 2, 2);
				j.setDateheure(timestamp); 
				String information =  msg.getString("ZABPQ") + "\n" +
					 				msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
					 				msg.getString("OPERATEUR") + " = " + idOperateur;
				
					j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_MULTIPLE");
					j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
		 			 			
				serviceJournal.mergeJournal(j);
				throw e;
			}
			
			if(zonet==ZONET_AUCUN){
					TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
					e.setParam(new Object[]{zabpq});
					
					// Unlike the other entries, this one is stamped with new Date() instead of
					// System.currentTimeMillis(), which gives the same current time.
					Date date = new Date();
					Timestamp timestamp = new Timestamp(date.getTime());
					Journal j = new Journal("10", 2, 2);
					j.setDateheure(timestamp); 
					String information =  msg.getString("ZABPQ") + "\n" +
								msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
								msg.getString("OPERATEUR") + " = " + idOperateur;
				
							j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_ZONET");
							j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
			 			
							serviceJournal.mergeJournal(j);
				throw e;
			}

			//Supprimer les anciens
			if (supprimer) {
				Date date = new Date(System.currentTimeMillis());
				Timestamp timestamp = new Timestamp(date.getTime());
				Journal j = new Journal("10", 4, 2);
				j.setDateheure(timestamp); 
				String information =  msg.getString("ZABPQ") + "\n" +
											msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
											msg.getString("OPERATEUR") + " = " + idOperateur;
				j.setMessageid("SUPPRESSION_ZABPQ_DEBUT");
	 			j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
	 			serviceJournal.mergeJournal(j);
				
				//supprimer les anciens tarifs 
				serviceMargnat.supprimerZABPQParOperateurSite(idOperateur,sourceSiteId);
				
				date = new Date(System.currentTimeMillis());
				timestamp = new Timestamp(date.getTime());
				j = new Journal("10", 4, 2);
				j.setDateheure(timestamp); 
				j.setMessageid("SUPPRESSION_ZABPQ_FIN");
	 			j.setInformation("ZABPQ");
	 			serviceJournal.mergeJournal(j);
									}
			
			

			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 4, 2);
			j.setDateheure(timestamp); 
			String information =  msg.getString("ZABPQ") + "\n" +
										msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
										msg.getString("OPERATEUR") + " = " + idOperateur;
			j.setMessageid("IMPORT_ZABPQ_DEBUT");
 			j.setInformation(Light.Fission("LOG_2018", sourceSiteId, idOperateur));
 
 			serviceJournal.mergeJournal(j);

			Margnat m;
			String numeroMargnat;
			
			//comptage d'importation
 			Integer listTotales=0;
 			Tarif tarifZonet = null; // found or created once, then shared by every block
 			Integer listTraites=0;
			                            
			//traiter chaque zabpq de la liste
			for(Refblocs refblocs : listBlocs){
				//rechercher les zones correspondantes
				List<Refzle> listZle = serviceRefZle.getRefZleParZlenum(refblocs.getNumeroZne());

				//rechercher tous les blocs de la zone
				for(Refzle refzle : listZle){
					List<Refblocs>listBlocsAll=serviceRefBlocs.getRefBlocsParNumeroZne(refzle.getZneNum());
					listTotales +=listBlocsAll.size();
					
					// The maximum is raised zone by zone to the running total, because zones are
					// not counted in advance. With zones of 4, 2 and 5 blocks, the maximum reads
					// 4, then 6, then 11, so the bar's proportion can drop as later zones are
					// added.
					if(pbInfo!=null)
					pbInfo.setValeurMax(listTotales);
					
					//traiter les blocks de chaque zone
					for(Refblocs refblocs2: listBlocsAll ){

						//obtention du numéro de margnat à partir du zabpq
					  numeroMargnat = refblocs2.getZabpq().toString();
							m = serviceMargnat.getMargnatParNumeroOperateurSite(numeroMargnat, sourceSiteId, idOperateur);
							if (m == null){
								m = new Margnat();
								m.setParop(new Parop());
								m.getParop().setPk(new ParopPK());
							}
							
							
						// Looked up by zonet on the first block; a missing tarif is created and
						// saved before use, then reused by the later blocks.
						Tarif t = tarifZonet != null ? tarifZonet : serviceTarif.getTarifParId(zonet);
						
						if (t==null){
							t =new Tarif();
							t.initTarif();
							t.setOperateur(new Listeop());
							t.getOperateur().setOperateur(idOperateur);
							Parplage p = servicePlage.getParplage(TABLE_PLAGE_NAT);//numéro
							t.setPlage(p);
							serviceTarif.saveTarif(t);
						}
						tarifZonet = t;
						
							m.setNumero(numeroMargnat);
							m.setTarif(t);
							m.getParop().getPk().setOperateur(idOperateur);
							m.getParop().getPk().setSourceacqsite(sourceSiteId);
							m.setZonet(t.getZonet());
							try{
								serviceMargnat.mergeMargant(m);
								listTraites++;
								// When pbInfo is null, the loop behaves exactly like the other
								// overload. The current value is the number of successful merges,
								// so a failed merge never advances the bar.
								if(pbInfo!=null){
									pbInfo.setValeur(listTraites);
									
									// arrêt demandé : journaliser le bilan partiel et sortir
									if(pbInfo.isArretUrgent()){
										System.out.println("ARRET URGENT DEMANDER DANS MARGINT IMPORT SERVICE");
								
											information = Light.Fission("LOG_1118", listTraites, (listTotales-listTraites));
											date = new Date(System.currentTimeMillis());
											timestamp = new Timestamp(date.getTime());
											j = new Journal("10", 4, 2);
											j.setDateheure(timestamp); 
											j.setMessageid("IMPORT_ZABPQ_FIN");
								 			j.setInformation("LOG_2019##"+listTraites+"@@"+(listTotales-listTraites));

								 			serviceJournal.mergeJournal(j);
								 			return information;

									}
								}
							}catch (TorvavelException e) {
								System.out.println(msg.getString(e.getMessage()));
					    	e.printStackTrace();
							}
							
						}
					}
			}
			// After a full run, listTotales covers every zone, so the failed count here is exactly
			// the number of merges that threw.
			information = Light.Fission("LOG_1118", listTraites, (listTotales-listTraites));
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", 4, 2);
			j.setDateheure(timestamp); 
			j.setMessageid("IMPORT_ZABPQ_FIN");
 			j.setInformation("LOG_2019##"+listTraites+"@@"+(listTotales-listTraites));

 			serviceJournal.mergeJournal(j);
	return information;
		}else{
			// As in the first overload, this path is the only rejection that depends purely on the
			// zabpq value, since it does not look at listBlocs or zonet before journaling and
			// throwing.
			TorvavelException e = new TorvavelException("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
			e.setParam(new Object[]{zabpq});
			
			Date date = new Date(System.currentTimeMillis());
			Timestamp timestamp = new Timestamp(date.getTime());
			Journal j = new Journal("10", 2, 2);
			j.setDateheure(timestamp); 
			String information = msg.getString("ZABPQ") + "\n" +
				 				msg.getString("SOURCE_ACQ_PAR_SITE") + " = " + sourceSiteId + "\n" +
				 				msg.getString("ZONET") + " = " + zonet + "\n" +
				 				msg.getString("OPERATEUR") + " = " + idOperateur;
				 	
		 			j.setMessageid("ERREUR_IMPORT_TARIF_ZABPQ_FORMAT");
		 			j.setInformation(Light.Fission("LOG_1114", sourceSiteId, zonet, idOperateur));
		 			 			
				serviceJournal.mergeJournal(j);
				throw e;
		}
	}
}
