/*
 * Reads and writes Listeop operators through Spring's HibernateTemplate and the session factory's
 * current session. The HQL queries join Parop on the operator id, so they return only operators
 * that have at least one Parop row, filtered on actif equal to 1 or on actif 1 or 2, either for
 * one site or across all sites. The Criteria queries filter on Listeop alone. Saving falls back to
 * merge when the session already holds another instance with the same id. Deletion is refused
 * while any Parop row still names the operator.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.dao.IListeopDao;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ListeopDao extends HibernateDaoSupport implements IListeopDao
{

	/**
	 * The single ? placeholder takes the site id passed to find. With no distinct, an operator
	 * comes back once for each matching Parop row for that site.
	 */
	private static String REQUETE_OPERATEUR_ACTIF_PARAMETRE_POUR_SITE =
			"select op from Listeop as op, Parop as par where par.pk.operateur = op.operateur and op.actif=1 and par.pk.sourceacqsite = ?";
	
	private static  String REQUETE_OPERATEUR_ACTIFSIMU_PARAMETRE_POUR_SITE =
			"select op from Listeop as op, Parop as par where par.pk.operateur = op.operateur and (op.actif=1 OR op.actif=2) and par.pk.sourceacqsite = ?";
	
	/**
	 * Without a site filter, an operator joined to Parop rows for several sites would repeat,
	 * hence distinct: an operator with rows for sites 3 and 7 is returned once.
	 */
	private static String REQUETE_OPERATEUR_ACTIF_PARAMETRE_POUR_TOUT_SITES =
		"select distinct op from Listeop as op, Parop as par where par.pk.operateur = op.operateur and op.actif=1";
	
	private static  String REQUETE_OPERATEUR_ACTIFSIMU_PARAMETRE_POUR_TOUT_SITES =
				"select distinct op from Listeop as op, Parop as par where par.pk.operateur = op.operateur and (op.actif=1 OR op.actif=2)";
	
	private static  String REQUETE_OPERATEUR_ACTIF_SIMU_PARAMETRE =
				"select distinct op from Listeop as op, Parop as par where par.pk.operateur = op.operateur and (op.actif=1 or op.actif=2)";
	

	@Override
	@SuppressWarnings("unchecked")
	public List<Listeop> getOperateursParametreActifParSite(Integer idSite)
	{
		List<Listeop> result = (List<Listeop>) getHibernateTemplate().find(REQUETE_OPERATEUR_ACTIF_PARAMETRE_POUR_SITE, idSite);
		return result ;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Listeop> getOperateursParametreActifSimuParSite(Integer idSite)
	{
		List<Listeop> result = (List<Listeop>) getHibernateTemplate().find(
				REQUETE_OPERATEUR_ACTIFSIMU_PARAMETRE_POUR_SITE, idSite);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Listeop> getOperateursParametreActifPourTousSite()
	{
		List<Listeop> result = (List<Listeop>) getHibernateTemplate().find(
				REQUETE_OPERATEUR_ACTIF_PARAMETRE_POUR_TOUT_SITES);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Listeop> getOperateursParametreActifSimuPourTousSite()
	{
		List<Listeop> result = (List<Listeop>) getHibernateTemplate().find(
				REQUETE_OPERATEUR_ACTIFSIMU_PARAMETRE_POUR_TOUT_SITES);
		return result;
	}
	
	/**
	 * return List<Listeop>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public  List<Listeop> getOperateursParametreActifSimu()
	{
		List<Listeop> result = (List<Listeop>) getHibernateTemplate().find(
				REQUETE_OPERATEUR_ACTIF_SIMU_PARAMETRE);
		return result;
	}
	
	/**
	 * return List<Listeop>
	 */
	@Override
	public List<Listeop> getOperateurs()
	{
		// loadAll returns every row unfiltered, and Collections.sort then orders them in place by
		// Listeop's own compareTo, so Listeop must stay Comparable.
		List<Listeop> all = getHibernateTemplate().loadAll(Listeop.class);
		Collections.sort(all);
		return all ;
	}
	
	@Override
	public void saveOperateur(Listeop op)
	{
		// saveOrUpdate raises NonUniqueObjectException (wrapped by the template) when another instance
		// with the same id is already in the session; merge then copies this state onto that instance.
		try
		{
			getHibernateTemplate().saveOrUpdate(op);
		}
		catch (DataAccessException e)
		{
			if (!(e.getCause() instanceof NonUniqueObjectException))
				throw e;
			getHibernateTemplate().merge(op);
		}
		
	}
	
	/**
	 * 
	 * @param op
	 * @throws TorvavelException
	 * on impossible de supprimer si l'id opérateur est utilisé dans parop
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void deleteOperateur(Listeop op) throws TorvavelException
	{
		// Any Parop whose key names this operator blocks the delete. Ids are compared by intValue,
		// so two separate Integer objects holding 12 still match. An empty Parop table lets the
		// delete go through.
		List<Parop> l = getHibernateTemplate().loadAll(Parop.class);
		boolean ok = true;
		
		for (Iterator iterator = l.iterator(); iterator.hasNext();)
		{
			Parop parop = (Parop) iterator.next();
			if(parop.getPk().getOperateur().intValue() == op.getOperateur().intValue())
			{
				ok = false;
				break;
			}	
		}
		
		// When the delete is blocked, nothing is deleted and the caller receives the message key
		// ERREUR_SUPPRESSION_LISTEOP.
		if(ok)
			getHibernateTemplate().delete(op);	
		else
			throw new TorvavelException("ERREUR_SUPPRESSION_LISTEOP");
	}
	
	/**
	 * return List<Listeop>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Listeop> getOperateursParLibelle(String libelle)
	{
		// getCurrentSession only works when a session is bound to the current context, typically
		// by an enclosing transaction; the other criteria methods here rely on the same condition.
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		 // Exact equality on libelle; every operator with that libelle is returned, possibly none.
		 Criteria c = session.createCriteria(Listeop.class);
		 //add criteria 
		 Criterion libelleEq   = Restrictions.eq("libelle", libelle);
		 
		 c.add(libelleEq);
		 
		 List<Listeop> result = (List<Listeop>)c.list();
		 
		 return result ;
		
	}
	
	@Override
	public void mergeOperateur(Listeop op)
	{
		// merge copies op's state onto the persistent instance with the same id and leaves op
		// itself detached.
		getHibernateTemplate().merge(op);
	}
	
	/**
	 * return Listeop
	 */
	@Override
	public Listeop getOperateur(Integer id)
	{
		// get returns null when no row has this id, rather than a proxy.
		return (Listeop) getHibernateTemplate().get(Listeop.class, id);
	}
	
	/**
	 * return List<Listeop>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Listeop> getListeopActifEtSimulation()
	{
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		Criteria c = session.createCriteria(Listeop.class);
		// add criteria
		Criterion actif = Restrictions.eq("actif", 1);
		Criterion simulation = Restrictions.eq("actif", 2);
		// Both restrictions are on the same property, so the OR keeps actif 1 or 2; unlike the HQL
		// variants, this does not require a Parop row.
		Criterion actifOuSimulation  = Restrictions.or(actif, simulation);
		c.add(actifOuSimulation);
		List<Listeop> result = (List<Listeop>) c.list();

		return result;
	}
	
	/**
	 * return List<Listeop>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Listeop> getListeopActif()
	{
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		 Criteria c = session.createCriteria(Listeop.class);
		 //add criteria 
		 Criterion actif   = Restrictions.eq("actif", 1);
		 c.add(actif);
		 List<Listeop> result = (List<Listeop>)c.list();
		 
		 return result ;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Listeop> getListeopSimulationParametre()
	{
		// Keeps only operators that have a Parop row and actif 1 or 2, each listed once because of
		// distinct.
		String requete = "select distinct op from Listeop as op, Parop as par where par.pk.operateur = op.operateur and (op.actif=2 OR op.actif=1)";
		return (List<Listeop>) getHibernateTemplate().find(requete);
	}
}
