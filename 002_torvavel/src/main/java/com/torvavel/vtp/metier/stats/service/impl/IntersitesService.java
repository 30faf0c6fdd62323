/*
 * Forwards intersite reads, saves, merges and deletions to the injected IIntersitesDao without
 * extra logic. The sorted variants pass the column name and direction through unchanged.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.stats.Intersites;
import com.torvavel.vtp.metier.stats.dao.IIntersitesDao;
import com.torvavel.vtp.metier.stats.service.IIntersitesService;

import java.util.List;

public class IntersitesService implements IIntersitesService {

	private IIntersitesDao dao;

	@Override
	public List<Intersites> getIntersites() {
		return dao.getIntersites();
	}

	@Override
	public Intersites getIntersitesParId(Integer id) {
		return dao.getIntersitesParId(id);
	}

	@Override
	public void mergeIntersites(Intersites inter) {
		dao.mergeIntersites(inter);
	}

	@Override
	public void saveIntersites(Intersites inter) {
		dao.saveIntersites(inter);
	}

	@Override
	public void supprimerIntersites(Intersites intersites) {
		dao.supprimerIntersites(intersites);
	}
	
	public IIntersitesDao getDao() {
		return dao;
	}

	public void setDao(IIntersitesDao dao) {
		this.dao = dao;
	}

	@Override
	public List<Intersites> getIntersitesOrderBy(String orderBy, boolean asc) {
		return dao.getIntersitesOrderBy(orderBy, asc);
	}

	@Override
	public List<Intersites> getIntersitesParSourceOrderBy(String orderBy, boolean asc, Integer sourceacq) {
		// The source filter is applied by the DAO on top of the same ordering arguments.
		return dao.getIntersitesParSourceOrderBy(orderBy, asc, sourceacq);
	}
}
