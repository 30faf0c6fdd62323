package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Etatsources;

import java.util.List;

/**
 * Interface gérant l'ensemble des requetes sur {@link Etatsources}
 * 
 * 
 */
public
interface
IEtatsourcesDao
  {
  /**
   * Saves a source state.
   */
  public
  void saveEtatsources( Etatsources etatsources );
  
  /**
   * Updates a source state.
   */
  public
  void mergeEtatsources( Etatsources etatsources );
  
  /**
   * Deletes a source state.
   */
  public
  void deleteEtatsources( Etatsources etatsources );
  
  /**
   * Returns every source state.
   */
  public
  List<Etatsources> getEtatsources();
  
  /**
   * Looks a source state up by its identifier.
   */
  public
  Etatsources getEtatsourcesParId( Integer id );
  
  /**
   * Retourne une instance de {@link Etatsources} à
   * partir d'un id instance de {@link Sourceacq}
   * @param idSourceacq
   * @return
   */
  public
  Etatsources getEtatsourcesParSourceacq( Integer idSourceacq );
  }
