/*
 * Persistence contract for Frontoffice with the usual save, merge, delete, list and find-by-id
 * operations. It also fetches a Caisse by id and runs a generic ordered query. Only deletion
 * declares TorvavelException.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Caisse;

import java.util.List;

/**
 * Interface gérant les requetes sur {@link Frontoffice}
 * 
 * 
 */
public
interface
IFrontofficeDao
  {
  
  public
  void saveFrontoffice( Frontoffice frontoffice );
  
  public
  void mergeFrontoffice( Frontoffice frontoffice );
  
  /**
   * Deletion can fail with a TorvavelException.
   */
  public
  void deleteFrontoffice( Frontoffice frontoffice ) throws TorvavelException;
  
  public
  List<Frontoffice> getFrontoffice();
  
  public
  Frontoffice getFrontofficeParId( Integer id );
  
  /**
   * This returns the room package's Caisse type rather than a Frontoffice, keyed by an Integer id.
   */
  public
  Caisse getCaisseSigems(Integer idCaisse);
  
  /**
   * The signature is raw, so element types are unchecked and callers cast the results.
   */
  public
  List getEntitiesOrderBy(Class classe, String champ, boolean croissant);
  }
