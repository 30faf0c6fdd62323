package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.dao.IAutocommandetvDao;
import com.torvavel.vtp.metier.room.service.IAutocommandetvService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * TV auto-command service: persistence goes to the DAO, while room and fixed-cost services supply
 * the eligibility, post-sharing and credit checks.
 */
public class AutocommandetvService implements IAutocommandetvService {

	private IAutocommandetvDao dao;
	private IChambreService chambreService;
	private ICoutfixeService coutfixeService;

	@Override
	public void deleteAutocommandetv(Autocommandetv entity) {
		dao.deleteAutocommandetv(entity);

	}

	@Override
	public void mergeAutocommandetv(Autocommandetv entity) {
		dao.mergeAutocommandetv(entity);
	}

	@Override
	public void saveAutocommandetv(Autocommandetv entity) {
		dao.saveAutocommandetv(entity);
	}

	@Override
	public List<Autocommandetv> getAutocommandetv() {
		return dao.getAutocommandetv();
	}

	@Override
	public Autocommandetv getAutocommandetvParId(Integer id) {
		return dao.getAutocommandetvParId(id);
	}

	public IAutocommandetvDao getDao() {
		return dao;
	}

	public void setDao(IAutocommandetvDao dao) {
		this.dao = dao;
	}

	/**
	 * Returns the activation value actually applied. A true request becomes false when the room
	 * has no subscriber, no TV credit, or shares its TV post with an occupied room. For an
	 * ineligible room nothing is recorded and the requested value is returned as passed.
	 */
	@Override
	public boolean setAutocommandetvActivation(Chambre chambre, boolean activation) {

		// output parameter
		boolean saveAutocde = false;

		// vérifier si la chambre est éligible au service tv
		if (isChambreTvEligible(chambre)) {

			// si activation, si la chambre a du crédit (solde tp !=0)
			if (activation) {
				if (chambre.getAbonnes() != null) {
					// Credit is looked up by the subscriber's compteur; a null result counts the
					// same as zero credit.
					Long creditTvRestant = coutfixeService
							.getSoldeTvParAbonnesRoom(chambre.getAbonnes().getCompteur());
					if ((creditTvRestant == null) || (creditTvRestant <= 0)) {
						activation = false;
					}
				}
				// pas d adherent sur cette chambre
				else {
					activation = false;
				}
			}

			// si activation, vérifier si la chambre n'est pas un
			// slave d'une autre
			// chambre sur le mm poste tv
			saveAutocde = true;
			// If the TV post is already taken on a multi-post setup, the command is recorded with
			// its save flag false and activation forced off.
			if (chambreService.isChambreMultiPosteTVOccupe(chambre.getPostetv(), chambre.getIdetablissement(),
					(chambre.getAbonnes() != null) ? chambre.getAbonnes().getCompteur() : Integer.valueOf(-1))) {
				saveAutocde = false;
				if (activation) {
					activation = false;
				}
			}
			// enregistrer la commande d'activation
			dao.setAutocommandetvActivation(chambre, activation, saveAutocde);

			// activation a true, mettre a jour coutfixe
			if (activation) {

				// mettre à jour l'historique de cout fixe
				List<Coutfixe> cfs = coutfixeService.getCoutfixeTvParAbonneRoomId(chambre.getAbonnes().getCompteur());
				boolean maj = false;
				Date now = new Date();
				// On activation, fixed-cost entries that still have days left get the current time
				// as their end date.
				for (Coutfixe cf : cfs) {
					if ((cf.getSoldejours() > 0) && (maj == false)) {
						cf.setDatefin(new Timestamp(now.getTime()));
					}
					if (maj) {
						cf.setDatefin(new Timestamp(now.getTime()));
					}
				}
			}

		}
		return activation;
	}

	/**
	 * All four conditions must hold. A null or blank TV post, or a partner id that is null or -1,
	 * makes the room ineligible.
	 */
	private boolean isChambreTvEligible(Chambre chambre){
		return
				// 1- la chambre ne doit pas etre placé sur un couloir
				(chambre.isAvecCouloir() == false) &&
				// 2- la chambre possede une tv
				chambre.isAvecTv() &&
				// 3- la chambre doit posseder un poste tv (si une tv mais pas
				// de poste)
				(chambre.getPostetv() != null) && (!chambre.getPostetv().trim().isEmpty()) &&
				// 4- l'établissement doit posseder un partenaire tv
				// et non pas à -1
				(chambre.getEtablissement().getPartv() != null) && ((chambre.getEtablissement().getPartv() != -1));
	}

	@Override
	public List<Autocommandetv> getAutocommandetvParIdPartv(Integer idPartv) {
		return dao.getAutocommandetvParIdPartv(idPartv);
	}

	@Override
	public Autocommandetv getAutocommandetvParIdPartvEtTrID(Integer idPartv, String trID) {
		return dao.getAutocommandetvParIdPartvEtTrID(idPartv, trID);
	}

	/**
	 * A move is recorded only for an eligible room; any other room is ignored without error.
	 */
	@Override
	public void setAutocommandetvDeplacer(Chambre chambreNew) {
		// vérifier si la chambre possede un poste tv, chose qui signifie
		// qu'elle est reliè à un partenaire.
		if (isChambreTvEligible(chambreNew)) {
			dao.setAutocommandetvDeplacer(chambreNew);
		}

	}

	@Override
	public Autocommandetv getAutocommandetvDerniere(Integer idAbo) {
		return dao.getAutocommandetvDerniere(idAbo);
	}

	/**
	 * Mode 0 does nothing; 1 queues deactivation only; 2 resynchronises every TV room; any other
	 * value loads the rooms and then does nothing.
	 */
	@Override
	public void setAutocommandetvSynchroChambreParEtablissement(Integer idEtb, int resynchro) {
		// 0- aucune action
		if (resynchro == 0) {
			return;
		}

		// chambres avec tv de l'établissement
		List<Chambre> chambres = chambreService.getChambresAvecTvParEtablissement(idEtb);

		boolean activation = false;

		// 2- resynchroniser toutes les chambres selon l'état tv de l'abonné
		if (resynchro == 2) {
			for (Chambre chambre : chambres) {

				// créer une commande selon l'état tv de l'abonné
				if (chambre.getAbonnes() != null) {
					// A room with no subscriber is resynchronised as deactivated.
					activation = chambre.getAbonnes().isTvActiver();
				} else {
					activation = false;
				}
				Autocommandetv autocde = new Autocommandetv(chambre, activation);
				// Every bulk resynchronisation command is saved with priority 1.
				autocde.setPriorite(1);
				saveAutocommandetv(autocde);
			}
		}

		// 1- désactiver les chambres sans abonné ou sans tv activée

		else if (resynchro == 1) {
			for (Chambre chambre : chambres) {
				// Rooms whose subscriber has TV enabled get no command in mode 1.
				if ((chambre.getAbonnes() == null) || (chambre.getAbonnes().isTvActiver() == false)) {
					Autocommandetv autocde = new Autocommandetv(chambre, false);
					autocde.setPriorite(1);
					saveAutocommandetv(autocde);
				}
			}
		}

	}

	public IChambreService getChambreService() {
		return chambreService;
	}

	public void setChambreService(IChambreService chambreService) {
		this.chambreService = chambreService;
	}

	@Override
	public void deleteAutocommandetvTerminer() {
		dao.deleteAutocommandetvTerminer();

	}

	@Override
	public void deleteAutocommandetv() {
		dao.deleteAutocommandetv();
	}

	@Override
	public void deleteAutocommandetvTerminerOuEnErreur() {
		dao.deleteAutocommandetvTerminerOuEnErreur();

	}

	public ICoutfixeService getCoutfixeService() {
		return coutfixeService;
	}

	public void setCoutfixeService(ICoutfixeService coutfixeService) {
		this.coutfixeService = coutfixeService;
	}

	@Override
	public void deleteAutocommandetvParPartv(Integer partv) {
		dao.deleteAutocommandetvParPartv(partv);
	}

}
