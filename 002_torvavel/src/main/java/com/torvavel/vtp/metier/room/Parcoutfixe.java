/*
 * Maps a fixed-cost template. The pricing fields are primitives or boxed integers, with defaults
 * in their initialisers, and the family and bouquet are many-to-one links through idfamille and
 * idbouquet. This famille field is the owning side that Famille.parCoutsFixe mirrors, so setting
 * the family here is what links the cost to it in the database.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity for vtp_room.parcoutfixe: a fixed-cost template of an establishment (also the category
 * of a room, Chambre.categorie). new Coutfixe(Parcoutfixe, AbonnesRoom) copies its pricing fields
 * into the cost charged to a subscriber; auto = 1 marks the costs charged automatically.
 */
@Entity
@Table(schema = "vtp_room", name = "parcoutfixe")
public class Parcoutfixe implements Serializable {

	@Id
	@SequenceGenerator(name = "sequenceParcoutfixe", sequenceName = "vtp_room.parcoutfixe_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceParcoutfixe")
	private Integer compteur;
	private String libelle;
	/**
	 * A primitive double, so it never holds null; a new template has cout 0 and tva 1 until they
	 * are set.
	 */
	private double cout = 0;
	private double tva = 1;
	/**
	 * Unlike cout, remise is boxed, so it may read as null from the table and must be checked
	 * before any arithmetic.
	 */
	private Integer remise = 0;
	/**
	 * One of the Coutfixe.FREQUENCE_* codes.
	 */
	private Integer frequence = 1;

	/**
	 * Owning side of Famille.parCoutsFixe; like bouquet below, it loads eagerly, the JPA default
	 * for many-to-one.
	 */
	@ManyToOne(targetEntity = Famille.class)
	@JoinColumn(name = "idfamille")
	private Famille famille;

	@ManyToOne(targetEntity = Bouquet.class)
	@JoinColumn(name = "idbouquet")
	private Bouquet bouquet;

	/**
	 * The daily flat amount and its day count are both primitives that start at 0, so a template
	 * without them reads as 0, never null.
	 */
	private double forfaitjour = 0;
	private int nbjours = 0;
	private Integer idetablissement;
	/**
	 * Boxed, with default 0. Check for null before comparing, since == between two Integer objects
	 * compares identity, not value.
	 */
	private Integer auto = 0;

	private static final long serialVersionUID = 1L;

	public Parcoutfixe() {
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

	public double getCout() {
		return cout;
	}

	public void setCout(double cout) {
		this.cout = cout;
	}

	public double getTva() {
		return tva;
	}

	public void setTva(double tva) {
		this.tva = tva;
	}

	public Integer getRemise() {
		return remise;
	}

	public void setRemise(Integer remise) {
		this.remise = remise;
	}

	public Integer getFrequence() {
		return frequence;
	}

	public void setFrequence(Integer frequence) {
		this.frequence = frequence;
	}

	public Famille getFamille() {
		return famille;
	}

	public void setFamille(Famille famille) {
		this.famille = famille;
	}

	public Bouquet getBouquet() {
		return bouquet;
	}

	public void setBouquet(Bouquet bouquet) {
		this.bouquet = bouquet;
	}

	public double getForfaitjour() {
		return forfaitjour;
	}

	public void setForfaitjour(double forfaitjour) {
		this.forfaitjour = forfaitjour;
	}

	public int getNbjours() {
		return nbjours;
	}

	public void setNbjours(int nbjours) {
		this.nbjours = nbjours;
	}

	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

	public Integer getAuto() {
		return auto;
	}

	public void setAuto(Integer auto) {
		this.auto = auto;
	}
}
