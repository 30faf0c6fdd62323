package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.dao.IFlushSessionDao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Permet de faire le flush de la session depuis le framework
 */
public class FlushSessionDao extends HibernateDaoSupport implements IFlushSessionDao {

	public void flushSession() {
		// Flush must come before clear, or pending changes would be dropped without being written.
		getHibernateTemplate().flush();
		getHibernateTemplate().clear();
	}

}
