/*
 * Persistence contract for Deffaisceau: save, delete, find by id and list by an Integer site. No
 * merge operation is declared.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Deffaisceau;

import java.util.List;

public
interface
IDeffaisceauDao
  {
  public
  void saveDeffaisceau( Deffaisceau deffaisceau );
  
  public
  void deleteDeffaisceau( Deffaisceau deffaisceau );
  
  public
  List<Deffaisceau> getDeffaisceauParSite( Integer site );
  
  public
  Deffaisceau getDeffaisceauParId( Integer id );
  
  }
