package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Codecs;
import com.torvavel.vtp.metier.dao.ICodecsDao;

import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Classe associée à la persistence de la table des Codecs.
 */
public class CodecsDao extends HibernateDaoSupport implements ICodecsDao {

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodecsDao#deleteCodecs(com.torvavel.vtp.metier.Codecs)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteCodecs ( Codecs entity ) {
        getHibernateTemplate ().delete ( entity );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodecsDao#saveCodecs(com.torvavel.vtp.metier.Codecs)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void saveCodecs ( Codecs entity ) {
        getHibernateTemplate ().save ( entity );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodecsDao#mergeCodecs(com.torvavel.vtp.metier.Codecs)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void mergeCodecs ( Codecs entity ) {
        getHibernateTemplate ().merge ( entity );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodecsDao#getCodecsParId(java.lang.Integer)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public Codecs getCodecsParId ( Integer id ) {
        return (Codecs) getHibernateTemplate ().load ( Codecs.class , id );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.ICodecsDao#getCodecs()
     */
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Codecs> getCodecs() {
        return getHibernateTemplate().loadAll(Codecs.class);
    }

    @Override
    public List getEntitiesOrderBy(
            Class entity, String orderBy, boolean asc) {

        // Le champ de tri est concaténé dans la requête HQL : seuls les noms de propriété sont acceptés
        if (orderBy != null && !orderBy.matches("[A-Za-z0-9_.]+")) {
            // A null orderBy passes this check and produces "order by e.null". Anything else
            // outside letters, digits, underscore and dot is rejected before it reaches HQL.
            throw new IllegalArgumentException("Champ de tri invalide : " + orderBy);
        }
        // The fully qualified class name is used as the HQL entity name. For example,
        // com.torvavel.vtp.metier.Codecs with "libelle" and asc true gives "from
        // com.torvavel.vtp.metier.Codecs as e order by e.libelle asc".
        String name = entity.getName();
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        StringBuilder sb = new StringBuilder()
                .append("from ")
                .append(name)
                .append(" as e ")
                .append(" order by e.")
                .append(orderBy)
                .append(" ")
                .append((asc?"asc":"desc"));


        String hql = sb.toString();
        return session.createQuery(hql).list();
    }
}
