/*
 * Queries the Refmargspec rows whose operateur property equals the given id, using a Criteria
 * built on the session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Refmargspec;
import com.torvavel.vtp.metier.dao.IRefMargSpecDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefMargSpecDao extends HibernateDaoSupport implements IRefMargSpecDao {

   
   


public List<Refmargspec> getRefMargSpecParOperateur(final Integer idOperateur) {
                

        // Requires an active transaction with a bound session; getCurrentSession does not open one
        // outside that context.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Refmargspec.class);
        Criterion operateurEq = Restrictions.eq("operateur", idOperateur);
        c.add(operateurEq);
        // Every row with this operator is returned, and no match gives an empty list.
        return  c.list();

        }
}
