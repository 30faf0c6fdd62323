/*
 * Reads and writes Intersites entities. Two listings build HQL text and append an order clause
 * from property text the caller supplies. A null or blank orderBy leaves the result unordered, and
 * the asc flag is then ignored. Single-entity operations go through HibernateTemplate, where get
 * returns null for an unknown id.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Intersites;
import com.torvavel.vtp.metier.stats.dao.IIntersitesDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class IntersitesDao  extends HibernateDaoSupport implements IIntersitesDao {

	@Override
	public List<Intersites> getIntersites() {
		return this.getHibernateTemplate().loadAll(Intersites.class);
	}
	
	@Override
	public List<Intersites> getIntersitesOrderBy(String orderBy, boolean asc){
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Intersites intersite");
		if (orderBy != null) {
			if (orderBy.trim().length() > 0) {
				// orderBy is appended as given, so it must be a valid HQL ordering expression over
				// Intersites, optionally using the alias intersite. For orderBy " ", the trim
				// leaves nothing and no clause is added.
				hqlQuery.append(" order by " + orderBy);
				if (asc) {
					hqlQuery.append(" asc");
				} else {
					hqlQuery.append(" desc");
				}
			}
		}
		Query query = session.createQuery(hqlQuery.toString());
		return query.list();
	}
	
	@Override
	public List<Intersites> getIntersitesParSourceOrderBy(String orderBy, boolean asc, Integer sourceacq){
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hqlQuery = new StringBuilder();
		// The path sourceacq.sourceacq compares a property reached through the Intersites
		// sourceacq property. The value is written into the query text instead of being bound as a
		// parameter.
		hqlQuery.append("from Intersites intersite where sourceacq.sourceacq ="+sourceacq);
		if (orderBy != null) {
			if (orderBy.trim().length() > 0) {
				hqlQuery.append(" order by " + orderBy);
				if (asc) {
					hqlQuery.append(" asc");
				} else {
					hqlQuery.append(" desc");
				}
			}
		}
		Query query = session.createQuery(hqlQuery.toString());
		return query.list();
	}

	@Override
	public Intersites getIntersitesParId(Integer id) {
		return (Intersites) this.getHibernateTemplate().get(Intersites.class,id);
	}

	@Override
	public void mergeIntersites(Intersites inter) {
		this.getHibernateTemplate().merge(inter);
	}

	@Override
	public void saveIntersites(Intersites inter) {
		this.getHibernateTemplate().saveOrUpdate(inter);
	}

	@Override
	public void supprimerIntersites(Intersites intersites) {
		this.getHibernateTemplate().delete(intersites);
	}
}
