/*
 * Stores and looks up Favoris entries per idmotpasse, optionally narrowed by mode1 or by libelle.
 * Lookups build Criteria queries on the current session. Writes and the by-id read go through
 * HibernateTemplate, where get returns null for an unknown id instead of a proxy.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Favoris;
import com.torvavel.vtp.metier.stats.dao.IFavorisDao;

import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FavorisDao extends HibernateDaoSupport implements IFavorisDao{
	
	@Override
	public Favoris getFavorisParId(Integer id) {
		return (Favoris) getHibernateTemplate().get(Favoris.class, id);
	}

	@Override
	public void saveFavoris(Favoris f) {
		this.getHibernateTemplate().saveOrUpdate(f);
	}

	@Override
	public void deleteFavoris(Favoris f) {
		this.getHibernateTemplate().delete(f);
	}

	@Override
	public void mergeFavoris(Favoris f) {
		this.getHibernateTemplate().merge(f);
	}

	@Override
	public List<Favoris> getFavorisParUser(Integer userID, Integer mode) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Favoris.class);
		Criterion userEq =  Restrictions.eq("idmotpasse", userID);
		Criterion modeEq =  Restrictions.eq("mode1", mode);
		// DISTINCT_ROOT_ENTITY drops duplicate Favoris instances in memory, which a fetch join
		// would otherwise repeat once per joined row.
		c.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		c.add(userEq);
		c.add(modeEq);
		List<Favoris> l = c.list();
		// The list is sorted by the natural order that Favoris defines through compareTo; the
		// one-argument overload below returns its rows unsorted.
		Collections.sort(l);
		return l;
	}

	@Override
	public List<Favoris> getFavorisParUser(Integer userID) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Favoris.class);
		Criterion userEq =  Restrictions.eq("idmotpasse", userID);
		c.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		c.add(userEq);
		return c.list();
	}

	@Override
	public Favoris getFavorisParLibelleUserId(String libelle, Integer userId, Integer mode) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Favoris.class);
		Favoris ex = new Favoris();
		ex.setIdmotpasse(userId);
		ex.setLibelle(libelle);
		ex.setMode1(mode);
		// Example matches the probe's non-null properties, and ignoreCase makes string properties
		// such as libelle compare case-insensitively. A null argument therefore drops out of the
		// match instead of requiring null.
		Example example = Example.create(ex).ignoreCase();
        c.add( example );
        List<Favoris> l = c.list();
        // No ordering is set, so when several rows match, whichever the database returns first is
        // used.
        if ( l!=null && l.size()>0 ){
        	return l.iterator().next();
        }
		return null;
	}

}
