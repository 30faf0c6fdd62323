/*
 * Persistence contract for Feries: save, merge, list all and delete through supprimerFerier.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Feries;

import java.util.List;

public
interface
IFeriesDao
  {
  public
  void saveFeries( Feries feries );
  
  public
  void mergeFeries( Feries feries );
  
  public
  List<Feries> getFeries();
  
  public
  void supprimerFerier( Feries feries );
  
  }
