/*
 * Gives access to Plageposte entities through the Spring Hibernate template, and adds two HQL
 * queries on the current session. One counts the ranges whose debut..fin bounds contain a number
 * for one sourceacq, and the other lists every range of one sourceacq.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Plageposte;
import com.torvavel.vtp.metier.dao.IPlageposteDao;

import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PlageposteDao extends HibernateDaoSupport implements IPlageposteDao {

 
	/**
	 * {@inheritDoc}	
	 */
	
	public void deletePlageposte(final Plageposte entity) {
		getHibernateTemplate().delete(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void savePlageposte(final Plageposte entity) {
		// saveOrUpdate inserts a transient entity and updates a detached one, so callers can use
		// this method for both cases.
		getHibernateTemplate().saveOrUpdate(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void mergePlageposte(final Plageposte entity) {
		getHibernateTemplate().merge(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public Plageposte getPlageposteParId(final Integer id) {
		// load can hand back a proxy, so an id with no row fails on first access, not here.
		return (Plageposte) getHibernateTemplate().load(Plageposte.class, id);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public List<Plageposte> getPlageposte() {
		return getHibernateTemplate().loadAll(Plageposte.class);
	}
	
	public boolean isPlagepostePresent(final int num, final int sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		// Both bounds are inclusive: num 60 with debut 10 and fin 60 is counted.
		String hql = "select count(*) from Plageposte where :num >=debut and :num <= fin and sourceacq = :sourceacq";
		long r = (Long)session.createQuery(hql)
			.setInteger("num", num)
			.setInteger("sourceacq", sourceacq)
			.uniqueResult();

		// count(*) comes back as a Long, and any count of at least one means the number is
		// covered.
		return r > 0;
	}

	/**
	 * setInteger takes an int, so a null sourceacq fails with a NullPointerException on unboxing
	 * before the query runs.
	 */
	public List<Plageposte> getPlageposteParSourceacq(Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	String hql = "from Plageposte where sourceacq = :sourceacq";
	
	@SuppressWarnings("unchecked")
	List<Plageposte> result = session.createQuery(hql)
		.setInteger("sourceacq", sourceacq)
		.list();
	return result;
	}
}
