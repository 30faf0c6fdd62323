package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Analysesip;

import java.util.List;

/**
 * Interface gérant l'ensemble des requetes sur 
 * {@link Analysesip}
 * 
 * 
 */
public
interface
IAnalysesipDao
  {
  
  /**
   * Saves a new analysis.
   */
  public
  void saveAnalysesip( Analysesip analysesip );
  
  /**
   * Updates an existing analysis.
   */
  public
  void mergeAnalysesip( Analysesip analysesip );
  
  /**
   * Deletes an analysis.
   */
  public
  void deleteAnalysesip( Analysesip analysesip );
  
  /**
   * Returns every analysis.
   */
  public
  List<Analysesip> getAnalysesip();
  
  /**
   * Looks an analysis up by its identifier.
   */
  public
  Analysesip getAnalysesipParId( Integer id );
  
  /**
   * Indique si un analyse est lié à l'id d'une entité sip
   * @param idEntitesip
   * @return
   */
  public
  boolean isAnalysesipUtiliseeParEntitesip( Integer idEntitesip );
  
  /**
   * Met à null toutes les occurences d'entités SIP dans les analyses
   * pour une entité SIP donnée
   * 
   * @param idEntitesip
   */
  public
  void mergeAnalysesipEntiteANullParEntitesip( Integer idEntitesip );
  
  /**
   * Indique si un analyse est lié à l'id d'un parsip
   * @param idParSip
   * @return
   */
  public
  boolean isAnalysesipUtiliseeParParsip( Integer idParSip );
  
  
  }
