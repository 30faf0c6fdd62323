/*
 * Delegates Partv storage, lookup and listing to IPartvDao, which must be injected via setDao
 * before use. No method adds rules of its own, and deletePartv passes on any TorvavelException
 * from the DAO.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.dao.IPartvDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IPartvService;

import java.util.List;

public class PartvService implements IPartvService {

	private IPartvDao dao;
	@Override
	public void deletePartv(Partv entity) throws TorvavelException {
		dao.deletePartv(entity);
	}
	
	@Override
	public void mergePartv(Partv entity) {
		dao.mergePartv(entity);
	}

	@Override
	public void savePartv(Partv entity) {
		dao.savePartv(entity);
	}

	@Override
	public List<Partv> getPartv() {
		return dao.getPartv();
	}
	

	@Override
	public Partv getPartvParId(Integer id) {
	
		return dao.getPartvParId(id);
	}

	public IPartvDao getDao() {
		return dao;
	}

	public void setDao(IPartvDao dao) {
		this.dao = dao;
	}

	/**
	 * Generic listing for the given entity class, sorted on the property named by orderBy,
	 * ascending when asc is true. The list is untyped, so callers must cast its elements.
	 */
	@Override
	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
		return dao.getEntitiesOrderBy(entity, orderBy, asc);
	}

	@Override
	public List<Partv> getPartvAvecAutocommandetv() {
		
		return dao.getPartvAvecAutocommandetv();
	}

	

}
