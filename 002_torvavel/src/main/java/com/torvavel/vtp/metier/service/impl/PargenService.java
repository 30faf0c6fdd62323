/*
 * Delegates Pargen and PargenComplet reads and writes to the IPargenDao set through setDao, which
 * must happen before any call. Only getPargen adds work of its own: it reads a value from the
 * loaded Pargen before returning it.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.dao.IPargenDao;
import com.torvavel.vtp.metier.service.IPargenService;

import java.util.List;

public class PargenService implements IPargenService {

	private IPargenDao dao;
	@Override
	public void deletePargen(Pargen p) {
		dao.deletePargen(p);
		
	}

	@Override
	public List<Pargen> getPargens() {
		return dao.getPargens();
	}

	@Override
	public void mergePargen(Pargen p) {
		dao.mergePargen(p);
		
	}

	@Override
	public void savePargen(Pargen p) {
		dao.savePargen(p);
		
	}
	public IPargenDao getDao() {
		return dao;
	}
	public void setDao(IPargenDao dao) {
		this.dao = dao;
	}
	@Override
	public Pargen getPargen() {
		// If the DAO returns null, the following getTva call throws a NullPointerException, so
		// this method never hands null back to a caller.
		Pargen p = dao.getPargen();
		p.getTva(); // init
		return p;
	}
	@Override
	public Pargen getFirstPargen() {
		return dao.getFirstPargen();
	}
	@Override
	public PargenComplet getFirstPargenComplet() {
		return dao.getFirstPargenComplet();
	}
	@Override
	public void savePargenComplet(PargenComplet p) {
		dao.savePargenComplet(p);
	}
}
