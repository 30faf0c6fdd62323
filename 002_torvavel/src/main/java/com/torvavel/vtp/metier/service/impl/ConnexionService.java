/*
 * Service for Connexion records that mostly delegates to IConnexionDao. fifoConnexion adds a reuse
 * rule for the oldest record. It asks the DAO for the oldest connection and compares its date plus
 * six months with the current time. It then either overwrites that record with the new values and
 * merges it, or saves the new connection as a separate row.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Connexion;
import com.torvavel.vtp.metier.dao.IConnexionDao;
import com.torvavel.vtp.metier.service.IConnexionService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ConnexionService implements IConnexionService {
    
    private IConnexionDao dao;

    /**
     * @return Returns the dao.
     */
    public IConnexionDao getDao() {
    
        return this.dao;
    }

    /**
     * @param dao The dao to set.
     */
    public void setDao(IConnexionDao dao) {
    
        this.dao = dao;
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IConnexionService#deleteConnexion(com.torvavel.vtp.metier.Connexion)
     */
    @Override
    public void deleteConnexion(Connexion obj) {
        
        dao.deleteConnexion(obj);
    }
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IConnexionService#getConnexionParId(java.lang.Integer)
     */
    @Override
    public Connexion getConnexionParId(Integer id) {
        
        return dao.getConnexionParId(id);
    }
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IConnexionService#mergeConnexion(com.torvavel.vtp.metier.Connexion)
     */
    @Override
    public void mergeConnexion(Connexion obj) {
        
        dao.mergeConnexion(obj);
    }
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IConnexionService#saveConnexion(com.torvavel.vtp.metier.Connexion)
     */
    @Override
    public void saveConnexion(Connexion obj) {
        
        dao.saveConnexion(obj);
    }
   

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IConnexionService#fifoConnexion(com.torvavel.vtp.metier.Connexion)
     */
    @Override
    public void fifoConnexion(Connexion e) {
        
        // Null here means the DAO found no connection, which leads to a plain save of e.
        Connexion connPlusVieux = dao.getPlusVieuxConnexion();
        
        if (connPlusVieux != null) {
            GregorianCalendar gcConnPlusVieux = new GregorianCalendar();
            gcConnPlusVieux.setTime(connPlusVieux.getDate1());
            // The oldest date is moved forward six calendar months, and the test below compares
            // the current time against that shifted date.
            gcConnPlusVieux.add(Calendar.MONTH, 6);
            GregorianCalendar gcNow = new GregorianCalendar();
            Date now = new Date();
            gcNow.setTime(now);
            
            // La plus vieille connexion de plus de 6 mois est réutilisée
            if (gcNow.compareTo(gcConnPlusVieux) >= 0) {
                // Only libelle, action1, date1 and nom are copied onto the old record, and its
                // other fields keep their values. In this branch e itself is never persisted.
                connPlusVieux.setLibelle(e.getLibelle());
                connPlusVieux.setAction1(e.getAction1());
                connPlusVieux.setDate1(e.getDate1());
                connPlusVieux.setNom(e.getNom());
                dao.mergeConnexion(connPlusVieux);
            } else {
                dao.saveConnexion(e);
            }
        } else {
            dao.saveConnexion(e);
        }
        
        
    }

    @Override
    public List<Connexion> getConnexionParDateEtAction(Date deb, Date fin, Integer action) {
        
        return dao.getConnexionParDateEtAction(deb, fin, action);
    }
}
