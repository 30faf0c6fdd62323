package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.dao.IJournalDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Ticket;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class JournalDao extends HibernateDaoSupport implements IJournalDao {

    private static final Integer ENTREES = 20000;
    private static final String DELETE_ERRTYPE = "delete from Journal where errtype = :errtype ";

    private final String application;

    public JournalDao(String application) {
    	
		this.application = application;
	}


	public void supprimerJournal(Journal j)throws TorvavelException{
		this.getHibernateTemplate().delete(j);
	}
	
	    
	/**
     * Si on doit dépasser le max d'entrées (ENTREES)
     * alors, remplacer la plus vieille entrée
     */
    public void mergeJournal(Journal j) {
        getSession();
        long compteur = compterJournaux();
        Journal jt = null;
        String msgId=j.getMessageid();
        String msg=j.getInformation();
        if (msgId!=null && msgId.length()>50){ 
            msgId=msgId.substring(0,50);        
            j.setMessageid(msgId);
        }
        if (msg!=null){
            if (msg.length()>500){ 
                msg=msg.substring(0,500);
            }
            msg=msg.replace("\u0000", ""); // supprime les caractères nuls
        }        
        j.setInformation(msg);
        j.setApplication(this.application);
        if (compteur >= ENTREES) {//SI le compteur dépasse le max, on remplace le plus vieux ticket
            jt = getPlusVieuxJournal();
            if(jt != null){
                j.setCompteur(jt.getCompteur());
                this.getHibernateTemplate().merge(j);
            }
        } else { // sinon on le sauvegarde
            this.getHibernateTemplate().saveOrUpdate(j);
        } 
    }

    public void mergeJournalAvecCommit(Journal j) {
        Session session =this.getHibernateTemplate().getSessionFactory().openSession();
        session.beginTransaction();
        long compteur = compterJournaux();
        Journal jt = null;
        String msgId=j.getMessageid();
        String msg=j.getInformation();
        if (msgId!=null && msgId.length()>50){ 
            msgId=msgId.substring(0,50);        
            j.setMessageid(msgId);
        }
        if (msg!=null){
            if (msg.length()>500){ 
                msg=msg.substring(0,500);
            }
            msg=msg.replace("\u0000", ""); // supprime les caractères nuls
        }
        
        j.setInformation(msg);
        j.setApplication(this.application);
        if (compteur >= ENTREES) {//SI le compteur dépasse le max, on remplace le plus vieux ticket
            jt = getPlusVieuxJournal();
            if(jt != null){
                j.setCompteur(jt.getCompteur());
                session.merge(j);
            }
        } else { 
            session.saveOrUpdate(j);
        } 
        session.flush();
        session.clear();
        session.getTransaction().commit();
        session.close();
    }
    
    public void saveJournal(Journal j){
            this.mergeJournal(j);
    }    

    public List<Journal> getJournalParTypeErreur(Integer errType) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Journal.class);

        Criterion crit = Restrictions.eq("errtype", errType);
        c.add(crit);

        List<Journal> all = c.list();
        return all;
    }

    public void supprimerJournalParTypeErreur(Integer errType) {
        this.getHibernateTemplate().getSessionFactory().getCurrentSession().
                createQuery(DELETE_ERRTYPE).
                setInteger("errtype", errType).
                executeUpdate();
    }

    public List<Journal> getJournalParApplication(String application) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Journal.class);

        Criterion crit = Restrictions.eq("application", application);
        c.add(crit);
        c.addOrder(Order.desc("dateheure"));
        c.addOrder(Order.desc("compteur"));
        return c.list();
    }

    public void supprimerJournalParApplication(String application) {
        this.getHibernateTemplate().getSessionFactory().getCurrentSession().
                createQuery("delete from Journal where application = :application ").
                setString("application", application).
                executeUpdate();
    }

    public List<Journal> getJournalExtraitParApplicationEtDate(String application, Date deb, Date fin) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        String hql = "from Journal where application = :application and ( errtype >= 1 and errtype <= 3 ) and "
                + "( dateheure >= :deb and dateheure <= :fin ) order by dateheure asc";
        Query query = session.createQuery(hql);
        query.setString("application", application);
        query.setTimestamp("deb", deb);
        query.setTimestamp("fin", fin);
        return query.list();
    }

    public List<Journal> getJournauxAvecAlarmeEtDate(Date deb, Date fin) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        String hql = "from Journal where errtype = :alerte and (dateheure >= :deb and dateheure <= :fin)";
        Query query = session.createQuery(hql);
        query.setInteger("alerte", 1);
        query.setTimestamp("deb", deb);
        query.setTimestamp("fin", fin);
        return query.list();
    }

    public List<Journal> getJournauxAvecAlarmeErreurEtDate(Date deb, Date fin) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        String hql = "from Journal where (errtype = :alerte or errtype = :erreur) and (dateheure >= :deb and dateheure <= :fin)";
        Query query = session.createQuery(hql);
        query.setInteger("alerte", 1);
        query.setInteger("erreur", 2);
        query.setTimestamp("deb", deb);
        query.setTimestamp("fin", fin);
        return query.list();
    }

    private long compterJournaux() {
        return (Long) this.getHibernateTemplate().iterate("select count(*) from Journal where application=?", application).next();
    }
    

    public Journal getPlusVieuxJournal() {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Journal.class);        
        Criterion application = Restrictions.eq("application", this.application);
        c.add(application);
        c.addOrder(Order.asc("dateheure"));
        c.setMaxResults(1);
        List<Ticket> l = c.list();
        if (l.size() > 0) {            
          return (Journal)c.list().iterator().next();
        }
        return null;     
    }
    
    
    public List<Journal> getJournalParApplicationEtRecherche(String application, Integer errType, Date deb, Date fin) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        
        StringBuilder hql = null;
        if ("3".equals(application))
        {
         hql = new StringBuilder("from Journal where (application = :application");
         hql.append(" OR application = '7')");
        }
        else
        {
        hql = new StringBuilder("from Journal where application = :application");
        }
        if (errType>0) {
            hql.append(" and errtype = :errtype ");
        } else {
            hql.append(" and errtype >= :errtype ");
        }
        if (deb != null && fin != null) {
            hql.append(" and dateheure >= :deb ");
            hql.append(" and dateheure <= :fin ");
        }
        hql.append(" order by dateheure desc,compteur desc ");

        Query query = session.createQuery(hql.toString());
        query.setString("application", application);
        if (deb != null && fin != null) {
            query.setTimestamp("deb", deb);
            query.setTimestamp("fin", fin);
        }        
        query.setInteger("errtype", errType);
        return query.list();
    }
    
    
    
    public List<Journal> getJournalParApplicationEtRecherche(String application, Integer errType, Date deb, Date fin, Integer filtre) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

        StringBuilder hql = null;
        if ("3".equals(application))
        {
            hql = new StringBuilder("from Journal where (application = :application");
            hql.append(" OR application = '7')");
        }
        else
        {
            hql = new StringBuilder("from Journal where application = :application");
        }
        if (filtre!=null) {
            hql.append(" and erreur = :filtre ");
        }
        if (errType>0) {
            hql.append(" and errtype = :errtype ");
        } else {
            hql.append(" and errtype >= :errtype ");
        }
        if (deb != null && fin != null) {
            hql.append(" and dateheure >= :deb ");
            hql.append(" and dateheure <= :fin ");
        }
        hql.append(" order by dateheure desc,compteur desc ");

        Query query = session.createQuery(hql.toString());
        query.setString("application", application);
        if (deb != null && fin != null) {
            query.setTimestamp("deb", deb);
            query.setTimestamp("fin", fin);
        }
        if (filtre!=null){
            query.setInteger("filtre", filtre);
        }
        query.setInteger("errtype", errType);
        return query.list();
    }    
    
    public Journal getJournalParId(Integer id) {
        return (Journal) this.getHibernateTemplate().get(Journal.class, id);
    }
    
    
    public void purgerJournal(String application, Date deb, int errType, String recherche) {
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Journal.class);
        if (deb != null) {
            c.add(Restrictions.ge("dateheure", new Timestamp(deb.getTime())));
        }
        
        if (errType > 0) {
            c.add(Restrictions.eq("errtype", errType));
        } else {
            c.add(Restrictions.ge("errtype", errType));
        }
        if (!"-1".equals(application)) { // "-1" : pas de recherche sur l'application, toutes sont purgées
            if ("3".equals(application)) {
                Criterion app1 = Restrictions.eq("application", application);
                Criterion app2 = Restrictions.eq("application", "7");
                Criterion or = Restrictions.or(app1, app2);                
                c.add(or);
            } else {
                c.add(Restrictions.eq("application", application));
            }
        }
        List<Journal> js = c.list();
        for (Journal j : js) {
            session.delete(j);
        }
    }
    

   
}
