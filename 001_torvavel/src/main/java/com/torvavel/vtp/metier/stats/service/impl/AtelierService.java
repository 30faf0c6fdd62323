/*
 * Service for Atelier entities that passes each call straight to the IAtelierDao in its dao field,
 * adding no checks or transformation. Lookups, saves, merges and deletes therefore behave exactly
 * as the dao does. The dao must be injected through setDao before any other method runs.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.dao.IAtelierDao;
import com.torvavel.vtp.metier.stats.service.IAtelierService;

import java.util.List;
import java.util.Map;

public class AtelierService implements IAtelierService{

    /** Le DAO Atelier */
    private IAtelierDao dao;

    public IAtelierDao getDao() {
        return dao;
    }

    /**
     * This is the injection point for the only dependency, and without it every other method fails
     * on the null dao.
     */
    public void setDao(IAtelierDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Atelier> getAtelier() {
        return dao.getAtelier();
    }

    @Override
    public Atelier getAtelierParId(Integer id) {
        return dao.getAtelierParId(id);
    }

    @Override
    public void deleteAtelier(Atelier atelier) {
        dao.deleteAtelier(atelier);
    }

    @Override
    public void mergeAtelier(Atelier atelier) {
        dao.mergeAtelier(atelier);
    }

    @Override
    public void saveAtelier(Atelier atelier) {
        dao.saveAtelier(atelier);
    }

    /** @see IAtelierDao#getAtelierParDefautEtIdMotPasseEtMode1 */
    @Override
    public Atelier getAtelierParDefautEtIdMotPasseEtMode1(Integer idMotPasse, Integer mode1) {
        return dao.getAtelierParDefautEtIdMotPasseEtMode1(idMotPasse, mode1);
    }

    /** @see IAtelierDao#getAtelierParIdMotPasse */
    @Override 
    public List<Atelier> getAtelierParIdMotPasse(Integer idMotPasse) {
        return dao.getAtelierParIdMotPasse(idMotPasse);
    }

    /**
     * Unlike the two-argument lookups above, this one also forwards the tableau filter, so all
     * three values reach the dao.
     */
    @Override
    public List<Atelier> getAtelierParIdMotPasseEtMode1(Integer idMotPasse, Integer mode1, Integer tableau) {
        return dao.getAtelierParIdMotPasseEtMode1(idMotPasse, mode1, tableau);
    }

    /** {@inheritDoc} */
    @Override
    public Atelier getAtelierParTableauEtMode1(Integer tableau, Integer mode1) {
        return dao.getAtelierParTableauEtMode1(tableau, mode1);
    }

    /**
     * Returns the dao's column map as is, keyed by String.
     */
    @Override
    public Map<String, really> getAtelierStructureColonne(){
        return dao.getAtelierStructureColonne();
    }
}
