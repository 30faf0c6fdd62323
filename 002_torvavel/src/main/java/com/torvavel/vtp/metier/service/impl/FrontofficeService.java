/*
 * Carries out front-office actions on rooms: a subscriber's arrival, a move to another room, a
 * credit change, and billing through an HTTP call. Each action that changes state chains the room,
 * cash, SDA, subscriber and automatic-command services. On any exception it marks the current
 * Spring transaction rollback-only and rethrows, so work already done by earlier services is
 * undone. These methods are synchronized, so only one runs at a time on a given instance. All
 * collaborators are injected by setters.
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

public class FrontofficeService implements IFrontofficeService 
{

	private IFrontofficeDao dao ;
	private IChambreService chambreService ;
	private ICaisseService caisseService ;
	private ISdaService sdaService ;
	private IAutocommandeService autocommandeService;
	private IAbonnesRoomService abonnesRoomService;

	/**
	 * Checks a subscriber in: refuses a dossier number already present in the establishment,
	 * attaches the subscriber only if the room is free, records the credit as a cash entry,
	 * optionally assigns an SDA, then sends the arrival and balance commands.
	 */
	@Override
	public synchronized void setFrontofficeArriverAbonne(Chambre chambre, AbonnesRoom abonne, double credit, boolean isAcompteTel , boolean isSda ) throws Exception
	{
		try {

			// si l'abonné existe déjà dans l'établissement, erreur
			AbonnesRoom aboTmp = abonnesRoomService.getAbonnesRoomParIdDossier(abonne.getIddossier(), chambre.getEtablissement().getCompteur());
			// The duplicate check is limited to this establishment's compteur, so the same dossier
			// in another establishment does not block the arrival.
			if (aboTmp != null) {
				throw new TorvavelException("L'abonné avec le numéro de dossier {0} est déja présent dans l'établissement {1}", aboTmp.getIddossier(), chambre.getEtablissement().getEtablissement());
			}

			// The room service's occupancy error is replaced by one that names the room; its
			// original detail is dropped.
			try
			{
				//on set la chambre, et lève une exception si la chambre est déjà occupée
				chambreService.mergeChambreSiAbonnesRoomNull(chambre, abonne);
			}
			catch (TorvavelException e)
			{
				throw new TorvavelException( "ERREUR_CHAMBRE_OCCUPEE_DETAILS", chambre.getChambre() );
			}

			//on set le nouvel abonne
			chambre.setAbonnes(abonne);

			// The same credit becomes either a phone deposit or an establishment advance; only the
			// action type differs.
			if(isAcompteTel) {
				Caisse caisse = new Caisse("FRONT OFFICE", credit, chambre, "FRONT OFFICE",Caisse.TYPE_ACTION_ACOMPTE_TEL);
				caisseService.ajouterCaisse(caisse);
			}else {
				Caisse caisse = new Caisse("FRONT OFFICE", credit, chambre, "FRONT OFFICE",Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT);
				caisseService.ajouterCaisse(caisse);
			}
			if(isSda) {
				sdaService.mergeSdaAvecCodeAuto(chambre, 4);
			}
			autocommandeService.cdeArriverAbonneAvecMajAnnuaire(chambre, false);
			autocommandeService.cdeEtatSoldeAbonne(chambre);
		} catch (Exception e) {
			// Marks the surrounding Spring transaction so that it rolls back even for checked
			// exceptions, which Spring's default rules would commit. An active transaction is
			// required, otherwise currentTransactionStatus throws NoTransactionException.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			throw e;
		}
	}

	/**
	 * Renvoie la chambre couloir libre si la chambre en a une et que l'établissement utilise la chambre couloir par défaut.
	 * @return le Chambre à utiliser (couloir si le paramétrage le prévoit)
	 * @param chambre la chambre demandée
	 * @throws TorvavelException si aucune chambre couloir n'est libre
	 */
	private Chambre getChambreEffective(Chambre chambre) throws TorvavelException {
		// The room is swapped only when it has a corridor and its establishment uses corridor
		// rooms by default; a free corridor room of that establishment is then returned instead. A
		// null room passes through for the caller to reject.
		if(chambre != null && chambre.isAvecCouloir() && chambre.getEtablissement().isAvecChambreCouloirParDefaut()) {
			// Utilisation de la chambre couloir si elle est libre
			try {
				chambre = chambreService.getChambreCouloirLibre(chambre.getEtablissement().getCompteur());
			}
			catch (TorvavelException e) {
				// The establishment name comes from the requested room, because chambre is not
				// reassigned when the lookup throws.
				throw new TorvavelException("ERREUR_AUCUNE_CHAMBRE_COULOIR_LIBRE", chambre.getEtablissement().getEtablissement());
			}
		}
		return chambre;
	}

	/**
	 * Déplace un abonné dans une autre chambre
	 * @param abonne l'abonné à déplacer
	 * @param libChaTransfert le libellé de la chambre de destination
	 * @param etab l'établissement de la chambre de destination
	 * @return la nouvelle chambre
	 * @throws Exception 
	 */
	@Override
	public synchronized Chambre setFrontofficeDeplacerAbonne(AbonnesRoom abonne, String libChaTransfert, Etablissement etab) throws Exception
	{
		try {
			// The destination is found by label, ignoring case, within etab's idniv1 and may then
			// be swapped for a corridor room; a null result means the label matched nothing.
			Chambre nouvelleChambre = chambreService.getChambreParLibelleIgnoreCase(libChaTransfert, etab.getIdniv1());
			nouvelleChambre = getChambreEffective(nouvelleChambre);
			if (nouvelleChambre == null)
				throw new TorvavelException("La chambre de transfert {0} n'existe pas dans l'établissement {1}", libChaTransfert, etab.getEtablissement());

			// Test if the destination room is occupied
			if (nouvelleChambre.getAbonnes() != null)
			{
				throw new TorvavelException( "ERREUR_CHAMBRE_OCCUPEE_DETAILS", nouvelleChambre.getChambre() );
			}

			// The departure command is sent while the old room still holds the subscriber, before
			// that room is emptied.
			Chambre ancienneChambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			autocommandeService.cdeDepartAbonneAvecMajAnnuaire(ancienneChambre);

			AbonnesRoom ancienAbo = ancienneChambre.getAbonnes();
			ancienneChambre.setAbonnes(null);

			// The emptied old room is merged with a flush so that its cleared state is written
			// before the subscriber is assigned to the new room.
			chambreService.mergeChambreAvecFlush(ancienneChambre);

			// The subscriber read from the old room, not the abonne argument, is the one placed in
			// the new room.
			nouvelleChambre.setAbonnes(ancienAbo);
			chambreService.mergeChambre(nouvelleChambre);

			// MAJ de la SDA
			Sda sda = sdaService.getSdaParIdChambre(ancienneChambre.getCompteur());
			if(sda != null){
				sda.setIdchambre(nouvelleChambre.getCompteur());
				sda.setChambre(nouvelleChambre.getChambre());
				sda.setPoste(nouvelleChambre.getPoste());

				// A move between establishments sets the SDA's partage flag to 1; a move within
				// one establishment leaves the flag unchanged.
				if (!nouvelleChambre.getEtablissement().getCompteur().equals(ancienneChambre.getEtablissement().getCompteur()))
					sda.setPartage(1);

				sdaService.mergerSansControle(sda);
			}

			autocommandeService.cdeArriverAbonneAvecMajAnnuaire(nouvelleChambre, false);
			autocommandeService.cdeEtatSoldeAbonne(nouvelleChambre);

			return nouvelleChambre;
		} catch (Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			throw e;
		}
	}

	/**
	 * Crédite ou débite l'acompte d'un abonné.
	 * @param abonne l'abonné à créditer
	 * @param valeurStr le montant à ajouter ou à soustraire (valeur négative)
	 * @param etab
	 * @return la chambre de l'abonné
	 * @throws Exception
	 */
	@Override
	public synchronized Chambre setFrontofficeCrediterAbonne(AbonnesRoom abonne, String valeurStr, Etablissement etab) throws Exception
	{
		try {
			// A non-numeric valeurStr throws NumberFormatException, which the catch turns into a
			// rollback and a rethrow.
			double valeur = Double.parseDouble(valeurStr);
			System.out.println("valeur="+valeur);

			Caisse caisseOrigine = dao.getCaisseSigems(abonne.getCompteur());
			if(caisseOrigine == null) {
				throw new TorvavelException( "L'abonn\ufffde {0}(idossier:{1}) ne poss\ufffdde pas d'acompte", abonne.getNom(), abonne.getIddossier() );
			}
				
			Caisse caisse = new Caisse();
			// The change is made on a BeanUtils property copy of the stored cash entry, and that
			// copy is what modifierCaisse receives.
			BeanUtils.copyProperties(caisse, caisseOrigine);				

			double montant = caisse.getMontant();

			montant += valeur;

			// The balance is held to 0..99999.99. For example, 50 plus -70 gives -20, stored as 0;
			// 50 plus 99990 gives 100040, stored as 99999.99.
			if (montant < 0) {
				montant = 0; // empêcher un crédit négatif, passer à 0
			}
			else if (montant > 99999.99)
			{
				montant = 99999.99; // empêcher un crédit de 100 000 €
			}

			System.out.println("montant calcule ="+montant);
			caisse.setMontant(montant);

			caisseService.modifierCaisse(caisse);

			// The returned room is looked up again by subscriber id after the update, and the
			// balance command is sent for it.
			Chambre chambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			autocommandeService.cdeEtatSoldeAbonne(chambre);
			return chambre;
		} catch (Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			throw e;
		}
	}

	/**
	 * The abonne argument is replaced by the subscriber with id 4. The method then clears that
	 * subscriber's room, finds the destination by label under idniv1 "003" and sets the subscriber
	 * on it. Nothing is merged here, and any error marks the transaction rollback-only.
	 */
	@Override
	public synchronized void setTest(AbonnesRoom abonne, String libChaTransfert) throws Exception
	{
		System.out.println("--- DEBUT TEST ("+libChaTransfert+")");
		try {
			abonne = abonnesRoomService.getAbonnesRoomParId(4);
			Chambre ancienneChambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			ancienneChambre.setAbonnes(null);

			Chambre nouvelleChambre = chambreService.getChambreParLibelleIgnoreCase(libChaTransfert, "003");
			if (nouvelleChambre == null)
				throw new TorvavelException("La chambre de transfert {0} n'\ufffdxiste pas dans l'\ufffdtablsisement {1}", libChaTransfert, "DEMO");

			// Test if the destination room is occupied
			if (nouvelleChambre.getAbonnes() != null)
			{
				throw new TorvavelException( "ERREUR_CHAMBRE_OCCUPEE_DETAILS", nouvelleChambre.getChambre() );
			}
			nouvelleChambre.setAbonnes(abonne);
		} catch (Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			throw e;
		}
	}

	@Override
	public void deleteFrontoffice(Frontoffice entity) throws TorvavelException 
	{
		dao.deleteFrontoffice(entity);
	}

	@Override
	public void mergeFrontoffice(Frontoffice entity) 
	{
		dao.mergeFrontoffice(entity);
	}

	@Override
	public void saveFrontoffice(Frontoffice entity) 
	{
		dao.saveFrontoffice(entity);
	}

	@Override
	public List<Frontoffice> getFrontoffice() 
	{
		return dao.getFrontoffice();
	}

	@Override
	public Frontoffice getFrontofficeParId(Integer id) 
	{
		return dao.getFrontofficeParId(id);
	}

	public IFrontofficeDao getDao() 
	{
		return dao;
	}

	public void setDao(IFrontofficeDao dao) 
	{
		this.dao = dao;
	}

	public IChambreService getChambreService() 
	{
		return chambreService;
	}

	public void setChambreService(IChambreService chambreService) 
	{
		this.chambreService = chambreService;
	}

	public ICaisseService getCaisseService() 
	{
		return caisseService;
	}

	public void setCaisseService(ICaisseService caisseService) 
	{
		this.caisseService = caisseService;
	}

	public ISdaService getSdaService() 
	{
		return sdaService;
	}

	public void setSdaService(ISdaService sdaService) 
	{
		this.sdaService = sdaService;
	}

	public IAutocommandeService getAutocommandeService() 
	{
		return autocommandeService;
	}

	public void setAutocommandeService(IAutocommandeService autocommandeService) 
	{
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
	 * Asks the web application at ipTomcat:portTomcat to bill the room, using a GET to its
	 * facturation path with the room's compteur and type=facture. The call succeeds only when the
	 * first line of the response is exactly OK. Any other reply raises
	 * ERREUR_FRONT_OFFICE_FACTURATION with the front office's label.
	 */
	@Override
	public synchronized void setFrontofficeFacturerAbonne(Chambre chambre, Etablissement etab, Frontoffice frontoffice, String ipTomcat,
			int portTomcat) throws Exception {


		HttpURLConnection con = null;

		//------------- HTTP REQUEST FACTURE -------------

		con = (HttpURLConnection) (new URL("http://" + ipTomcat + ":" + portTomcat + "/VisualTaxeWeb/facturation?id=" + chambre.getCompteur() + "&type=facture")).openConnection();

		//on ouvre la connexion
		con.connect();

		//lecture de la première ligne de la réponse
		InputStream httpStream = con.getInputStream();
		BufferedReader bf = new BufferedReader(new InputStreamReader(httpStream));
		String reponse = bf.readLine();
		System.out.println("reponse facture="+reponse);

		// "OK".equals also handles a null reponse, which readLine returns for an empty body; the
		// connection is disconnected before returning and before throwing.
		if("OK".equals(reponse))
		{
			con.disconnect();
			return;
		} else {
			con.disconnect();
			throw new TorvavelException( "ERREUR_FRONT_OFFICE_FACTURATION", frontoffice.getLibelle() );
		}
	}
}
