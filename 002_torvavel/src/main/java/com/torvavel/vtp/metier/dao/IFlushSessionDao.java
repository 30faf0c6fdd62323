package com.torvavel.vtp.metier.dao;

/**
 * Interface pour forcer le flush des données de la session
 * 
 * 
 */
public
interface
IFlushSessionDao
  {
  /**
   * Sauvegarde dans la bdd l'ensemble des opérations
   * dans la session
   */
  public
  void flushSession();
  
  }
