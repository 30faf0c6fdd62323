/*
 * Manages family records per establishment by passing each call to the injected family DAO, with
 * checks only on deletion and on writes. Deletion is refused while the family still has fixed-cost
 * parts, and save or merge first look up a family with the same label in the same establishment so
 * that labels stay unique there. The DAO must be set through setDao before any method runs.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Famille;
import com.torvavel.vtp.metier.room.dao.IFamilleDao;
import com.torvavel.vtp.metier.room.service.IFamilleService;

import java.util.List;

public class FamilleService implements IFamilleService {

    /**
     * Set by setDao and read by every method, so calling any method before injection ends in a
     * NullPointerException.
     */
    private IFamilleDao dao;

    /**
     * A null or empty fixed-cost parts list lets the deletion through, while a list with at least
     * one element throws before the DAO is called.
     */
    @Override
    public void deleteFamille(Famille famille) throws TorvavelException {
        //Intégrité de la base de données
        //Ne pas supprimer si la famille est utilisée par des parts de coutfixe
        if (famille.getParCoutsFixe() != null && famille.getParCoutsFixe().size() > 0) {
            throw new TorvavelException("ERREUR_FAMILLE_UTILISEE");
        }
        
        dao.deleteFamille(famille);
    }

    @Override
    public Famille getFamilleParId(Integer id) {
    	return dao.getFamilleParId(id);
    }
    
    @Override
    public void mergeFamille(Famille famille) throws TorvavelException {
        //Vérifier l'unicité du nom de famille
        Famille fTmp = getFamilleParLibelle(famille.getLibelle(), famille.getIdetablissement());
        // A match with the same compteur is the family being edited, so keeping its own label
        // passes. A match with another compteur is rejected, and so is any match when the edited
        // family's compteur is null.
        if (fTmp!=null && !fTmp.getCompteur().equals(famille.getCompteur())) {
            throw new TorvavelException("ERREUR_CHAMP_LIBELLE_UNIQUE_OBLIGATOIRE");
        }
         
        dao.mergeFamille(famille);
    }

    @Override
    public void saveFamille(Famille famille) throws TorvavelException {
        //Vérifier l'unicité du nom de famille
        Famille fTmp = getFamilleParLibelle(famille.getLibelle(), famille.getIdetablissement());
        // Unlike merge, there is no compteur comparison here, so any existing family with this
        // label in the establishment rejects the save.
        if (fTmp!=null) {
            throw new TorvavelException("ERREUR_CHAMP_LIBELLE_UNIQUE_OBLIGATOIRE");
        }

        dao.saveFamille(famille);
    }

    @Override
    public List<Famille> getFamille(Integer etId) {
        return dao.getFamille(etId);
    }

    public IFamilleDao getDao() {
        return dao;
    }

    public void setDao(IFamilleDao dao) {
        this.dao = dao;
    }

    @Override
    public Famille getFamilleParLibelle(String sLibelle, Integer etId) {
        return dao.getFamilleParLibelle(sLibelle, etId);
    }

    @Override
    public List<Famille> getFamilleUniquementAvecPartCoutFixe(Integer etId) {
        return dao.getFamilleUniquementAvecPartCoutFixe(etId);
    }

    @Override
    public Famille getFamilleChambre(Integer etId) {
        return dao.getFamilleChambre(etId);
    }

    @Override
    public void setFamilleChambre(Integer compteur, Integer etId) {
        dao.setFamilleChambre(compteur, etId);
    }

    @Override
    public void setFamilleTv(Integer famId, Integer etId) {
        dao.setFamilleTv(famId, etId);
    }

    @Override
    public void setFamilleWifi(Integer famId, Integer etId) {
        dao.setFamilleWifi(famId, etId);
    }

    @Override
    public void setFamilleTel(Integer famId, Integer etId) {
        dao.setFamilleTel(famId, etId);
    }
}
