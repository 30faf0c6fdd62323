/*
 * Persists Parplage entities through HibernateTemplate and returns the full list sorted by the
 * entity's natural order.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.dao.IParplageDao;

import java.util.Collections;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParplageDao extends HibernateDaoSupport implements IParplageDao {
	
	public void deleteParplage(Parplage p) {
		getHibernateTemplate().delete(p);
	}

	public void saveParplage(Parplage p) {
		getHibernateTemplate().saveOrUpdate(p);
	}

	public void mergeParplage(Parplage p) {
		getHibernateTemplate().merge(p);
	}

	@SuppressWarnings("unchecked")
	public List<Parplage> getAllParplage() {
		List<Parplage> l = getHibernateTemplate().loadAll(Parplage.class);
		// The loadAll list is sorted in place in memory, so Parplage must implement Comparable.
		Collections.sort(l);
		return l;
	}

	
	public Parplage getParplage(Integer idPlage) {
		// get returns null for an unknown id, unlike load.
		return (Parplage) getHibernateTemplate().get(Parplage.class, idPlage);
	}

}
