/*
 * Manages Faisceau rows tied to a site through parop.pk.sourceacqsite. It covers bulk deletion for
 * an operateur and site, listing by site, and finding the row whose debut..fin range holds a given
 * ligne. Both reads sort by debut and then hand each row's parop to daoParop.initTransientObjects,
 * so that dependency must be wired before reading. Queries use the session bound to the current
 * context.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Faisceau;
import com.torvavel.vtp.metier.dao.IFaisceauDao;
import com.torvavel.vtp.metier.dao.IParopDao;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FaisceauDao extends HibernateDaoSupport implements IFaisceauDao {

	/**
	 * Must be set before a read returns any row; otherwise the loop over the results throws
	 * NullPointerException.
	 */
	private IParopDao	daoParop;
 
	/** 
	 * @return the daoParop
	 */
	public IParopDao getDaoParop() {
		return daoParop;
	}

	/** 
	 * @param daoParop the daoParop to set
	 */
	public void setDaoParop(IParopDao daoParop) {
		this.daoParop = daoParop;
	}
	
	public void deleteFaisceau(Faisceau f) {
		getHibernateTemplate().delete(f);
	}

	public void deleteFaisceauParOpSource (Integer operateur, Integer sourceacqSite) {				

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		// The bulk delete executes directly in the database and bypasses the session, so Faisceau
		// instances already loaded stay in memory.
		String hql = "delete from Faisceau where parop.pk.sourceacqsite = :source and parop.pk.operateur= :operateur";
		
		Query query = session.createQuery(hql);
		 
		query.setInteger("source", sourceacqSite);
		query.setInteger("operateur", operateur);
		
		query.executeUpdate();
	}

	@SuppressWarnings("unchecked")
	public List<Faisceau> getFaisceauParSourceacqSite(Integer idSite){
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Faisceau.class);
		
		Criterion libelleEq = Restrictions.eq("parop.pk.sourceacqsite", idSite);
		c.add(libelleEq);
		
		c.addOrder(Order.asc("debut"));
		
		List<Faisceau> result = c.list();
		
		Iterator<Faisceau> iterator = result.iterator();
		while( iterator.hasNext() ) {
			Faisceau f = iterator.next(); 
			
			daoParop.initTransientObjects(f.getParop());
			
		}
		return  result;
	}
	

	@SuppressWarnings("unchecked")
	public Faisceau getFaisceauParSourceacqSiteEtLigne(Integer idSite, String ligne) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Faisceau.class);
		
		Criterion libelleEq = Restrictions.eq("parop.pk.sourceacqsite", idSite);
		// Bounds are compared as plain strings with no padding. For example, debut '100' and fin
		// '199' accept ligne '150', but ligne '1995' fails because '1995' sorts after '199'.
		Criterion ligneLess = Restrictions.le("debut", ligne);
		Criterion ligneGreater = Restrictions.ge("fin", ligne);
		
		Criterion between = Restrictions.and(ligneLess, ligneGreater);
		
		Criterion et = Restrictions.and(libelleEq, between);
		
		c.add(et);
		
		c.addOrder(Order.asc("debut"));
		
		List<Faisceau> result = c.list();
		
		Iterator<Faisceau> iterator = result.iterator();
		while( iterator.hasNext() ) {
			Faisceau f = iterator.next(); 
			
			daoParop.initTransientObjects(f.getParop());
			
		}
		Faisceau	faisceau = null;
		
		// When ranges overlap, the one with the lowest debut is returned; no match gives null.
		if  ( (result!=null) && ( result.size()>0 ) )
			faisceau = result.iterator().next();

		return faisceau;
	}

	public void mergeFaisceau(Faisceau f) {
		getHibernateTemplate().merge(f);
	}

	public void saveFaisceau(Faisceau f) {
		// Inserts a new Faisceau or updates one that already has an identifier.
		getHibernateTemplate().saveOrUpdate(f);
	}

}
