/*
 * Maps a display format of the vtp_stats schema, keyed by compteur from
 * vtp_stats.formattype_compteur_seq. It holds a label, an idmotpasse, a call type and a default
 * flag, plus the Formatselection rows that make it up. The boolean helpers turn the Integer codes
 * into yes-or-no tests and treat a null code as false.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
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
@Table(schema = "vtp_stats")
public class Formattype implements Serializable {
    private static final long serialVersionUID = 1L;

    public Formattype() {
	super();
    }

    @Id
    @SequenceGenerator(name="sequenceFormattype", sequenceName = "vtp_stats.formattype_compteur_seq", initialValue = 0, allocationSize = 1 )
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFormattype")
    private Integer compteur;
    private String libelle;
    private Integer idmotpasse;
    private String objet;
    private Integer typeappel;
    private Integer defaut;
    private Integer favoris = 0;
    private Integer mode1 = 0;

    /**
     * Eager with cascade ALL: loading a Formattype loads its selections, and persisting, merging
     * or removing it does the same to them. Formatselection.format owns the link, so a selection
     * added to this set must also have its format set for idformattype to be written.
     */
    @OneToMany(mappedBy = "format", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @OrderBy(value = "ordre")
    private Set<Formatselection> selections;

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

    public Integer getIdmotpasse() {
	return idmotpasse;
    }

    public void setIdmotpasse(Integer idmotpasse) {
	this.idmotpasse = idmotpasse;
    }

    public Set<Formatselection> getSelections() {
	return selections;
    }

    public void setSelections(Set<Formatselection> selections) {
	this.selections = selections;
    }

    public String getObjet() {
	return objet;
    }

    public void setObjet(String objet) {
	this.objet = objet;
    }

    public Integer getTypeappel() {
	return typeappel;
    }

    public void setTypeappel(Integer typeappel) {
	this.typeappel = typeappel;
    }

    public Integer getDefaut() {
	return defaut;
    }

    public void setDefaut(Integer defaut) {
	this.defaut = defaut;
    }

    /**
     * typeappel 1 tests as entrant, 0 as sortant and 2 as locaux. At most one of the three is
     * true, and any other value, such as 3, makes all three false.
     */
    public boolean isEntrant() {
	if (typeappel == null)
	    return false;
	return typeappel.equals(1);
    }

    public boolean isSortant() {
	if (typeappel == null)
	    return false;
	return typeappel.equals(0);
    }

    public boolean isLocaux() {
	if (typeappel == null)
	    return false;
	return typeappel.equals(2);
    }

    /**
     * Only a defaut of exactly 1 counts; 0, 2 or null give false.
     */
    public boolean isDefaut() {
	if (defaut == null)
	    return false;
	return defaut.equals(1);
    }

    public Integer getFavoris() {
        return favoris;
    }

    public void setFavoris(Integer favoris) {
        this.favoris = favoris;
    }

    public Integer getMode1() {
        return mode1;
    }

    public void setMode1(Integer mode1) {
        this.mode1 = mode1;
    }

}
