/*
 * Returns the Reftarifnat rows that belong to one operator, matched on operateur with a Criteria
 * query on the session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Reftarifnat;
import com.torvavel.vtp.metier.dao.IRefTarifNatDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefTarifNatDao extends HibernateDaoSupport implements IRefTarifNatDao {

  
  
public List<Reftarifnat> getRefTarifNatParOperateur(final Integer idOperateur) {
		

        // Only works inside a transaction that has bound a session, because getCurrentSession will
        // not create one here.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Reftarifnat.class);
        Criterion operateurEq = Restrictions.eq("operateur", idOperateur);
        c.add(operateurEq);
        // The result holds every match, and is empty if there are none.
        return  c.list();

	}
}
