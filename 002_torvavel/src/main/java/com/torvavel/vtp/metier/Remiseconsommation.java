/*
 * JPA entity for one row of the Remiseconsommation table in schema vtp_config. It holds operateur,
 * a debut/fin pair, remise, limite and rpalier, all Integer and all mapped to same-named columns.
 * The getters and setters pass values through unchanged, and nothing here checks that debut is
 * below fin or that any field is set.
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
public class Remiseconsommation implements Serializable {
	/**
	 * The key is drawn from vtp_config.remiseconsommation_compteur_seq one value per insert
	 * (allocationSize=1). It is null on a new instance until persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequenceRemiseconsommation", sequenceName = "vtp_config.remiseconsommation_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceRemiseconsommation")
	private Integer compteur;
	private Integer operateur;
	private Integer debut;
	private Integer fin;
	private Integer remise;
	private Integer limite;
	private Integer rpalier;
	
	private static final long serialVersionUID = 1L;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getOperateur() {
		return operateur;
	}

	public void setOperateur(Integer operateur) {
		this.operateur = operateur;
	}

	public Integer getDebut() {
		return debut;
	}

	public void setDebut(Integer debut) {
		this.debut = debut;
	}

	public Integer getFin() {
		return fin;
	}

	public void setFin(Integer fin) {
		this.fin = fin;
	}

	public Integer getRemise() {
		return remise;
	}

	public void setRemise(Integer remise) {
		this.remise = remise;
	}

	public Integer getLimite() {
		return limite;
	}

	public void setLimite(Integer limite) {
		this.limite = limite;
	}

	public Integer getRpalier() {
		return rpalier;
	}

	public void setRpalier(Integer rpalier) {
		this.rpalier = rpalier;
	}
	
	
}
