package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Connexion;

import java.util.Date;
import java.util.List;

/**
 * Interface gérant l'ensemble des requetes sur
 * {@link com.torvavel.vtp.metier.Connexion}
 * 
 * 
 */
public
interface
IConnexionDao
  {
  /**
   * Saves a connection.
   */
  public
  void saveConnexion( Connexion connexion );
  
  /**
   * Updates a connection.
   */
  public
  void mergeConnexion( Connexion connexion );
  
  /**
   * Deletes a connection.
   */
  public
  void deleteConnexion( Connexion connexion );
  
  /**
   * Looks a connection up by its identifier.
   */
  public
  Connexion getConnexionParId( Integer id );
  
  /**
   * Returns the oldest connection.
   */
  public
  Connexion getPlusVieuxConnexion();
  
  /**
   * Returns the most recent connection.
   */
  public
  Connexion getPlusRecentConnexion();
  
  /**
   * Retourne toutes les instances de {@link Connexion} compris
   * entre deux dates et associées à une action
   * @param debut
   * @param fin
   * @param actionId
   * @return
   */
  public
  List<Connexion> getConnexionParDateEtAction( Date debut,
                                              Date fin,
                                              Integer actionId
                                             );
  
  }
