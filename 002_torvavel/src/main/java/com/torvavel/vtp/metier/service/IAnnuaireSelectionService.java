/*
 * Declares reads of Annuaireselection lists, in full or per annuaire type, and management of
 * Annuairetype objects: lookup by modele, by id or in full, save and delete.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Over.ChampDescriptor;

import java.util.List;
import java.util.Set;

/**
 * provides methods of the service
 * 
 *
 */
public interface IAnnuaireSelectionService {
  
  public List<Annuaireselection> getAnnuaireSelection();
  public List<Annuaireselection> getAnnuaireSelectionParAnnuaireType(Integer annuaireTypeId);
  
  public List<Annuairetype> getAnnuaireTypeParModele(Integer modeleId);
  public List<Annuairetype> getAnnuaireType();
  public Annuairetype getAnnuaireTypeParId(Integer annuaireTypeId);
  
  public void saveAnnuaireType(Annuairetype annuaireType);
  
  /**
   * Describes the fields of a type named by a String, returned as a List of ChampDescriptor
   * entries.
   */
  public List<ChampDescriptor> getStructureTable(String type);

  public void deleteAnnuaireType(Annuairetype annuaireType);

  /**
   * Removes a whole Set of selections in one call; because it is a Set, the same selection cannot
   * be passed twice.
   */
  public void deleteAnnuaireSelectionCollection(Set<Annuaireselection> annuaireselections);

}
