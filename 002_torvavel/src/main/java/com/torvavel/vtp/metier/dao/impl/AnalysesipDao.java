/*
 * Stores and queries Analysesip rows through Spring's HibernateTemplate, and tells whether any
 * analysis refers to a given Entitesip or Parsip. Plain save, merge, delete and lookups go
 * straight to the template. The two checks and the reference clearing run HQL on the current
 * session instead, which exists only when a session is bound to the calling context, such as
 * inside a transaction.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.dao.IAnalysesipDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Classe associé à la gestion des Analysesip
 */
public class AnalysesipDao extends HibernateDaoSupport implements IAnalysesipDao {

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAnalysesipDao#deleteAnalysesip(com.torvavel.vtp.metier.Analysesip)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAnalysesip ( Analysesip entity ) {
        getHibernateTemplate ().delete ( entity );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAnalysesipDao#saveAnalysesip(com.torvavel.vtp.metier.Analysesip)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void saveAnalysesip ( Analysesip entity ) {
        // save inserts a new row, assigns the generated identifier and attaches this very instance
        // to the session.
        getHibernateTemplate ().save ( entity );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAnalysesipDao#mergeAnalysesip(com.torvavel.vtp.metier.Analysesip)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void mergeAnalysesip ( Analysesip entity ) {
        // merge copies the state onto a persistent instance and leaves the argument detached, so
        // later changes to the argument are not written.
        getHibernateTemplate ().merge ( entity );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAnalysesipDao#getAnalysesipParId(java.lang.Integer)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public Analysesip getAnalysesipParId ( Integer id ) {
        // get returns null when no row has this id, instead of a proxy.
        return (Analysesip) getHibernateTemplate ().get ( Analysesip.class , id );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAnalysesipDao#getAnalysesip()
     */
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Analysesip> getAnalysesip () {
        // Every row is loaded, with no order and no limit.
        return getHibernateTemplate ().loadAll ( Analysesip.class );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAnalysesipDao#isAnalysesipUtiliseeParEntitesip(java.lang.Integer)
     */
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isAnalysesipUtiliseeParEntitesip ( Integer identitesip ) {
        // The type value 1 is checked against the selection type matching each column. An entity
        // referenced through identitesip2 counts only when selentite2 is 1.
        String hql = "from Analysesip where (identitesip1 = :identitesip and selentite1=:trancheiptype) or (identitesip2 = :identitesip and selentite2=:trancheiptype)";
        Session session = getHibernateTemplate ().getSessionFactory ().getCurrentSession ();
        Query query = session.createQuery ( hql );
        query.setInteger ( "identitesip" , identitesip );
        query.setInteger ( "trancheiptype" , 1);
        List<Analysesip> r = query.list ();
        // Matching entities are loaded in full just to test that at least one exists; an empty
        // list gives false.
        if ( r != null && r.size () > 0 ) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAnalysesipDao#isAnalysesipUtiliseeParParsip(java.lang.Integer)
     */
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isAnalysesipUtiliseeParParsip ( Integer idparsip ) {
        // Only selentite1 is compared with the type 2, and the id only with idparsip, so a Parsip
        // referenced under any other selentite1 value gives false.
        String hql = "from Analysesip where (idparsip = :idparsip and selentite1=:parsiptype)";
        Session session = getHibernateTemplate ().getSessionFactory ().getCurrentSession ();
        Query query = session.createQuery ( hql );
        query.setInteger ( "idparsip" , idparsip );
        query.setInteger ( "parsiptype" , 2);
        List<Analysesip> r = query.list ();
        if ( r != null && r.size () > 0 ) {
            return true;
        }
        return false;
    }
    
    @Override
    public void mergeAnalysesipEntiteANullParEntitesip(Integer identitesip) {
        // Both bulk updates run directly in the database and bypass the session, so Analysesip
        // objects already loaded in this session keep their old identitesip values.
        String hqlEntitesip1 = "update Analysesip set identitesip1=null where identitesip1 = :identitesip";
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Query query = session.createQuery(hqlEntitesip1);
        query.setInteger ( "identitesip" , identitesip );
        query.executeUpdate();        
        
        // Each column is cleared by its own statement; an analysis holding the id in both columns
        // ends with both set to null, whatever the order of the two updates.
        String hqlEntitesip2 = "update Analysesip set identitesip2=null where identitesip2 = :identitesip";
        query = session.createQuery(hqlEntitesip2);
        query.setInteger ( "identitesip" , identitesip );
        query.executeUpdate();
    }
    
}
