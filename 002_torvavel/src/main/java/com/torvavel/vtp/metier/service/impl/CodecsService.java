/*
 * Thin service over ICodecsDao. Each method forwards its arguments unchanged to the DAO and
 * returns its result, with no checks or transformation added here.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Codecs;
import com.torvavel.vtp.metier.dao.ICodecsDao;
import com.torvavel.vtp.metier.service.ICodecsService;

import java.util.List;

public class CodecsService implements ICodecsService {
    
    /**
     * Injected through setDao, and it must be set before any service method runs.
     */
    private ICodecsDao dao;
    
    /**
     * Méthode deleteCodecs.
     * @see com.torvavel.vtp.metier.service.ICodecsService#deleteCodecs(com.torvavel.vtp.metier.Codecs)
     */
    @Override
    public void deleteCodecs(Codecs entity) {
        
        dao.deleteCodecs(entity);
    }
    
    /**
     * Méthode mergeCodecs.
     * @see com.torvavel.vtp.metier.service.ICodecsService#mergeCodecs(com.torvavel.vtp.metier.Codecs)
     */
    @Override
    public void mergeCodecs(Codecs entity) {
        
        dao.mergeCodecs(entity);
    }
    
    /**
     * Méthode saveCodecs.
     * @see com.torvavel.vtp.metier.service.ICodecsService#saveCodecs(com.torvavel.vtp.metier.Codecs)
     */
    @Override
    public void saveCodecs(Codecs entity) {
        
        dao.saveCodecs(entity);
    }
    
    /**
     * Méthode getCodecs.
     * @see com.torvavel.vtp.metier.service.ICodecsService#getCodecs()
     */
    @Override
    public List<Codecs> getCodecs() {
        
        return dao.getCodecs();
    }
    
    @Override
    public Codecs getCodecsParId(Integer id) {
        
        return dao.getCodecsParId(id);
    }
    
    /**
     * Getter Method.
     * @return Returns Value of dao.
     */
    public ICodecsDao getDao() {
        return dao;
    }

    /**
     * Setter Method.
     * @param dao The dao to set.
     */
    public void setDao(ICodecsDao dao) {
        this.dao = dao;
    }

    /**
     * Generic listing where the entity class, sort property and flag are passed exactly as given.
     * The raw List holds whatever objects the DAO returns for that class, so callers must cast the
     * elements themselves.
     */
    @Override
    public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
        
        return dao.getEntitiesOrderBy(entity, orderBy, asc);
    }

}
