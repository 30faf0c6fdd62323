/*
 * Forwards each Parwifi operation to IParwifiDao, set through setDao before use, without checks of
 * its own. deleteParwifi may pass on a TorvavelException from the DAO.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.dao.IParwifiDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IParwifiService;

import java.util.List;

public class ParwifiService implements IParwifiService {

	private IParwifiDao dao;

	@Override
	public void deleteParwifi(Parwifi entity) throws TorvavelException {

		dao.deleteParwifi(entity);
	}

	@Override
	public void mergeParwifi(Parwifi entity) {
		dao.mergeParwifi(entity);

	}

	@Override
	public void saveParwifi(Parwifi entity) {
		dao.saveParwifi(entity);
	}

	@Override
	public List<Parwifi> getParwifi() {
		return dao.getParwifi();
	}

	@Override
	public Parwifi getParwifiParId(Integer id) {

		return dao.getParwifiParId(id);
	}

	public IParwifiDao getDao() {
		return dao;
	}

	public void setDao(IParwifiDao dao) {
		this.dao = dao;
	}

	/**
	 * Returns an untyped list of the given entity class, sorted on the property orderBy, ascending
	 * when asc is true.
	 */
	@Override
	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
		return dao.getEntitiesOrderBy(entity, orderBy, asc);
	}	

}
