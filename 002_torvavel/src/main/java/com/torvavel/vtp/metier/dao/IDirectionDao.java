package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Direction;

import java.util.List;

/**
 * Interface gérant les requetes sur
 * {@link Direction}
 * 
 * 
 */
public
interface
IDirectionDao
  {
  
  /**
   * Retourne une liste d'instances de {@link Direction}
   * associées à un id d'instance {@link Sourceacq}
   * @param sourceacq
   * @return
   */
  public
  List<Direction> getDirectionParSourceacqSite( Integer sourceacq );
  
  /**
   * Sauvegarde une instance de {@link Direction}
   * @param direction
   */
  public
  void saveDirection( Direction direction );
  
  /**
   * Supprime une instance de {@link Direction}
   * @param direction
   */
  public
  void deleteDirection( Direction direction );
  
  /**
   * Met à jour une instance de {@link Direction}
   * @param direction
   */
  public
  void mergeDirection( Direction direction );
  
  /**
   * Retourne une instance de {@link Direction}
   * à partir d'un id instance de {@link Sourceacq}
   * et à une chaine correspondant à la direction de composition
   * @param idSite
   * @param ncomp direction de composition
   * @return
   */
  public
  Direction getDirectionParSourceacqSiteEtNComp( Integer idSite,
                                                 String ncomp
                                               );
  
  /**
   * Supprime tous les enregistrements pour un n°id d'opérateur et
   * un n°id de source d'acquisition donné
   * @param op id opérateur
   * @param source id source acquisition
   */
  public
  void deleteDirectionParOpSource( Integer op,
                                   Integer source
                                 );
  }
