package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Interface contrat gérant les requetes pour les objets
 * {@link Listeop}
 * 
 * 
 */
public
interface
IListeopDao
  {
  /**
   * Returns every operator.
   */
  public
  List<Listeop> getOperateurs();
  
  /**
   * Saves an operator.
   */
  public
  void saveOperateur( Listeop listeop );
  
  /**
   * Updates an operator.
   */
  public
  void mergeOperateur( Listeop listeop );
  
  /**
   * Deletion can fail with a TorvavelException.
   */
  public
  void deleteOperateur( Listeop listeop ) throws TorvavelException;
  
  /**
   * Returns the operators matching a label.
   */
  public
  List<Listeop> getOperateursParLibelle( String  libelle );
  
  /**
   * Looks an operator up by its identifier.
   */
  public
  Listeop getOperateur( Integer id );
  
  
  /**
   * Retourne la liste des opérateur simulation dont c'est le paramètre sont actif
   * @return
   */
  public
  List<Listeop> getListeopActifEtSimulation();
  
  /**
   * Retourne la liste des opérateur associés à une source donnée et dont leur parametres
   * sont actifs
   * 
   * @param idSite
   * @return
   */
  public
  List<Listeop> getOperateursParametreActifParSite( Integer idSite );
  
  /**
   * Retourne la liste des opérateur simulation dont c'est le paramètre sont actif
   * @return
   */
  public
  List<Listeop> getOperateursParametreActifSimu();
  
  /**
   * Retourne la liste des opérateur  dont c'est le paramètre sont actif pour tous les pays
   */
  public
  List<Listeop> getOperateursParametreActifPourTousSite();
  
  /**
   * Retourne la liste des opérateur simulation associés à une source donnée et dont leur parametres
   * sont actifs
   * 
   * @param idSite
   * @return
   */
  public
  List<Listeop> getOperateursParametreActifSimuParSite( Integer idSite );


  /**
   * Liste des opérateurs actifs
   * @return 
   */
  public		  
  List<Listeop> getListeopActif();
  
  /**
   * Liste des opérateurs de type simulation dont le paramètre est actif
   * @return 
   */
  public
  List<Listeop> getListeopSimulationParametre();
  
  /**
   * Liste des opérateurs indépendants dont le pramètre est actif
   * quelque soit le pays de la source, dont l'opérateur est un opérateur de simulation
   * @return 
   */
  public
  List<Listeop> getOperateursParametreActifSimuPourTousSite();
  
  }
