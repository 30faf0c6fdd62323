package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Paremail;

/**
 * Interface de communication avec la base concernant la gestion des mails
 * 
 * 
 */
public
interface
IMailDao
  {
  /**
   * Retourne une instance de Paremail
   * @return
   */
  public
  Paremail getParemail();
  
  /**
   * Sauvegarde une instance de Paremail
   * @param paremail
   */
  public
  void setParemail( Paremail paremail );
  
  
  }
