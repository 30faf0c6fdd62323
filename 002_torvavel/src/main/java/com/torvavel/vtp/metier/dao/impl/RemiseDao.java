/*
 * Manages four discount tables, Remiseconsommation, Remiseduree, Remiseoptimisation and
 * Remiseselection, through the Spring Hibernate template and the current session. For each table
 * it offers a full listing, a listing for one operator, single-entity save and delete, and a bulk
 * HQL delete of all rows for one operator. Per-operator listings are sorted in ascending order on
 * duree, nombre or numero, except consumption discounts, which are filtered on the rpalier flag
 * instead.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Remiseconsommation;
import com.torvavel.vtp.metier.Remiseduree;
import com.torvavel.vtp.metier.Remiseoptimisation;
import com.torvavel.vtp.metier.Remiseselection;
import com.torvavel.vtp.metier.dao.IRemiseDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RemiseDao extends HibernateDaoSupport implements IRemiseDao {

	@Override
	public List<Remiseconsommation> getRemiseConsommation() {
		// loadAll applies no ordering, so the row order is whatever the database returns.
		return getHibernateTemplate().loadAll(Remiseconsommation.class); 
	}

	@Override
	public List<Remiseduree> getRemiseDuree() {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		// Unlike the other full listings, durations come back sorted, shortest first.
		String hql = "from Remiseduree order by duree asc";
		
		Query query = session.createQuery(hql);
		
		return query.list();
	}

	@Override
	public List<Remiseoptimisation> getRemiseOptimisation() {
		return getHibernateTemplate().loadAll(Remiseoptimisation.class); 
	}

	@Override
	public List<Remiseselection> getRemiseSelection() {
		return getHibernateTemplate().loadAll(Remiseselection.class); 
	}

	@Override
	public void deleteRemiseDuree(Remiseduree obj) {
		getHibernateTemplate().delete(obj);
		
	}

	@Override
	public void deleteRemiseconsommation(Remiseconsommation obj) {
		getHibernateTemplate().delete(obj);
		
	}

	@Override
	public void deleteRemiseoptimisation(Remiseoptimisation obj) {
		getHibernateTemplate().delete(obj);
		
	}

	@Override
	public void deleteRemiseselection(Remiseselection obj) {
		getHibernateTemplate().delete(obj);
		
	}

	@Override
	public List<Remiseconsommation> getRemiseConsommationParOperateur(Integer idOp, boolean isPalier) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		// Both parameters must be bound before list(), or Hibernate rejects the query.
		String hql = "from Remiseconsommation where operateur = :operateur and rpalier = :rpalier";
		
		Query query = session.createQuery(hql);
		// setInteger takes an int, so a null idOp throws a NullPointerException on unboxing; the
		// same holds for every per-operator method below.
		query.setInteger("operateur", idOp);
		
		// rpalier is stored as an integer flag: true binds 1 and false binds 0, so the two kinds
		// of discount are never mixed in one result.
		if ( isPalier ){
			query.setInteger("rpalier", 1);
		} else {
			query.setInteger("rpalier", 0);
		}
		
		return query.list();
	}

	@Override
	public List<Remiseduree> getRemiseDureeParOperateur(Integer idOp) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

        // The ascending duree order lets callers read the tiers from the smallest duration up.
        String hql = "from Remiseduree where operateur = :operateur order by duree asc";
        
        Query query = session.createQuery(hql);
        query.setInteger("operateur", idOp);
        
        return query.list();
	}

	@Override
	public List<Remiseoptimisation> getRemiseOptimisationParOperateur(Integer idOp) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

        // Tiers for one operator are ordered by nombre, smallest first.
        String hql = "from Remiseoptimisation where operateur = :operateur order by nombre asc";
        
        Query query = session.createQuery(hql);
        query.setInteger("operateur", idOp);
        
        return query.list();
	}

	@Override
	public List<Remiseselection> getRemiseSelectionParOperateur(Integer idOp) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

        // Selection discounts are returned in ascending numero order.
        String hql = "from Remiseselection where operateur = :operateur order by numero asc";
        
        Query query = session.createQuery(hql);
        query.setInteger("operateur", idOp);
        
        return query.list();
	}

	@Override
	public void saveRemiseDuree(Remiseduree obj) {
		// saveOrUpdate inserts new rows and updates detached ones, and the three save methods
		// below work the same way.
		getHibernateTemplate().saveOrUpdate(obj);
		
	}

	@Override
	public void saveRemiseconsommation(Remiseconsommation obj) {
		getHibernateTemplate().saveOrUpdate(obj);
		
	}

	@Override
	public void saveRemiseoptimisation(Remiseoptimisation obj) {
		getHibernateTemplate().saveOrUpdate(obj);
		
	}

	@Override
	public void saveRemiseselection(Remiseselection obj) {
		getHibernateTemplate().saveOrUpdate(obj);
	}

	@Override
	public void supprimerRemiseDureeParOperateur(Integer operateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// A bulk HQL delete runs directly in the database: it skips cascades and leaves already
		// loaded Remiseduree instances in the session unchanged.
		String hql = "delete from Remiseduree where  operateur= :operateur";
		Query query = session.createQuery(hql);
		query.setInteger("operateur", operateur);
		// The number of rows deleted is discarded, so deleting for an operator with no rows does
		// nothing and raises no error.
		query.executeUpdate();
	
	}

	@Override
	public void supprimerRemiseSelectionParOperateur(Integer operateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// As a bulk statement, this bypasses the session cache and entity cascades for
		// Remiseselection.
		String hql = "delete from Remiseselection where  operateur= :operateur";
		Query query = session.createQuery(hql);
		query.setInteger("operateur", operateur);
		query.executeUpdate();
	
	}

	@Override
	public void supprimerRemiseOptimisationParOperateur(Integer operateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// All Remiseoptimisation rows of the operator are removed in one statement, whatever their
		// count.
		String hql = "delete from Remiseoptimisation where  operateur= :operateur";
		Query query = session.createQuery(hql);
		query.setInteger("operateur", operateur);
		query.executeUpdate();
	
	}

	@Override
	public void supprimerRemiseConsomationParOperateur(Integer operateur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Runs as one bulk delete, so Remiseconsommation rows with either rpalier value are
		// removed together.
		String hql = "delete from Remiseconsommation where  operateur= :operateur";
		Query query = session.createQuery(hql);
		query.setInteger("operateur", operateur);
		query.executeUpdate();
	
	}

}
