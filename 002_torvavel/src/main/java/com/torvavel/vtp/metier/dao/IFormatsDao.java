package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Formats;

import java.util.List;

/**
 * API pour la gestion des requetes sur les formats
 * 
 * 
 */
public
interface
IFormatsDao
  {
  /**
   * Recherche des formats disponibles
   * 
   * @return
   */
  public
  List<Formats> getFormats();
  
  /**
   * Returns the formats matching a name and a maximum date, given as a string.
   */
  public
  List<Formats> getFormats( String nom,
                            String dateMax
                          );
  
  /**
   * Deletes a format.
   */
  public
  void supprimerFormats( Formats formats );
  
  /**
   * Saves a format.
   */
  public
  void saveFormats( Formats formats );
  
  
  /**
   * Looks a format up by its identifier.
   */
  public
  Formats getFormatsParId( Integer id );
  
  /**
   * Permet de sauvegarder un nouveau format dans la table forms 
   * afin de pouvoir se servir de se nouveau
   * nom pour définir le standard cdr du slsc
   */
  public
  Formats saveNouveauFormats(Formats nouveauForms);
  
  /**
   * Saves the selected format and returns the saved instance.
   */
  public
  Formats saveSelectFormats(Formats forms);
  }
