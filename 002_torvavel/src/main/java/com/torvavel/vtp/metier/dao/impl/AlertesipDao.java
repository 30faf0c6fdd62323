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

/**
 * Classe associé aux opérations sur les Alertesip
 */
public class AlertesipDao extends HibernateDaoSupport implements IAlertesipDao {

    /**
     * La limite des alertes stockées
     */
    private static final Integer ENTREES = 10000;

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAlertesipDao#deleteAlertesip(com.torvavel.vtp.metier.Alertesip)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAlertesip ( Alertesip entity ) {
        getHibernateTemplate ().delete ( entity );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveAlertesip ( Alertesip entity ) {
        // A save goes through the capped merge so that the 10000 limit also applies to new alerts.
        mergeAlertesip(entity);
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAlertesipDao#mergeAlertesip(com.torvavel.vtp.metier.Alertesip)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void mergeAlertesip ( Alertesip entity ) {
        // Si le nombre maximal d'alerte est atteint, seule le merge est autorisé et s'effectue sur l'alerte la plus vieille.
        // On récupère donc la plus vieille pour assigner son compteur à la nouvelle alerte puis on merge la nouvelle.
        long nbAlertes = getNombreAlertes();
        // Once the table holds ENTREES rows or more, no new row is inserted. A new incoming alert
        // takes the compteur of the oldest alert and is merged over it, so the count stays capped
        // at 10000. An alert that is already stored is simply updated.
        if (nbAlertes >= ENTREES && entity.getCompteur() == null) {
            Alertesip alerte = getPlusVielleAlerte();
            // On an empty table the oldest alert is null and the incoming alert is dropped without
            // any error. This can only happen if the count and the lookup disagree.
            if (alerte != null) {
                entity.setCompteur(alerte.getCompteur());
                getHibernateTemplate ().merge ( entity );
            }
        }
        else
            // Sinon seul l'unique save est autorisé
            getHibernateTemplate ().saveOrUpdate ( entity );
    }


    /**
     * Retourne la plus vielle alerte.
     * @return la plus vielle alerte
     */
    public Alertesip getPlusVielleAlerte() {
        Session session = getHibernateTemplate ().getSessionFactory ().getCurrentSession ();
        Criteria c = session.createCriteria(Alertesip.class);
        // The oldest alert is the one with the smallest date1. Alerts that share the same date1
        // come back in no fixed order.
        c.addOrder(Order.asc("date1"));
        c.setMaxResults(1);

        List<Alertesip> l = c.list();

        if ( l.size() > 0 )
            return (Alertesip) c.list().iterator().next();
        else return null;
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAlertesipDao#getAlertesipParId(java.lang.Integer)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public Alertesip getAlertesipParId ( Integer id ) {
        return (Alertesip) getHibernateTemplate ().get ( Alertesip.class , id );
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAlertesipDao#getAlertesip()
     */
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public List<Alertesip> getAlertesip () {
        return getHibernateTemplate ().loadAll ( Alertesip.class );
    }


    /**
     * Retourne le nombre total d'alertes Sip qui existent dans la base de donnée.
     * @return le nombre total d'alertes Sip qui existent dans la base de donnée.
     */
    @SuppressWarnings("unchecked")
    private long getNombreAlertes() {
        // count(*) comes back as a Long, which is why the cast is needed. This count is what
        // decides between insert and overwrite in mergeAlertesip.
        return (Long) getHibernateTemplate().iterate("select count(*) from Alertesip").next();
    }


    
	@SuppressWarnings("unchecked")
	@Override
	public List<Alertesip> getAlertesipParDate(Date deb, Date fin) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        String hql = "from Alertesip where date1 >= :deb and date1 <= :fin order by surveillancesip.libelle asc";
        Query query = session.createQuery(hql);
        query.setTimestamp("deb", deb);
        query.setTimestamp("fin", fin);
        return query.list();
	}

	
	/*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.dao.IAlertesipDao#getAlertesipParSurveillancesipIdEtDateEtTrie(java.lang.Integer, java.util.Date, java.util.Date, java.lang.String, boolean)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Alertesip> getAlertesipParSurveillancesipIdEtDateEtTrie(Integer id, Date deb, Date fin, String orderBy, boolean asc) {

        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Alertesip.class);
        c.createAlias("surveillancesip", "surveillancesip");
        c.createAlias("surveillancesip.profilqos", "profilqos");
        // Alerts whose surveillance has idprofilqos equal to 0 are always excluded. The inner
        // aliases also drop alerts that have no surveillance or no profile.
        c.add( Restrictions.ne("surveillancesip.idprofilqos", 0));
        
        if(deb != null) {
        	Criterion crit = Restrictions.ge("date1", deb);
        	c.add(crit);
        }
        if(fin != null) {
        	Criterion crit = Restrictions.le("date1", fin);
        	c.add(crit);
        }
        
        if(id != null) {
        	Criterion crit = Restrictions.eq("surveillancesip.compteur", id);
        	c.add(crit);
        }
            
        // orderBy is passed to Criteria as a property name. It must therefore be an existing
        // property path, or the query fails.
        if(asc)
            c.addOrder(Order.asc(orderBy));
        else
            c.addOrder(Order.desc(orderBy));

        List<Alertesip> alertes = (List<Alertesip>) c.list();

        return alertes;
	}

}
