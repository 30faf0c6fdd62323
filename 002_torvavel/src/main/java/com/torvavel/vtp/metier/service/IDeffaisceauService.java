/*
 * Declares save, delete and lookups for Deffaisceau objects, by Integer id or as a List for one
 * site id; no merge is declared.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Deffaisceau;

import java.util.List;

public interface IDeffaisceauService {
  
  public void saveDeffaisceau(Deffaisceau deffaisceau);
  public void deleteDeffaisceau(Deffaisceau deffaisceau);
  public List<Deffaisceau> getDeffaisceauParSite(Integer siteId);
  public Deffaisceau getDeffaisceauParId(Integer deffaisceauId);

}
