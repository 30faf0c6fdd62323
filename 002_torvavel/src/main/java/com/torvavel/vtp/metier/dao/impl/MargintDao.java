/*
 * Reads and writes Margint and MargintLight rows through Hibernate, scoping almost every query to
 * one operator/source-site pair given either as a ParopPK or as two integers. Criteria queries run
 * on the session bound to the current context (getCurrentSession), so each call needs an open
 * session or transaction set up by the caller. Single-row lookups take the first row of the result
 * list and return null on an empty list. Bulk deletion is an HQL delete run with executeUpdate,
 * the distinct indicatif list goes through plain JDBC on the session's connection, and counts go
 * through HibernateTemplate.iterate.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Margint;
import com.torvavel.vtp.metier.MargintLight;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.dao.IMargintDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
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

public class MargintDao extends HibernateDaoSupport implements IMargintDao{

	
	/**
	 * HQL bulk delete run by executeUpdate; as a Hibernate bulk operation it goes straight to the
	 * database, so Margint objects already loaded in the session keep their state.
	 */
	private static final String DELETE_MARGINT = "delete from Margint m where m.parop.pk.sourceacqsite = :sourceAcqSite and m.parop.pk.operateur = :operateur ";
	
	/**
	 * Returns every Margint of the pair, ordered in memory by Collections.sort, so Margint's own
	 * compareTo sets the order rather than the database.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margint> getListMargintParParop(ParopPK pk) {		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margint.class);
		// Both key parts must match; pk must be non-null or getSourceacqsite throws
		// NullPointerException.
		Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());
		Criterion et = Restrictions.and(sourceEq, operateurEq);
		c.add(et);
		List<Margint> result= (List<Margint>)c.list();
		Collections.sort(result);
		return result;
	}
	
	
	/**
	 * MargintLight carries operateur and sourceacqsite as flat properties, so no parop path is
	 * needed; no sort is applied and rows come back in database order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MargintLight> getListMargintLightParOperateur(Integer operateur,Integer sourceacqsite) {		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(MargintLight.class);
		Criterion sourceEq = Restrictions.eq("sourceacqsite", sourceacqsite);
		Criterion operateurEq = Restrictions.eq("operateur", operateur);
		c.add(operateurEq);
		c.add(sourceEq);
		List<MargintLight> result= (List<MargintLight>)c.list();
		return result;
	}

	
	/**
	 * Optional filters are added only when non-null and non-blank after trim, and all added
	 * restrictions are combined with AND.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Margint> getListMargintParParop(ParopPK pk,String indicatif, String zonet, String pays, String orderBy, boolean asc) {		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margint.class);
		Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());
		Criterion et = Restrictions.and(sourceEq, operateurEq);
		boolean isAliasTarif = false;
		
		// zonet matches either the tariff label anywhere or the tariff code as a prefix, both
		// case-insensitive; the label pattern uses zonet as passed while the code pattern uses it
		// trimmed.
		if(zonet != null && !zonet.trim().isEmpty())
		{
	    	c.createAlias("tarif", "tarif");	    	
	    	Criterion cTarifLibelle = Restrictions.ilike("tarif.libelle", zonet, MatchMode.ANYWHERE);
	    	Criterion cTarifZonet = Restrictions.ilike("tarif.zonet", zonet.trim(), MatchMode.START);
	    	Criterion ou = Restrictions.or(cTarifLibelle, cTarifZonet);
	    	c.add(ou);
	    	// Records that the "tarif" alias now exists, so the ordering step does not create it a
	    	// second time on the same Criteria, which Hibernate rejects as a duplicate association
	    	// path.
	    	isAliasTarif = true;
		}
		
    	if(indicatif != null && !indicatif.trim().isEmpty())
    	{
	    	// Prefix match: indicatif " 33 " becomes the pattern "33%", which matches "33" and
	    	// "331" but not "133".
	    	Criterion cIndicatif = Restrictions.ilike("indicatif", indicatif.trim(), MatchMode.START);
	    	c.add(cIndicatif);
    	}
    	
    	if(pays != null && !pays.trim().isEmpty())
    	{
	    	// Match anywhere: pays "fra" becomes "%fra%".
	    	Criterion cPays = Restrictions.ilike("pays", pays.trim(), MatchMode.ANYWHERE);
	    	c.add(cPays);
    	}        	
		
	    // orderBy is used as a property path; a path such as "tarif.libelle" needs the join alias,
	    // which is added here only if the zonet filter did not already add it.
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
		
		// Restrictions are joined by AND whatever order they are added in, so adding the key last
		// does not change the result.
		c.add(et);
		List<Margint> result= (List<Margint>)c.list();
		return result;
	}

	/**
	 * Exact match on indicatif plus both key parts; returns an empty list, not null, when nothing
	 * matches.
	 */
	@SuppressWarnings("unchecked")
	@Override	
	public List<Margint> getMargintParIndicatifOperateurSite(
			String indicatif, Integer sourceSiteId, Integer IdOperateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margint.class);
		Criterion numEq = Restrictions.eq("indicatif", indicatif);
		Criterion opEq = Restrictions.eq("parop.pk.operateur", IdOperateur);
		Criterion siteEq = Restrictions.eq("parop.pk.sourceacqsite", sourceSiteId);		
		Criterion temp = Restrictions.and(numEq, opEq);
		Criterion where = Restrictions.and(temp, siteEq);
		c.add(where);
		return c.list();
	}

	
	/**
	 * HibernateTemplate.merge returns the managed copy, which is discarded here, so the passed
	 * object stays detached.
	 */
	@Override
	public void mergeMargint(Margint m) {
		getHibernateTemplate().merge(m);
	}

	
	@Override
	public void saveMargint(Margint m) {
		getHibernateTemplate().save(m);
	}

	
	@Override
	public void supprimerMargint(Margint m) {
		getHibernateTemplate().delete(m);		
	}
	
	
	/**
	 * setInteger takes an int, so a null operateur or sourceAcqSite fails with
	 * NullPointerException on unboxing before the query runs.
	 */
	@Override
	public void supprimerMargintParOperateurSite(Integer operateur, Integer sourceAcqSite) {
		getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(DELETE_MARGINT)
		.setInteger("sourceAcqSite", sourceAcqSite).setInteger("operateur", operateur).executeUpdate();		
	}

	
	/**
	 * If several rows share this indicatif for the pair, the one returned depends on database
	 * order, as no ordering is set.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Margint getMargintParNumero(String numero, ParopPK pk) {		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margint.class);
		Criterion crit = Restrictions.eq("indicatif", numero);
		Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());
		c.add(crit);
		c.add(sourceEq);
		c.add(operateurEq);
		List<Margint> all = c.list();
		if (all != null && all.size() > 0)
			return all.iterator().next();
		else
			return null;
	}


	/**
	 * Not scoped to any operator or site: returns the first Margint of any pair whose pays is
	 * equal and whose code_iso is set.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Margint getMargintParPaysAvecCode_iso(String pays) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(Margint.class);
		Criterion crit = Restrictions.eq("pays", pays);
		Criterion codeIso = Restrictions.isNotNull("code_iso");
		c.add(crit);
		c.add(codeIso);
		List<Margint> all = c.list();
		if (all != null && all.size() > 0)
			return all.iterator().next();
		else
			return null;
	}

	
	/**
	 * Same lookup as getMargintParNumero on the lighter mapping, using its flat key properties.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public MargintLight getMargintLightParNumero(String numero, ParopPK pk) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c  = session.createCriteria(MargintLight.class);
		Criterion crit = Restrictions.eq("indicatif", numero);
		Criterion sourceEq = Restrictions.eq("sourceacqsite", pk.getSourceacqsite());
		Criterion operateurEq = Restrictions.eq("operateur", pk.getOperateur());
		c.add(crit);
		c.add(sourceEq);
		c.add(operateurEq);
		List<MargintLight> all = c.list();
		if (all != null && all.size() > 0)
			return all.iterator().next();
		else
			return null;
		
	}


	/**
	 * Plain SQL on the schema-qualified table; the HashSet removes duplicates again and does not
	 * keep row order.
	 */
	@Override
	public Set<String> getListIndicatifs() throws SQLException {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String requete = "select distinct indicatif from vtp_config.margint";
		Set<String> retour = new HashSet<String>();
		// The connection belongs to the session and is not closed here; only the statement and
		// result set are, in nested finally blocks so each is closed even if reading fails.
		Connection c = session.connection();
		PreparedStatement pstmt = c.prepareStatement(requete);
		try {
			ResultSet rs = pstmt.executeQuery();
			try {
				while(rs.next()){
					String indicatif = rs.getString(1);
					retour.add(indicatif);
				}
			} finally {
				rs.close();
			}
		} finally {
			pstmt.close();
		}
		return retour;
	}
	
	
	
	@Override
	public long getNombreMargintParOpSite(ParopPK pk) {
		
		// A count(*) query always yields exactly one row, so next() is safe; the Long is unboxed
		// to the long return value.
		return (Long)getHibernateTemplate().iterate("select count(*) from Margint where operateur="+pk.getOperateur()+" and sourceacqsite="+pk.getSourceacqsite()).next();
	}
	
}
