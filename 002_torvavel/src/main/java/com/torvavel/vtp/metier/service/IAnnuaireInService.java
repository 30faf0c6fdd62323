/*
 * Declares export by annuaire type id and import from a File with Parai, plus two further import
 * entry points.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;

/**
 * provides methods of the service
 * 
 *
 */
public interface IAnnuaireInService {
  
  public void exporter(Integer annuaireTypeId);
  public void importer(File fichier, Parai parai);
  /**
   * Takes a gsmServeur String alongside Parai instead of a File.
   */
  public void importerGSM(Parai parai, String gsmServeur);
  public void importerFrais(Sourceacq source);

}
