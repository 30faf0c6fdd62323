/*
 * Service for Direction ranges that validates a range before persisting it. saveOrUpdateDirection
 * first asks IDirectionControl whether debut and fin are coherent. It then loads all directions of
 * the same sourceacq site and lets the control check the new range against them. Only after both
 * checks does it save or merge. Both the dao and the control must be injected before use.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Direction;
import com.torvavel.vtp.metier.control.IDirectionControl;
import com.torvavel.vtp.metier.dao.IDirectionDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IDirectionService;

import java.util.List;

public class DirectionService implements IDirectionService {
    
    private IDirectionDao dao;
    
    private IDirectionControl control;
    
    /**
     * Méthode getDirectionParSourceacqSite.
     * @see com.torvavel.vtp.metier.service.IDirectionService#getDirectionParSourceacqSite(java.lang.Integer)
     */
    @Override
    public List<Direction> getDirectionParSourceacqSite(Integer idSite) {
        
        return dao.getDirectionParSourceacqSite(idSite);
    }
    
    /**
     * Getter Method.
     * @return Returns Value of dao.
     */
    public IDirectionDao getDao() {
        return dao;
    }
    
    /**
     * Setter Method.
     * @param dao The dao to set.
     */
    public void setDao(IDirectionDao dao) {
        this.dao = dao;
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IDirectionService#deleteDirection(com.torvavel.vtp.metier.Direction)
     */
    @Override
    public void deleteDirection(Direction d) {
        
        dao.deleteDirection(d);
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IDirectionService#saveOrUpdateDirection(com.torvavel.vtp.metier.Direction)
     */
    @Override
    public void saveOrUpdateDirection(Direction d) throws TorvavelException {
        
        // This check needs only the two bounds, so it runs before any DAO query, and a failure
        // throws ERREUR_SAISIE.
        if (! control.controlCoherencePlage(d.getDebut(), d.getFin())) {
            throw new TorvavelException("ERREUR_SAISIE");
        }
        
        // The site key is read from the parop's primary key, so d must carry a parop whose pk is
        // set.
        Integer idSite = d.getParop().getPk().getSourceacqsite();
        List<Direction> l = getDirectionParSourceacqSite(idSite);
        // The site's existing directions are handed to the control as a whole. Whether d itself is
        // excluded when updating is decided inside isCorrectPlage.
        if (! control.isCorrectPlage(d, l)) {
            throw new TorvavelException("ERREUR_PLAGE_INTERSECTION");
        }
        
        // A null compteur marks a direction not yet stored, which is saved. Any other value leads
        // to a merge of the existing row.
        if (d.getCompteur() == null) {
            dao.saveDirection(d);
        } else {
            dao.mergeDirection(d);
        }
        
    }

    /**
     * Getter Method.
     * @return Returns Value of control.
     */
    public IDirectionControl getControl() {
        return control;
    }

    /**
     * Setter Method.
     * @param control The control to set.
     */
    public void setControl(IDirectionControl control) {
        this.control = control;
    }

    @Override
    public Direction getDirectionParSourceacqSiteEtNComp(Integer idSite, String ncomp) {
        
        return dao.getDirectionParSourceacqSiteEtNComp(idSite, ncomp);
    }
}
