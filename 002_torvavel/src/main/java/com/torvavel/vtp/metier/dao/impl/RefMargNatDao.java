/*
 * Fetches the Refmargnat rows linked to one operator through an equality Criteria on operateur,
 * run on the session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Refmargnat;
import com.torvavel.vtp.metier.dao.IRefMargNatDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefMargNatDao extends HibernateDaoSupport implements IRefMargNatDao {

   
  
public List<Refmargnat> getRefMargNatParOperateur(final Integer idOperateur) {
		

        // getCurrentSession throws unless a session is already bound, so callers must be in a
        // transactional context.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Refmargnat.class);
        Criterion operateurEq = Restrictions.eq("operateur", idOperateur);
        c.add(operateurEq);
        // All matching rows come back, and the list is empty when the operator has none.
        return  c.list();

	}
}
