/*
 * Stores and looks up Jonction rows. Lookups match sourceacq together with es and ligne,
 * optionally ncomp, or together with id. The class also reports the total row count and the row
 * with the oldest date1. Criteria lookups run on the current session and return the first row of
 * the list or null, so several matches never raise an error. Writes use HibernateTemplate, with
 * saveJonction calling save rather than saveOrUpdate.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.dao.IJonctionDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class JonctionDao extends HibernateDaoSupport implements IJonctionDao {
	
	@Override
	public void deleteJonction(Jonction j) {
		this.getHibernateTemplate().delete(j);
	}
	
	@Override
	public long getNombreJonctionEnBase(){
		// count(*) comes back from the iterator as a Long and is unboxed to long; an empty table
		// gives 0.
		return (Long) this.getHibernateTemplate().iterate("select count(*) from Jonction").next();
	}

	@Override
	public Jonction getJonctionParSrcEsNcompLigne(Integer source, Integer es, String ncomp, String ligne) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Jonction.class);
		Criterion sourceEq =  Restrictions.eq("sourceacq", source);
		Criterion esEq =  Restrictions.eq("es", es);
		Criterion ncompEq =  Restrictions.eq("ncomp", ncomp);
		Criterion ligneEq =  Restrictions.eq("ligne", ligne);
		c.add(sourceEq);
		c.add(esEq);
		c.add(ncompEq);
		c.add(ligneEq);
		c.addOrder(Order.desc("date1"));	//en cas de doublon on charge la derniere jonction pour être sur d'avoir la derniere date1
		List<Jonction> l =  c.list();
		if ( l != null && l.size()>0 ){
			return (Jonction) l.iterator().next();
		}
		return null;
	}

	@Override
	public Jonction getJonctionParSrcEsLigne(Integer source, Integer es, String ligne) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Jonction.class);
		Criterion sourceEq =  Restrictions.eq("sourceacq", source);
		Criterion esEq =  Restrictions.eq("es", es);
		Criterion ligneEq =  Restrictions.eq("ligne", ligne);
		c.add(sourceEq);
		c.add(esEq);
		c.add(ligneEq);
		// No ordering is set, so when several rows share source, es and ligne, the one returned
		// depends on the database.
		List<Jonction> l =  c.list();
		if ( l != null && l.size()>0 ){
			return (Jonction) l.iterator().next();
		}
		return null;
	}

	@Override
	public Jonction getJonctionParSrcId(Integer source, String id) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Jonction.class);
		Criterion sourceEq =  Restrictions.eq("sourceacq", source);
		// id is compared as a String property, next to the Integer sourceacq.
		Criterion idEq =  Restrictions.eq("id", id);
		c.add(sourceEq);
		c.add(idEq);
		List<Jonction> l =  c.list();
		if ( l != null && l.size()>0 ){
			return (Jonction) l.iterator().next();
		}
		return null;
	}

	@Override
	public void mergeJonction(Jonction j) {
		this.getHibernateTemplate().merge(j);
	}

	@Override
	public void saveJonction(Jonction j) {
		this.getHibernateTemplate().save(j);
	}

	@Override
	public Jonction getPlusVieuxJonction() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Jonction.class);
		// Ascending date1 with a single result gives the Jonction with the earliest date1; an
		// empty table yields null.
		c.addOrder(Order.asc("date1"));
		c.setMaxResults(1);
		List<Jonction> l =  c.list();
		if ( l.size()>0 ){
			return (Jonction) c.list().iterator().next();
		}else {
			return null;
		}
	}
}
