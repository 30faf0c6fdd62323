package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for vtp_room.majoration: a surcharge coefficient of an establishment, applied to the
 * rooms that point to it (Chambre.idmajoration). jour is null for the surcharges defined by the
 * user and set for the fixed ones (0 for public holidays); rows 1 to 8 are the defaults.
 */
@Entity
@Table(schema = "vtp_room", name = "majoration")
public class Majoration implements Serializable {

	/**
	 * allocationSize = 1 makes each insert take its id straight from
	 * vtp_room.majoration_compteur_seq, with no block of ids held in memory.
	 */
	@Id
	@SequenceGenerator(name = "sequenceMajoration", sequenceName = "vtp_room.majoration_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMajoration")
	private Integer compteur;
	private String libelle;
	/**
	 * A Double that is null when the column is null; unboxing it into a double then throws
	 * NullPointerException.
	 */
	private Double coefficient;
	/**
	 * Test for null before calling intValue(): null marks a user-defined surcharge, and 0 is a
	 * real value (public holidays), not an unset one.
	 */
	private Integer jour;
	/**
	 * A plain key, not a mapped relation, so no establishment is loaded with the surcharge.
	 */
	private Integer idetablissement;

	private static final long serialVersionUID = 1L;

	public Majoration() {
		super();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public Double getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(Double coefficient) {
		this.coefficient = coefficient;
	}

	public Integer getJour() {
		return jour;
	}

	public void setJour(Integer jour) {
		this.jour = jour;
	}

	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}
}
