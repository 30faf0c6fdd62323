/*
 * Reads and writes Direction rows through Spring's Hibernate support. It selects them by the site
 * key parop.pk.sourceacqsite and, for a single lookup, by whether a given string falls inside a
 * row's debut..fin range. Both reads sort by debut and pass every loaded row's parop to
 * daoParop.initTransientObjects before returning, so daoParop must be set before either read is
 * called. The reads and the bulk delete use getCurrentSession, so they need a session already
 * bound to the calling context.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Direction;
import com.torvavel.vtp.metier.dao.IDirectionDao;
import com.torvavel.vtp.metier.dao.IParopDao;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DirectionDao extends HibernateDaoSupport implements IDirectionDao {

	/**
	 * Injected collaborator; if it is null, either read throws NullPointerException as soon as one
	 * row is returned.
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

	@SuppressWarnings("unchecked")
	public List<Direction> getDirectionParSourceacqSite(Integer idSite){
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Direction.class);

		Criterion libelleEq = Restrictions.eq("parop.pk.sourceacqsite", idSite);
		c.add(libelleEq);
		
		c.addOrder(Order.asc("debut"));
		
		List<Direction> result =c.list();
		
		// Runs once per row; with no match the loop is skipped and an empty list is returned.
		Iterator<Direction> iterator = result.iterator();
		while( iterator.hasNext()) {
			Direction direction = iterator.next(); 
			daoParop.initTransientObjects(direction.getParop());
		}
				
		return  result;
	}
	

	@SuppressWarnings("unchecked")
	public Direction getDirectionParSourceacqSiteEtNComp(Integer idSite, String ncomp) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Direction.class);
		
		Criterion libelleEq = Restrictions.eq("parop.pk.sourceacqsite", idSite);
		
		// The end of the range is padded with '9' up to 16 characters
		Criterion between = 
			Restrictions.sqlRestriction ("(? between debut and (rtrim(fin) || REPEAT ('9', 16-CHAR_LENGTH(rtrim(fin)))))", ncomp, Hibernate.STRING);
		
		// Example: with debut '0145' and fin '0145 ', fin trims to '0145' and pads to
		// '0145999999999999'. An ncomp of '0145678' then passes, since '0145' <= '0145678' <=
		// '0145999999999999' in string order.
		Criterion et = Restrictions.and(libelleEq, between);
		
		c.add(et);
		
		c.addOrder(Order.asc("debut"));
		List<Direction> result =c.list();
		
		Iterator<Direction> iterator = result.iterator();
		while( iterator.hasNext()) {
			Direction direction = iterator.next(); 
			daoParop.initTransientObjects(direction.getParop());
		}

		Direction	direction = null;
		
		// Several ranges can hold ncomp; because of the sort, the one with the smallest debut is
		// returned, and no match gives null.
		if  ( (result!=null) && ( result.size()>0 ) )
			direction = result.iterator().next();

		return direction;
	}
	
	public void saveDirection(Direction d) {
		getHibernateTemplate().saveOrUpdate(d);
	}
	
	public void deleteDirection(Direction d) {
		getHibernateTemplate().delete(d);
	}

	public void mergeDirection(Direction d) {
		getHibernateTemplate().merge(d);
	}
	
	public void deleteDirectionParOpSource (Integer operateur, Integer sourceacqSite) {				

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		// Bulk HQL delete for one operateur and site pair runs straight in the database without
		// loading entities, so Direction instances already in the session are not removed from it.
		String hql = "delete from Direction where parop.pk.sourceacqsite = :source and parop.pk.operateur= :operateur";		
		Query query = session.createQuery(hql);
		
		query.setInteger("source", sourceacqSite);
		query.setInteger("operateur", operateur);
		
		query.executeUpdate();
	}
}
