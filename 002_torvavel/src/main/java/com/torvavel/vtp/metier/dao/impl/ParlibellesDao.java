/*
 * Gives access to Parlibelles rows. Save, merge and delete go through HibernateTemplate, and the
 * lookup by source uses an HQL query on the thread-bound session.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parlibelles;
import com.torvavel.vtp.metier.dao.IParlibellesDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParlibellesDao extends HibernateDaoSupport implements
		IParlibellesDao {

	
	public void deleteParlibelles(Parlibelles entity) {
		getHibernateTemplate().delete(entity);
	}

	
	public void saveParlibelles(Parlibelles entity) {
		// save schedules an insert and assigns an identifier; updating a detached row goes through
		// mergeParlibelles instead.
		getHibernateTemplate().save(entity);
	}

	
	public void mergeParlibelles(Parlibelles entity) {
		getHibernateTemplate().merge(entity);
	}

	
	public Parlibelles getParlibellesParId(Integer id) {
		return (Parlibelles) getHibernateTemplate().load(Parlibelles.class,id);
	}

	@SuppressWarnings("unchecked")
	
	public List<Parlibelles> getParlibelles() {
		return getHibernateTemplate().loadAll(Parlibelles.class);
	}

	
	@SuppressWarnings("unchecked")
	public Parlibelles getParlibellesParSourcacqId(Integer sourceacq) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Parlibelles where sourceacq = :sourceacq";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		// uniqueResult gives null when no row matches and throws when more than one does, so each
		// source may have at most one Parlibelles.
		return (Parlibelles) query.uniqueResult();
	}

}
