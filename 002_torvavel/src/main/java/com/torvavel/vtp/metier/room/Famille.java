/*
 * Maps a family of fixed costs. The four role flags are integer columns, each 0 in a new instance.
 * The family's fixed costs load lazily through Parcoutfixe.famille, ordered by libelle.
 * isCategorieTv and isCategorieWifi turn two of the flags into booleans, and only the value 1
 * counts as set.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity for vtp_room.famille: a family of fixed costs (parcoutfixe) of an establishment. At most
 * one family of an establishment carries each of the roles chambre, tv, wifi and tel (FamilleDao).
 */
@Entity
@Table(schema = "vtp_room", name = "famille")
public class Famille implements Serializable {

	@Id
	@SequenceGenerator(name = "sequenceFamille", sequenceName = "vtp_room.famille_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFamille")
	private Integer compteur;
	private String libelle;
	private Integer idetablissement;
	/**
	 * Role flags where 1 marks the role. tv and wifi are tested by the isCategorie methods;
	 * chambre and tel have no such helper here.
	 */
	private Integer chambre = 0;
	private Integer tv = 0;
	private Integer wifi = 0;
	private Integer tel = 0;

	/**
	 * Inverse, lazy side: a Parcoutfixe added here is not saved unless its famille is set, and
	 * reading the set outside an open persistence context may fail.
	 */
	@OneToMany(mappedBy = "famille", fetch = FetchType.LAZY)
	@OrderBy("libelle")
	private Set<Parcoutfixe> parCoutsFixe;

	private static final long serialVersionUID = 1L;

	public Famille() {
		super();
	}

	/**
	 * Computed, not stored: null, 0 and 2 all give false, and only 1 gives true.
	 */
	@Transient
	public boolean isCategorieTv() {
		return tv != null && tv.intValue() == 1;
	}

	@Transient
	public boolean isCategorieWifi() {
		return wifi != null && wifi.intValue() == 1;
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

	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

	public Integer getChambre() {
		return chambre;
	}

	public void setChambre(Integer chambre) {
		this.chambre = chambre;
	}

	public Integer getTv() {
		return tv;
	}

	public void setTv(Integer tv) {
		this.tv = tv;
	}

	public Integer getWifi() {
		return wifi;
	}

	public void setWifi(Integer wifi) {
		this.wifi = wifi;
	}

	public Integer getTel() {
		return tel;
	}

	public void setTel(Integer tel) {
		this.tel = tel;
	}

	public Set<Parcoutfixe> getParCoutsFixe() {
		return parCoutsFixe;
	}

	public void setParCoutsFixe(Set<Parcoutfixe> parCoutsFixe) {
		this.parCoutsFixe = parCoutsFixe;
	}
}
