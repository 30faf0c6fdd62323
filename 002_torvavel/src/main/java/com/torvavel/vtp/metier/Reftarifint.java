/*
 * Maps one row of a vtp_config table to a JPA entity under a sequence-generated key. The entity
 * holds a zonet, a libelle, an Integer credit, four double amounts (creditprix, tarifn, tarifr,
 * forfait) and four Integer values (palier, modet, plage, operateur). It computes nothing from
 * these fields; the accessors only store and return them.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The persistent class for the REFTARIFINT database table.
 * 
 */

@Entity
@Table(schema = "vtp_config")
public class Reftarifint implements Serializable {

  /**
   * The key comes from its own sequence one value per insert, so it is null until the entity is
   * persisted.
   */
  @Id
  @SequenceGenerator(name = "refTarifIntSeq",
      sequenceName = "vtp_config.reftarifint_compteur_seq", initialValue = 0, allocationSize = 1)
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "refTarifIntSeq")
  private Integer compteur;

  private String zonet;

  private String libelle;

  /**
   * credit is an Integer and may be null. creditprix and the three doubles after it are primitives
   * that start at 0.0 and cannot hold null.
   */
  private Integer credit;

  /**
   * The amounts are held as double, so decimals are binary approximations. For example, 0.1 + 0.2
   * gives 0.30000000000000004, which matters when amounts are summed or compared for equality.
   */
  private double creditprix;

  private double tarifn;

  private double tarifr;

  private double forfait;

  /**
   * These Integer values start null on a new instance, unlike the double fields above, so reading
   * one into an int without a null check throws NullPointerException.
   */
  private Integer palier;

  private Integer modet;

  private Integer plage;

  private Integer operateur;

  private static final long serialVersionUID = 1L;

  public Reftarifint() {
    super();
  }

  public Integer getCompteur() {
    return compteur;
  }

  public void setCompteur(Integer compteur) {
    this.compteur = compteur;
  }

  public String getZonet() {
    return zonet;
  }

  public void setZonet(String zonet) {
    this.zonet = zonet;
  }

  public String getLibelle() {
    return libelle;
  }

  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }

  public Integer getCredit() {
    return credit;
  }

  public void setCredit(Integer credit) {
    this.credit = credit;
  }

  public double getCreditprix() {
    return creditprix;
  }

  public void setCreditprix(double creditprix) {
    this.creditprix = creditprix;
  }

  public double getTarifn() {
    return tarifn;
  }

  public void setTarifn(double tarifn) {
    this.tarifn = tarifn;
  }

  public double getTarifr() {
    return tarifr;
  }

  public void setTarifr(double tarifr) {
    this.tarifr = tarifr;
  }

  public double getForfait() {
    return forfait;
  }

  public void setForfait(double forfait) {
    this.forfait = forfait;
  }

  public Integer getPalier() {
    return palier;
  }

  public void setPalier(Integer palier) {
    this.palier = palier;
  }

  public Integer getModet() {
    return modet;
  }

  public void setModet(Integer modet) {
    this.modet = modet;
  }

  public Integer getPlage() {
    return plage;
  }

  public void setPlage(Integer plage) {
    this.plage = plage;
  }

  public Integer getOperateur() {
    return operateur;
  }

  public void setOperateur(Integer operateur) {
    this.operateur = operateur;
  }
}
