/*
 * Maps a bouquet row of the vtp_room schema: a label, a droit string and the owning
 * establishment's id as a plain column. Loading a bouquet also loads its Parcoutfixe and Coutfixe
 * rows eagerly, and each set is sorted by libelle. Both sets are the inverse side of a bouquet
 * field on the child entity.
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

@Entity
@Table(schema="vtp_room")
public class Bouquet implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Id drawn one value at a time from vtp_room.bouquet_compteur_seq.
	 */
	@Id
	@SequenceGenerator(name="sequenceBouquet", sequenceName="vtp_room.bouquet_compteur_seq",initialValue=0,allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceBouquet")
	private Integer compteur;
	private String libelle;
	private String droit;
	/**
	 * A plain id column, not a mapped relation, so no establishment entity is loaded with it.
	 */
	private Integer idetablissement;
	
	/**
	 * mappedBy makes the bouquet field of Parcoutfixe and of Coutfixe own the link, so adding to
	 * these sets alone writes no foreign key. Both sets are null on a new Bouquet until they are
	 * set or loaded.
	 */
	@OneToMany(mappedBy="bouquet",fetch=FetchType.EAGER)
	@OrderBy("libelle")
	private Set<Parcoutfixe> parcoutsfixe;
	
	
	@OneToMany(mappedBy="bouquet",fetch=FetchType.EAGER)
	@OrderBy("libelle")
	private Set<Coutfixe> coutfixe;

	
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

	public String getDroit() {
		return droit;
	}

	public void setDroit(String droit) {
		this.droit = droit;
	}

	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

	public Set<Parcoutfixe> getParcoutsfixe() {
		return parcoutsfixe;
	}

	public void setParcoutsfixe(Set<Parcoutfixe> parcoutsfixe) {
		this.parcoutsfixe = parcoutsfixe;
	}

	public Set<Coutfixe> getCoutfixe() {
		return coutfixe;
	}

	public void setCoutfixe(Set<Coutfixe> coutfixe) {
		this.coutfixe = coutfixe;
	}

}
