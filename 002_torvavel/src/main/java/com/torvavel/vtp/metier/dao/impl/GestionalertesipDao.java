/*
 * Provides save, merge, delete and read access to Gestionalertesip rows through Spring's Hibernate
 * template.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Gestionalertesip;
import com.torvavel.vtp.metier.dao.IGestionalertesipDao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class GestionalertesipDao extends HibernateDaoSupport implements
		IGestionalertesipDao {

	public void deleteGestionalertesip(Gestionalertesip entity) {
		getHibernateTemplate().delete(entity);
		
	}
	
	public void saveGestionalertesip(Gestionalertesip entity) {
		// save inserts and assigns an identifier; changes to a detached copy go through
		// mergeGestionalertesip instead.
		getHibernateTemplate().save(entity);
	}

	public void mergeGestionalertesip(Gestionalertesip entity) {
		getHibernateTemplate().merge(entity);
	}

	public Gestionalertesip getGestionalertesipParId(Integer id) {
		// load returns a proxy without a database check; an unknown id raises an exception only
		// when the proxy is first used.
		return (Gestionalertesip)getHibernateTemplate().load(Gestionalertesip.class, id);
	}
	
	@SuppressWarnings("unchecked")
	public List<Gestionalertesip> getGestionalertesip() {
		return getHibernateTemplate().loadAll(Gestionalertesip.class);
	}

}
