/*
 * Stores and queries Codeaffaire rows through Spring's HibernateTemplate. Writes, the by-id lookup
 * and the full lookup go straight to the template. The per-source list builds a Criteria query on
 * the current Hibernate session, so it needs a session bound to the calling context.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Codeaffaire;
import com.torvavel.vtp.metier.dao.ICodeaffaireDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Classe associée à la gestion de la persistence des code affaires.
 */
public class CodeaffaireDao extends HibernateDaoSupport implements ICodeaffaireDao {

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodeaffaireDao#deleteCodeaffaire(com.torvavel.vtp.metier.Codeaffaire)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteCodeaffaire ( Codeaffaire c ) {
        getHibernateTemplate ().delete ( c );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodeaffaireDao#getCodeaffaireParId(java.lang.Integer)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public Codeaffaire getCodeaffaireParId ( Integer id ) {
        // load returns a proxy without reading the row. An unknown id fails with
        // ObjectNotFoundException only when the proxy is first used, and that use needs an open
        // session.
        return (Codeaffaire) getHibernateTemplate ().load ( Codeaffaire.class , id );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodeaffaireDao#getCodeaffaires()
     */
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public List<Codeaffaire> getCodeaffaires () {
        return getHibernateTemplate ().loadAll ( Codeaffaire.class );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodeaffaireDao#mergeCodeaffaire(com.torvavel.vtp.metier.Codeaffaire)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void mergeCodeaffaire ( Codeaffaire c ) {
        // merge copies the state onto a persistent instance, and the argument stays detached.
        getHibernateTemplate ().merge ( c );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodeaffaireDao#saveCodeaffaire(com.torvavel.vtp.metier.Codeaffaire)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void saveCodeaffaire ( Codeaffaire c ) {
        // save inserts the row, assigns the identifier and attaches this instance to the session.
        getHibernateTemplate ().save ( c );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodeaffaireDao#getCodeaffaireParSourceacq(java.lang.Integer)
     */
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public List<Codeaffaire> getCodeaffaireParSourceacq ( Integer idSourceacq ) {
        Session session = getHibernateTemplate ().getSessionFactory ().getCurrentSession ();
        Criteria c = session.createCriteria(Codeaffaire.class);
        // The restriction walks the sourceacq association to its sourceacq property and compares
        // it with idSourceacq.
        Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", idSourceacq);
        c.add(sourceEq);
        // Codes come sorted by pcode ascending; a source with none gives an empty list.
        c.addOrder(Order.asc("pcode"));
        return (List<Codeaffaire>) c.list();
    }
}
