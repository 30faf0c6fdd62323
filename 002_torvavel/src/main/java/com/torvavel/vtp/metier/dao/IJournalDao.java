package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.Date;
import java.util.List;

/**
 * Interface gérant les requetes pour les objets
 * {@link Journal}.
 * 
 * 
 */
public
interface
IJournalDao
  {
  /**
   * Deletes a journal entry and can throw a TorvavelException.
   */
  public
  void supprimerJournal( Journal journal ) throws TorvavelException;
  
  /**
   * Updates a journal entry.
   */
  public
  void mergeJournal( Journal journal );
  
  /**
   * Saves a journal entry.
   */
  public
  void saveJournal( Journal journal );
  
  /**
   * Retourne une liste de {@link Journal}
   * correspondant à un type d'erreur
   * @param typeErreur
   * @return
   */
  public
  List<Journal> getJournalParTypeErreur( Integer typeErreur );
  
  /**
   * Supprime dans la table journal l'ensemble des
   * journaux associés à un type d'erreur journal
   * @param typeErreur
   */
  public
  void supprimerJournalParTypeErreur( Integer typeErreur );
  
  /**
   * Retourne l'ensemble des Journal correspondant à une application données
   * @param application
   * @return
   */
  public
  List<Journal> getJournalParApplication( String application );
  
  /**
   * Retourne  l'ensemble des journaux correspondant à une application données
   * compris entre deux dates.
   * @param application
   * @param dateDebut
   * @param dateFin
   * @return
   */
  public
  List<Journal> getJournalExtraitParApplicationEtDate( String application,
                                                       Date  dateDebut,
                                                       Date  dateFin
                                                     );
  
  /**
   * Retourne l'ensemble des journaux correspondant à une application et à une 
   * requete donnée correspondant une range de dates
   * 
   * @param application nom de l'applicatio
   * @param type filtre sur le niveau d'erreur
   * @param dateDebut
   * @param dateFin
   * @return
   */
  public
  List<Journal> getJournalParApplicationEtRecherche( String  application,
                                                     Integer type,
                                                     Date    dateDebut,
                                                     Date    dateFin
                                                   );

  /**
   * Overload of the search, with a precise-search flag passed as an Integer.
   */
  public
  List<Journal> getJournalParApplicationEtRecherche( String  application,
                                                     Integer type,
                                                     Date    dateDebut,
                                                     Date    dateFin,
                                                     Integer recherchePrecise
                                                   );
  /**
   * Supprime dans la table journal l'ensemble des enregistrements
   * associés à une application donnée
   * @param application
   */
  public 
  void supprimerJournalParApplication( String application );
  
/**
  * Permet de purge le journal au delà d'un certain nombre de jours par applications
  * @param appliExec
  * @param date
  * @param delai
  * @param typeLog
  */
  public
  void purgerJournal( String  appliExec, 
                      Date    date, 
                      int     delai, 
                      String  typeLog 
                    );
  
  /**
   * Retourne les instances de {@link Journal} compris dans un intervalle
   * de dates données et non consulté dont le paramèrte d'alarme est à "Yes"
   * @param debut
   * @param fin
   * @return
   */
  public
  List<Journal> getJournauxAvecAlarmeEtDate( Date debut,
                                             Date fin
                                           );
  
  /**
   * Retourne les journaux compris dans l'intervalle de dates
   * et uniquement ceux ayant comme type Erronée.
   * @param debut
   * @param fin
   * @return
   */
  public
  List<Journal> getJournauxAvecAlarmeErreurEtDate( Date debut,
                                                   Date fin
                                                 );
  
  /**
   * Retourne une instance de {@link Journal} à partir de
   * son id
   * @param id
   * @return
   */
  public
  Journal getJournalParId( Integer id );
  }
