/*
 * Passes each Parfaisceau request straight to the injected IParfaisceauDao: save, delete and
 * lookups by site, by id and by idDef, with no checks or changes of its own. The DAO must be set
 * through setDao before any call, because every method dereferences it.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parfaisceau;
import com.torvavel.vtp.metier.dao.IParfaisceauDao;
import com.torvavel.vtp.metier.service.IParfaisceauService;

import java.util.List;

public class ParfaisceauService implements IParfaisceauService {

	private IParfaisceauDao dao;
	@Override
	public void deleteParfaisceau(Parfaisceau obj) {

		dao.deleteParfaisceau(obj);
		
	}

	@Override
	public List<Parfaisceau> getParfaisceauParSite(Integer parSite) {
		return dao.getParfaisceauParSite(parSite);
	}

	@Override
	public void saveParfaisceau(Parfaisceau obj) {

		dao.saveParfaisceau(obj);
		
	}

	public IParfaisceauDao getDao() {
		return dao;
	}

	public void setDao(IParfaisceauDao dao) {
		this.dao = dao;
	}

	@Override
	public Parfaisceau getParfaisceauParId(Integer id) {
		return dao.getParfaisceauParId(id);
	}

	@Override
	public List<Parfaisceau> getParfaisceauParDef(Integer idDef) {
		return dao.getParfaisceauParDef(idDef);
	}

}
