/*
 * Lists the Refmargcourt rows whose operateur property equals the given id, using a Criteria query
 * on the session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Refmargcourt;
import com.torvavel.vtp.metier.dao.IRefMargCourtDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefMargCourtDao extends HibernateDaoSupport implements IRefMargCourtDao {

   
  
public List<Refmargcourt> getRefMargCourtParOperateur(final Integer idOperateur) {
		

        // getCurrentSession only works inside a transaction that has bound a session; otherwise
        // Hibernate throws here.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Refmargcourt.class);
        Criterion operateurEq = Restrictions.eq("operateur", idOperateur);
        c.add(operateurEq);
        // Returns every match, so an unknown operator gives an empty list.
        return  c.list();

	}
}
