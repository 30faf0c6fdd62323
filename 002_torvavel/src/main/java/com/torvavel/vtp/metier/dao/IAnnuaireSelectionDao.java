package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Over.ChampDescriptor;

import java.util.List;
import java.util.Set;

/**
 * Méthodes pour la gestion des annuaires apparaissant
 * dans la fenetre de selection de poste
 * 
 * 
 */
public
interface
IAnnuaireSelectionDao
  {
  /**
   * Retourne les données de la table
   * annuaieselection pour construire
   * les informations à afficher dans
   * la combo de type d'annuaire
   * @return
   */
  public
  List<Annuaireselection> getAnnuaireSelection();
  
  /**
   * Returns the selections attached to a directory type.
   */
  public
  List<Annuaireselection> getAnnuaireSelectionParAnnuaireType( Integer id );
  
  /**
   * Returns the directory types for a model identifier.
   */
  public
  List<Annuairetype> getAnnuaireTypeParModele( Integer modele );
  
  /**
   * Returns every directory type.
   */
  public
  List<Annuairetype> getAnnuaireType();
  
  /**
   * Looks a directory type up by its identifier.
   */
  public
  Annuairetype getAnnuaireTypeParId( Integer id );
  
  /**
   * Saves a directory type.
   */
  public
  void saveAnnuaireType( Annuairetype annuairetype );
  
  /**
   * Describes the columns of the named table.
   */
  public
  List<ChampDescriptor> getStructureTable( String table );
  
  /**
   * Deletes a directory type.
   */
  public
  void deleteAnnuaireType( Annuairetype annuairetype );
  
  /**
   * Deletes every selection in the given set.
   */
  public
  void deleteAnnuaireSelectionCollection( Set<Annuaireselection> aAnnuaireselection );
  
  }
