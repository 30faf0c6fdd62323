/*
 * Stores Connexion rows and reads them back by date1: the oldest, the newest, or all rows within
 * an optional range and action1 code. Each read is a Criteria query on the current Hibernate
 * session, ordered by date1.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Connexion;
import com.torvavel.vtp.metier.dao.IConnexionDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ConnexionDao extends HibernateDaoSupport implements IConnexionDao {

    @Override
    public void deleteConnexion(Connexion obj) {
        getHibernateTemplate().delete(obj);
    }

    @Override
    public Connexion getConnexionParId(Integer id) {
        // load returns a proxy; an unknown id fails only when the proxy is first used.
        return (Connexion) getHibernateTemplate().load(Connexion.class, id);
    }

    @Override
    public void mergeConnexion ( Connexion obj ) {
        getHibernateTemplate().merge(obj);
    }

    @Override
    public void saveConnexion(Connexion obj) {
        // saveOrUpdate inserts a new instance or updates one that has an identifier, and it
        // attaches the argument, unlike mergeConnexion, which leaves it detached.
        getHibernateTemplate().saveOrUpdate(obj);
    }

    @Override
    public Connexion getPlusVieuxConnexion() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

        Criteria c = session.createCriteria ( Connexion.class );

        c.addOrder ( Order.asc ( "date1" ) );
        // Ascending order with a single result gives the earliest date1, and an empty table gives
        // null.
        c.setMaxResults ( 1 );
        List<Connexion> l = c.list();

        if ( l.size() > 0 ){
            return (Connexion) c.list().iterator().next();
        }
        else {
            return null;
        }
    }

    @Override
    public Connexion getPlusRecentConnexion() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
                
        Criteria c = session.createCriteria ( Connexion.class );

        // Descending order picks the latest date1 instead.
        c.addOrder ( Order.desc ( "date1" ) );
        c.setMaxResults ( 1 );
        List<Connexion> l = c.list();
        
        if ( l.size() > 0 ){
            return (Connexion) c.list().iterator().next();
        }
        else {
            return null;
        }
    }

    @Override
    public List<Connexion> getConnexionParDateEtAction(Date deb, Date fin, Integer action) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
         Criteria c = session.createCriteria ( Connexion.class );

        // Each null argument adds no criterion. So (null, null, null) returns every Connexion, and
        // (deb, null, null) returns everything from deb on.
        if(deb != null) {
        	// ge and le keep both bounds inclusive.
        	Criterion crit = Restrictions.ge ( "date1" , deb );
        	c.add(crit);
        }
        
        if(fin != null) {
        	Criterion crit = Restrictions.le ( "date1" , fin );
        	c.add(crit);
        }
        
        if(action != null) {
        	Criterion crit = Restrictions.eq ( "action1" , action );
        	c.add(crit);
        }
                
        c.addOrder ( Order.desc ( "date1" ) );
        // Newest rows come first, and compteur descending orders rows that share the same date1.
        c.addOrder ( Order.desc ( "compteur" ) );
        return c.list();
    }
    
}
