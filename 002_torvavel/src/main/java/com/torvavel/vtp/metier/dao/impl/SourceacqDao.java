package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.ISourceacqDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SourceacqDao extends HibernateDaoSupport implements ISourceacqDao
{
	
	private  static final String SELECT_BY_PROTOCOLE = "from Sourceacq as s where s.protocoleCom.protocole = :protocole";
	private static final String SELECT_BY_TICKET = "from Sourceacq as s where s.formatticket.numtype = :numtype";

	/**
	 * Retourne la liste triée des sources d'acquisition
	 * @return
	 */
	public List<Sourceacq> getSourceacq()
	{
		List<Sourceacq> l =  this.getHibernateTemplate().loadAll(Sourceacq.class);
		// Sorting relies on Sourceacq being Comparable; the list from loadAll is sorted in place.
		Collections.sort(l);
		return l;
	}

	/**
	 * Permet de mettre à jour l'objet sourceAcq
	 */
	public void mergeSourceacq(Sourceacq s) 
	{
		this.getHibernateTemplate().merge(s);
	}

	/**
	 * Enregistre la source d'acquisition dans la base
	 */
	public void saveSourceacq(Sourceacq s) 
	{
		this.getHibernateTemplate().saveOrUpdate(s);
	}

	/**
	 * Supprime la source d'acquisition
	 */
	public void supprimerSourceacq(Sourceacq s) 
	{
		this.getHibernateTemplate().delete(s);
	}
	
	/**
	 * Retourne une collection de sources d'acquisition qui possèdent un protocole de communication 
	 * identique au paramètre protocole
	 * @return
	 */
	public List<Sourceacq> getSourceacqParProtocole(Integer protocole) 
	{
		// A null protocole throws NullPointerException when unboxed by intValue.
		List<Sourceacq> l =  this.getHibernateTemplate().getSessionFactory().getCurrentSession()
		.createQuery(SELECT_BY_PROTOCOLE).setInteger("protocole", protocole.intValue()).list();
		Collections.sort(l);
		return l;
	}

	/**
	 * Retourne une collection de sources d'acquisition qui possèdent un type de format dont le 
	 * numType est identique à celui contenu dans l'attribut idFormatTicket
	 * @return
	 */
	public List<Sourceacq> getSourceacqParFormatsTicket(Integer idFormatTicket) 
	{
		List<Sourceacq> l =  this.getHibernateTemplate().getSessionFactory().getCurrentSession()
		.createQuery(SELECT_BY_TICKET).setInteger("numtype", idFormatTicket.intValue()).list();
		Collections.sort(l);
		return l;
	}
	
	/**
	 * Retourne la source d'acquisiton correspondant à l'identifiant passé en paramètre
	 */
	public Sourceacq getSourceacqParId(Integer id) 
	{
		return (Sourceacq) this.getHibernateTemplate().get(Sourceacq.class, id);
	}
	
	/**
	 * Supprime un protocole définit dans la source d'acquisition
	 */
	public void supprimerProtocole(Protocole p)
	{
		this.getHibernateTemplate().delete(p);
	}
	
	/**
	 * fusionne la liste de protocole avec la base
	 */
	public void mergeProtocole(Protocole p)
	{
		this.getHibernateTemplate().merge(p);
	}
	
	/**
	 * Counts rows sharing a compteur value in the protocole table by plain SQL on the session
	 * connection.
	 */
	public int getSourceacqProtocoleDoublon()
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Only the first group returned is read, so with several duplicated compteur values the
		// count of just one group is returned.
		String ch = "SELECT COUNT(*) AS nbr_doublon, compteur FROM vtp_config.protocole GROUP BY compteur HAVING   COUNT(*) > 1";
		try {
	    	Connection c = session.connection();
	    	PreparedStatement pstmt = c.prepareStatement(ch);
	    	try {
	    		ResultSet rs = pstmt.executeQuery();
	    		try {
	    			// No row means no duplicates, so 0 is returned.
	    			if (!rs.next()) return 0;
	    			return rs.getInt("nbr_doublon");
	    		} finally {
	    			rs.close();
	    		}
	    	} finally {
	    		pstmt.close();
	    	}
	    } catch (Exception e) {
	      e.printStackTrace();
	      return 0;
	    }
	}
}
