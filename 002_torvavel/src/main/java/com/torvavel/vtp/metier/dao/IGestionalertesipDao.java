/*
 * Persistence contract for Gestionalertesip: save, merge, delete, list all and lookup by Integer
 * id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Gestionalertesip;

import java.util.List;

public
interface
IGestionalertesipDao
  {
  public
  void saveGestionalertesip( Gestionalertesip gestionAlerteSip );
  
  public
  void mergeGestionalertesip( Gestionalertesip gestionAlerteSip );
  
  public
  void deleteGestionalertesip( Gestionalertesip gestionAlerteSip );
  
  public
  List<Gestionalertesip> getGestionalertesip();
  
  /**
   * Single-entity lookup by primary key; it pairs with mergeGestionalertesip for editing an
   * existing record.
   */
  public
  Gestionalertesip getGestionalertesipParId( Integer id );
  }
