/*
 * Maps a row of vtp_stats.domaine, a sequence-numbered domaine key with its libelle, and exposes a
 * shared "domaine:" prefix constant.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_stats")
public class Domaine implements Serializable{
	@Id
	@SequenceGenerator(name = "sequenceDomaine", sequenceName = "vtp_stats.domaine_domaine_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceDomaine")
	private Integer domaine;
	private String libelle;
	
	
	public Integer getDomaine() {
		return domaine;
	}
	public void setDomaine(Integer domaine) {
		this.domaine = domaine;
	}
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	
	/**
	 * A public prefix string; nothing in this class reads it.
	 */
	public final static String PREFIXE_DOMAINE="domaine:";
	private static final long serialVersionUID = 1L;
}
