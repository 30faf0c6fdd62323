/*
 * Delegates Plageposte CRUD, listing per sourceacq and a presence test to IPlageposteDao, which
 * must be set through setDao before use. Nothing is filtered or validated here.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Plageposte;
import com.torvavel.vtp.metier.dao.IPlageposteDao;
import com.torvavel.vtp.metier.service.IPlageposteService;

import java.util.List;

public class PlageposteService implements IPlageposteService {

	private IPlageposteDao dao;

	@Override
	public void deletePlageposte(Plageposte entity) {

		dao.deletePlageposte(entity);

	}

	@Override
	public void mergePlageposte(Plageposte entity) {
		dao.mergePlageposte(entity);
	}

	@Override
	public void savePlageposte(Plageposte entity) {
		dao.savePlageposte(entity);
	}

	@Override
	public List<Plageposte> getPlageposte() {
		return dao.getPlageposte();
	}

	@Override
	public Plageposte getPlageposteParId(Integer id) {

		return dao.getPlageposteParId(id);
	}

	public IPlageposteDao getDao() {
		return dao;
	}

	public void setDao(IPlageposteDao dao) {
		this.dao = dao;
	}

	/**
	 * Answers whether a Plageposte exists for the pair num and sourceacq, leaving the query itself
	 * to the DAO.
	 */
	@Override
	public boolean isPlagepostePresent(int num, int sourceacq) {
		return dao.isPlagepostePresent(num, sourceacq);
	}

	/**
	 * Lists the Plageposte entries of one sourceacq as the DAO returns them.
	 */
	@Override
	public List<Plageposte> getPlageposteParSourceacq(Integer sourceacq) {
		return dao.getPlageposteParSourceacq(sourceacq);
	}
}
