/*
 * Handles a single email parameter row: the getter returns the first of all Paremail rows, or null
 * when there are none, and the setter saves or updates the row it is given.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Paremail;
import com.torvavel.vtp.metier.dao.IMailDao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MailDao extends HibernateDaoSupport implements IMailDao
{
	/**
	 * return Paremail
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Paremail getParemail()
	{
		List<Paremail> listeParEmail = this.getHibernateTemplate().loadAll(Paremail.class);
		if(listeParEmail != null && listeParEmail.size() > 0)
			return listeParEmail.get(0);
		else
			return  null;
	}
	
	/**
	 * set paremail
	 * @param p
	 */
	@Override
	public void setParemail(Paremail p)
	{
		this.getHibernateTemplate().saveOrUpdate(p);
	}
}
