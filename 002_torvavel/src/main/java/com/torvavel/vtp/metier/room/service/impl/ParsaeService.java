/*
 * Manages Parsae records by passing calls to the injected Parsae DAO, and only deletion adds
 * logic. Before deleting, it asks the SDA service and the room service for records that still
 * reference the Parsae by compteur and refuses if either finds any. All three collaborators are
 * set through setters and must be injected before use.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.dao.IParsaeDao;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IParsaeService;
import com.torvavel.vtp.metier.room.service.ISdaService;

import java.util.List;

public class ParsaeService implements IParsaeService {

    private IParsaeDao dao;
    private IChambreService chambreService;
    private ISdaService sdaService;

    /**
     * The SDA check runs first, so a Parsae used by both SDAs and rooms reports the SDA error.
     * Each query treats a null list like an empty one, meaning no reference.
     */
    @Override
    public void deleteParsae(Parsae parsae) throws TorvavelException {
        //Intégrité de la base de données
        
        List<Sda> sdas = sdaService.getSdaParIdParsae(parsae.getCompteur());
        if (sdas!=null&&sdas.size()>0) {
        	throw new TorvavelException("ERREUR_PARSAE_SUPPRESSION_INTEGRITE_SDA");
        }
        
    	List<Chambre> chambres = chambreService.getChambreParIdparsae(parsae.getCompteur());
        if (chambres!=null&&chambres.size()>0) {
        	throw new TorvavelException("ERREUR_PARSAE_SUPPRESSION_INTEGRITE_CHAMBRE");
        }

        // Reached only when neither lookup found a referencing record.
        dao.deleteParsae(parsae);
    }

    @Override
    public List<Parsae> getParsaeParSourceacq(Integer sourceacq) {
    	return dao.getParsaeParSourceacq(sourceacq);
    }
    
    @Override
    public void mergeParsae(Parsae parsae) {
        dao.mergeParsae(parsae);
    }

    @Override
    public void saveParsae(Parsae parsae) {
        dao.saveParsae(parsae);
    }

    public IParsaeDao getDao() {
        return dao;
    }

    public void setDao(IParsaeDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Parsae> getParsae() {
        return   dao.getParsae();
    }

    public IChambreService getChambreService() {
        return chambreService;
    }

    public void setChambreService(IChambreService chambreService) {
        this.chambreService = chambreService;
    }

    @Override
    public List<Parsae> getParsaeAvecProtocoleSae() {
        return dao.getParsaeAvecProtocoleSae();
    }

    @Override
    public void setParsaeDefaut(Parsae parsae) {
        dao.setParsaeDefaut(parsae);
    }
    
    @Override
    public Parsae getParsaeParId(Integer id) {
    	return dao.getParsaeParId(id);
    }

    public ISdaService getSdaService() {
        return sdaService;
    }

    public void setSdaService(ISdaService sdaService) {
        this.sdaService = sdaService;
    }
    
    @Override
    public Parsae getParsaeDefautEtParSourceacq(Integer sourceacq) {
        return dao.getParsaeDefautEtParSourceacq(sourceacq);
    }
    
    /**
     * Takes no argument, so which records are reset is decided entirely by the DAO.
     */
    @Override
    public void mergeEssaiEnCoursAZero() {
        dao.mergeEssaiEnCoursAZero();
    }
    /**
     * Save and merge in this class do no label check of their own and do not call this lookup.
     * Both arguments reach the DAO unchanged.
     */
    @Override
    public Parsae getParsaeParUniciteLibelle(String libelle, Integer compteur) {
    	return dao.getParsaeParUniciteLibelle(libelle, compteur);
    }
}
