/*
 * Runs front-office operations on rooms and their subscribers: check-in with an opening cash
 * entry, transfer to another room, crediting a balance and billing over HTTP, plus pass-through
 * persistence for Frontoffice entities. Each operation calls the injected room, cash, SDA and
 * auto-command services in a fixed order and ends with the auto-command calls that announce the
 * arrival and the balance state. The state-changing operations are synchronized on the instance.
 * On any exception they mark the current Spring transaction rollback-only and rethrow, so they
 * need an active transaction when called. The collaborators are injected through the setters and
 * must be set before any call.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.dao.IFrontofficeDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.ICaisseService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.service.IFrontofficeService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class FrontofficeService implements IFrontofficeService {
	private IFrontofficeDao dao;
	private IChambreService chambreService;
	private ICaisseService caisseService;
	private ISdaService sdaService;
	private IAutocommandeService autocommandeService;
	private IAbonnesRoomService abonnesRoomService;
	
	/**
	 * Checks in a subscriber. It rejects a dossier number already present in the room's
	 * establishment, attaches the subscriber only if the room is free, records the credit as a
	 * cash entry, optionally assigns an SDA, then sends the arrival and balance commands.
	 * isAcompteTel picks the cash action type: phone deposit when true, establishment advance
	 * otherwise.
	 */
	@Override
	public synchronized void setFrontofficeArriverAbonne(Chambre chambre, AbonnesRoom abonne, double credit, boolean isAcompteTel, boolean isSda) throws Exception {
		try {
			//controle de doublons
			AbonnesRoom aboTmp = abonnesRoomService.getAbonnesRoomParIdDossier(abonne.getIddossier(), chambre.getEtablissement().getCompteur());
			// The lookup is keyed by dossier number and the establishment's compteur. A hit aborts
			// before anything is changed.
			if (aboTmp != null) {
				throw new TorvavelException("L'abonné avec le numéro de dossier {0} est déja présent dans l'établissement {1}", aboTmp.getIddossier(), chambre.getEtablissement().getEtablissement());
			}
			// la recherche de chambre avec abonne==null et rajout de l'abonne à la chambre
			try {
				// Any TorvavelException from the merge is reported as "room occupied", whatever its
				// actual cause.
				chambreService.mergeChambreSiAbonnesRoomNull(chambre, abonne);
			} catch (TorvavelException e) {
				throw new TorvavelException("ERREUR_CHAMBRE_OCCUPEE_DETAILS", chambre.getChambre());
			}
			
			// The room is set in memory after the merge so that the cash entry, the SDA step and
			// the auto-commands below all see the subscriber.
			chambre.setAbonnes(abonne);
			if (isAcompteTel) {
				Caisse caisse = new Caisse("FRONT OFFICE", (double)credit, chambre, "FRONT OFFICE", Caisse.TYPE_ACTION_ACOMPTE_TEL);
				caisseService.ajouterCaisse(caisse);
			} else {
				Caisse caisse = new Caisse("FRONT OFFICE", (double)credit, chambre, "FRONT OFFICE", Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT);
				caisseService.ajouterCaisse(caisse);
			}				
							
			if (isSda) {
				sdaService.mergeSdaAvecCodeAuto(chambre, 4);
			}
			
			// The arrival command is sent before the balance state, and both get the room that now
			// carries the subscriber.
			autocommandeService.cdeArriverAbonneAvecMajAnnuaire(chambre, false);
			autocommandeService.cdeEtatSoldeAbonne(chambre);
			
		} catch (Exception e) {
			// annulation de la transaction
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			// The exception is rethrown unchanged, so the caller receives the TorvavelException
			// messages built above.
			throw e;
		}
	}

	// si la chambre est de type couloir et que l'établissement utilise les chambres couloir par défaut, on prend une chambre couloir libre
	private Chambre trouverChambreCouloirLibre(Chambre chambre) throws TorvavelException {
		// A null room, a room without the corridor flag, or an establishment that does not use
		// corridor rooms by default returns the input as is. So a null input gives null, which the
		// caller turns into a "room does not exist" error.
		if (chambre != null && chambre.isAvecCouloir() && chambre.getEtablissement().isAvecChambreCouloirParDefaut()) {
			try {
				chambre = chambreService.getChambreCouloirLibre(chambre.getEtablissement().getCompteur());
			} catch (TorvavelException e) {
				// chambre still holds the original room here, because the assignment never
				// completes when the lookup throws.
				throw new TorvavelException("ERREUR_AUCUNE_CHAMBRE_COULOIR_LIBRE", chambre.getEtablissement().getEtablissement());
			}
		} 
		return chambre;
	}

	/**
	 * Moves a subscriber to the room labelled libChaTransfert in etab. The target may be swapped
	 * for a free corridor room, and it must exist and be empty. The old room gets a departure
	 * command and is emptied and flushed before the target is merged with the subscriber. Any SDA
	 * then follows the subscriber, the new room gets the arrival and balance commands, and that
	 * room is returned.
	 */
	@Override
	public synchronized Chambre setFrontofficeDeplacerAbonne(AbonnesRoom abonne, String libChaTransfert, Etablissement etab) throws Exception {
		try {
			// The label is matched case-insensitively within etab's idniv1, before the corridor
			// substitution is applied.
			Chambre nouvelleChambre = chambreService.getChambreParLibelleIgnoreCase(libChaTransfert, etab.getIdniv1());
			nouvelleChambre = trouverChambreCouloirLibre(nouvelleChambre);
			if (nouvelleChambre == null ) {
				throw new TorvavelException("La chambre de transfert {0} n'existe pas dans l'établissement {1}", libChaTransfert, etab.getEtablissement());
			} else if (nouvelleChambre.getAbonnes() != null) {
				throw new TorvavelException("ERREUR_CHAMBRE_OCCUPEE_DETAILS", nouvelleChambre.getChambre());
			}
			
			Chambre ancienneChambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			// The departure command is sent while the old room still holds its subscriber, before
			// the room is cleared below.
			autocommandeService.cdeDepartAbonneAvecMajAnnuaire(ancienneChambre);
			// The subscriber that moves is the one read from the old room. The abonne argument
			// only supplies the compteur for the lookup.
			AbonnesRoom ancienAbo = ancienneChambre.getAbonnes();
			ancienneChambre.setAbonnes(null);
			// The flush writes the old room's release to the database before the new room is
			// merged with the same subscriber.
			chambreService.mergeChambreAvecFlush(ancienneChambre);
			
			nouvelleChambre.setAbonnes(ancienAbo);
			chambreService.mergeChambre(nouvelleChambre);
			
			Sda sda = sdaService.getSdaParIdChambre(ancienneChambre.getCompteur());
			if (sda != null) {
				sda.setIdchambre(nouvelleChambre.getCompteur());
				sda.setChambre(nouvelleChambre.getChambre());
				sda.setPoste(nouvelleChambre.getPoste());
				// If the target is in a different establishment (compared by compteur), the SDA
				// gets partage 1. Otherwise partage keeps its current value.
				if (!nouvelleChambre.getEtablissement().getCompteur().equals(ancienneChambre.getEtablissement().getCompteur())) {
					sda.setPartage(1);
				}
				sdaService.mergerSansControle(sda);
			}
			autocommandeService.cdeArriverAbonneAvecMajAnnuaire(nouvelleChambre, false);
			autocommandeService.cdeEtatSoldeAbonne(nouvelleChambre);
			return nouvelleChambre;
		} catch (Exception e) {
			// annulation de la transaction
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			throw e;
		}
	}
	
	/**
	 * Adds valeurStr, which may be negative, to the subscriber's current cash amount and stores
	 * the result clamped to the range 0 to 99999.99. It then sends a balance command for the
	 * subscriber's room and returns that room. Input that Double.parseDouble rejects throws
	 * NumberFormatException, which rolls back. Example: amount 120.50 plus "-200" gives -79.50,
	 * which is stored as 0.
	 */
	@Override
	public synchronized Chambre setFrontofficeCrediterAbonne(AbonnesRoom abonne, String valeurStr, Etablissement etab) throws Exception {
		try {
			double valeur = Double.parseDouble(valeurStr);
			
			System.out.println("valeur="+valeur);
			Caisse caisseOrigine = dao.getCaisseSigems(abonne.getCompteur());
			// If getCaisseSigems finds no cash record, the subscriber has no deposit and nothing
			// is credited.
			if (caisseOrigine == null) {
				throw new TorvavelException("L'abonn\ufffde {0}(idossier:{1}) ne poss\ufffdde pas d'acompte", abonne.getNom(), abonne.getIddossier());
			}
			Caisse caisse = new Caisse();
			// The new Caisse gets a copy of the found record's properties, and only that copy is
			// passed to modifierCaisse.
			BeanUtils.copyProperties(caisse, caisseOrigine);
			double montant = caisse.getMontant();
			montant = montant + valeur;
			
			// testar si on dépasse
			if (montant < 0) {
				montant = 0;
			} else if (montant > 99999.99) {
				montant = 99999.99;
			}
			System.out.println("montant calcule ="+montant);
			caisse.setMontant(montant);
			caisseService.modifierCaisse(caisse);			
			
			Chambre chambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			autocommandeService.cdeEtatSoldeAbonne(chambre);
			return chambre;
		} catch (Exception e) {
			// annulation de la transaction
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			throw e;
		}
		
	}
	
	
	
	/**
	 * Reloads the subscriber with id 4, clears its room in memory, and assigns it to the room
	 * labelled libChaTransfert under idniv1 "003", using the same existence and occupancy checks
	 * as a transfer. The abonne argument is replaced by that lookup. No merge or auto-command is
	 * issued.
	 */
	@Override
	public synchronized void setTest(AbonnesRoom abonne, String libChaTransfert) throws Exception {
		System.out.println("--- DEBUT TEST ("+libChaTransfert+")");
	
		try {
			abonne = abonnesRoomService.getAbonnesRoomParId(4);
			Chambre ancienneChambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			ancienneChambre.setAbonnes(null);
			Chambre nouvelleChambre = chambreService.getChambreParLibelleIgnoreCase(libChaTransfert, "003");
			if (nouvelleChambre == null ) {
				throw new TorvavelException("La chambre de transfert {0} n'\ufffdxiste pas dans l'\ufffdtablsisement {1}", libChaTransfert, "ETAB_DEMO");
			} else if (nouvelleChambre.getAbonnes() != null) {
				throw new TorvavelException("ERREUR_CHAMBRE_OCCUPEE_DETAILS", nouvelleChambre.getChambre());
			}
			nouvelleChambre.setAbonnes(abonne);	
		} catch (Exception e) {
			// annulation de la transaction
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			throw e;
		}
	}
	
	/**
	 * Any TorvavelException from the DAO propagates directly; these pass-through methods do not
	 * mark the transaction for rollback.
	 */
	@Override
	public void deleteFrontoffice(Frontoffice entity) throws TorvavelException {
		dao.deleteFrontoffice(entity);
	}
	
	@Override
	public void mergeFrontoffice(Frontoffice entity) {
		dao.mergeFrontoffice(entity);
	}
	
	@Override
	public void saveFrontoffice(Frontoffice entity) {
		dao.saveFrontoffice(entity);
	}
	
	@Override
	public List<Frontoffice> getFrontoffice() {
		return dao.getFrontoffice();
	}
	
	@Override
	public Frontoffice getFrontofficeParId(Integer id) {
		return dao.getFrontofficeParId(id);
	}
	
	public IFrontofficeDao getDao() {
		return dao;
	}
	
	public void setDao(IFrontofficeDao dao) {
		this.dao = dao;
	}
	
	public IChambreService getChambreService() {
		return chambreService;
	}
	
	public void setChambreService(IChambreService chambreService) {
		this.chambreService = chambreService;
	}
	
	public ICaisseService getCaisseService() {
		return caisseService;
	}
	
	public void setCaisseService(ICaisseService caisseService) {
		this.caisseService = caisseService;
	}
	
	public ISdaService getSdaService() {
		return sdaService;
	}
	
	public void setSdaService(ISdaService sdaService) {
		this.sdaService = sdaService;
	}
	
	public IAutocommandeService getAutocommandeService() {
		return autocommandeService;
	}
	
	public void setAutocommandeService(IAutocommandeService autocommandeService) {
		this.autocommandeService = autocommandeService;
	}
	
	public IAbonnesRoomService getAbonnesRoomService() {
		return abonnesRoomService;
	}
	
	public void setAbonnesRoomService(IAbonnesRoomService abonnesRoomService) {
		this.abonnesRoomService = abonnesRoomService;
	}
	
	@Override
	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
		return dao.getEntitiesOrderBy(entity, orderBy, asc);
	}
	
	/**
	 * Asks the billing endpoint at ipTomcat:portTomcat to invoice the room identified by its
	 * compteur, reading only the first line of the response. It succeeds only when that line is
	 * exactly "OK". Any other line, or null when the body is empty, throws an error naming the
	 * front office's libelle.
	 */
	@Override
	public synchronized void setFrontofficeFacturerAbonne(Chambre chambre, Etablissement etab, Frontoffice frontoffice, String ipTomcat, int portTomcat) throws Exception {
		// appel en http sur le VisualTaxeWeb
	    HttpURLConnection con = null;
	    // For a room with compteur 17, the query string is id=17&type=facture.
	    con = (HttpURLConnection) new URL("http://"+ipTomcat+":"+portTomcat+"/VisualTaxeWeb/facturation?id="+chambre.getCompteur()+"&type=facture").openConnection();
		con.connect();
	    // getInputStream throws an IOException when the connection fails or the server returns an
	    // HTTP error status.
	    InputStream httpStream=con.getInputStream();
	    BufferedReader bf = new BufferedReader( new InputStreamReader(httpStream));
	    String reponse = bf.readLine();
	    System.out.println("reponse facture="+reponse);
	    if ("OK".equals(reponse)) {
	    	con.disconnect();
	    } else {
	    	con.disconnect();
	    	throw new TorvavelException("ERREUR_FRONT_OFFICE_FACTURATION", frontoffice.getLibelle());
	    }
	}
}
