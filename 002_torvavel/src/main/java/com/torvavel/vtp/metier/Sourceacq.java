/*
 * JPA entity for a row of sourceacq in schema vtp_config. It links a Formats through formatticket
 * and a Protocole through protocoleCom, alongside libelle and numeric settings. Instances compare
 * by their generated key, so sorted collections order them by id.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@Entity
@Table(schema="vtp_config")
public class Sourceacq implements Serializable, Comparable<Sourceacq>{
	@Id
	@SequenceGenerator(name = "sequenceSrc", sequenceName = "vtp_config.sourceacq_sourceacq_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceSrc")
	private Integer sourceacq;
	private String libelle;
	/**
	 * Saving or updating this entity also saves or updates the linked Formats, so a new Formats
	 * need not be persisted first.
	 */
	@ManyToOne(targetEntity=Formats.class)
	@Cascade(CascadeType.SAVE_UPDATE)
	@JoinColumn(name="formatticket", referencedColumnName="numtype")
	private Formats formatticket;
	private Integer semaine;
	private Integer prefixepabx;
	private Integer codeaffaire;
	private double coefprive;
	/**
	 * Saves, updates and deletes cascade to the linked Protocole, so deleting this Sourceacq also
	 * deletes that Protocole row.
	 */
	@ManyToOne(targetEntity=Protocole.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.DELETE_ORPHAN, CascadeType.DELETE})
	@JoinColumn(name="protocole", referencedColumnName="compteur")
	private Protocole protocoleCom;

	private static final long serialVersionUID = 1L;
	
	public Integer getSourceacq() {
		return sourceacq;
	}
	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}
	
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	public Formats getFormatticket() {
		return formatticket;
	}
	public void setFormatticket(Formats formatticket) {
		this.formatticket = formatticket;
	}

	public Integer getSemaine() {
		return semaine;
	}
	public void setSemaine(Integer semaine) {
		this.semaine = semaine;
	}
	public Integer getPrefixepabx() {
		return prefixepabx;
	}
	public void setPrefixepabx(Integer prefixepabx) {
		this.prefixepabx = prefixepabx;
	}
	public Integer getCodeaffaire() {
		return codeaffaire;
	}
	public void setCodeaffaire(Integer codeaffaire) {
		this.codeaffaire = codeaffaire;
	}
	
	public double getCoefprive() {
		return coefprive;
	}
	public void setCoefprive(double coefprive) {
		this.coefprive = coefprive;
	}
	public Protocole getProtocoleCom() {
		return protocoleCom;
	}
	public void setProtocoleCom(Protocole protocole) {
		this.protocoleCom = protocole;
	}
	/**
	 * Orders by sourceacq ascending: keys 3 and 7 give -4, and equal keys give 0. Both keys must
	 * be non-null, because unboxing a null Integer throws NullPointerException, so unsaved
	 * instances cannot be compared.
	 */
	@Override
	public int compareTo(Sourceacq o) {
		return sourceacq-o.getSourceacq();
	}

}
