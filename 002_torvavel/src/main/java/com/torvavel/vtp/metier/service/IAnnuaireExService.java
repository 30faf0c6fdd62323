/*
 * Declares export by annuaire type id and import from a File together with its Parai settings.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parai;

import java.io.File;

/**
 * provides methods of the service
 * 
 *
 */
public interface IAnnuaireExService {
  
  public void exporter(Integer annuaireTypeId);
  public void importer(File fichier, Parai parai);

}
