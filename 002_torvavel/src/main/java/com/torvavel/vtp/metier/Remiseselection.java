/*
 * JPA entity linking an operateur and a remise to a String numero, keyed by a sequence-generated
 * compteur in schema vtp_config, with plain accessors.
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
public class Remiseselection implements Serializable {
	/**
	 * Keys come from vtp_config.remiseselection_compteur_seq, read once per insert because
	 * allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "sequenceRemiseselection", sequenceName = "vtp_config.remiseselection_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceRemiseselection")
	private Integer compteur;
	
	private Integer operateur;
	
	/**
	 * numero is a String, so leading zeros and non-digit characters are kept exactly as stored.
	 */
	private String numero;
	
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

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public Integer getRemise() {
		return remise;
	}

	public void setRemise(Integer remise) {
		this.remise = remise;
	}
	
	
	
}
