/*
 * Stores, loads and deletes Profilqos entities through Spring's HibernateTemplate. It also answers
 * two questions for callers. One is whether the database accepts a caller-supplied select
 * expression, checked against the ticketsip table. The other is whether any Ateliertb row still
 * points at a given profile.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Profilqos;
import com.torvavel.vtp.metier.stats.dao.IProfilqosDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ProfilqosDao extends HibernateDaoSupport implements IProfilqosDao
{
	@Override
	public void deleteProfilqos(Profilqos entity) {
		this.getHibernateTemplate().delete(entity);		
	}

	@Override
	public void saveProfilqos(Profilqos entity) {
		this.getHibernateTemplate().save(entity);		
	}

	@Override
	public void mergeProfilqos(Profilqos entity) {
		this.getHibernateTemplate().merge(entity);		
	}

	@Override
	public Profilqos getProfilqosParId(Integer id) {
		// Returns null when no row has this id.
		return (Profilqos) getHibernateTemplate().get(Profilqos.class, id);
	}

	@Override
	public List<Profilqos> getProfilqos() {
		return this.getHibernateTemplate().loadAll(Profilqos.class);
	}
	
	@Override
	public void saveOrUpdateProfilqos(Profilqos entity) {
		this.getHibernateTemplate().saveOrUpdate(entity);		
	}
	
	@Override
	public boolean isExpressionSelectValide(String clauseSelect)
	{
		// Uses the session bound to the current context, so a transaction must be open; otherwise
		// Hibernate throws and the method answers false.
		Session session = this.getSessionFactory().getCurrentSession();
		// The expression is placed into a fixed query with date bounds and LIMIT 1, so only its
		// syntax and columns matter.
		String requete = "select "+clauseSelect+" AS T from vtp_stats.ticketsip where  date1 >= '2000-02-01 00:00:00' AND date1<= '2000-02-23 02:40:00'  AND heure >= '2000-01-01 00:00:00' AND heure <='2000-01-01 01:00:00' LIMIT 1";
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			try
			{
			    ps  = session.connection().prepareStatement(requete);
			    try
				{
			    	// the server parses and describes the query without running it
			    	ps.getMetaData();
				}
			    finally
			    {
			    	if (rs != null)  
			    		rs.close();
			    }
			}
			finally
			{
			    // ferme le prepareStatement
			    if (ps != null) 
			    	ps.close();
			}
			// Reached only when preparing, describing and closing all succeeded.
			return true;
		}
		catch (HibernateException he)
		{
			// A syntax error or unknown column surfaces as SQLException and becomes false instead
			// of propagating.
			return false;
		}
		catch (SQLException se)
		{
			return false;
		}
	}

	@Override
	public boolean isUsedByAteliertb(Integer idprofilQos)
	{
		// Counts rows whose joker2 equals the id and whose typetableau lies in 100 to 109; the
		// count is the first result of the iterator.
		Long result = (Long)this.getHibernateTemplate().iterate("select count(*) from Ateliertb where joker2="+idprofilQos+" AND (typetableau=100 OR typetableau=101 OR typetableau=102 OR typetableau=103 OR typetableau=104 OR typetableau=105 OR typetableau=106 OR typetableau=107 OR typetableau=108 OR typetableau=109)").next();
		return (result.longValue() > 0);
	}
}
