/*
 * Reads and writes Parfaisceau entities: single-row operations go through Spring's
 * HibernateTemplate, and filtered lists use HQL on the current Hibernate session, so the list
 * methods need a session already bound to the calling thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parfaisceau;
import com.torvavel.vtp.metier.dao.IParfaisceauDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParfaisceauDao extends HibernateDaoSupport implements
		IParfaisceauDao {

	public void deleteParfaisceau(Parfaisceau obj) {
		getHibernateTemplate().delete(obj);
	}

	@SuppressWarnings("unchecked")
	public List<Parfaisceau> getParfaisceauParSite(Integer parSite) {
		// Filters on the sourceacqsite property with a bound integer parameter; a site with no
		// rows gives an empty list.
		Session session = getSessionFactory().getCurrentSession();
		String hql = "from Parfaisceau where sourceacqsite = :sourceacqsite";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacqsite", parSite);
		return query.list();
	}

	public void saveParfaisceau(Parfaisceau obj) {
		getHibernateTemplate().saveOrUpdate(obj);

	}

	public Parfaisceau getParfaisceauParId(Integer id) {
		// load returns a proxy without querying, so a missing id only fails when the proxy is
		// first read.
		return (Parfaisceau) getHibernateTemplate().load(Parfaisceau.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<Parfaisceau> getParfaisceauParDef(Integer idDef) {
		Session session = getSessionFactory().getCurrentSession();
		// The path compares the faisceau property of the associated faisceau entity with idDef.
		String hql = "from Parfaisceau where faisceau.faisceau = :faisceau";
		Query query = session.createQuery(hql);
		query.setInteger("faisceau", idDef);
		return query.list();
	}
}
