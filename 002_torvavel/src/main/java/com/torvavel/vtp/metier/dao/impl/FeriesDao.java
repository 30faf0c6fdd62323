/*
 * Lists Feries rows sorted ascending by date2 and saves, merges or deletes single entries.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Feries;
import com.torvavel.vtp.metier.dao.IFeriesDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FeriesDao extends HibernateDaoSupport implements IFeriesDao {

	@SuppressWarnings("unchecked")
	public List<Feries> getFeries() {
		// Needs a session bound to the current context.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Feries.class);			
		c.addOrder(Order.asc("date2"));	
		return  c.list();
	}

	public void mergeFeries(Feries f) {
		getHibernateTemplate().merge(f);
	}

	public void saveFeries(Feries f) {
		// save inserts a new row and assigns its identifier; mergeFeries instead copies a detached
		// entry's state onto the persistent one.
		getHibernateTemplate().save(f);
	}

	public void supprimerFerier(Feries f) {
		getHibernateTemplate().delete(f);
	}

}
