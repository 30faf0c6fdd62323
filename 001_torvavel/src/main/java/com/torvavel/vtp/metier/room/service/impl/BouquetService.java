/*
 * Manages TV bouquets per establishment. Save and merge run a label-uniqueness check first, and
 * deletion is refused while fixed-cost records still reference the bouquet. A subscriber's current
 * bouquet comes from their TV fixed-cost entries, fetched through the cost service, which must be
 * injected alongside the DAO.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Bouquet;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.dao.IBouquetDao;
import com.torvavel.vtp.metier.room.service.IBouquetService;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;

import java.util.List;

public class BouquetService implements IBouquetService {

	private IBouquetDao dao;
	private ICoutfixeService coutfixeService;

	@Override
	public List<Bouquet> getBouquets() {
		return dao.getBouquets();
	}

	/**
	 * Rejects a label already used by another bouquet in the same establishment: updating bouquet
	 * 5 while bouquet 7 holds that label throws, while a match on bouquet 5 itself passes; a
	 * bouquet with no compteur whose label is taken also throws, since equals on null is false.
	 */
	private void checkLibelleUnique(Bouquet b) throws TorvavelException {
		Bouquet bTmp = getBouquetParLibelle(b.getLibelle(), b.getIdetablissement());
		if (bTmp != null && !bTmp.getCompteur().equals(b.getCompteur()))
			throw new TorvavelException("ERREUR_CHAMP_LIBELLE_UNIQUE_OBLIGATOIRE");
	}

	@Override
	public void mergeBouquet(Bouquet b) throws TorvavelException {
		checkLibelleUnique(b);
		dao.mergeBouquet(b);
	}

	@Override
	public void saveBouquet(Bouquet b) throws TorvavelException {
		checkLibelleUnique(b);
		dao.saveBouquet(b);
	}

	@Override
	public void supprimerBouquet(Bouquet b) throws TorvavelException {
		// Either non-empty list blocks deletion with the same error code; null lists count as
		// empty.
		if ((b.getParcoutsfixe() != null) && (b.getParcoutsfixe().size() > 0)) {
			throw new TorvavelException("ERREUR_BOUQUET_UTILISEE");
		} else if ((b.getCoutfixe() != null) && (b.getCoutfixe().size() > 0)) {
			throw new TorvavelException("ERREUR_BOUQUET_UTILISEE");
		}
		dao.supprimerBouquet(b);
	}

	public IBouquetDao getDao() {
		return dao;
	}

	public void setDao(IBouquetDao dao) {
		this.dao = dao;
	}

	@Override
	public List<Bouquet> getBouquetParEtablissement(Integer idEtab) {
		return dao.getBouquetParEtablissement(idEtab);
	}

	@Override
	public Bouquet getBouquetParId(Integer id) {
		return dao.getBouquetParId(id);
	}

	@Override
	public List<Bouquet> getBouquetParEtablissement(String orderBy, boolean asc, Integer idEtab) {
		return dao.getBouquetParEtablissement(orderBy, asc, idEtab);
	}

	@Override
	public Bouquet getBouquetParLibelle(String libelle, Integer idEtab) {
		return dao.getBouquetParLibelle(libelle, idEtab);
	}

	public ICoutfixeService getCoutfixeService() {
		return coutfixeService;
	}

	public void setCoutfixeService(ICoutfixeService coutfixeService) {
		this.coutfixeService = coutfixeService;
	}

	/**
	 * Récupérer le bouquet d'un abonné ayant encore du solde de jours restant
	 */
	@Override
	public Bouquet getBouquetEnCoursParAbonnesId(Integer abonnesId) {
		// Takes the first entry in the returned list order with days left, so that order decides
		// which bouquet wins when several qualify; a null or empty list, or no entry with days
		// left, gives null.
		List<Coutfixe> cfs = coutfixeService.getCoutfixeTvParAbonneRoomId(abonnesId);
		if ((cfs != null) && (cfs.size() > 0)) {
			for (Coutfixe cf : cfs) {
				if (cf.getSoldejours() > 0) {
					return cf.getBouquet();
				}
			}
		}
		return null;
	}

}
