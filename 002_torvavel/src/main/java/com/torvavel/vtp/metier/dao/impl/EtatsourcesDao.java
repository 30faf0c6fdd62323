/*
 * Reads, saves and deletes Etatsources rows by id, in full, or by sourceacq value.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Etatsources;
import com.torvavel.vtp.metier.dao.IEtatsourcesDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class EtatsourcesDao extends HibernateDaoSupport implements IEtatsourcesDao {

	public void deleteEtatsources(Etatsources entity) {
		getHibernateTemplate().delete(entity);
	}

	@SuppressWarnings("unchecked")
	public List<Etatsources> getEtatsources() {
		 List<Etatsources> loadAll = getHibernateTemplate().loadAll(Etatsources.class);
         
        return loadAll;
	}
	  
	/**
	 * load returns a proxy without checking that the row exists; a missing id only surfaces as an
	 * exception when the proxy is first used.
	 */
	public Etatsources getEtatsourcesParId(Integer id) {
		return (Etatsources)getHibernateTemplate().load(Etatsources.class, id);
	}

	@SuppressWarnings("unchecked")
	public Etatsources getEtatsourcesParSourceacq(Integer sourceacq) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Etatsources.class);

		Criterion sourceEq = Restrictions.eq("sourceacq", sourceacq);
		c.add(sourceEq);
		// The criteria has no ordering, so when several rows share the sourceacq the database
		// decides which comes first; no match gives null.
		List<Etatsources> l = c.list();
		if ( l!=null && l.size()>0 )
			return l.iterator().next();
		else 
			return null;
	}

	public void mergeEtatsources(Etatsources entity) {
		getHibernateTemplate().merge(entity);
		
	}

	public void saveEtatsources(Etatsources entity) {
		// saveOrUpdate inserts a transient entity or reattaches and updates one that already has
		// an identifier.
		getHibernateTemplate().saveOrUpdate(entity);
	}

}
