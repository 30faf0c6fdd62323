/*
 * Gives read and write access to Plage records by delegating each call to IPlageDao, which must be
 * injected via setDao before any method runs.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Plage;
import com.torvavel.vtp.metier.dao.IPlageDao;
import com.torvavel.vtp.metier.service.IPlageService;

public class PlageService implements IPlageService {

	private IPlageDao dao;
	@Override
	public Plage getPlage(Integer id) {

		return dao.getPlage(id);
	}

	@Override
	public void mergePlage(Plage p) {

		dao.mergePlage(p);
	}

	@Override
	public void savePlage(Plage p) {
		dao.savePlage(p);

	}

	public IPlageDao getDao() {
		return dao;
	}

	public void setDao(IPlageDao dao) {
		this.dao = dao;
	}

	/**
	 * Finds the Plage of one Parplage for a given jours string.
	 */
	@Override
	public Plage getPlageParJourEtParplage(String jours, Integer idParPlage) {
		return dao.getPlageParJourEtParplage(jours, idParPlage);
	}

}
