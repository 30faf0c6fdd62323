package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Margcourt;
import com.torvavel.vtp.metier.MargcourtLight;

import java.util.List;

/**
 * Interface gérant les requetes sur les objets de type Margcourt
 * 
 * 
 */
public
interface
IMargcourtDao
  {
  /**
   * Sauvegarde un Margcourt
   * 
   * @param margcourt
   */
  public
  void saveMargcourt( Margcourt margcourt );
  
  /**
   * Met à jour un Margcourt
   * 
   * @param margcourt
   */
  public
  void mergeMargcourt( Margcourt margcourt );
  
  /**
   * Supprime un Margcourt
   * 
   * @param margcourt
   */
  public
  void supprimerMargcourt( Margcourt margcourt );
  
  /**
   * Supprime tous les Margcourt associés à un opérateur
   * 
   * @param idOperateur
   */
  public
  void supprimerMargcourtParOperateur( Integer idOperateur );
  
  /**
   * Returns every short margin entry of an operator.
   */
  public
  List<Margcourt> getListMargcourtParOperateur( Integer idOperateur );
  
  /**
   * Returns the short margin entries matching a number for an operator.
   */
  public
  List<Margcourt> getMargcourtParNumeroOperateur( String  numero,
                                                  Integer idOperateur
                                                );
  /**
   * Light version of the number-and-operator lookup, returning MargcourtLight objects.
   */
  public
  List<MargcourtLight> getMargcourtLightParNumeroOperateur( String  numero,
                                                            Integer idOperateur
                                                          );
  /**
   * Retourne un margcourt associé à numéro
   * @param numero
   */
  public
  Margcourt getMargcourtParNumero( String numero );
  
  /**
   * Retourne une liste d'instance de {@link Margcourt}
   * vérifiant les conditions en paramètres.
   * 
   * @param idOperateur id de l'opérateur
   * @param debut plafond inférieur
   * @param fin plafond supérieur
   * @param numero numero margcourt
   * @param plafonn si true <=20 si false > 20
   * @return liste d'instances de {@link Margcourt}.
   */
  public
  List<Margcourt> getListMargcourtParOperateur( Integer idOperateur,
                                                String  debut,
                                                String  fin,
                                                String  numero,
                                                boolean plafonn
                                              );
  }
