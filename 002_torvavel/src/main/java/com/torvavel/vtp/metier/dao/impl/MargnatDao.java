/*
 * Reads and writes Margnat and MargnatLight rows through Hibernate, keyed by numero within an
 * operator/source-site pair, in the same way as the Margint DAO. Criteria queries use the session
 * bound to the current context, so callers need an open session or transaction. Besides whole-pair
 * deletion it has a delete restricted to five-character numbers in a fixed text range. One listing
 * sorts in memory by tariff label, building a reversed copy for descending order.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Margnat;
import com.torvavel.vtp.metier.MargnatLight;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.dao.IMargnatDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MargnatDao extends HibernateDaoSupport implements IMargnatDao{

	
	/**
	 * Deletes only rows of the pair whose numero is exactly five characters and lies between the
	 * two bounds inclusive, compared as strings: "10000", "45123" and "60000" are deleted, "60001"
	 * and "123456" are not.
	 */
	private static final String DELETE_ZABPQ = "delete from Margnat m where m.parop.pk.sourceacqsite = :sourceAcqSite and m.parop.pk.operateur = :operateur and length(m.numero) = 5 and m.numero >= :zabpqInf and m.numero <= :zabpqSup";
	/**
	 * Bounds are bound as strings; only numbers of their length (five characters) are compared,
	 * so the string order of the number column follows numeric order.
	 */
	private static final String ZABPQINF = "10000";
	/**
	 * Inclusive upper bound, so "60000" itself is deleted while "60001" is kept.
	 */
	private static final String ZABPQSUP = "60000";
	private static final String DELETE_MARGNAT = "delete from Margnat m where m.parop.pk.sourceacqsite = :sourceAcqSite and m.parop.pk.operateur = :operateur ";
		
	/**
	 * Listing without filters; a "tarif." order path needs the join alias, which is created only
	 * in that case.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margnat> getListMargantParParop(ParopPK pk, String orderBy, boolean asc) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margnat.class);
		Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());
		Criterion et = Restrictions.and(sourceEq, operateurEq);
		
	    if(orderBy != null && orderBy.trim().length() > 0)
	    {
	    	if (orderBy.contains("tarif."))
	    	{
	    		c.createAlias("tarif", "tarif");	    		
	    	}
	    	if(asc)
	    		c.addOrder(Order.asc(orderBy));
	    	else
	    		c.addOrder(Order.desc(orderBy)); 	    	
	    }
		
		c.add(et);
		
		List<Margnat> result= (List<Margnat>)c.list();		
		return result;
	}
	
	/**
	 * Recherche des MargnatLight pour un opérateur donné.
	 * @param operateur
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MargnatLight> getListMargnatLightParOperateur(Integer operateur) {
		// Filters on the operator alone, so rows for every source site of that operator are
		// returned, in database order.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(MargnatLight.class);
		Criterion operateurEq = Restrictions.eq("operateur", operateur);
		c.add(operateurEq);		
		List<MargnatLight> result= (List<MargnatLight>)c.list();
		return result;
	}
	
	
	/**
	 * Optional filters apply only when non-null and non-blank after trim, and combine with AND;
	 * here both tariff patterns use the trimmed zonet.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margnat> getListMargantParParop(ParopPK pk,String numero, String zonet, String orderBy, boolean asc) {		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margnat.class);
		Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());
		Criterion et = Restrictions.and(sourceEq, operateurEq);
		boolean isAliasTarif = false;
		
		if(zonet != null && !zonet.trim().isEmpty())
		{
	    	c.createAlias("tarif", "tarif");	    	
	    	Criterion cTarifLibelle = Restrictions.ilike("tarif.libelle", zonet.trim(), MatchMode.ANYWHERE);
	    	Criterion cTarifZonet = Restrictions.ilike("tarif.zonet", zonet.trim(), MatchMode.START);
	    	Criterion ou = Restrictions.or(cTarifLibelle, cTarifZonet);
	    	c.add(ou);
	    	// Prevents the ordering step from creating the "tarif" alias again on the same
	    	// Criteria, which Hibernate rejects.
	    	isAliasTarif = true;
		}
		
    	if(numero != null && !numero.trim().isEmpty())
    	{
	    	// Case-insensitive prefix match on numero: "01" gives "01%".
	    	Criterion cNumero = Restrictions.ilike("numero", numero.trim(), MatchMode.START);
	    	c.add(cNumero);
    	}
					
	    if(orderBy != null && orderBy.trim().length() > 0)
	    {
	    	if (!isAliasTarif && orderBy.contains("tarif."))
	    	{
	    		c.createAlias("tarif", "tarif");	    		
	    	}
	    	if(asc)
	    		c.addOrder(Order.asc(orderBy));
	    	else
	    		c.addOrder(Order.desc(orderBy)); 	    	
	    }
		
		c.add(et);
		List<Margnat> result= (List<Margnat>)c.list();		
		return result;
	}
	
	/**
	 * The managed copy returned by merge is discarded, so the argument stays detached.
	 */
	@Override
	public void mergeMargant(Margnat m) {
		getHibernateTemplate().merge(m);
	}

	
	@Override
	public void saveMargnat(Margnat m) {		
		getHibernateTemplate().save(m);		
	}
	
	
	@Override
	public void supprimerMargnat(Margnat m) {
		getHibernateTemplate().delete(m);		
	}
	
	
	/**
	 * Bounds are bound with setString so the comparison stays on text; null operateur or
	 * sourceAcqSite fails on unboxing into setInteger's int.
	 */
	@Override
	public void supprimerZABPQParOperateurSite(Integer operateur, Integer sourceAcqSite) {
		getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(DELETE_ZABPQ)
		.setInteger("sourceAcqSite", sourceAcqSite).setInteger("operateur", operateur)
		.setString("zabpqInf", ZABPQINF).setString("zabpqSup", ZABPQSUP)
		.executeUpdate();		
	}
	
	
	/**
	 * Bulk HQL delete; objects already in the session are not updated by it.
	 */
	@Override
	public void supprimerMargnatParOperateurSite(Integer operateur, Integer sourceAcqSite) {
		getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(DELETE_MARGNAT)
		.setInteger("sourceAcqSite", sourceAcqSite).setInteger("operateur", operateur).executeUpdate();		
	}

	
	/**
	 * Exact numero within the pair; returns an empty list when nothing matches.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margnat> getMargnatParNumeroOperateurSite(String numero, Integer sourceSiteId, Integer IdOperateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margnat.class);
		Criterion numEq = Restrictions.eq("numero", numero);
		Criterion opEq = Restrictions.eq("parop.pk.operateur", IdOperateur);
		Criterion siteEq = Restrictions.eq("parop.pk.sourceacqsite", sourceSiteId);
		Criterion temp = Restrictions.and(numEq, opEq);
		Criterion where = Restrictions.and(temp, siteEq);
		c.add(where);
		return c.list();
	}
	
	
	/**
	 * The database order is kept unless orderBy equals "tarif.libelle" ignoring case; any other
	 * value, including null, leaves the list unsorted.
	 */
	@SuppressWarnings("unchecked")
	@Override	
	public List<Margnat> getListMargnatParParopOrderBy(ParopPK pk,final String orderBy, final boolean asc){
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margnat.class);
		Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());
		Criterion et = Restrictions.and(sourceEq, operateurEq);
		c.add(et);			
		List<Margnat> p = (List<Margnat>) c.list();
		
		if("tarif.libelle".equalsIgnoreCase(orderBy))
		{
			// Compares tariff labels ignoring case, so every Margnat needs a tarif with a non-null
			// libelle or sorting throws NullPointerException.
			Comparator<Margnat> co = new Comparator<Margnat>()
			{
				public int compareByLibelle(Margnat o1,Margnat o2)
				{
					int i =	o1.getTarif().getLibelle().compareToIgnoreCase(o2.getTarif().getLibelle());
					return i;
				}
				
				@Override
				public int compare(Margnat o, Margnat o1) {
					return compareByLibelle((Margnat)o, (Margnat)o1);
				};
				
			};
			if(asc)
				Collections.sort(p,co);
			else
			{
				// Descending order is an ascending stable sort then a reversed copy: labels "b",
				// "A", "c" give "A", "b", "c", then "c", "b", "A"; rows with equal labels end up
				// in reverse of their ascending-sort order.
				Collections.sort(p,co);
				p = reverse(p);
			}
			
		}
				
		return p;
	}

	
	 /**
	  * Builds a new list from the last element to the first and leaves the input list unchanged.
	  */
	 private ArrayList<Margnat> reverse(List<Margnat> l)
	 {
		 ArrayList<Margnat> result= new ArrayList<>();
		 for(int i=l.size()-1;i>=0;i--)
			 result.add(l.get(i));
		 return result;
	 }

	 
	 /**
	  * First MargnatLight with this numero for the pair, or null; with several matches the one
	  * returned depends on database order.
	  */
	 @SuppressWarnings("unchecked")
		@Override
		public MargnatLight getMargnatLightParNumeroEtParop(String numero, Integer source, Integer operateur) {			 
			Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
			Criteria c  = session.createCriteria(MargnatLight.class);
			Criterion crit = Restrictions.eq("numero", numero);
			Criterion sourceEq = Restrictions.eq("sourceacqsite", source);
			Criterion operateurEq = Restrictions.eq("operateur", operateur);
			c.add(crit);
			c.add(sourceEq);
			c.add(operateurEq);
			List<MargnatLight> all = c.list();
			if (all != null && all.size() > 0)
				return all.iterator().next();
			else
				return null;
		}

	 /**
	  * Same lookup on the full mapping, reaching the key through the parop path; pk must be
	  * non-null.
	  */
	 @SuppressWarnings("unchecked")
	 @Override
	 public Margnat getMargnatParNumeroEtParop(String numero, ParopPK pk){
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margnat.class);
		Criterion crit = Restrictions.eq("numero", numero);
		Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());
		c.add(crit);
		c.add(sourceEq);
		c.add(operateurEq);
		List<Margnat> all = c.list();
		if (all != null && all.size() > 0)
			return all.iterator().next();
		else
			return null;
	}
	 
	 
	 /**
	  * Plain SQL on the schema-qualified table; the HashSet removes duplicates and drops row
	  * order.
	  */
	 @Override
		public Set<String> getListNumeros() throws SQLException {
			Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
			String requete = "select distinct numero from vtp_config.margnat";
			Set<String> retour = new HashSet<String>();
			Connection c = session.connection();
			// try-with-resources closes the result set and then the statement; the connection is
			// the session's and stays open.
			try (PreparedStatement pstmt = c.prepareStatement(requete);
					ResultSet rs = pstmt.executeQuery()) {
				while(rs.next()){
					String numero = rs.getString(1);
					retour.add(numero);
				}
			}
			return retour;
		}
	
	 @Override
	 public long getNombreMargnatParOpSite(ParopPK pk) {		
		// count(*) yields one row, so next() always has a value to unbox.
		return (Long)getHibernateTemplate().iterate("select count(*) from Margnat where operateur="+pk.getOperateur()+" and sourceacqsite="+pk.getSourceacqsite()).next();
	}
	 
}
