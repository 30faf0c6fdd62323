/*
 * Declares access to Codeaffaire objects: list all of them, fetch one by Integer id, list those
 * for a Sourceacq id, and save, merge or delete one instance.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Codeaffaire;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for codeaffaire records; save and merge may throw TorvavelException.
 */
public interface ICodeaffaireService{

  public List<Codeaffaire> getCodeaffaires();

  public void saveCodeaffaire(Codeaffaire codeaffaire) throws TorvavelException;

  public void mergeCodeaffaire(Codeaffaire codeaffaire) throws TorvavelException;

  /**
   * Unlike save and merge, declares no checked exception.
   */
  public void deleteCodeaffaire(Codeaffaire codeaffaire);

  public Codeaffaire getCodeaffaireParId(Integer id);
    
  /**
   * The Integer here is a Sourceacq id, not a Codeaffaire id.
   */
  public List<Codeaffaire> getCodeaffaireParSourceacq(Integer id);
}
