/*
 * Exposes one operation, flushSession, which forwards to the injected IFlushSessionDao; setDao
 * must be called first.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.dao.IFlushSessionDao;
import com.torvavel.vtp.metier.service.IFlushSessionService;

public class FlushSessionService implements IFlushSessionService
{
	private	IFlushSessionDao dao;

	public IFlushSessionDao getDao()
	{
		return dao;
	}

	public void setDao(IFlushSessionDao dao)
	{
		this.dao = dao;
	}

	@Override
	public void flushSession()
	{
		dao.flushSession();
		
	}
	
}
