/*
 * Maps the vtp_room.devises table: a generated id, a label, a numeric rate in devise, and a
 * symbol. It is a plain bean with an accessor pair for each column, and Hibernate fills it through
 * its fields.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_room", name="devises")
public class Devises implements Serializable {

	   /**
	    * Ids come one at a time from vtp_room.devises_compteur_seq because allocationSize is 1.
	    */
	   @Id
	   @SequenceGenerator(name = "sequenceDevises", sequenceName = "vtp_room.devises_compteur_seq", initialValue = 0, allocationSize = 1)
	   @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceDevises")
	   private Integer compteur;
	   private String libelle ;
	   /**
	    * As a primitive, devise cannot hold null and reads 0 on a newly built instance.
	    */
	   private double devise ;
	   private String symbole;

	   private static final long serialVersionUID = 1L;

	   public Devises() {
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

	public double getDevise() {
		return devise;
	}

	public void setDevise(double devise) {
		this.devise = devise;
	}

	public String getSymbole() {
		return symbole;
	}

	public void setSymbole(String symbole) {
		this.symbole = symbole;
	}




}
