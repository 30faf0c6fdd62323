/*
 * Reads Refblocs rows filtered on one integer property. One method filters on numeroZne and the
 * other on zabpq, each by a single equality Criteria on the session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Refblocs;
import com.torvavel.vtp.metier.dao.IRefBlocsDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefBlocsDao extends HibernateDaoSupport implements IRefBlocsDao {

	public List<Refblocs> getRefBlocsParNumeroZne(final Integer numeroZne) {
		// getCurrentSession needs a session already bound to the caller's transaction context;
		// without one, Hibernate throws instead of opening a session.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Refblocs.class);
		Criterion operateurEq = Restrictions.eq("numeroZne", numeroZne);
		c.add(operateurEq);
		// Returns every matching row, or an empty list when none match.
		return c.list();
	}

	public List<Refblocs> getRefBlocsParZabpq(final Integer zabpq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Refblocs.class);
		Criterion operateurEq = Restrictions.eq("zabpq", zabpq);
		c.add(operateurEq);
		return c.list();
	}
}
