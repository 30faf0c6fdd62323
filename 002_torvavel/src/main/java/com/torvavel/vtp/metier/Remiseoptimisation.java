/*
 * JPA entity holding an operateur, a nombre and a remise as Integer columns of the same names,
 * keyed by a sequence-generated compteur in schema vtp_config.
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
public class Remiseoptimisation implements Serializable {
	/**
	 * The key comes from vtp_config.remiseoptimisation_compteur_seq, one value per insert
	 * (allocationSize=1). It stays null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequenceRemiseoptimisation", sequenceName = "vtp_config.remiseoptimisation_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceRemiseoptimisation")
	private Integer compteur;
	
	private Integer operateur;
	
	/**
	 * nombre and remise are nullable Integers, so a row missing either loads as null rather than
	 * 0.
	 */
	private Integer nombre;
	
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

	public Integer getNombre() {
		return nombre;
	}

	public void setNombre(Integer nombre) {
		this.nombre = nombre;
	}

	public Integer getRemise() {
		return remise;
	}

	public void setRemise(Integer remise) {
		this.remise = remise;
	}
	
	
}
