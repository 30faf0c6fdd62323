/*
 * Forwards Parop operations to IParopDao without adding logic. These cover listing all entries,
 * listing per site, lookups by the composite key ParopPK or by a site and operator pair, and save,
 * update and delete. The DAO must be injected through setDao first, and TorvavelException from it
 * propagates unchanged.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.dao.IParopDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IParopService;

import java.util.List;

public class ParopService implements IParopService {

	private IParopDao dao;
	@Override
	public List<Parop> getParametresOperateurs() {
		return dao.getListParop();
	}

	public IParopDao getDao() {
		return dao;
	}

	public void setDao(IParopDao dao) {
		this.dao = dao;
	}

	@Override
	public boolean deleteParop(Parop p) {
		return dao.deleteParop(p);
	}
	@Override
	public void saveParametre(Parop p) throws TorvavelException {
		dao.saveParametres(p);
		
	}

	@Override
	public List<Parop> getListParopParSite(Integer id) {

		return dao.getListParopParSite(id);
	}

	@Override
	public void updateParametre(Parop p) throws TorvavelException {
		dao.updateParametres(p);
		
	}

	@Override
	public Parop getParametreOperateurParId(ParopPK pk) {
		
		return dao.getParametreOperateurParId(pk);
	}

	/**
	 * Returns one Parop for the site and operator pair, not a list.
	 */
	@Override
	public Parop getListParopParSiteOperateur(Integer idSite,
			Integer idOperateur) {
		return dao.getListParopParSiteOperateur(idSite, idOperateur);
	}

	

}
