/*
 * Queries and writes Margcourt rows tied to an operator, using Hibernate Criteria on the current
 * session. Lookups filter by operator id through the operateur.operateur path, optionally narrowed
 * by a numero prefix and by a tarif label or zone, with ordering chosen by the caller. A lighter
 * MargcourtLight entity serves the same numero and operator lookup. Single rows are saved, merged
 * or deleted through the template, and an HQL bulk delete removes all rows of one operator at
 * once.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Margcourt;
import com.torvavel.vtp.metier.MargcourtLight;
import com.torvavel.vtp.metier.dao.IMargcourtDao;

import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MargcourtDao extends HibernateDaoSupport implements
		IMargcourtDao
{
	/**
	 * Bulk HQL delete run through executeUpdate: it goes straight to the database, so Margcourt
	 * instances already loaded in the session are not removed and no cascade applies.
	 */
	private static final String DELETE_MARGCOURT = "delete from Margcourt m where m.operateur.operateur = :operateur ";
	
	
	/**
	 * return List<Margcourt>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margcourt> getListMargcourtParOperateur(Integer idOperateur)
	{
		final Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		Criteria c = session.createCriteria(Margcourt.class);
		// add criteria
		Criterion crit = Restrictions.eq("operateur.operateur", idOperateur);
		c.add(crit);

		List<Margcourt> all = c.list();
		// Sorted in memory by Margcourt's compareTo after the query, so the order does not depend
		// on the database.
		Collections.sort(all);
		return all;
	}
	
	/**
	 * return List<Margcourt>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margcourt> getListMargcourtParOperateur(Integer idOperateur, String numero,
			String zonet, String orderBy, boolean asc)
	{
		final Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		Criteria c = session.createCriteria(Margcourt.class);
		// add criteria
		Criterion crit = Restrictions.eq("operateur.operateur", idOperateur);
		c.add(crit);
		boolean isAliasTarif = false;
		// Blank or whitespace-only filters are ignored. The zone filter joins tarif under the
		// alias tarif and keeps rows whose tarif libelle contains the text or whose zonet starts
		// with it, both case-insensitive: " 33 " matches libelle "Zone 33 Nord" or zonet "331".
		if (zonet != null && !zonet.trim().isEmpty())
		{
			c.createAlias("tarif", "tarif");
			Criterion cTarifLibelle = Restrictions.ilike("tarif.libelle", zonet.trim(), MatchMode.ANYWHERE);
			Criterion cTarifZonet = Restrictions.ilike("tarif.zonet", zonet.trim() , MatchMode.START);
			Criterion ou = Restrictions.or(cTarifLibelle, cTarifZonet);
			c.add(ou);
			isAliasTarif = true;
		}
		
		if(numero != null && !numero.trim().isEmpty())
		{
			// numero is matched as a case-insensitive prefix after trimming, so "06" keeps 0612
			// and 0699.
			Criterion cNumero = Restrictions.ilike("numero", numero.trim(), MatchMode.START);
			c.add(cNumero);
		}
		
		
		

		if (orderBy != null && orderBy.trim().length() > 0)
		{
			// The alias must exist before ordering on a tarif property, but Hibernate rejects a
			// second alias on the same path, so the flag set by the zone filter decides whether to
			// create it here.
			if (!isAliasTarif && orderBy.contains("tarif."))
				c.createAlias("tarif", "tarif");

			// orderBy is used as a Criteria property path, such as "numero" or "tarif.libelle";
			// with no orderBy, rows come back in database order.
			if (asc)
				c.addOrder(Order.asc(orderBy));
			else
				c.addOrder(Order.desc(orderBy));
		}

		List<Margcourt> all = c.list();
		return all;
	}
	
	/**
	 * return List<Margcourt>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margcourt> getMargcourtParNumeroOperateur(
			String numero, Integer idOperateur)
	{
		final Session session = this.getHibernateTemplate().getSessionFactory()
					.getCurrentSession(); 

		Criteria c = session.createCriteria(Margcourt.class);
		 //add criteria 
		 Criterion crit  = Restrictions.eq("operateur.operateur", idOperateur);
		 Criterion crit2  = Restrictions.eq("numero", numero);
		 
		 // Exact match on both the operator id and numero; every matching row is returned,
		 // possibly none.
		 c.add(Restrictions.and(crit, crit2));
		 List<Margcourt> all = c.list();
		 return all ;
	}
	@Override
	public List<MargcourtLight> getMargcourtLightParNumeroOperateur(
			String numero, Integer idOperateur)
	{
		final Session session =  this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		Criteria c = session.createCriteria(MargcourtLight.class);
		 //add criteria 
		 Criterion crit  = Restrictions.eq("operateur", idOperateur);
		 Criterion crit2  = Restrictions.eq("numero", numero);
		 
		 c.add(Restrictions.and(crit, crit2));
		 List<MargcourtLight> all = (List<MargcourtLight>)c.list();
		 return all ;

	}
	
	/**
	 * return le premier Margcourt pour ce numero, ou null
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Margcourt getMargcourtParNumero(String numero)
	{
		final Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		Criteria c = session.createCriteria(Margcourt.class);
		// add criteria
		Criterion crit = Restrictions.eq("numero", numero);
		c.add(crit);

		// No order is set, so when several rows share the numero, the one returned is whichever
		// the database lists first.
		List<Margcourt> all = c.list();
		if(all != null && all.size() > 0)
			return all.iterator().next() ;
		return null;
	}
	
	@Override
	public void mergeMargcourt(Margcourt m)
	{
		getHibernateTemplate().merge(m);
	}
	
	@Override
	public void saveMargcourt(Margcourt m)
	{
		// save inserts a new row and assigns its id, unlike mergeMargcourt, which copies state
		// onto an existing row.
		getHibernateTemplate().save(m);
	}
	
	@Override
	public void supprimerMargcourt(Margcourt m)
	{
		getHibernateTemplate().delete(m);
	}
	
	@Override
	public void supprimerMargcourtParOperateur(Integer operateur)
	{
        Session session = this.getHibernateTemplate()
                .getSessionFactory().getCurrentSession();
        
        session.createQuery(DELETE_MARGCOURT).setInteger(
                "operateur", operateur).executeUpdate();
	}
}
