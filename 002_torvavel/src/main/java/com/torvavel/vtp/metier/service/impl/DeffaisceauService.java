/*
 * Service for Deffaisceau entities that hands listing by site, saving and deleting to the DAO.
 * getDeffaisceauParId also touches the seuil of the found entity before returning it.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Deffaisceau;
import com.torvavel.vtp.metier.dao.IDeffaisceauDao;
import com.torvavel.vtp.metier.service.IDeffaisceauService;

import java.util.List;

public class DeffaisceauService implements IDeffaisceauService {
    
    /**
     * Injected through setDao. Every method depends on it, so it must be set first.
     */
    private IDeffaisceauDao dao;
    
    /**
     * Méthode deleteDeffaisceau.
     * @see com.torvavel.vtp.metier.service.IDeffaisceauService#deleteDeffaisceau(com.torvavel.vtp.metier.Deffaisceau)
     */
    @Override
    public void deleteDeffaisceau(Deffaisceau obj) {
        
        dao.deleteDeffaisceau(obj);
    }
    
    /**
     * Méthode getDeffaisceauParSite.
     * @see com.torvavel.vtp.metier.service.IDeffaisceauService#getDeffaisceauParSite(java.lang.Integer)
     */
    @Override
    public List<Deffaisceau> getDeffaisceauParSite(Integer parSite) {
        
        return dao.getDeffaisceauParSite(parSite);
    }
    
    /**
     * Méthode saveDeffaisceau.
     * @see com.torvavel.vtp.metier.service.IDeffaisceauService#saveDeffaisceau(com.torvavel.vtp.metier.Deffaisceau)
     */
    @Override
    public void saveDeffaisceau(Deffaisceau obj) {

        dao.saveDeffaisceau(obj);
    }

    /**
     * Getter Method.
     * @return Returns Value of dao.
     */
    public IDeffaisceauDao getDao() {
        return dao;
    }

    /**
     * Setter Method.
     * @param dao The dao to set.
     */
    public void setDao(IDeffaisceauDao dao) {
        this.dao = dao;
    }

    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IDeffaisceauService#getDeffaisceauParId(java.lang.Integer)
     */
    @Override
    public Deffaisceau getDeffaisceauParId(Integer id) {
        
        Deffaisceau d = dao.getDeffaisceauParId(id);
        
        // Chargement du seuil
        if (d != null) {
            // The getter's return value is discarded, so the call matters only for what getSeuil
            // does when it is accessed. It runs only when the DAO found an entity; otherwise null
            // is returned unchanged.
            d.getSeuil();
        }
        
        return d;
    }
    
}
