/*
 * Reads and writes Margspec rows through Hibernate, scoped by operator alone through the
 * operateur.operateur path, with no source site involved. Criteria queries run on the session
 * bound to the current context, so callers need an open session or transaction. It offers a global
 * count, plain and filtered listings, exact numero lookups, single-row save, merge and delete, and
 * a bulk delete of one operator's rows.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Margspec;
import com.torvavel.vtp.metier.dao.IMargspecDao;

import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MargspecDao extends HibernateDaoSupport implements IMargspecDao{

	/**
	 * HQL bulk delete of every Margspec of one operator; objects already in the session keep their
	 * state.
	 */
	private static final String DELETE_MARGSPEC = "delete from Margspec m where m.operateur.operateur = :operateur ";
	
	
	/**
	 * Counts rows of all operators; count(*) yields one row, so next() always returns a value.
	 */
	@Override
	 public long getNombreMargspecEnBase() {
		 return (Long)getHibernateTemplate().iterate("select count(*) from Margspec").next();
	 }
	  
	
	/**
	 * Sorted in memory with Margspec's own compareTo, not by the database.
	 */
	@SuppressWarnings("unchecked")
	@Override	
	public List<Margspec> getListMargspecParOperateur(Integer idOperateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margspec.class);
		Criterion crit = Restrictions.eq("operateur.operateur", idOperateur);
		c.add(crit);
		List<Margspec> all = c.list();
		Collections.sort(all);
		return all;
	}

	
	@SuppressWarnings("unchecked")
	@Override	
	public List<Margspec> getListMargspecParOperateur(Integer idOperateur,String numero, String zonet, String orderBy, boolean asc) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margspec.class);
		Criterion crit = Restrictions.eq("operateur.operateur", idOperateur);
		boolean isAliasTarif = false;
		
		if(zonet != null && !zonet.trim().isEmpty())
		{
	    	c.createAlias("tarif", "tarif");	    	
	    	// Matches the tariff label anywhere or the tariff code as a prefix, ignoring case:
	    	// zonet "eur" gives "%eur%" on the label and "eur%" on the code.
	    	Criterion cTarifLibelle = Restrictions.ilike("tarif.libelle", zonet.trim(), MatchMode.ANYWHERE);
	    	Criterion cTarifZonet = Restrictions.ilike("tarif.zonet", zonet.trim(), MatchMode.START);
	    	Criterion ou = Restrictions.or(cTarifLibelle, cTarifZonet);
	    	c.add(ou);
	    	// Keeps the ordering step from creating the same "tarif" alias twice on one Criteria.
	    	isAliasTarif = true;
		}
		
    	if(numero != null && !numero.trim().isEmpty())
    	{
	    	Criterion cNumero = Restrictions.ilike("numero", numero.trim(), MatchMode.START);
	    	c.add(cNumero);
    	}
				
	    if(orderBy != null && orderBy.trim().length() > 0)
	    {
	    	// A "tarif." order path needs the join alias; any other path is passed to Order
	    	// unchanged.
	    	if (!isAliasTarif && orderBy.contains("tarif."))
	    	{
	    		c.createAlias("tarif", "tarif");	    		
	    	}
	    	if(asc)
	    		c.addOrder(Order.asc(orderBy));
	    	else
	    		c.addOrder(Order.desc(orderBy)); 	    	
	    }
		
		c.add(crit);			    

		List<Margspec> all = c.list();
		return all;
	}

	
	@SuppressWarnings("unchecked")
	@Override	
	public List<Margspec> getMargspecParNumeroOperateur(String numero,Integer IdOperateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margspec.class);
		Criterion crit = Restrictions.eq("operateur.operateur", IdOperateur);
		Criterion crit2 = Restrictions.eq("numero", numero);
		c.add(Restrictions.and(crit, crit2));
		List<Margspec> all = c.list();
		return all;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override	
	public Margspec getMargspecParNumeroSite(String numero) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margspec.class);
		Criterion crit2 = Restrictions.eq("numero", numero);
		c.add(crit2);
		List<Margspec> all = c.list();
		if (all != null && all.size() > 0)
			return all.iterator().next();
		else
			return null;
	}

	
	@Override
	public void mergeMargspec(Margspec m) {
		getHibernateTemplate().merge(m);
	}

	
	@Override
	public void saveMargspec(Margspec m) {
		getHibernateTemplate().save(m);		
	}
	
	
	@Override
	public void supprimerMargspec(Margspec m) {
		getHibernateTemplate().delete(m);		
	}
	

	/**
	 * setInteger takes an int, so a null operateur throws NullPointerException on unboxing.
	 */
	@Override
	public void supprimerMargspecParOperateur(Integer operateur) {
		getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(DELETE_MARGSPEC)
		.setInteger("operateur", operateur).executeUpdate();		
	}

	
}
