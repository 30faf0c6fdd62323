/*
 * Declares access to LDAP configuration objects, namely Ldapserveur, Ldapannuaire, Ldapattribut
 * and Ldapobjectclass: save and delete, lookups by id, by modele and by annuaire id, and a merge
 * that takes an LdapConnexion.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapobjectclass;
import com.torvavel.vtp.metier.Ldapserveur;
import com.torvavel.vtp.metier.connexion.protocole.impl.LdapConnexion;

import java.util.List;
import java.util.Map;

public interface ILdapService {

  public List<Ldapserveur> getLdap();

  /**
   * One of two by-id lookups for Ldapserveur; the other is getLdapParId.
   */
  public Ldapserveur getLdapEagerParId(Integer ldapServeurId);

  public Ldapobjectclass getLdapobjectclassParId(Integer ldapObjectClassId);

  public void deleteLdapServeur(Ldapserveur ldapServeur);

  public void deleteLdapAnnuaire(Ldapannuaire ldapAnnuaire);

  public void saveLdapServeur(Ldapserveur ldapServeur);

  public void saveLdapAnnuaire(Ldapannuaire ldapAnnuaire);

  public void saveLdapAttribut(Ldapattribut ldapAttribut);

  public void saveLdapObjectClass(Ldapobjectclass ldapObjectClass);

  public Ldapserveur getLdapParId(Integer ldapServeurId);

  public List<Ldapattribut> getLdapAttributParModeleEtIdLdapAnnuaire(Integer modeleId, Integer ldapAnnuaireId);

  public Ldapobjectclass getLdapObjectClassParModeleEtLdapAnnuaire(Integer modeleId, Integer ldapAnnuaireId);

  /**
   * Unlike the modele lookup, matches on a String libelle and also takes a primitive int
   * idApplication.
   */
  public Ldapobjectclass getLdapObjectClassParLibelleEtLdapAnnuaire(String libelle, Integer ldapAnnuaireId, int idApplication);

  public List<Ldapobjectclass> getLdapObjectClassParLdapAnnuaire(Integer ldapAnnuaireId);

  /**
   * Takes a String typeModele and a two-dimensional String array nodesAttributes, and declares
   * plain Exception.
   */
  public void mergeLdapAttributs(LdapConnexion ldapConnexion, String typeModele, String[][] nodesAttributes) throws Exception;

  /**
   * Takes the same modele and annuaire ids as getLdapAttributParModeleEtIdLdapAnnuaire, but
   * returns a Map keyed by String instead of a List.
   */
  public Map<String, Ldapattribut> getMapLdapAttribut(Integer modeleId, Integer ldapAnnuaireId);
}
