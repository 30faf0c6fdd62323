/*
 * Lists the Refzle rows whose zleNum equals the given number, through one Criteria query on the
 * session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Refzle;
import com.torvavel.vtp.metier.dao.IRefZleDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefZleDao extends HibernateDaoSupport implements IRefZleDao {

    public List<Refzle> getRefZleParZlenum(final Integer zleNum) {
		// A session must already be bound to the running transaction for getCurrentSession to
		// succeed.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Refzle.class);
		Criterion operateurEq = Restrictions.eq("zleNum", zleNum);
		c.add(operateurEq);
		// Can return several rows for one number, or an empty list.
		return c.list();
	}
}
