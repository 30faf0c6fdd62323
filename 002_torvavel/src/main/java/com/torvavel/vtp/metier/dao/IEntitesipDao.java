package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Entitesip;

import java.util.List;

/**
 * API de gestion des requetes sur les instance de
 * {@link Entitesip}
 * 
 *  
 */
public
interface
IEntitesipDao
  {
  
  /**
   * Sauvegarde une instance de type {@link Entitesip}
   * @param entitesip
   */
  public
  void saveEntitesip( Entitesip entitesip );
  
  /**
   * Met à jour une instance de type {@link Entitesip}
   * @param entitesip
   */
  public
  void mergeEntitesip( Entitesip entitesip );
  
  /**
   * Supprime une instance de type {@link Entitesip}
   * @param entitesip
   */
  public
  void deleteEntitesip( Entitesip entitesip );
  
  /**
   * Récupére une liste d'instance de {@link Entitesip}
   * @return
   */
  public
  List<Entitesip> getEntitesip();
  
  /**
   * Récupérer une instance de {@link Entitesip} à partir
   * de son id
   * @param id
   * @return
   */
  public
  Entitesip getEntitesipParId( Integer id );
  
  /**
   * Retourne les instances de type {@link Entitesip} à partir
   * de l'id d'un {@link Trunck} et un id {@link Sourceacq}. 
   * @param trunck
   * @param sourceacq
   * @return
   */
  public
  List<Entitesip> getEntitesipParTrunckEtSourceacq( Integer trunck,
                                                    int sourceacq
                                                  );
  
  /**
   * Retourne une liste d'instances de {@link Entitesip}
   * associées à une instance de {@link Sourceacq}, ordonnés
   * par un champ donné et trié dans un sens donné.
   * 
   * @param idSourceacq
   * @param isSite true si site source, false si power source
   * @param champ
   * @param ordreCroissant
   * @return
   */
  public
  List<Entitesip> getEntitesipParSourceacqOrderBy( Integer idSourceacq,
                                                   boolean isSite,
                                                   String champ,
                                                   boolean ordreCroissant
                                                 );
  }
