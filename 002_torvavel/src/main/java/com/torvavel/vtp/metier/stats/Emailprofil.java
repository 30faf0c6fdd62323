/*
 * Maps one row of vtp_stats.emailprofil: a sequence-keyed record with a label, a level id and ten
 * separate address columns, each with a plain getter and setter. The addresses are not a
 * collection, so a caller that wants all of them reads adresse1 to adresse10 in turn and must skip
 * the null or blank ones itself. Nothing here checks an address format or removes duplicates.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for vtp_stats.emailprofil: a named list of up to ten mail addresses, attached to a level
 * (idniv), to which dashboards (Ateliertb.idemailprofil) and SIP alerts are sent.
 */
@Entity
@Table(schema = "vtp_stats", name = "emailprofil")
public class Emailprofil implements Serializable {

	/**
	 * The key comes from vtp_stats.emailprofil_compteur_seq with allocationSize 1, so each insert
	 * asks the sequence; it stays null until the row is persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequenceEmailprofil", sequenceName = "vtp_stats.emailprofil_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEmailprofil")
	private Integer compteur;
	private String libelle;
	/**
	 * Held as a String, unlike the integer ids of the other entities, so a caller comparing it
	 * with a numeric level id has to convert one side first.
	 */
	private String idniv;
	/**
	 * There are ten fixed slots: an eleventh address would need a new column, a new field and a
	 * new getter and setter pair.
	 */
	private String adresse1;
	private String adresse2;
	private String adresse3;
	private String adresse4;
	private String adresse5;
	private String adresse6;
	private String adresse7;
	private String adresse8;
	private String adresse9;
	private String adresse10;

	private static final long serialVersionUID = 1L;

	/**
	 * JPA builds each loaded row through this no-argument constructor; no field has a default, so
	 * every field is null on a new object.
	 */
	public Emailprofil() {
		super();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getIdniv() {
		return idniv;
	}

	public void setIdniv(String idniv) {
		this.idniv = idniv;
	}

	public String getAdresse1() {
		return adresse1;
	}

	public void setAdresse1(String adresse1) {
		this.adresse1 = adresse1;
	}

	public String getAdresse2() {
		return adresse2;
	}

	public void setAdresse2(String adresse2) {
		this.adresse2 = adresse2;
	}

	public String getAdresse3() {
		return adresse3;
	}

	public void setAdresse3(String adresse3) {
		this.adresse3 = adresse3;
	}

	public String getAdresse4() {
		return adresse4;
	}

	public void setAdresse4(String adresse4) {
		this.adresse4 = adresse4;
	}

	public String getAdresse5() {
		return adresse5;
	}

	public void setAdresse5(String adresse5) {
		this.adresse5 = adresse5;
	}

	public String getAdresse6() {
		return adresse6;
	}

	public void setAdresse6(String adresse6) {
		this.adresse6 = adresse6;
	}

	public String getAdresse7() {
		return adresse7;
	}

	public void setAdresse7(String adresse7) {
		this.adresse7 = adresse7;
	}

	public String getAdresse8() {
		return adresse8;
	}

	public void setAdresse8(String adresse8) {
		this.adresse8 = adresse8;
	}

	public String getAdresse9() {
		return adresse9;
	}

	public void setAdresse9(String adresse9) {
		this.adresse9 = adresse9;
	}

	public String getAdresse10() {
		return adresse10;
	}

	public void setAdresse10(String adresse10) {
		this.adresse10 = adresse10;
	}
}
