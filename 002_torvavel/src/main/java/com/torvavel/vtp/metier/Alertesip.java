/*
 * Maps one alert row to JPA. The key comes from a sequence, the watch is joined lazily through
 * idsurveillancesip, and the other columns map by field name. The getters and setters only pass
 * values through, so any check on the measures or on idticketsip falls to the caller.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for vtp_config.alertesip (created by MoulinetteVtpConfigDao): an alert raised at date1
 * by a SIP watch (surveillancesip), with the measures that raised it. The measures are nullable
 * since version 4.20B, and idticketsip links the alert to its SIP ticket.
 */
@Entity
@Table(schema = "vtp_config", name = "alertesip")
public class Alertesip implements Serializable {

	/**
	 * Takes keys one at a time from vtp_config.alertesip_compteur_seq (allocationSize = 1), so
	 * each insert asks the database for the next number; the key stays null until the entity is
	 * persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAlertesip", sequenceName = "vtp_config.alertesip_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAlertesip")
	private Integer compteur;
	private Timestamp date1;

	/**
	 * Lazy many-to-one: only a proxy may be loaded, so reading the watch's fields outside an open
	 * persistence context may fail.
	 */
	@ManyToOne(targetEntity = Surveillancesip.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "idsurveillancesip")
	private Surveillancesip surveillancesip;

	/**
	 * The measures are boxed Doubles, so a missing value maps to SQL NULL rather than 0.0.
	 */
	private Double mos;
	private Double transit;
	private Double perte;
	private Double gigue;
	private Double signal;
	private String poste;
	/**
	 * A plain integer column, not a relation, so the ticket is never loaded with the alert.
	 */
	private Integer idticketsip;

	private static final long serialVersionUID = 1L;

	public Alertesip() {
		super();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	public Surveillancesip getSurveillancesip() {
		return surveillancesip;
	}

	public void setSurveillancesip(Surveillancesip surveillancesip) {
		this.surveillancesip = surveillancesip;
	}

	public Double getMos() {
		return mos;
	}

	public void setMos(Double mos) {
		this.mos = mos;
	}

	public Double getTransit() {
		return transit;
	}

	public void setTransit(Double transit) {
		this.transit = transit;
	}

	public Double getPerte() {
		return perte;
	}

	public void setPerte(Double perte) {
		this.perte = perte;
	}

	public Double getGigue() {
		return gigue;
	}

	public void setGigue(Double gigue) {
		this.gigue = gigue;
	}

	public Double getSignal() {
		return signal;
	}

	public void setSignal(Double signal) {
		this.signal = signal;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getIdticketsip() {
		return idticketsip;
	}

	public void setIdticketsip(Integer idticketsip) {
		this.idticketsip = idticketsip;
	}
}
