package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Tarifdefaut;
import com.torvavel.vtp.metier.dao.ITarifdefautDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Permet d'effectuer des opérations sur la base concernant le tarif par défaut
 *
 */
public class TarifdefautDao extends HibernateDaoSupport implements ITarifdefautDao 
{
	/**
	 * Deletes every default tariff of one operator in one bulk statement.
	 */
	private static final String DELETE_TARIF_DEFAUT = "delete from Tarifdefaut t where t.operateur = :operateur ";
	
	public TarifdefautDao () {
		super();
	}
	
	/**
	 * Tarif par defaut en fonction d'un opérateur
	 */
	public List<Tarifdefaut> getTarifDefautParOperateur  (Integer idOperateur)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Tarifdefaut.class);
		Criterion crit = Restrictions.eq("operateur.operateur", idOperateur);
		c.add(crit);
		
		List<Tarifdefaut> all = c.list();
		return all;
	}
	
	/**
	 * Retourne un objet tarifdefaut pour un idOperateur et idSite.
	 * Soit c'est null ou il y a un objet correspondant
	 */
	public Tarifdefaut getTarifDefautParOperateuretSourceacqsite (Integer operateur, Integer sourceacqsite)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Tarifdefaut.class);
		Criterion critOperateur = Restrictions.eq("operateur.operateur", operateur);
		Criterion critSourcesite = Restrictions.eq("sourceacqsite", sourceacqsite);
		c.add(critOperateur);
		c.add(critSourcesite);
		
		// uniqueResult returns null when nothing matches and throws if more than one row matches
		// the pair.
		Tarifdefaut tf = (Tarifdefaut) c.uniqueResult();
		return tf;
	}
	
	/**
	 * fusionne le tarifDefaut avec la base
	 */
	public void mergeTarifdefaut(Tarifdefaut t) 
	{
		this.getHibernateTemplate().merge(t);
	}

	public void saveTarifdefaut(Tarifdefaut t) 
	{
		// save always inserts, unlike the merge method above.
		this.getHibernateTemplate().save(t);
	}

	/**
	 * Supprime un tarif par défaut
	 */
	public void supprimerTarifDefaut(Tarifdefaut t) 
	{
		this.getHibernateTemplate().delete(t);
	}

	/**
	 * Supprime tous les tarifs par défauts correspondant à l'identifiant
	 * passé en paramètre
	 */
	public void supprimerTarifDefautParOperateur (Integer idOperateur) 
	{
		// Bulk delete bypasses the session, so already loaded Tarifdefaut instances remain in
		// memory.
		this.getHibernateTemplate().getSessionFactory().getCurrentSession()
		.createQuery(DELETE_TARIF_DEFAUT).setInteger("operateur", idOperateur).executeUpdate();
		
	}
	
	
	/**
	 * Cherche tous les objets Tarifdefaut existant dans la base
	 * retourne la liste 
	 */
	public List<Tarifdefaut> getTarifDefauts() 
	{
		return this.getHibernateTemplate().loadAll(Tarifdefaut.class);
	}

}
