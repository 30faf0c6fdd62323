package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapobjectclass;
import com.torvavel.vtp.metier.Ldapserveur;

import java.util.List;

/**
 * Interface implémentant les requêtes pour les objets
 * LDAP ({@link Ldapannuaire},{@link Ldapattribut},{@link Ldapobjectclass} et 
 * {@link Ldapserveur}).
 * 
 * 
 */
public
interface
ILdapDao
  {
  /**
   * Retourne la liste complète des informations de Serveur Ldap.
   * les autres informations d'annuaire, d'attributs et d'objetc class
   * sont en lazy loading
   * @return
   */
  public
  List<Ldapserveur> getLdap();
  
  /**
   * Retourne un résultat de type {@link Ldapserveur} à partir d'un id donné.
   * @param id
   * @return
   */
  public
  Ldapserveur getLdapEagerParId( Integer id );
  
  /**
   * Retourne une instance de {@link Ldapobjectclass} à partir 
   * de son id
   * @param id
   * @return
   */
  public
  Ldapobjectclass getLdapobjectclassParId( Integer id );
  
  /**
   * Supprimer les informations relatives à un serveur LDAP
   * @param ldapserveur
   */
  public
  void deleteLdapServeur( Ldapserveur ldapserveur );
  
  /**
   * supprime les informations rélatives à un annuaire ldap donnée
   * @param ldapannuaire
   */
  public
  void deleteLdapAnnuaire( Ldapannuaire ldapannuaire );
  
  /**
   * Sauvegarde les informations d'un serveur ldap
   * @param ldapserveur
   */
  public
  void saveLdapServeur( Ldapserveur ldapserveur );
  
  /**
   * Sauvegarde un objet de type {@link Ldapannuaire}
   * @param ldapannuaire
   */
  public
  void saveLdapAnnuaire( Ldapannuaire ldapannuaire );
  
  /**
   * Sauvegarde un objet de type {@link Ldapattribut}
   * @param ldapattribut
   */
  public
  void saveLdapAttribut( Ldapattribut ldapattribut );
  
  /**
   * Sauvegarde un objet de type {@link Ldapobjectclass}
   * @param ldapobjectclass
   */
  public
  void saveLdapObjectClass( Ldapobjectclass ldapobjectclass );
  
  /**
   * Retourne un objet de type {@link Ldapserveur}
   * correspondant à un Id donné
   * 
   * @param id
   * @return
   */
  public
  Ldapserveur getLdapParId( Integer id );
  
  /**
   * Retourne une liste de {@link Ldapattribut} pour 
   * un modéle et un id de {@link Ldapannuaire}
   * @param idModele
   * @param idLdapAnnuaire
   * @return
   */
  public
  List<Ldapattribut> getLdapAttributParModeleEtIdLdapAnnuaire( Integer idModele,
                                                               Integer idLdapAnnuaire
                                                             );
  /**
   * Retourne une référence de {@link Ldapobjectclass} en fonction des arguments
   * @param idModele
   * @param idLdapAnnuaire
   * @return
   */
  public
  Ldapobjectclass getLdapObjectClassParModeleEtLdapAnnuaire( Integer idModele,
                                                             Integer idLdapAnnuaire
                                                           );
  
  /**
   * Retourne une référence de {@link Ldapobjectclass} en fonction du libellé
   * , idLdapAnnuaire et type
   * @param libelle
   * @param idLdapAnnuaire
   * @param type
   * @return
   */
  public
  Ldapobjectclass getLdapObjectClassParLibelleEtLdapAnnuaire( String  libelle,
                                                              Integer idLdapAnnuaire, 
                                                              int     type
                                                            );
  
  /**
   * Retourne une liste de {@link Ldapobjectclass} pour
   * un idLdapAnnuaire donné
   * @param idLdapAnnuaire
   * @return
   */
  public
  List<Ldapobjectclass> getLdapObjectClassParLdapAnnuaire( Integer idLdapAnnuaire );
  }
