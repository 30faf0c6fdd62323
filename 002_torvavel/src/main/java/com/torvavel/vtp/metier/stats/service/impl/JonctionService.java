/*
 * Forwards junction lookups and updates to the injected IJonctionDao unchanged. Lookups combine
 * source, direction, component and line keys or an id. The DAO set through setDao is its only
 * state.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.dao.IJonctionDao;
import com.torvavel.vtp.metier.stats.service.IJonctionService;

public class JonctionService implements IJonctionService {

	private IJonctionDao dao;

	@Override
	public void deleteJonction(Jonction j) {
		dao.deleteJonction(j);
	}

	@Override
	public Jonction getJonctionParSrcEsNcompLigne(Integer source, Integer es,
			String ncomp, String ligne) {
		// The four keys are passed in the order received, with ncomp before ligne.
		return dao.getJonctionParSrcEsNcompLigne(source, es, ncomp, ligne);
	}

	@Override
	public void mergeJonction(Jonction j) {
		dao.mergeJonction(j);
	}

	@Override
	public Jonction getJonctionParSrcEsLigne(Integer source, Integer es,
			String ligne) {
		return dao.getJonctionParSrcEsLigne(source, es, ligne);
	}

	@Override
	public void saveJonction(Jonction j) {
		dao.saveJonction(j);
	}
	
	public IJonctionDao getDao() {
		return dao;
	}

	public void setDao(IJonctionDao dao) {
		this.dao = dao;
	}

	@Override
	public Jonction getJonctionParSrcId(Integer source, String id) {
		return dao.getJonctionParSrcId(source, id);
	}
}
