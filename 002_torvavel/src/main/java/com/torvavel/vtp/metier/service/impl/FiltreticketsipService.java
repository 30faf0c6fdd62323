/*
 * Forwards every CRUD and lookup call on Filtreticketsip to IFiltreticketsipDao and returns the
 * result unchanged, so validation and query behaviour live entirely in the DAO.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Filtreticketsip;
import com.torvavel.vtp.metier.dao.IFiltreticketsipDao;
import com.torvavel.vtp.metier.service.IFiltreticketsipService;

import java.util.List;

public class FiltreticketsipService implements IFiltreticketsipService 
{

	/**
	 * Must be set through setDao before any call, because each method uses it without a null
	 * check.
	 */
	private IFiltreticketsipDao dao ;
	
			@Override
			public void deleteFiltreticketsip(Filtreticketsip entity) 
			{
				dao.deleteFiltreticketsip(entity);
			}

			@Override
			public void mergeFiltreticketsip(Filtreticketsip entity) 
			{
				dao.mergeFiltreticketsip(entity);
			}

			@Override
			public void saveFiltreticketsip(Filtreticketsip entity) 
			{
				dao.saveFiltreticketsip(entity);
			}

			@Override
			public List<Filtreticketsip> getFiltreticketsip() 
			{
				return dao.getFiltreticketsip();
			}

			@Override
			public Filtreticketsip getFiltreticketsipParId(Integer id) 
			{
				return dao.getFiltreticketsipParId(id);
			}

			public IFiltreticketsipDao getDao() 
			{
				return dao;
			}

			public void setDao(IFiltreticketsipDao dao) 
			{
				this.dao = dao;
			}

			@Override
			public List<Filtreticketsip> getFiltreticketsipParParsip(Integer idparsip) 
			{
				return dao.getFiltreticketsipParParsip(idparsip);
			}

			/**
			 * Gives the yes/no form of the per-parsip lookup; the DAO answers it directly rather
			 * than the list being tested here.
			 */
			@Override
			public boolean isFiltreticketsipParParsip(Integer idparsip) 
			{
				return dao.isFiltreticketsipParParsip(idparsip);
			}

}
