package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Filtreticketsip;

import java.util.List;

/**
 * Interface gérant les requetes pour les objets {@link Filtreticketsip}
 * 
 * 
 */
public
interface
IFiltreticketsipDao
  {
  /**
   * Saves a ticket filter.
   */
  public
  void saveFiltreticketsip( Filtreticketsip filtretcketsip );
  
  /**
   * Updates a ticket filter.
   */
  public
  void mergeFiltreticketsip( Filtreticketsip filtreticketsip );
  
  /**
   * Deletes a ticket filter.
   */
  public
  void deleteFiltreticketsip( Filtreticketsip filtreticketsip );
  
  /**
   * Returns every ticket filter.
   */
  public
  List<Filtreticketsip> getFiltreticketsip();
  
  /**
   * Looks a ticket filter up by its identifier.
   */
  public
  Filtreticketsip getFiltreticketsipParId( Integer id );
  
  /**
   * Returns the ticket filters attached to a parsip.
   */
  public
  List<Filtreticketsip> getFiltreticketsipParParsip( Integer idParsip );
  
  /**
   * Retourne <code>true</code> si il existe Filtreticketsip associé à un
   * parsip donné
   * 
   * @param idParsip
   * @return
   */
  public
  boolean isFiltreticketsipParParsip( Integer idParsip ); 
  
  }
