/*
 * Maps one field of a directory layout. The owning Annuairetype is joined through idannuairetype,
 * and Annuairetype reads these rows back eagerly, ordered by pos, through mappedBy on this field's
 * name.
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

/**
 * Entity for vtp_config.annuaireselection: one field (champ, a column name of the directory
 * tables) of a directory layout, at position pos of its lines.
 */
@Entity
@Table(schema = "vtp_config", name = "annuaireselection")
public class Annuaireselection implements Serializable {

	@Id
	@SequenceGenerator(name = "sequenceAnnuaireselection", sequenceName = "vtp_config.annuaireselection_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAnnuaireselection")
	private Integer compteur;

	/**
	 * Holds the Annuairetype entity itself, joined on column idannuairetype. Annuairetype's
	 * mappedBy names this field, so renaming it breaks that mapping. It loads eagerly, the JPA
	 * default for many-to-one.
	 */
	@ManyToOne(targetEntity = Annuairetype.class)
	@JoinColumn(name = "idannuairetype")
	private Annuairetype idannuairetype;

	private String champ;
	/**
	 * Ordering key of Annuairetype's collection; fields that share a pos value come back in no set
	 * order among themselves.
	 */
	private Integer pos;

	private static final long serialVersionUID = 1L;

	public Annuaireselection() {
		super();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Annuairetype getIdannuairetype() {
		return idannuairetype;
	}

	public void setIdannuairetype(Annuairetype idannuairetype) {
		this.idannuairetype = idannuairetype;
	}

	public String getChamp() {
		return champ;
	}

	public void setChamp(String champ) {
		this.champ = champ;
	}

	public Integer getPos() {
		return pos;
	}

	public void setPos(Integer pos) {
		this.pos = pos;
	}
}
