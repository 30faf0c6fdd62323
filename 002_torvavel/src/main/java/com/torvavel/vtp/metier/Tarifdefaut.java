/*
 * JPA entity in schema vtp_config pairing an operator with a national tariff (nat) and an
 * international one (internat), plus a sourceacqsite number that defaults to 0. Both tariffs are
 * loaded eagerly with the row and are the targets of Tarif's tarifsDefautNat and
 * tarifsDefautInternat lists.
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
@Table(schema="vtp_config")

public class Tarifdefaut implements Serializable {


	/**
	 * The key comes from the tarifdefaut sequence, one value per insert.
	 */
	@Id
	@SequenceGenerator(name="sequenceTarifdefaut", sequenceName="vtp_config.tarifdefaut_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceTarifdefaut")
	private Integer 	compteur;

	@ManyToOne(targetEntity= Listeop.class)
	@JoinColumn(name="operateur", referencedColumnName="operateur")
	private Listeop operateur;

	/**
	 * Joined on Tarif's typetarif column and fetched with this row, as is internat below.
	 */
	@ManyToOne(targetEntity= Tarif.class, fetch=FetchType.EAGER)
	@JoinColumn(name="nat", referencedColumnName="typetarif")
	private Tarif nat;

	@ManyToOne(targetEntity= Tarif.class, fetch=FetchType.EAGER)
	@JoinColumn(name="internat", referencedColumnName="typetarif")
	private Tarif internat;
	
	/**
	 * Stored as a plain number with no join to another entity.
	 */
	private Integer sourceacqsite = 0;
	
	private static final long serialVersionUID = 1;


	// getters - setters
	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Listeop getOperateur() {
		return operateur;
	}

	public void setOperateur(Listeop operateur) {
		this.operateur = operateur;
	}

	public Tarif getNat() {
		return nat;
	}

	public void setNat(Tarif nat) {
		this.nat = nat;
	}

	public Tarif getInternat() {
		return internat;
	}

	public void setInternat(Tarif internat) {
		this.internat = internat;
	}

	/**
	 * @return the sourceacqsite
	 */
	public Integer getSourceacqsite() {
		return sourceacqsite;
	}

	/**
	 * @param sourceacqsite the sourceacqsite to set
	 */
	public void setSourceacqsite(Integer sourceacqsite) {
		this.sourceacqsite = sourceacqsite;
	}
}
