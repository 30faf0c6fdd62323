/*
 * Saves, merges, deletes and reads Gateway rows by id, in full, by site compteur, or by
 * acquisition source and gateway name. Each query uses the session bound to the current context.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Gateway;
import com.torvavel.vtp.metier.dao.IGatewayDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class GatewayDao extends HibernateDaoSupport implements IGatewayDao {

	public void deleteGateway(Gateway entity) {
		getHibernateTemplate().delete(entity);
	}

	public void saveGateway(Gateway entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	public void mergeGateway(Gateway entity) {
		getHibernateTemplate().merge(entity);
	}

	public Gateway getGatewayParId(Integer id) {
		// load returns a proxy; a missing id only fails when the proxy is first used.
		return (Gateway)getHibernateTemplate().load(Gateway.class, id);
	}
	
	@SuppressWarnings("unchecked")
	public List<Gateway> getGateway() {
		return getHibernateTemplate().loadAll(Gateway.class);
	}

	public Gateway getGatewayParSourceAndGateway(Integer sourceacq,
			String gateway) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The inner join fetch loads parsite in the same query and drops any Gateway without one;
		// the filter then reaches sourceacq through parsite.
		String hql = "from Gateway g inner join fetch g.parsite p where p.sourceacq.sourceacq = :sourceacq and g.gateway = :gateway";
		
		Query query = session.createQuery(hql.toString());
		query.setInteger("sourceacq", sourceacq);
		query.setString("gateway", gateway);
		
        // Returns null if nothing matches; more than one match makes uniqueResult throw.
        return (Gateway) query.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<Gateway> getGatewayParSourceacqSite(Integer sourceacqSite) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Matches on the parsite's compteur and sorts by gateway name.
		String hql = "from Gateway g where g.parsite.compteur = :sourceacqSite order by g.gateway";
		
		Query query = session.createQuery(hql.toString());
		query.setInteger("sourceacqSite", sourceacqSite);
		
        return (List<Gateway>) query.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<Gateway> getGatewayParSourceacqSiteOrderBy(Integer sourceacqSite, String orderBy, boolean asc) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder sb = new StringBuilder();
		sb.append("from Gateway g where g.parsite.compteur = :sourceacqSite");
		// orderBy is placed into the query text, not bound, so it must be a Gateway property; for
		// example, "gateway" with asc false ends the query with "order by g.gateway desc".
		sb.append(" order by g.").append(orderBy).append(" ").append(asc?"asc":"desc");
		String hql = sb.toString();
		
		return (List<Gateway>)session.createQuery(hql).setInteger("sourceacqSite",sourceacqSite).list();
	}
}
