package com.torvavel.vtp.metier.service;

/**
 * provides methods of the service
 * 
 *
 */
public interface IAnnuaireService {
  
  /**
   * Entry points for directory export and import.
   */
  public void exporter();
  public void importer(Integer id);
  public void importerAnnuaireEx();

}
