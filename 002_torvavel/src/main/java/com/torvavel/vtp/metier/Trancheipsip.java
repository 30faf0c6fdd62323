/*
 * JPA entity in the vtp_config schema that stores one range as debut and fin strings, owned by an
 * Entitesip. The link uses the identitesip column and is loaded lazily. compteur is the generated
 * key.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config")
public class Trancheipsip implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * With allocationSize 1, each insert takes the next value straight from the database sequence,
	 * and compteur stays null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(initialValue = 0,allocationSize =1,
			sequenceName = "vtp_config.trancheipsip_compteur_seq", name = "sequenceTrancheipsip")
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceTrancheipsip")
	private Integer compteur;
	/**
	 * Both bounds are plain strings, and nothing here checks their format or order.
	 */
	private String debut;
	private String fin;
	
	
	/**
	 * Lazy fetching loads the owning Entitesip only when it is first accessed.
	 */
	@ManyToOne( targetEntity =Entitesip.class,
			fetch = FetchType.LAZY)
	@JoinColumn(name = "identitesip")
	private Entitesip entitesip;


	public Integer getCompteur() {
		return compteur;
	}


	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}


	public String getDebut() {
		return debut;
	}


	public void setDebut(String debut) {
		this.debut = debut;
	}


	public String getFin() {
		return fin;
	}


	public void setFin(String fin) {
		this.fin = fin;
	}


	public Entitesip getEntitesip() {
		return entitesip;
	}


	public void setEntitesip(Entitesip entitesip) {
		this.entitesip = entitesip;
	}

	
	
}
