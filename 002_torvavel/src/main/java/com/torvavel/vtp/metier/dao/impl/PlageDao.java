/*
 * Loads, saves and merges Plage entities through the Spring Hibernate template, and finds one
 * Plage from a day value and an id under the nested "plage.plage" property by running a Criteria
 * query on the session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Plage;
import com.torvavel.vtp.metier.dao.IPlageDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PlageDao extends HibernateDaoSupport implements IPlageDao {

 
	/**
	 * {@inheritDoc}	
	 */
	
	public Plage getPlage(final Integer id) {
		// Hibernate load can return an uninitialised proxy without querying, so a missing id shows
		// up as an exception on first access rather than as null.
		return (Plage) getHibernateTemplate().load(Plage.class, id);
	}
	
	public void mergePlage(final Plage p) {
		getHibernateTemplate().merge(p);
	}
	
	public void savePlage(final Plage p) {
		getHibernateTemplate().save(p);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public Plage getPlageParJourEtParplage(final String jours, final Integer idParPlage) {		
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		Criteria c = session.createCriteria(Plage.class);
		Criterion plageEq = Restrictions.eq("plage.plage", idParPlage );
		Criterion jourEq = Restrictions.eq("jours", jours);
		Criterion et = Restrictions.and(plageEq, jourEq);
		c.add(et);

		List<Plage> result = c.list();
		// When several rows match, only the first one the query returns is kept; no match gives
		// null.
		if(result != null && result.size() > 0){
			return (Plage) result.iterator().next();
		}
		return null;
	}
	
}
