/*
 * Handles Plageposteauto entities through the Spring Hibernate template. It also provides a
 * generic HQL listing of any mapped class sorted on one property, and a Criteria lookup of the
 * first range whose debut and fin strings enclose a given poste value. Both queries run on the
 * session bound to the current thread.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Plageposteauto;
import com.torvavel.vtp.metier.dao.IPlageposteautoDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PlageposteautoDao extends HibernateDaoSupport implements IPlageposteautoDao {

 
	/**
	 * {@inheritDoc}	
	 */
	
	public void deletePlageposteauto(final Plageposteauto entity) {
		getHibernateTemplate().delete(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void savePlageposteauto(final Plageposteauto entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void mergePlageposteauto(final Plageposteauto entity) {
		getHibernateTemplate().merge(entity);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public Plageposteauto getPlageposteautoParId(final Integer id) {
		return (Plageposteauto) getHibernateTemplate().load(Plageposteauto.class, id);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public List<Plageposteauto> getPlageposteauto() {
		return getHibernateTemplate().loadAll(Plageposteauto.class);
	}
	
	/**
	 * Works for any mapped class because the entity name comes from the Class object; the raw List
	 * carries no element type.
	 */
	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc){
		String name = entity.getName();
		// the sort property is concatenated into the HQL, so only property paths are accepted
		if (orderBy != null && !orderBy.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			throw new IllegalArgumentException("orderBy");
		}
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder sb = new StringBuilder();
		// Example: Plageposteauto.class, "debut", true gives "from
		// com.torvavel.vtp.metier.Plageposteauto as e  order by e.debut asc", using the fully
		// qualified class name.
		sb.append("from ").append(name).append( " as e ").append( " order by e.").append(orderBy).append(" ").append(asc ? "asc" : "desc");
		String hql = sb.toString();
		return session.createQuery(hql).list();
	}

	@Override
	public Plageposteauto getPlageposteContenantPoste(String poste) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Plageposteauto.class);
		// A null poste returns null at once and sends no query.
		if (  poste != null ){
			Criterion debCrit = Restrictions.le("debut", poste);
			Criterion finCrit = Restrictions.ge("fin", poste);
			c.add(debCrit);
			c.add(finCrit);
			List<Plageposteauto> l = c.list();
			if ( l != null && l.size() > 0){
				// Several ranges may overlap, and only the first one returned is kept.
				return (Plageposteauto) l.iterator().next();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

}
