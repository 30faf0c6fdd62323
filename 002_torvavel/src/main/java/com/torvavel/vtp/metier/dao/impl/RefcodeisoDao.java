/*
 * Finds one Refcodeiso row by its pays string, using an equality Criteria on the session bound to
 * the current thread, and returns null when no row matches.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Refcodeiso;
import com.torvavel.vtp.metier.dao.IRefcodeisoDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefcodeisoDao extends HibernateDaoSupport implements IRefcodeisoDao {

  

public Refcodeiso getRefcodeisoParPays(final String pays) {

        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Refcodeiso.class);
        // The match is an exact string equality, with no pattern matching.
        Criterion paysEq = Restrictions.eq("pays", pays);
        c.add(paysEq);

        List l = c.list();
        if(l != null && l.size() > 0){
			// If several rows share the same pays, only the first one returned is kept.
			return (Refcodeiso) l.iterator().next();
		}
		return null;
	
	}
}
