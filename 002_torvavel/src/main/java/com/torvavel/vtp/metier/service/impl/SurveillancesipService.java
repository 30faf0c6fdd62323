/*
 * Forwards every Surveillancesip operation unchanged to an ISurveillancesipDao, without adding
 * checks or changes of its own. The DAO must be supplied through setDao before any method is
 * called. The variants that take an id or return the active entries differ only in which DAO query
 * they call.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Surveillancesip;
import com.torvavel.vtp.metier.dao.ISurveillancesipDao;
import com.torvavel.vtp.metier.service.ISurveillancesipService;

import java.util.List;

public class SurveillancesipService implements ISurveillancesipService {

    /**
     * The only collaborator; every method below reads it.
     */
    private ISurveillancesipDao dao;

    @Override
    public void deleteSurveillancesip(Surveillancesip entity) {
        dao.deleteSurveillancesip(entity);
    }

    @Override
    public void mergeSurveillancesip(Surveillancesip entity) {
        dao.mergeSurveillancesip(entity);
    }

    @Override
    public void saveSurveillancesip(Surveillancesip entity) {
        dao.saveSurveillancesip(entity);
    }

    @Override
    public List<Surveillancesip> getSurveillancesip() {
        return dao.getSurveillancesip();
    }

    @Override
    public Surveillancesip getSurveillancesipParId(Integer id) {
        return dao.getSurveillancesipParId(id);
    }

    public ISurveillancesipDao getDao() {
        return dao;
    }

    public void setDao(ISurveillancesipDao dao) {
        this.dao = dao;
    }

    @Override
    public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
        return dao.getEntitiesOrderBy(entity, orderBy, asc);
    }

    @Override
    public boolean isSurveillancesipParProfilqosId(Integer idprofilqos) {
        return dao.isSurveillancesipParProfilqosId(idprofilqos);
    }

    @Override
    public boolean isSurveillancesipParParsipId(Integer idparsip) {
        return dao.isSurveillancesipParParsipId(idparsip);
    }

    @Override
    public Surveillancesip getSurveillancesipParIdAvecProfilqosEtParsip(Integer id) {
       return dao.getSurveillancesipParIdAvecProfilqosEtParsip(id);
    }


    @Override
    public List<Surveillancesip> getSurveillancesipActiveAvecJointures() {
        return dao.getSurveillancesipActiveAvecJointures();
    }

   @Override
  public Surveillancesip getSurveillancesipParIdAvecAnalysesip(Integer id) {
      return dao.getSurveillancesipParIdAvecAnalysesip(id);
  }

   @Override
  public Surveillancesip getSurveillancesipParIdAvecGestionalertesip(Integer id) {
      return dao.getSurveillancesipParIdAvecGestionalertesip(id);
  }

   @Override
  public List<Surveillancesip> getSurveillancesipActiveAvecGestionalerte() {
      return dao.getSurveillancesipActiveAvecGestionalerte();
  }
}
