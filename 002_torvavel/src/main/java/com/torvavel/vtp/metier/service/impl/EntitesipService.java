/*
 * Service for Entitesip entities that forwards create, update, delete and lookup calls to
 * IEntitesipDao. The two trunk helpers run the same DAO query with a fixed flag: 1 for entities
 * with trunk and 0 for those without. Each combines that flag with the given sourceacq.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Entitesip;
import com.torvavel.vtp.metier.dao.IEntitesipDao;
import com.torvavel.vtp.metier.service.IEntitesipService;

import java.util.List;

public class EntitesipService implements IEntitesipService {
    
    /**
     * Injected through setDao. Each method calls it directly, so it must be set before use.
     */
    private IEntitesipDao dao;
    
    /**
     * Méthode deleteEntitesip.
     * @see com.torvavel.vtp.metier.service.IEntitesipService#deleteEntitesip(com.torvavel.vtp.metier.Entitesip)
     */
    @Override
    public void deleteEntitesip(Entitesip entity) {
        
        dao.deleteEntitesip(entity);
    }
    
    /**
     * Méthode mergeEntitesip.
     * @see com.torvavel.vtp.metier.service.IEntitesipService#mergeEntitesip(com.torvavel.vtp.metier.Entitesip)
     */
    @Override
    public void mergeEntitesip(Entitesip entity) {
        
        dao.mergeEntitesip(entity);
    }
    
    /**
     * Méthode saveEntitesip.
     * @see com.torvavel.vtp.metier.service.IEntitesipService#saveEntitesip(com.torvavel.vtp.metier.Entitesip)
     */
    @Override
    public void saveEntitesip(Entitesip entity) {
        
        dao.saveEntitesip(entity);
    }
    
    /**
     * Méthode getEntitesip.
     * @see com.torvavel.vtp.metier.service.IEntitesipService#getEntitesip()
     */
    @Override
    public List<Entitesip> getEntitesip() {
        
        return dao.getEntitesip();
    }
    
    /**
     * Méthode getEntitesipParId.
     * @see com.torvavel.vtp.metier.service.IEntitesipService#getEntitesipParId(java.lang.Integer)
     */
    @Override
    public Entitesip getEntitesipParId(Integer id) {
        
        return dao.getEntitesipParId(id);
    }
    
    /**
     * Getter Method.
     * @return Returns Value of dao.
     */
    public IEntitesipDao getDao() {
        return dao;
    }
    
    /**
     * Setter Method.
     * @param dao The dao to set.
     */
    public void setDao(IEntitesipDao dao) {
        this.dao = dao;
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IEntitesipService#getEntitesipAvecTrunkEtSourceacq(int)
     */
    @Override
    public List<Entitesip> getEntitesipAvecTrunkEtSourceacq(int sourceacq) {
        
        // The trunk flag is fixed at 1 and callers choose only the sourceacq, so sourceacq 12
        // becomes the query (1, 12).
        return dao.getEntitesipParTrunckEtSourceacq(1, sourceacq);
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IEntitesipService#getEntitesipSansTrunkEtSourceacq(int)
     */
    @Override
    public List<Entitesip> getEntitesipSansTrunkEtSourceacq(int sourceacq) {
        
        // Same query as the trunk variant with the flag set to 0, so the two methods differ only
        // in that value.
        return dao.getEntitesipParTrunckEtSourceacq(0, sourceacq);
    }

    @Override
    public List<Entitesip> getEntitesipParSourceacqOrderBy(Integer sourceacq, boolean isTrunk, String orderBy, boolean asc) {
        
        // Unlike the helpers above, trunk is passed here as a boolean, and the sort column and
        // direction come from the caller. All four values are forwarded unchanged.
        return dao.getEntitesipParSourceacqOrderBy(sourceacq, isTrunk, orderBy, asc);
    }

}
