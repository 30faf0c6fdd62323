/*
 * Handles Parsip entities through HibernateTemplate and adds a per-source list ordered by
 * compteur, read with HQL on the current session.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parsip;
import com.torvavel.vtp.metier.dao.IParsipDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParsipDao extends HibernateDaoSupport implements IParsipDao {

	public void deleteParsip(Parsip entity) {
		getHibernateTemplate().delete(entity);

	}

	public void saveParsip(Parsip entity) {
		// save inserts and assigns an identifier; merge is the path for a detached entity.
		getHibernateTemplate().save(entity);
	}

	public void mergeParsip(Parsip entity) {
		getHibernateTemplate().merge(entity);
	}

	public Parsip getParsipParId(Integer id) {
		// get returns null when no Parsip has this id.
		return (Parsip) getHibernateTemplate().get(Parsip.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<Parsip> getParsip() {
		return getHibernateTemplate().loadAll(Parsip.class);
	}

	@SuppressWarnings("unchecked")
	public List<Parsip> getParsipParSourceacqId(Integer sourceacq) {
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		// Ordering by compteur gives callers a fixed sequence for each source; an unknown source
		// gives an empty list.
		String hql = "from Parsip where sourceacq=:sourceacq order by compteur";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		return query.list();
	}

}
