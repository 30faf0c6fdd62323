/*
 * Service layer for Codeaffaire entities. Reads and deletes go straight to the DAO, while saves
 * and merges first pass a uniqueness check. Both write paths call estUnique, which loads every
 * code affaire of the entity's sourceacq through getCodeaffaireParSourceacq. A duplicate makes the
 * write fail with a TorvavelException before the DAO is reached.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Codeaffaire;
import com.torvavel.vtp.metier.dao.ICodeaffaireDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.ICodeaffaireService;

import java.util.Iterator;
import java.util.List;

public class CodeaffaireService implements ICodeaffaireService {
    
    /**
     * Injected through setDao. Every public method dereferences it, so it must be set before any
     * call.
     */
    private ICodeaffaireDao dao;
    
    /**
     * Méthode deleteCodeaffaire.
     * @see com.torvavel.vtp.metier.service.ICodeaffaireService#deleteCodeaffaire(com.torvavel.vtp.metier.Codeaffaire)
     */
    @Override
    public void deleteCodeaffaire(Codeaffaire c) {
        
        dao.deleteCodeaffaire(c);
    }
    
    /**
     * Méthode getCodeaffaireParId.
     * @see com.torvavel.vtp.metier.service.ICodeaffaireService#getCodeaffaireParId(java.lang.Integer)
     */
    @Override
    public Codeaffaire getCodeaffaireParId(Integer id) {
        
        return dao.getCodeaffaireParId(id);
    }
    
    /**
     * Méthode getCodeaffaires.
     * @see com.torvavel.vtp.metier.service.ICodeaffaireService#getCodeaffaires()
     */
    @Override
    public List<Codeaffaire> getCodeaffaires() {
        
        return dao.getCodeaffaires();
    }
    
    /**
     * Méthode mergeCodeaffaire.
     * @see com.torvavel.vtp.metier.service.ICodeaffaireService#mergeCodeaffaire(com.torvavel.vtp.metier.Codeaffaire)
     */
    @Override
    public void mergeCodeaffaire(Codeaffaire c) throws TorvavelException {
        
        // Because the check runs before the write, a duplicate pcode leaves the store untouched,
        // and the exception carries only the message key.
        if (!estUnique(c)) {
            throw new TorvavelException("ERREUR_CODEAFF_UNIQUE");
        }
        dao.mergeCodeaffaire(c);
    }
    
    /**
     * Méthode saveCodeaffaire.
     * @see com.torvavel.vtp.metier.service.ICodeaffaireService#saveCodeaffaire(com.torvavel.vtp.metier.Codeaffaire)
     */
    @Override
    public void saveCodeaffaire(Codeaffaire c) throws TorvavelException {
        
       // Same guard as the merge path, so a new entity whose pcode is already used in its
       // sourceacq is never saved.
       if (!estUnique(c)) {
           throw new TorvavelException("ERREUR_CODEAFF_UNIQUE");
       }
       dao.saveCodeaffaire(c);
    }
    
    /**
     * Getter Method.
     * @return Returns Value of dao.
     */
    public ICodeaffaireDao getDao() {
        return dao;
    }

    /**
     * Setter Method.
     * @param dao The dao to set.
     */
    public void setDao(ICodeaffaireDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Codeaffaire> getCodeaffaireParSourceacq(Integer idSourceacq) {
        
        return dao.getCodeaffaireParSourceacq(idSourceacq);
    }

    // Vérifie qu'aucun autre code affaire de la même sourceacq n'a le même pcode
    private boolean estUnique(Codeaffaire c) {
        
        // Only code affaires of the same sourceacq are compared, so one pcode may repeat across
        // different sourceacq values.
        List<Codeaffaire> l = getCodeaffaireParSourceacq(c.getSourceacq().getSourceacq());
        
        for (Iterator iterator = l.iterator(); iterator.hasNext();) {
            Codeaffaire codeaffaire = (Codeaffaire) iterator.next();
            
            // The compteur test skips the entity itself on an update. Merging compteur 5 with
            // pcode "A" passes while the list holds only compteur 5 "A", but fails if it also
            // holds compteur 7 "A". A new entity with a null compteur never equals a stored one,
            // so any stored "A" rejects it.
            if (c.getPcode().equals(codeaffaire.getPcode()) && !codeaffaire.getCompteur().equals(c.getCompteur())) {
                return false;
            }
            
        }
        
        return true;
    }
    
    
}
