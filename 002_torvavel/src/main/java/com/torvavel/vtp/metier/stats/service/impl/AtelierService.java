/*
 * Forwards each Atelier operation to an injected IAtelierDao and returns its result unchanged,
 * with no checks of its own. Reads go by id, idMotPasse, mode1 and tableau, and
 * getAtelierStructureColonne returns the DAO's map of column names to ChampDescriptor.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.dao.IAtelierDao;
import com.torvavel.vtp.metier.stats.service.IAtelierService;

import java.util.List;
import java.util.Map;

public class AtelierService implements IAtelierService {
    
    /**
     * Set through setDao before use; each method dereferences it without a null check.
     */
    private IAtelierDao dao;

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

    public IAtelierDao getDao() {
        return dao;
    }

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

    /**
     * Returns a single Atelier for idMotPasse and mode1, whereas getAtelierParIdMotPasseEtMode1
     * returns a list and also takes tableau.
     */
    @Override
    public Atelier getAtelierParDefautEtIdMotPasseEtMode1(Integer idMotPasse, Integer mode1) {
        return dao.getAtelierParDefautEtIdMotPasseEtMode1(idMotPasse, mode1);
    }

    @Override
    public List<Atelier> getAtelierParIdMotPasse(Integer idMotPasse) {
        return dao.getAtelierParIdMotPasse(idMotPasse);
    }

    @Override
    public List<Atelier> getAtelierParIdMotPasseEtMode1(Integer idMotPasse, Integer mode1, Integer tableau) {
        return dao.getAtelierParIdMotPasseEtMode1(idMotPasse, mode1, tableau);
    }

    @Override
    public Atelier getAtelierParTableauEtMode1(Integer tableau, Integer mode1) {
        return dao.getAtelierParTableauEtMode1(tableau, mode1);
    }

    @Override
    public Map<String, ChampDescriptor> getAtelierStructureColonne() {
        return dao.getAtelierStructureColonne();
    }
    
}
