/*
 * Reads and writes Parsite entities, each tied to a sourceacq association. The full list is
 * fetched together with its sources in one ordered query, filtered lookups use Criteria on the
 * current session, and the by-id lookup touches the source so that it is loaded before returning.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.dao.IParsiteDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParsiteDao extends HibernateDaoSupport implements IParsiteDao {

	@SuppressWarnings("unchecked")
	public List<Parsite> getParsites() {
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		StringBuilder hql = new StringBuilder();
		
		hql.append("from Parsite p");
		// The fetch join loads each site's source in the same query. Being an inner join, it also
		// leaves out sites without a source.
		hql.append(" inner join fetch p.sourceacq");
		// Sorted by source id, then source label, site number and site label.
		hql.append(" order by p.sourceacq.sourceacq,p.sourceacq.libelle,p.numsite,p.libelle");
		
		return session.createQuery(hql.toString()).list();
		
	}

	@SuppressWarnings("unchecked")
	public List<Parsite> getParsiteParSource(Integer idSource) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		Criteria c = session.createCriteria(Parsite.class);

		Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", idSource);
		c.add(sourceEq);
		List<Parsite> result = c.list();
		return result;
	}

	@SuppressWarnings("unchecked")
	public Parsite getParsiteParSourceEtNumSite(Integer idSource, String numsite){
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		Criteria c = session.createCriteria(Parsite.class);

		// The source is matched through its sourceacq property, so no join to the source needs to
		// be written by hand.
		Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", idSource);
		Criterion siteEq = Restrictions.eq("numsite", numsite);
		Criterion et = Restrictions.and(sourceEq, siteEq);
		c.add(et);
		List<Parsite> result = c.list();
		
		// Gives the first site matching both source and site number, or null. With several
		// matches, which one comes first is not fixed, because the query has no ordering.
		if(result!=null&&result.size()>0){
			return result.iterator().next();
		}
		return null;
	}

	public void mergeParsite(Parsite p) {
		getHibernateTemplate().merge(p);
	}

	public void saveParsite(Parsite p) {
		getHibernateTemplate().saveOrUpdate(p);
	}

	public void supprimerParsite(Parsite p) {
		getHibernateTemplate().delete(p);
	}

	public Parsite getParsiteParId(Integer id) {
		// load returns a proxy. Calling getCodeaffaire initializes both the proxy and its source
		// while the session is open, and it fails if no Parsite has this id.
		Parsite p = (Parsite) getHibernateTemplate().load(Parsite.class, id);
		if(p!=null){
			// force l'initialisation de la source associee
			p.getSourceacq().getCodeaffaire();
		}
		return p;
	}
	
	

}
