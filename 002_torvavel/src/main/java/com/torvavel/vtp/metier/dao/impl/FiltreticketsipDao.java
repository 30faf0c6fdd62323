/*
 * Handles Filtreticketsip rows: save, merge and delete, lookup by id, and two queries on idparsip.
 * One query lists the matching rows and the other only tests whether any exist.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Filtreticketsip;
import com.torvavel.vtp.metier.dao.IFiltreticketsipDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FiltreticketsipDao extends HibernateDaoSupport implements
		IFiltreticketsipDao {

	public void deleteFiltreticketsip(Filtreticketsip entity) {
		getHibernateTemplate().delete(entity);

	}

	public void saveFiltreticketsip(Filtreticketsip entity) {
		getHibernateTemplate().save(entity);
	}

	public void mergeFiltreticketsip(Filtreticketsip entity) {
		getHibernateTemplate().merge(entity);
	}
	/**
	 * load returns an unchecked proxy; a missing id raises an exception when the proxy is first
	 * accessed.
	 */
	public Filtreticketsip getFiltreticketsipParId(Integer id) {
		return (Filtreticketsip)getHibernateTemplate().load(Filtreticketsip.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<Filtreticketsip> getFiltreticketsip() {
		return getHibernateTemplate().loadAll(Filtreticketsip.class);
	}

	@SuppressWarnings("unchecked")
	public List<Filtreticketsip> getFiltreticketsipParParsip(Integer idparsip) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Filtreticketsip where idparsip = :idparsip";
		
		Query query = session.createQuery(hql)
		.setInteger("idparsip", idparsip);
		 
		return query.list();
	}
	
	public boolean isFiltreticketsipParParsip(Integer idparsip) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// count(*) lets the database answer without loading any Filtreticketsip rows.
		String hql = "select count(*) from Filtreticketsip where idparsip = :idparsip";
		
		Query query = session.createQuery(hql)
		.setInteger("idparsip", idparsip);
		
		// HQL count(*) comes back as a Long; for example, 3 matching rows give 3 and true, and
		// none give 0 and false.
		Long r = (Long)query.uniqueResult();
		return r > 0;
	}
}
