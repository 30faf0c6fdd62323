/*
 * Stores, reads and deletes AutocommandeStats rows through Hibernate, sorting them by their done
 * flag: reads by source return only rows with done=0, and the bulk delete removes only rows with
 * done=1. Single-entity work goes through HibernateTemplate. The two query methods use the current
 * session, which must already be bound to the running context.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.dao.IAutocommandeStatsDao;

import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AutocommandeStatsDao extends HibernateDaoSupport implements IAutocommandeStatsDao {

	@Override
	public void deleteAutocommandeStats(AutocommandeStats entity) {
		this.getHibernateTemplate().delete(entity);
	}

	@Override
	public void saveAutocommandeStats(AutocommandeStats entity) {
		this.getHibernateTemplate().save(entity);
	}

	@Override
	public void mergeAutocommandeStats(AutocommandeStats entity) {
		this.getHibernateTemplate().merge(entity);
	}

	/**
	 * load returns a proxy without querying, so an unknown id only fails when the returned object
	 * is first read.
	 */
	@Override
	public AutocommandeStats getAutocommandeStatsParId(Integer id) {
		return (AutocommandeStats) getHibernateTemplate().load(AutocommandeStats.class, id);
	}

	@Override
	public List<AutocommandeStats> getAutocommandeStats() {
		return this.getHibernateTemplate().loadAll(AutocommandeStats.class);

	}

	@Override
	public List<AutocommandeStats> getAutocommandeStatsParSource(Integer source) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from AutocommandeStats where sourceacq=:sourceacq and done=0";
		List results = session.createQuery(hql)
			.setInteger("sourceacq",source)
			.list();
		return results;
	}

	@Override
	public void deleteAutocommandeStatsTerminer() {
		Session session = getSessionFactory().getCurrentSession();
		// The HQL bulk delete runs straight in the database and bypasses the session, so
		// AutocommandeStats instances already loaded stay in memory.
		String hql = "delete from AutocommandeStats where done=1";
		session.createQuery( hql ).executeUpdate();
	}
}
