/*
 * Lists the Reftarifint rows for one operator by adding an equality restriction on operateur to a
 * Criteria on the current thread's session.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Reftarifint;
import com.torvavel.vtp.metier.dao.IRefTarifIntDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RefTarifIntDao extends HibernateDaoSupport implements IRefTarifIntDao {

 
 
public List<Reftarifint> getRefTarifIntParOperateur(final Integer idOperateur) {

        // This call needs a session already bound by the surrounding transaction, or Hibernate
        // raises an exception.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Reftarifint.class);
        Criterion operateurEq = Restrictions.eq("operateur", idOperateur);
        c.add(operateurEq);
        // Gives all matching rows, and an empty list when the operator has none.
        return  c.list();

        }

}
