/*
 * Hibernate data access for surcharges (Majoration), read globally or per establishment. Rows are
 * split two ways: by jour being null or not, and by compteur up to 8 versus above 8. Queries that
 * take a sort key build HQL text, and proprieteTri checks the key against the entity's Hibernate
 * metadata before it is appended to ORDER BY. Single-row lookups return the first match or null.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.Majoration;
import com.torvavel.vtp.metier.room.dao.IMajorationDao;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MajorationDao extends HibernateDaoSupport implements IMajorationDao{

	/**
	 * Accepts a bare property name or one prefixed with "m.", and checks the name without the
	 * prefix against the identifier and mapped properties. It returns the trimmed text with its
	 * prefix. Example: " m.compteur " gives "m.compteur". A null, blank or unknown key throws
	 * IllegalArgumentException.
	 */
	private String proprieteTri(String orderBy) {
		String nom = orderBy == null ? "" : orderBy.trim();
		String propriete = nom.startsWith("m.") ? nom.substring(2) : nom;
		ClassMetadata meta = this.getSessionFactory().getClassMetadata(Majoration.class);
		if (propriete.equals(meta.getIdentifierPropertyName())
				|| Arrays.asList(meta.getPropertyNames()).contains(propriete)) {
			return nom;
		}
		throw new IllegalArgumentException("Propriété de tri inconnue : " + orderBy);
	}

	@Override
	public void saveMajoration(Majoration m) {
		// saveOrUpdate inserts or updates depending on the entity's identifier state.
		this.getHibernateTemplate().saveOrUpdate(m);
		
	}

	@Override
	public void mergeMajoration(Majoration m) {
		this.getHibernateTemplate().merge(m);
		
	}

	@Override
	public void supprimerMajoration(Majoration m) {
		this.getHibernateTemplate().delete(m);
		
	}

	@Override
	public List<Majoration> getMajorations() {
		// Returns every row with no filter and no guaranteed order.
		return this.getHibernateTemplate().loadAll(Majoration.class);
		
	}
	
	@Override
	public List<Majoration> getMajorationsOrderBy(String orderBy,boolean asc){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Majoration.class); 
		// A null or blank orderBy adds no ordering, so the database decides the order. This key
		// does not go through proprieteTri.
		if( orderBy != null && orderBy.trim().length()>0){
			if(asc){
				c.addOrder(Order.asc(orderBy));
			}else{
				c.addOrder(Order.desc(orderBy));
			}
		}
		List<Majoration> all = c.list();
		return all;
	}

	@Override
	public List<Majoration> getMajorationParEtabSansLesParDefaut(Integer idEtab) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// Keeps only this establishment's rows whose jour is null.
		String queryStr = "from Majoration m where m.jour is null and idetablissement="+idEtab;
		Query query = session.createQuery(queryStr);
		
		return query.list();
	}
	
	@Override
	public List<Majoration> getMajorationSansLesParDefautOrderBy(String orderBy,
			boolean asc) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// compteur > 8 here and compteur < 9 in getMajorationFixe split integer identifiers into
		// two disjoint sets.
		String queryStr = "from Majoration m where compteur>8";
		if(asc){
			queryStr = queryStr + " order by " + proprieteTri(orderBy) + " asc";
		}else{
			queryStr = queryStr + " order by " + proprieteTri(orderBy) + " desc";
		}
		Query query = session.createQuery(queryStr);
		
		return query.list();
	}
	

	@Override
	public List<Majoration> getMajorationEtablissementSansLesParDefautOrderBy(
			String orderBy, boolean asc,Integer idEtab) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// This has the same jour-is-null filter as getMajorationParEtabSansLesParDefaut, with a
		// checked sort key added.
		String queryStr = "from Majoration m where m.idetablissement=" + idEtab+ " and m.jour is null";
		if(asc){
			queryStr = queryStr + " order by " + proprieteTri(orderBy) + " asc";
		}else{
			queryStr = queryStr + " order by " + proprieteTri(orderBy) + " desc";
		}
		Query query = session.createQuery(queryStr);
		
		return query.list();
	}
	
	@Override
	public List<Majoration> getMajorationParEtablissement(Integer idEtab) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// Returns all of the establishment's rows, whatever their jour, in no set order.
		String queryStr = "from Majoration m where m.idetablissement="+idEtab;
		Query query = session.createQuery(queryStr);
		
		return query.list();
	}
	
	@Override
	public List<Majoration> getMajorationFixe(String orderBy, boolean asc) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// Keeps identifiers 1 to 8 or below, the rows excluded by
		// getMajorationSansLesParDefautOrderBy.
		String queryStr = "from Majoration m where compteur<9";
		if(asc){
			queryStr+= " order by "+proprieteTri(orderBy)+" asc";
		}else{
			queryStr += " order by "+proprieteTri(orderBy)+" desc";
		}
		Query query = session.createQuery(queryStr);
		
		return query.list();
	}
	
	@Override
	public List<Majoration> getMajorationFixeParEtablissement(String orderBy, boolean asc,Integer idEtab) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// jour is not null here, the complement within the establishment of the jour-is-null
		// queries.
		String queryStr = "from Majoration m where m.idetablissement="+idEtab+" and m.jour is not null";
		if(asc){
			queryStr+= " order by "+proprieteTri(orderBy)+" asc";
		}else{
			queryStr += " order by "+proprieteTri(orderBy)+" desc";
		}
		Query query = session.createQuery(queryStr);
		return query.list();
	}

	@Override
	public Majoration getMajorationFerieParEtablissement(Integer idEtab) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// Looks for the row with jour = 0 and returns the first one if there are several, or null
		// if there are none.
		String queryStr = "from Majoration m where m.idetablissement="+idEtab+" and m.jour=0";
		Query query = session.createQuery(queryStr);
		List<Majoration> l = query.list();
		if(l!=null && l.size()>0)
			return l.iterator().next();
		return null;
	}
	
	@Override
	public Majoration getMajorationParEtablissementEtParjour(Integer idEtab,int jour) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// jour is an int, so the text always holds a number. The method returns the first matching
		// row or null.
		String queryStr = "from Majoration m where m.idetablissement="+idEtab+" and m.jour="+jour;
		Query query = session.createQuery(queryStr);
		List<Majoration> l = query.list();
		if(l!=null && l.size()>0)
			return l.iterator().next();
		return null;
	}
	
	@Override
	public Majoration getMajorationParId(Integer id){
		Majoration m = (Majoration) this.getHibernateTemplate().get(Majoration.class, id);
		//force le chargement de l'objet
		m.getCoefficient();
		return m;
	}
}
