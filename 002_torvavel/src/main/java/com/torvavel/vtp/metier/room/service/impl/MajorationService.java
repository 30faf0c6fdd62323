/*
 * Manages Majoration records by sending queries and writes to the injected Majoration DAO. Only
 * deletion adds a rule: it asks the room DAO for rooms linked to the Majoration by compteur and
 * refuses while any exist. Both DAOs are injected by setters and must be set before use.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Majoration;
import com.torvavel.vtp.metier.room.dao.IChambreDao;
import com.torvavel.vtp.metier.room.dao.IMajorationDao;
import com.torvavel.vtp.metier.room.service.IMajorationService;

import java.util.List;

public class MajorationService implements IMajorationService {

    private IMajorationDao dao;
    /**
     * Used only by supprimerMajoration, to find rooms that still reference a Majoration through
     * its compteur.
     */
    private IChambreDao chambreDao;


    /**
     * Every query method in this class returns the DAO result unchanged, with no filtering,
     * sorting or checks of its own, so ordering and establishment filtering depend entirely on the
     * DAO.
     */
    @Override
    public List<Majoration> getMajorationParEtabSansLesParDefaut(Integer idEtab) {
        return dao.getMajorationParEtabSansLesParDefaut(idEtab);
    }
    @Override
    public List<Majoration> getMajorations() {
        return dao.getMajorations();
    }

    /**
     * Save and merge go straight to the DAO without the room check that supprimerMajoration
     * applies.
     */
    @Override
    public void mergeMajoration(Majoration entity) {
        dao.mergeMajoration(entity);
    }

    @Override
    public void saveMajoration(Majoration entity) {
        dao.saveMajoration(entity);
    }

    @Override
    public void supprimerMajoration(Majoration m) throws TorvavelException {

        // When m or its compteur is null, the room lookup is skipped and m is handed directly to
        // the DAO delete.
        if (m!=null && m.getCompteur()!=null) {
            List<Chambre> chambres = chambreDao.getChambreParIdMajoration(m.getCompteur());
            // A null list and an empty list both count as unused, and a single linked room is
            // enough to throw before anything is deleted.
            if (chambres!=null&&chambres.size()>0) {
                //Majoration encore utilisée par des chambres
                throw new TorvavelException("ERREUR_SUPP_MAJORATION_AVEC_CHAMBRE");
            }
        }

        dao.supprimerMajoration(m);
        
    }


    public IMajorationDao getDao() {
        return dao;
    }

    public void setDao(IMajorationDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Majoration> getMajorationsOrderBy(String orderBy, boolean asc) {
        return dao.getMajorationsOrderBy(orderBy, asc);
    }

    @Override
    public List<Majoration> getMajorationFixe(String orderBy,boolean ascDesc) {
        return dao.getMajorationFixe(orderBy,ascDesc);
    }

    @Override
    public List<Majoration> getMajorationSansLesParDefautOrderBy(String orderBy, boolean ascDesc) {
        return dao.getMajorationSansLesParDefautOrderBy(orderBy, ascDesc);
    }

    @Override
    public List<Majoration> getMajorationFixeParEtablissement(String orderBy, boolean ascDesc, Integer idEtab) {
        return dao.getMajorationFixeParEtablissement(orderBy,ascDesc, idEtab);
    }

    @Override
    public List<Majoration> getMajorationEtablissementSansLesParDefautOrderBy(String orderBy, boolean ascDesc, Integer idEtab) {
        return dao.getMajorationEtablissementSansLesParDefautOrderBy(orderBy, ascDesc, idEtab);
    }

    @Override
    public List<Majoration> getMajorationParEtablissement(Integer idEtab) {
        return dao.getMajorationParEtablissement(idEtab);
    }

    @Override
    public Majoration getMajorationFerieParEtablissement(Integer idEtab) {
        return dao.getMajorationFerieParEtablissement(idEtab);
    }

    @Override
    public Majoration getMajorationParEtablissementEtParjour(Integer idEtab, int numDuJour) {
        return dao.getMajorationParEtablissementEtParjour(idEtab, numDuJour);
    }

    @Override
    public Majoration getMajorationParId(Integer id) {
    	return dao.getMajorationParId(id);
    }
    
    public IChambreDao getChambreDao() {
        return chambreDao;
    }

    public void setChambreDao(IChambreDao chambreDao) {
        this.chambreDao = chambreDao;
    }
}
