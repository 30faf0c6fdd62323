/*
 * Passes Feries reads, merges, saves and deletions straight to the injected IFeriesDao with no
 * checks of its own, so setDao must run before any other call.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Feries;
import com.torvavel.vtp.metier.dao.IFeriesDao;
import com.torvavel.vtp.metier.service.IFeriesService;

import java.util.List;

public class FeriesService implements IFeriesService
{
	private IFeriesDao dao;
	
	@Override
	public List<Feries> getFeries()
	{
		return dao.getFeries();
	}

	@Override
	public void mergeFeries(Feries f)
	{
		dao.mergeFeries(f);
	}

	@Override
	public void saveFeries(Feries f)
	{
		dao.saveFeries(f);
	}

	@Override
	public void supprimerFerier(Feries f)
	{
		dao.supprimerFerier(f);
	}

	public IFeriesDao getDao()
	{
		return dao;
	}

	public void setDao(IFeriesDao dao)
	{
		this.dao = dao;
	}

}
