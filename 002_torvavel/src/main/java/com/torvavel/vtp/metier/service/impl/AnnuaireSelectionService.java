/*
 * Directory selection service: every method forwards its argument unchanged to the injected DAO
 * and returns its result. It covers directory selections, directory types and table structure
 * descriptions, with no logic or checks of its own in this layer.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.dao.IAnnuaireSelectionDao;
import com.torvavel.vtp.metier.service.IAnnuaireSelectionService;
import com.torvavel.vtp.metier.Over.ChampDescriptor;

import java.util.List;
import java.util.Set;

public class AnnuaireSelectionService implements IAnnuaireSelectionService {
  
  /**
   * Set through setDao before use; no method here guards against it being missing.
   */
  private IAnnuaireSelectionDao dao;

  @Override
  public List<Annuaireselection> getAnnuaireSelection() {
    return dao.getAnnuaireSelection();
  }
  
  @Override
  public List<Annuaireselection> getAnnuaireSelectionParAnnuaireType(Integer idAnnuaireType) {
    return dao.getAnnuaireSelectionParAnnuaireType(idAnnuaireType);
  }

  public IAnnuaireSelectionDao getDao() {
    return dao;
  }

  public void setDao(IAnnuaireSelectionDao dao) {
    this.dao = dao;
  }

  /**
   * The table name is handed to the DAO as given, with no check or change here.
   */
  @Override
  public List<ChampDescriptor> getStructureTable(String nomTable) {
    return dao.getStructureTable(nomTable);
  }

  @Override
  public List<Annuairetype> getAnnuaireTypeParModele(Integer model) {
    return dao.getAnnuaireTypeParModele(model);
  }

  @Override
  public Annuairetype getAnnuaireTypeParId(Integer idAnnuaireType) {
    return dao.getAnnuaireTypeParId(idAnnuaireType);
  }
  
  @Override
  public void saveAnnuaireType(Annuairetype annuaire) {
    dao.saveAnnuaireType(annuaire);
  }
  
  /**
   * The whole set is passed in one call, so how an empty set or a partial failure is handled
   * depends only on the DAO.
   */
  @Override
  public void deleteAnnuaireSelectionCollection(Set<Annuaireselection> collection) {
    dao.deleteAnnuaireSelectionCollection(collection);
  }

  @Override
  public void deleteAnnuaireType(Annuairetype annuaire) {
    dao.deleteAnnuaireType(annuaire);
  }

  @Override
  public List<Annuairetype> getAnnuaireType() {
    return dao.getAnnuaireType();
  }

}
