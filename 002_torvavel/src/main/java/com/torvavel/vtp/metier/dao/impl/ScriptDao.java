package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Script;
import com.torvavel.vtp.metier.dao.IScriptDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * Permet d'accéder aux données de la table script de la base VTP_CONFIG 
 *
 */
public class ScriptDao extends HibernateDaoSupport implements IScriptDao 
{
	public ScriptDao() {}
	/**
	 * Retourne la liste des scripts affectables pour le type de définition 
	 * et le type de format contenu dans la classe Script
	 * @param idParscript
	 * @param idFormat
	 * @return
	 */
	public List<Script> getScriptParDefinition (Integer idParscript, Integer idFormat)
	{
		// Uses the session bound to the current context, so a transaction or session must already
		// be open when this is called.
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Script.class);
		// Both ids are compared by equality on the associated entities' keys; a null id yields an
		// "is null" test in Hibernate criteria.
		Criterion defEq = Restrictions.eq("parscript.definition", idParscript);
		Criterion fmtEq = Restrictions.eq("format.numtype", idFormat);
		Criterion et = Restrictions.and(defEq, fmtEq);
		c.add(et);
		// Results come back sorted by the script property in ascending order.
		c.addOrder(Order.asc("script"));
		List <Script> result = c.list();
		return result;
	}
	
	/**
	 * Permet de fusionner un script avec la base
	 */
	public void mergeScript(Script s)
	{
		// Merge copies the state of s onto a persistent instance; s itself stays detached.
		this.getHibernateTemplate().merge(s);
	}
	
	/**
	 * permet d'enregistrer un script dans la base VTP
	 */
	public void saveScript(Script s)
	{
		// saveOrUpdate inserts when the entity has no identifier yet and updates otherwise, and
		// attaches s to the session.
		this.getHibernateTemplate().saveOrUpdate(s);
	}
	
	/**
	 * Supprime un script de la base
	 */
	public void supprimerScript(Script s)
	{
		this.getHibernateTemplate().delete(s);
	}
	
	/**
	 * Retourne une liste de Script contenant un idFormat égal au paramètre idFormat
	 */
	public List <Script> getScriptParFormat (Integer idFormat)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Script.class);
		// Same filter as getScriptParDefinition but without the definition condition.
		Criterion fmtEq = Restrictions.eq("format.numtype", idFormat);
		c.add(fmtEq);
		c.addOrder(Order.asc("script"));
		List <Script> result = c.list();
		return result;
	}
	
	/**
	 * Bulk HQL delete that bypasses the session cache and cascades, so loaded Script instances are
	 * not updated by it.
	 */
	public void supprimerScriptParNumType (Integer numtype)
	{
		String hql;
		Query q ;
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		hql = "delete from Script as s where s.format.numtype = :numtype";
		q = session.createQuery(hql);
		// Unboxing makes a null numtype throw NullPointerException before the query runs.
		q.setInteger("numtype", numtype.intValue());
		q.executeUpdate();	
	}
}
