/*
 * Loads, saves, merges and deletes Pargen and PargenComplet rows through HibernateTemplate. The
 * getFirst methods return whichever row loadAll lists first.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.dao.IPargenDao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PargenDao extends HibernateDaoSupport implements IPargenDao {

	public void deletePargen(Pargen p) {
		getHibernateTemplate().delete(p);
	}

	@SuppressWarnings("unchecked")
	public List<Pargen> getPargens() {
		return getHibernateTemplate().loadAll(Pargen.class);
	}

	public void mergePargen(Pargen p) {
		getHibernateTemplate().merge(p);
	}

	public void savePargen(Pargen p) {
		getHibernateTemplate().saveOrUpdate(p);
	}

	public Pargen getPargen() {
		// Loads the Pargen whose identifier is 0 as a lazy proxy; if that row is absent, the error
		// appears on first access, not here.
		return (Pargen) getHibernateTemplate().load(Pargen.class, 0);
	}

	@SuppressWarnings("unchecked")
	public Pargen getFirstPargen() {
		List<Pargen> l = (List<Pargen>) getHibernateTemplate().loadAll(Pargen.class);
		// An empty table gives null rather than an exception. With several rows, the one returned
		// depends on loadAll's order, which no ORDER BY fixes.
		if(l!=null&&l.size()>0) return l.iterator().next();
		return null;
	}
	@SuppressWarnings("unchecked")
	public PargenComplet getFirstPargenComplet() {
		List<PargenComplet> l = (List<PargenComplet>) getHibernateTemplate().loadAll(PargenComplet.class);
		if(l!=null&&l.size()>0) return l.iterator().next();
		return null;
	}

	public void savePargenComplet(PargenComplet p) {
		getHibernateTemplate().saveOrUpdate(p);
	}
}
