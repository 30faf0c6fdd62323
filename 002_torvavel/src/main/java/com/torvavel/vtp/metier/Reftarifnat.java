/*
 * JPA entity for one row of the Reftarifnat table in schema vtp_config. It holds a generated key,
 * the String columns zonet and libelle, Integer columns, and four double amounts. Each value has a
 * plain getter and setter and passes through unchanged. Any rule tying these values together lives
 * with the callers.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")
public class Reftarifnat implements Serializable {
	/**
	 * Hibernate fills this key from vtp_config.reftarifnat_compteur_seq on persist, reading the
	 * sequence once per insert (allocationSize=1). compteur stays null on a new instance until it
	 * is saved.
	 */
	@Id
	@SequenceGenerator(name = "refTarifNatSeq", sequenceName = "vtp_config.reftarifnat_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "refTarifNatSeq")
	private Integer compteur;
	
	private String zonet;
	private String libelle;
	private Integer credit;
	/**
	 * creditprix, tarifn, tarifr and forfait are primitive doubles, so a new instance holds 0.0 in
	 * each. Unlike the Integer columns, they can never hold null.
	 */
	private double creditprix;
	private double tarifn;
	private double tarifr;
	private double forfait;
	private Integer palier;
	private Integer modet;
	private Integer plage;
	private Integer operateur;
	
	private static final long serialVersionUID = 1L;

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
