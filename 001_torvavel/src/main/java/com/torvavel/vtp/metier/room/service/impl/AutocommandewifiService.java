/*
 * Turns room wifi requests into DAO commands for account creation, modification, deletion and
 * activation. Each of these is gated by an eligibility check on the room and on its
 * establishment's wifi partner. Account creation chains into activation. Activation checks the
 * subscriber's wifi balance through the cost service and turns the request off when no balance is
 * left. The DAO and cost service fields, set through setters, must be filled before these calls;
 * the other methods pass straight to the DAO.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommandewifi;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.dao.IAutocommandewifiDao;
import com.torvavel.vtp.metier.room.service.IAutocommandewifiService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class AutocommandewifiService implements IAutocommandewifiService {

	private IAutocommandewifiDao dao;
	private IChambreService chambreService;
	private ICoutfixeService coutfixeService;

	@Override
	public void deleteAutocommandewifi(Autocommandewifi entity) {
		dao.deleteAutocommandewifi(entity);

	}

	@Override
	public void mergeAutocommandewifi(Autocommandewifi entity) {
		dao.mergeAutocommandewifi(entity);
	}

	@Override
	public void saveAutocommandewifi(Autocommandewifi entity) {
		dao.saveAutocommandewifi(entity);
	}

	@Override
	public List<Autocommandewifi> getAutocommandewifi() {
		return dao.getAutocommandewifi();
	}

	@Override
	public Autocommandewifi getAutocommandewifiParId(Integer id) {
		return dao.getAutocommandewifiParId(id);
	}

	public IAutocommandewifiDao getDao() {
		return dao;
	}

	public void setDao(IAutocommandewifiDao dao) {
		this.dao = dao;
	}

	/**
	 * Can only turn a requested activation off, never on: a true request stays true only when the
	 * room has a subscriber whose wifi balance is non-null and positive, so a balance of 0 or -3
	 * gives false; a false request comes back unchanged without querying the balance.
	 */
	private boolean checkWifiSolde(Chambre chambre, boolean activation) {
		if (activation) {
			if (chambre.getAbonnes() != null) {
				Long solde = coutfixeService.getSoldeWifiParAbonnesRoom(chambre.getAbonnes().getCompteur());
				if ((solde == null) || (solde <= 0)) {
					activation = false;
				}
			}
			// pas d'adherent sur cette chambre
			else {
				activation = false;
			}
		}
		return activation;
	}

	/**
	 * A room passes only when it is not flagged as a corridor room and its establishment has a
	 * wifi partner id that is neither null nor -1; for example, parwifi 4 with no corridor passes;
	 * the establishment is dereferenced, so it must be non-null.
	 */
	private boolean isChambreWifiEligible(Chambre chambre) {
		return
		// 1- la chambre ne doit pas etre place sur un couloir
		(chambre.isAvecCouloir() == false) &&
		// 2- l'établissement doit posseder un partenaire wifi
				(chambre.getEtablissement().getParwifi() != null) && (chambre.getEtablissement().getParwifi() != -1);
	}

	public IChambreService getChambreService() {
		return chambreService;
	}

	public void setChambreService(IChambreService chambreService) {
		this.chambreService = chambreService;
	}

	public ICoutfixeService getCoutfixeService() {
		return coutfixeService;
	}

	public void setCoutfixeService(ICoutfixeService coutfixeService) {
		this.coutfixeService = coutfixeService;
	}

	/**
	 * An existing wifi login on the subscriber is rejected before eligibility is tested, with the
	 * login and subscriber name in the error, so the room must carry a subscriber. If the DAO
	 * reports the account added, the result is that of activation with true, which can still be
	 * false when the balance is empty. A DAO false returns false without activating.
	 */
	@Override
	public boolean setAutocommandewifiAjouterCompte(Chambre chambre, String login, String pwd, String profil)
			throws TorvavelException {
		// vérifier l'éligibilité de la chambre au service de wifi.
		if (chambre.getAbonnes().getLoginwifi() != null) {
			throw new TorvavelException("ERREUR_CHAMBRE_LOGIN_DEJA_CREER", login, chambre.getAbonnes().getNom());
		} else if (isChambreWifiEligible(chambre)) {
			if (dao.setAutocommandewifiAjouterCompte(chambre, login, pwd, profil)) {
				return setAutocommandewifiActivation(chambre, true);
			} else {
				return false;
			}
		} else {
			throw new TorvavelException("ERREUR_CHAMBRE_SANS_WIFI");
		}
	}

	@Override
	public void setAutocommandewifiModifierCompte(Chambre chambre, String login, String pwd, String profil)
			throws TorvavelException {
		// Unlike account creation, no existing-login check is made here; only eligibility is
		// required.
		if (isChambreWifiEligible(chambre)) {
			dao.setAutocommandewifiModifierCompte(chambre, login, pwd, profil);
		} else {
			throw new TorvavelException("ERREUR_CHAMBRE_SANS_WIFI");
		}
	}

	@Override
	public void setAutocommandewifiSupprimerCompte(Chambre chambre) {
		// Ineligible rooms, or rooms without a subscriber login, are skipped silently rather than
		// throwing as modification does.
		if (isChambreWifiEligible(chambre) && (chambre.getAbonnes() != null)
				&& (chambre.getAbonnes().getLoginwifi() != null)) {
			dao.setAutocommandewifiSupprimerCompte(chambre);
		}

	}

	@Override
	public boolean setAutocommandewifiActivation(Chambre chambre, boolean activation) throws TorvavelException {
		// Without a room, a subscriber or a non-blank wifi login, the result is false and no DAO
		// command is written, even for a deactivation request.
		if (chambre != null && chambre.getAbonnes()!=null && chambre.getAbonnes().getLoginwifi()!=null && chambre.getAbonnes().getLoginwifi().trim().isEmpty() == false) {
			// vérifier l'éligibilité de la chambre au service de wifi.
			if (isChambreWifiEligible(chambre)) {
				// vérifier si la chambre a du solde pour utiliser le service.
				activation = checkWifiSolde(chambre, activation);
				// enregistrer la commande d'activation
				dao.setAutocommandewifiActivation(chambre, activation);
				// mettre à jour l'historique de cout fixe
				if (activation) {
					// After an activation, each wifi fixed-cost entry with days of balance left
					// gets its end date set to now; maj stays false, so the second test never
					// matches and entries with no days left are untouched.
					List<Coutfixe> cfs = coutfixeService
							.getCoutfixeWifiParAbonneRoomId(chambre.getAbonnes().getCompteur());
					boolean maj = false;
					// One timestamp is taken before the loop so every stamped entry shares the
					// same end time.
					Date now = new Date();
					for (Coutfixe cf : cfs) {
						if ((cf.getSoldejours() > 0) && (maj == false)) {
							cf.setDatefin(new Timestamp(now.getTime()));
						}
						if (maj) {
							cf.setDatefin(new Timestamp(now.getTime()));
						}
					}
				}
			} else {
				// Reached for a room that has a login but fails eligibility; deactivation requests
				// throw here too.
				throw new TorvavelException("ERREUR_CHAMBRE_SANS_WIFI");
			}	
		} else {
			activation=false;
		}
		return activation;
	}

	@Override
	public List<Autocommandewifi> getAutocommandewifiParIdParwifi(Integer idParwifi) {
		return dao.getAutocommandewifiParIdParwifi(idParwifi);
	}

	@Override
	public Autocommandewifi getAutocommandewifiDerniere(Integer idabonnes) {
		return dao.getAutocommandewifiDerniere(idabonnes);
	}

}
