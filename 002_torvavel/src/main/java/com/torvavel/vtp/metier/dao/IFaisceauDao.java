package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Faisceau;

import java.util.List;

/**
 * Interface gérant les requetes sur
 * {@link Faisceau}
 * 
 * 
 */
public
interface
IFaisceauDao
  {
  
  /**
   * Retourne une liste d'instances de
   * {@link Faisceau} associée à une instance
   * de {@link com.torvavel.vtp.metier.Sourceacq}
   * @param sourceacq
   * @return
   */
  public
  List<Faisceau> getFaisceauParSourceacqSite( Integer sourceacq );
  
  /**
   * Sauvegarde une instance de {@link Faisceau}
   * @param faisceau
   */
  public
  void saveFaisceau( Faisceau faisceau );
  
  /**
   * Supprime une instance de {@link Faisceau}
   * 
   * @param faisceau
   */
  public
  void deleteFaisceau( Faisceau faisceau );
  
  /**
   * Met à jour une instance de {@link Faisceau}
   * @param faisceau
   */
  public
  void mergeFaisceau( Faisceau faisceau );
  
  /**
   * Retourne une instance de {@link Faisceau} à
   * partir d'un id instance de {@link com.torvavel.vtp.metier.Sourceacq}
   * et à une chaine correspondant à la ligne
   * @param idSite
   * @param ligne
   * @return
   */
  public
  Faisceau getFaisceauParSourceacqSiteEtLigne( Integer idSite,
                                               String ligne
                                             );
  
  /**
   * Permet de supprimer tout les enregistrements qui correspondent à 
   * un n° id d'opérateur et un n° id de source
   * @param op
   * @param idSource
   */
  public
  void deleteFaisceauParOpSource( Integer op,
                                  Integer idSource
                                );
  }
