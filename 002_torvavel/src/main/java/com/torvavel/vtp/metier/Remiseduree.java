/*
 * JPA entity storing an operateur, a duree and a remise, each an Integer in a same-named column,
 * under a sequence-generated compteur key in schema vtp_config.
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
public class Remiseduree implements Serializable {
	/**
	 * With allocationSize=1, Hibernate reads vtp_config.remiseduree_compteur_seq once per insert
	 * instead of reserving blocks of ids ahead.
	 */
	@Id
	@SequenceGenerator(name = "sequenceRemiseduree", sequenceName = "vtp_config.remiseduree_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceRemiseduree")
	private Integer compteur;
	private Integer operateur;
	/**
	 * These are Integer rather than int, so a null column loads as null, and callers that unbox
	 * the values must expect that.
	 */
	private Integer duree;
	private Integer remise;
	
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

	public Integer getDuree() {
		return duree;
	}

	public void setDuree(Integer duree) {
		this.duree = duree;
	}

	public Integer getRemise() {
		return remise;
	}

	public void setRemise(Integer remise) {
		this.remise = remise;
	}
	
	
}
