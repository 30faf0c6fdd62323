/*
 * Persistence contract for Codecs: save, merge, delete, list all and find by id, plus a generic
 * ordered query.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Codecs;

import java.util.List;

/**
 * Interface gérant l'ensemble des requetes sur {@link Codecs}
 * 
 * 
 */
public
interface
ICodecsDao
  {
  public
  void saveCodecs( Codecs codecs );
  
  public
  void mergeCodecs( Codecs codecs );
  
  public
  void deleteCodecs( Codecs codecs );
  
  public
  List<Codecs> getCodecs();
  
  public
  Codecs getCodecsParId( Integer id );
  
  /**
   * This uses a raw Class and a raw List, so callers must cast the returned elements themselves.
   */
  public
  List getEntitiesOrderBy(Class classe, String champ, boolean croissant);
  }
