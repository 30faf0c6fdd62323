/*
 * Stores, deletes and queries Entitesip rows, either all at once, by id, or filtered on trunksip
 * and sourceacq. The two filtered queries build HQL on the session bound to the current context;
 * one sorts by libelle, the other by a property and direction chosen by the caller.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Entitesip;
import com.torvavel.vtp.metier.dao.IEntitesipDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class EntitesipDao extends HibernateDaoSupport implements
		IEntitesipDao {

	public void deleteEntitesip(Entitesip entity) {
		  getHibernateTemplate().delete(entity);
	}
 
	public void saveEntitesip(Entitesip entity) {
		getHibernateTemplate().save(entity);
		
	}

	public void mergeEntitesip(Entitesip entity) {
		getHibernateTemplate().merge(entity);
	}

	/**
	 * Uses get, so an unknown id yields null rather than a proxy.
	 */
	public Entitesip getEntitesipParId(Integer id) {
		return (Entitesip)getHibernateTemplate().get(Entitesip.class, id);
	}
	
	@SuppressWarnings("unchecked")
	public List<Entitesip> getEntitesip() {
		return getHibernateTemplate().loadAll(Entitesip.class);
	}
	@SuppressWarnings("unchecked")
	public List<Entitesip> getEntitesipParTrunckEtSourceacq(Integer trunk, int sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Entitesip where trunksip = :trunk and sourceacq = :sourceacq order by libelle";
		
		// setInteger takes an int, so a null trunk fails on unboxing before the query runs.
		Query query = session.createQuery(hql).setInteger("trunk", trunk)
		.setInteger("sourceacq", sourceacq);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Entitesip> getEntitesipParSourceacqOrderBy(Integer sourceacq, boolean isTrunk, String orderBy, boolean asc) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder sb = new StringBuilder();
		sb.append("from Entitesip e where e.sourceacq = :sourceacq and trunksip = :trunk");
		// orderBy is copied into the query text, not bound, so it must name an Entitesip property;
		// for example, orderBy "libelle" with asc false gives "order by e.libelle desc".
		sb.append(" order by e.").append(orderBy).append(" ").append(asc?"asc":"desc"); 
		
		String hql = sb.toString();
		
		return (List<Entitesip>)session.createQuery(hql)
			.setInteger("sourceacq",sourceacq)
			.setInteger("trunk", isTrunk?1:0).list();
	}
}
