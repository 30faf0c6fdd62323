/*
 * Stores Alertesip records through Hibernate and caps the table at a fixed number of rows. When
 * the cap is reached, a new alert takes over the id of the oldest alert by date1 and overwrites
 * that row. Reads include loading by id or loading all alerts. A date-range list comes back sorted
 * by surveillance label. A filtered Criteria query joins surveillancesip and its profilqos and is
 * sorted as the caller asks.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Alertesip;
import com.torvavel.vtp.metier.dao.IAlertesipDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AlertesipDao extends HibernateDaoSupport implements
		IAlertesipDao {
	
	
	/**
	 * Row cap checked by mergeAlertesip; once it is reached, new alerts switch from insert to
	 * overwrite.
	 */
	private static final Integer ENTREES = 10000;


	@Override
	public void deleteAlertesip(Alertesip entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public void saveAlertesip(Alertesip entity) {
		// merge controlé pour limiter à un max d'entrees
		mergeAlertesip(entity);
	}
	
	@Override
	public synchronized void mergeAlertesip(Alertesip entity) {
		long nbAlertes = this.countAlertesip();
		if (nbAlertes>=ENTREES && entity.getCompteur()==null) {
			// au-dela du max, la plus vieille alerte est remplacee
			Alertesip alerte = getPlusVielleAlerte();
			// When no oldest alert is found, the new alert is not written.
			if (alerte!=null) {
				entity.setCompteur(alerte.getCompteur());
				getHibernateTemplate().merge(entity);
			}
		}
		else {
			getHibernateTemplate().saveOrUpdate(entity);
		}
	}


	public Alertesip getPlusVielleAlerte() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Alertesip.class);
        // Ascending date1 with a single result gives the earliest alert; the method returns null
        // when the table is empty.
        c.addOrder(Order.asc("date1"));
        c.setMaxResults(1);
        @SuppressWarnings("unchecked")
        List<Alertesip> liste =  c.list();
        if (liste.size()>0) 
        	return (Alertesip) c.list().iterator().next();
        return null;
	}
	
	@Override
	public Alertesip getAlertesipParId(Integer id) {
		return (Alertesip) getHibernateTemplate().get(Alertesip.class,
				id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Alertesip> getAlertesip() {
		List<Alertesip> alertesip = getHibernateTemplate().loadAll(
				Alertesip.class);
		return alertesip;
	}
	
	private long countAlertesip() {
		return ((Long)getHibernateTemplate().iterate("select count(*) from Alertesip").next()).longValue();
	}

	@Override
	public List<Alertesip> getAlertesipParDate(Date deb,Date fin) {
		 Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		    // Both bounds are inclusive; results are ordered by the linked surveillance's libelle.
		    String hql = "from Alertesip where date1 >= :deb and date1 <= :fin order by surveillancesip.libelle asc";
	        Query query = session.createQuery(hql);
	        query.setTimestamp("deb",deb);
	        query.setTimestamp("fin",fin);
	        @SuppressWarnings("unchecked")
			List<Alertesip> list =  query.list();
	        return list;
	}

	@Override
	public List<Alertesip> getAlertesipParSurveillancesipIdEtDateEtTrie(
			Integer id, Date deb, Date fin, String orderBy,boolean asc) {
		 Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
         Criteria c = session.createCriteria(Alertesip.class);
         // createAlias uses inner joins by default, so alerts without a surveillancesip or
         // profilqos are left out. The aliases also let orderBy name properties under
         // surveillancesip or profilqos.
         c.createAlias("surveillancesip", "surveillancesip");
         c.createAlias("surveillancesip.profilqos", "profilqos");
         c.add(Restrictions.ne("surveillancesip.idprofilqos", 0));
         // Each null argument drops its filter, so passing all three as null returns every alert
         // whose surveillance has a nonzero idprofilqos.
         if (deb!=null) {
        	 Criterion crit = Restrictions.ge("date1",deb);
        	 c.add(crit);
         }
         if (fin!=null) {
        	 Criterion crit = Restrictions.le("date1",fin);
        	 c.add(crit);
         }
         if (id!=null) {
        	 Criterion crit = Restrictions.eq("surveillancesip.compteur",id);
        	 c.add(crit);
         }
         if (asc)
        	 c.addOrder(Order.asc(orderBy));
         else
        	 c.addOrder(Order.desc(orderBy));
         
         
         @SuppressWarnings("unchecked")
         List<Alertesip> alertes = (List<Alertesip>) c.list();
         return alertes;
	}

}
