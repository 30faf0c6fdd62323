/*
 * Deletes, saves, merges, reads and lists Protocolesip entities, each method delegating one call
 * to the Spring Hibernate template.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Protocolesip;
import com.torvavel.vtp.metier.dao.IProtocolesipDao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ProtocolesipDao extends HibernateDaoSupport implements IProtocolesipDao {

 
	/**
	 * {@inheritDoc}	
	 */
	
	public void deleteProtocolesip(final Protocolesip entity) {
		getHibernateTemplate().delete(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void saveProtocolesip(final Protocolesip entity) {
		// save always treats the entity as new and schedules an insert; use merge for an instance
		// that already has a row.
		getHibernateTemplate().save(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void mergeProtocolesip(final Protocolesip entity) {
		getHibernateTemplate().merge(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public Protocolesip getProtocolesipParId(final Integer id) {
		// load may return a lazy proxy, so a bad id fails only when a property is first read.
		return (Protocolesip) getHibernateTemplate().load(Protocolesip.class, id);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public List<Protocolesip> getProtocolesip() {
		return getHibernateTemplate().loadAll(Protocolesip.class);
	}
}
