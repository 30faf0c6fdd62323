/*
 * Maps a site row in vtp_stats: a sequence-drawn idcle key, a libelle, an apurger number and its
 * Sourceacq, which is read through the sourceacq join column. getLibelle and getSourceacq override
 * IAnnexes methods, so code working through that interface sees a Site by its label and source.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Sourceacq;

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
@Table(schema = "vtp_stats")
public class Site implements IAnnexes, Serializable {

	@Id
        @SequenceGenerator(name="sequenceSite", sequenceName="vtp_stats.site_idcle_seq", initialValue = 0, allocationSize = 1)
        @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceSite")
	private Integer idcle;

	private String libelle;
	private Integer apurger;

	/**
	 * EAGER fetch loads the Sourceacq together with every Site, so getSourceacq needs no open
	 * session afterwards.
	 */
	@ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "sourceacq")
	private Sourceacq sourceacq;

	private static final long serialVersionUID = 1L;

	public Site() {
		super();
	}

	public Integer getIdcle() {
		return this.idcle;
	}

	public void setIdcle(Integer idcle) {
		this.idcle = idcle;
	}
	
	@Override
	public String getLibelle() {
		return this.libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	
	public Integer getApurger() {
		return this.apurger;
	}

	public void setApurger(Integer apurger) {
		this.apurger = apurger;
	}

	@Override
	public Sourceacq getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Sourceacq sourceacq) {
		this.sourceacq = sourceacq;
	}
   
}
