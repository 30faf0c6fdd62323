/*
 * Declares access to Faisceau objects per Sourceacq site: list them, fetch one by site and ligne,
 * save or update with a possible TorvavelException, and delete.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Faisceau;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

public interface IFaisceauService {
  
  public List<Faisceau> getFaisceauxParSourceacqSite(Integer id);
  
  public void saveOrUpdateFaisceau(Faisceau faisceau) throws TorvavelException;
  
  public void deleteFaisceau(Faisceau faisceau);

  public Faisceau getFaisceauParSourceacqSiteEtLigne(Integer sourceacqSite, String ligne);

}
