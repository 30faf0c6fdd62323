/*
 * Stores Deffaisceau rows through Spring's HibernateTemplate and lists the ones of a site sorted
 * by libelle, using HQL on the current Hibernate session.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Deffaisceau;
import com.torvavel.vtp.metier.dao.IDeffaisceauDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DeffaisceauDao extends HibernateDaoSupport implements IDeffaisceauDao {

    @Override
    public void deleteDeffaisceau ( Deffaisceau obj ) {
        getHibernateTemplate ().delete ( obj );
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Deffaisceau> getDeffaisceauParSite ( Integer parSite ) {
        Session session = getSessionFactory ().getCurrentSession ();
        // The site id is compared directly with sourceacqsite. The order by on libelle gives no
        // direction, so the sort is ascending.
        String hql = "from Deffaisceau where sourceacqsite = :sourceacqsite order by libelle";
        Query query = session.createQuery ( hql );
        query.setInteger ( "sourceacqsite" , parSite );
        List<Deffaisceau> deffaisceaus = query.list();

        return deffaisceaus;
    }

    @Override
    public void saveDeffaisceau ( Deffaisceau obj ) {
        // saveOrUpdate inserts new objects and updates saved ones.
        getHibernateTemplate ().saveOrUpdate ( obj );
    }

    @Override
    public Deffaisceau getDeffaisceauParId ( Integer id ) {
        // load returns a proxy; an unknown id fails only when the proxy is first used.
        return (Deffaisceau) getHibernateTemplate ().load ( Deffaisceau.class , id );
    }



}
