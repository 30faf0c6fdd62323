/*
 * Reads and writes Emailprofil entities, lists them by idniv with "*" as a wildcard, and checks
 * whether any Ateliertb row refers to a given profile. Single-entity writes go through
 * HibernateTemplate. Filtered reads build Criteria queries on the current session, which must
 * already be bound to the running context.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Emailprofil;
import com.torvavel.vtp.metier.stats.dao.IEmailprofilDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class EmailprofilDao extends HibernateDaoSupport implements IEmailprofilDao  {
	
	@Override
	public List<Emailprofil> getEmailProfils() {
		return this.getHibernateTemplate().loadAll(Emailprofil.class);

	}
	
	@Override
	public List<Emailprofil> getEmailprofilParNiveau(String idniv){
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Emailprofil.class);
		// "*" skips the idniv restriction, so every profile is listed; the sort on libelle applies
		// either way. A null idniv throws NullPointerException on this equals call.
		if (! idniv.equals("*") ) {
			Criterion nivEq =  Restrictions.eq("idniv", idniv);
			c.add(nivEq);
		}
		c.addOrder(Order.asc("libelle"));
		List<Emailprofil> result = c.list();
		return result;
	}

	@Override
	public Emailprofil getEmailprofilParId(Integer id) {
		Emailprofil email = (Emailprofil) getHibernateTemplate().load(Emailprofil.class, id);
		email.getIdniv();	//force l'initialisation du proxy
		return email;
	}

	/**
	 * merge copies the state onto a managed instance and returns it; that copy is discarded here,
	 * so e itself stays detached.
	 */
	@Override
	public void mergeEmailprofil(Emailprofil e) {
		this.getHibernateTemplate().merge(e);
	}

	@Override
	public void saveEmailprofil(Emailprofil e) {
		this.getHibernateTemplate().saveOrUpdate(e);
	}

	@Override
	public void deleteEmailprofil(Emailprofil e) {
		this.getHibernateTemplate().delete(e);
	}

	@Override
	public boolean isEmailInAteliertb(Integer idEmailProfil){
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ateliertb.class);
		Criterion idEmailEq =  Restrictions.eq("idemailprofil", idEmailProfil);
		c.add(idEmailEq);
		c.addOrder(Order.asc("libelle"));
		List<Emailprofil> result = c.list();
		// The sort on libelle does not change the answer: one or more matching Ateliertb rows give
		// true, and none gives false.
		if ( result == null || result.size()==0 ){
			return false;
		}
		return true;
	}

}
