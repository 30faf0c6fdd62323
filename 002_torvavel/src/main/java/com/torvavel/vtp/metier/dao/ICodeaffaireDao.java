package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Codeaffaire;

import java.util.List;

/**
 * Interface gérant les requetes sur
 * {@link Codeaffaire}
 * 
 * 
 */
public
interface
ICodeaffaireDao
  {
  /**
   * Recherche la liste de toutes les instances
   * de codeaffaire
   * 
   * @return
   */
  public
  List<Codeaffaire> getCodeaffaires();
  
  /**
   * Sauvegarde un codeaffaire
   * @param codeaffaire
   */
  public
  void saveCodeaffaire( Codeaffaire codeaffaire );
  
  /**
   * Met à jour une codeaffaire
   * @param codeaffaire
   */
  public
  void mergeCodeaffaire( Codeaffaire codeaffaire );
  
  /**
   * Supprime un codeaffaire
   * @param codeaffaire
   */
  public
  void deleteCodeaffaire( Codeaffaire codeaffaire );
  
  /**
   * Retourne un codeaffaire pour un id donné
   * @param id
   * @return
   */
  public
  Codeaffaire getCodeaffaireParId( Integer id );
  
  /**
   * Retourne la liste de codeaffaire associé à une source
   * @param idSource
   * @return
   */
  public
  List<Codeaffaire> getCodeaffaireParSourceacq( Integer idSource );
  }
