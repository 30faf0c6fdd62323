package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Alertesip;

import java.util.Date;
import java.util.List;

/**
 * Interface gérant les requetes sur les instances de
 * {@link Alertesip}
 * 
 * 
 */
public
interface
IAlertesipDao
  {
  
  /**
   * Sauvegarde une instance de {@link Alertesip}
   * @param alertesip
   */
  public
  void saveAlertesip( Alertesip alertesip );
  
  /**
   * Met à jour une instance de {@link Alertesip}
   * @param alertesip
   */
  public
  void mergeAlertesip( Alertesip alertesip );
  
  /**
   * Supprime une instance de {@link Alertesip}
   * @param alertesip
   */
  public
  void deleteAlertesip( Alertesip alertesip );
  
  /**
   * Retourne toutes les instances de {@link Alertesip}
   * @return
   */
  public
  List<Alertesip> getAlertesip();
  
  /**
   * Retourne toutes les instances de {@link Alertesip}
   * compris entre deux dates
   * @param debut
   * @param fin
   * @return
   */
  public
  List<Alertesip> getAlertesipParDate( Date debut,
                                       Date fin
                                     );
  
  /**
   * Retourne une instance de {@link Alertesip} en arguments
   * son id
   * @param id
   * @return
   */
  public
  Alertesip getAlertesipParId( Integer id );
  
  /**
   * Retourne une liste d'instances de {@link Alertesip} associée à une instance
   * de {@link Surveillancesip}, une date début et une date fin. Cette liste est
   * trié.
   * @param idSurveillanceSip
   * @param colonneTri
   * @param ascendant
   * @return
   */
  public
  List<Alertesip> getAlertesipParSurveillancesipIdEtDateEtTrie( Integer idSurveillanceSip,
                                                                Date    debut,
                                                                Date    fin,
                                                                String  colonneTri,
                                                                boolean ascendant
                                                              );
  }
