/*
 * Maps a directory layout together with its fields. annuaireselectionCollection is filled eagerly
 * from the Annuaireselection rows whose idannuairetype points here, ordered by pos, so a loaded
 * layout already carries its field list. That collection is the inverse side: changing it alone
 * writes nothing, so each field's own idannuairetype must be set. The numeric defaults sit in the
 * field initialisers, so a new instance starts with premiereligne and exclureligne at 0 and
 * sourceacq at -1 until values are set or read from the table.
 */
package com.torvavel.vtp.metier;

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
 * Entity for vtp_config.annuairetype: the layout of a directory file (internal, external or fees
 * directory, by modele), its file name, separator and delimiter (ASCII codes), encoding, the
 * lines to skip, and the fields it carries (annuaireselection, by position).
 */
@Entity
@Table(schema = "vtp_config", name = "annuairetype")
public class Annuairetype implements Serializable {

	/**
	 * Value of modele for the internal directory (idannuairetype0 of Parai); 1 is the external
	 * directory, 2 the fees directory.
	 */
	@Transient
	public static final int MODELE_INTERNE = 0;

	/**
	 * Keys are taken one at a time from the sequence; the key stays null until the entity is
	 * persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAnnuairetype", sequenceName = "vtp_config.annuairetype_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAnnuairetype")
	private Integer compteur;
	private String libelle;
	/**
	 * Holds 0 for the internal directory, as MODELE_INTERNE states. It is a boxed Integer, so it
	 * can read as null, and unboxing it then throws.
	 */
	private Integer modele;
	private String fichier;
	private String separateur;
	private String delimiteur;
	private String encodage;
	/**
	 * Set to 0 so that a layout built in code skips no lines unless told to; a row read from the
	 * table overwrites these values.
	 */
	private Integer premiereligne = 0;
	private Integer exclureligne = 0;
	/**
	 * Source the directory belongs to; -1 means every source.
	 */
	private Integer sourceacq = -1;

	/**
	 * Inverse side: the fields are written through their own idannuairetype, and EAGER loads them
	 * with every layout that is read.
	 */
	@OneToMany(mappedBy = "idannuairetype", fetch = FetchType.EAGER)
	@OrderBy("pos")
	private Set<Annuaireselection> annuaireselectionCollection;

	private static final long serialVersionUID = 1L;

	public Annuairetype() {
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

	public Integer getModele() {
		return modele;
	}

	public void setModele(Integer modele) {
		this.modele = modele;
	}

	public String getFichier() {
		return fichier;
	}

	public void setFichier(String fichier) {
		this.fichier = fichier;
	}

	public String getSeparateur() {
		return separateur;
	}

	public void setSeparateur(String separateur) {
		this.separateur = separateur;
	}

	public String getDelimiteur() {
		return delimiteur;
	}

	public void setDelimiteur(String delimiteur) {
		this.delimiteur = delimiteur;
	}

	public String getEncodage() {
		return encodage;
	}

	public void setEncodage(String encodage) {
		this.encodage = encodage;
	}

	public Integer getPremiereligne() {
		return premiereligne;
	}

	public void setPremiereligne(Integer premiereligne) {
		this.premiereligne = premiereligne;
	}

	public Integer getExclureligne() {
		return exclureligne;
	}

	public void setExclureligne(Integer exclureligne) {
		this.exclureligne = exclureligne;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public Set<Annuaireselection> getAnnuaireselectionCollection() {
		return annuaireselectionCollection;
	}

	public void setAnnuaireselectionCollection(Set<Annuaireselection> annuaireselectionCollection) {
		this.annuaireselectionCollection = annuaireselectionCollection;
	}
}
