/*
 * Returns the Refmargint rows for one operator by matching the operateur property in a Criteria
 * query on the current thread's session.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Refmargint;
import com.torvavel.vtp.metier.dao.IRefMargIntDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefMargIntDao extends HibernateDaoSupport implements IRefMargIntDao {

  
  
public List<Refmargint> getRefMargIntParOperateur(final Integer idOperateur) {
		

        // A contextual session is required, so this must run inside a transaction that has already
        // bound one.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Refmargint.class);
        Criterion operateurEq = Restrictions.eq("operateur", idOperateur);
        c.add(operateurEq);
        // The list holds every row matched, and is empty when nothing matches.
        return  c.list();

	}
}
