/*
 * Records commands for a room as AutocommandeStats rows and fills in each row's key and free
 * fields according to the command. saveAutocommandeStats holds the decision logic. It checks the
 * establishment and room flags, then the effective parsae, which getParsaeEffectif takes from the
 * room or, if the room has none, from the parsaeService default. For departure and release it
 * looks up the room's sda through sdaService before the row reaches the DAO. The other methods
 * delegate to the DAO.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IParsaeService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.AutocommandeStats.Commandes;
import com.torvavel.vtp.metier.stats.dao.IAutocommandeStatsDao;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;

import java.util.List;

public class AutocommandeStatsService implements IAutocommandeStatsService {
	private IAutocommandeStatsDao dao;
	private ISdaService sdaService;
	private IParsaeService parsaeService;

	public void deleteAutocommandeStats(AutocommandeStats entity) {

		dao.deleteAutocommandeStats(entity);
	}

	public void mergeAutocommandeStats(AutocommandeStats entity) {

		dao.mergeAutocommandeStats(entity);
	}

	/**
	 * Returns without saving when isInteractiviteAnnuaire is false, isAvecCouloir is true or
	 * getAbonnes is null.
	 */
	public void saveAutocommandeStats(Chambre chambre, Commandes commande) {

		if (!chambre.getEtablissement().isInteractiviteAnnuaire() || chambre.isAvecCouloir()
				|| chambre.getAbonnes() == null) {
			return;
		}

		Parsae parsae = getParsaeEffectif(chambre);
		// A room with no effective parsae passes this check; a room that has one is kept only if
		// its version equals one of the two accepted version constants.
		if (parsae != null) {
			int versionPbx = parsae.getVersionpabx();
			if (versionPbx != Parsae.AASTRA_5000_INF_5X && versionPbx != Parsae.AASTRA_5000_5X)
				return;
		}

		// The row is built with the command code before the branches below, and some of those
		// branches can still return and discard it.
		AutocommandeStats ac = new AutocommandeStats(chambre, commande.getCde());

		if (commande == Commandes.CDE_MAJ_FICHE_CHAMBRE) {
			if (!chambre.getEtablissement().isForceAiPoste()) {
				sdaService.getSdaParIdChambre(chambre.getCompteur());
			}
		} /* END_IF CDE_MAJ_FICHE_CHAMBRE */
		else if (commande == Commandes.CDE_DEPART_CHAMBRE) {
			// For a departure the room counter becomes the key, and libre1 and libre2 hold the sda
			// number and its source if an sda exists; without an sda the row is still saved.
			ac.setIdcle(chambre.getCompteur());
			// recherche du sda de la chambre
			Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
			// ajout du sda a liberer
			if (sda != null) {
				ac.setLibre1(sda.getSda());
				ac.setLibre2(String.valueOf(sda.getSourceacq()));
			}
		} /* END_IF CDE_DEPART_CHAMBRE */

		else if (commande == Commandes.CDE_ACTIVER_SDA_CHAMBRE) {
			// dans le cas ou l'etab est forcé en annuaire, nous n'avons pas à activer un
			// sda
			if (chambre.getEtablissement().isForceAiPoste()) {
				return;
			}
		}

		else if (commande == Commandes.CDE_LIBERER_SDA_CHAMBRE) {
			// Release needs an sda, so with none nothing is saved; the fields are filled before
			// the force check, so under isForceAiPoste the filled row is discarded as well.
			ac.setIdcle(chambre.getCompteur());
			// recherche du sda de la chambre
			Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
			// sans sda, rien a liberer
			if (sda == null) {
				return;
			}

			else {
				ac.setLibre1(sda.getSda());
				ac.setLibre2(String.valueOf(sda.getSourceacq()));
			}
			
			// dans le cas ou l'etab est forcé en annuaire, nous n'avons pas à liberer un
			// sda
			if (chambre.getEtablissement().isForceAiPoste()) {
				return;
			}
			
		} /* END_IF CDE_LIBERER_SDA_CHAMBRE */
		else if (commande == Commandes.CDE_LIBERER_POSTE_CHAMBRE) {
			// Releasing a post records only the room counter; any other command reaches the DAO
			// with just the values set by the constructor.
			ac.setIdcle(chambre.getCompteur());
		}

		dao.saveAutocommandeStats(ac);

	}

	@Override
	public List<AutocommandeStats> getAutocommandeStats() {
		return dao.getAutocommandeStats();
	}


	public AutocommandeStats getAutocommandeStatsParId(Integer id) {
		return dao.getAutocommandeStatsParId(id);
	}

	public IAutocommandeStatsDao getDao() {
		return dao;
	}

	public void setDao(IAutocommandeStatsDao dao) {
		this.dao = dao;
	}

	public List<AutocommandeStats> getAutocommandeStatsParSource(Integer source) {
		return dao.getAutocommandeStatsParSource(source);
	}

	public ISdaService getSdaService() {
		return sdaService;
	}

	public void setSdaService(ISdaService sdaService) {
		this.sdaService = sdaService;
	}

	/**
	 * Uses the room's own parsae first, then the default for the room's source acquisition, and
	 * returns null when neither exists; getSourceacq() must be non-null on the fallback path.
	 */
	private Parsae getParsaeEffectif(Chambre chambre) {
		Parsae parsae = chambre.getParsae();
		if (parsae == null) {

			Parsae parsaeParDefaut = parsaeService.getParsaeDefautEtParSourceacq(chambre.getSourceacq().getSourceacq());
			if (parsaeParDefaut != null) {
				parsae = parsaeParDefaut;
			}

		}
		return parsae;
	}

	public IParsaeService getParsaeService() {
		return parsaeService;
	}

	public void setParsaeService(IParsaeService parsaeService) {
		this.parsaeService = parsaeService;
	}

	@Override
	public void deleteAutocommandeStatsTerminer() {
		dao.deleteAutocommandeStatsTerminer();
	}
}
