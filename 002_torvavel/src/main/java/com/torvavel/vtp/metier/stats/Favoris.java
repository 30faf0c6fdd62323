/*
 * Maps a saved favourite of the vtp_stats.favoris table, keyed by tableau from
 * vtp_stats.favoris_tableau_seq. It holds a label, call and display settings, and a link to a
 * Formattype. The period and the search are held twice: as byte array columns, and as Periode and
 * RechercheSQL objects that are not stored. No code here converts one form into the other, so each
 * pair agrees only if both halves are set together. Favourites sort by label, ignoring case,
 * through compareTo.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;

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

@Entity
@Table(schema = "vtp_stats", name = "favoris")
public class Favoris implements Serializable, Comparable<Favoris> {
    private static final long serialVersionUID = 1L;

    public Favoris() {
	super();
    }

    @Id
    @SequenceGenerator(name = "sequenceFavoris", sequenceName = "vtp_stats.favoris_tableau_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFavoris")
    private Integer tableau;
    private Integer typeappel;
    private Integer repartition;
    private String idniv;
    private Integer cumul = 0;
    private Integer inext = 0;
    /**
     * Stored as given; the getters hand back the same array, so changing its contents changes the
     * entity's state.
     */
    private byte[] periodebinaire;
    private byte[] recherchebinaire;
    private String libelle;
    private Integer idmotpasse = 0;
    private Integer idAtelier;
    private Integer mode1 = 0;
    private String colonne1;
    private String colonne2;
    private String colonne3;
    private String colonne4;

    /**
     * Joins the column idformattype to Formattype.compteur. No fetch type is given, so the JPA
     * default for a many-to-one, eager loading, applies.
     */
    @ManyToOne(targetEntity = Formattype.class)
    @JoinColumn(name = "idformattype", referencedColumnName = "compteur")
    private Formattype formatType;

    /**
     * Not persisted: after a load these stay null until set, even when periodebinaire and
     * recherchebinaire hold data.
     */
    @Transient
    private Periode periode;
    @Transient
    private RechercheSQL recherche;

    public Integer getTableau() {
	return tableau;
    }

    public void setTableau(Integer tableau) {
	this.tableau = tableau;
    }

    public Integer getTypeappel() {
	return typeappel;
    }

    public void setTypeappel(Integer typeappel) {
	this.typeappel = typeappel;
    }

    public Integer getRepartition() {
	return repartition;
    }

    public void setRepartition(Integer repartition) {
	this.repartition = repartition;
    }

    public String getIdniv() {
	return idniv;
    }

    public void setIdniv(String idniv) {
	this.idniv = idniv;
    }

    public Integer getCumul() {
	return cumul;
    }

    public void setCumul(Integer cumul) {
	this.cumul = cumul;
    }

    public Integer getInext() {
	return inext;
    }

    public void setInext(Integer inext) {
	this.inext = inext;
    }

    public byte[] getPeriodebinaire() {
	return periodebinaire;
    }

    public void setPeriodebinaire(byte[] periodebinaire) {
	this.periodebinaire = periodebinaire;
    }

    public byte[] getRecherchebinaire() {
	return recherchebinaire;
    }

    public void setRecherchebinaire(byte[] recherchebinaire) {
	this.recherchebinaire = recherchebinaire;
    }

    public String getLibelle() {
	return libelle;
    }

    public void setLibelle(String libelle) {
	this.libelle = libelle;
    }

    public Periode getPeriode() {
	return periode;
    }

    public void setPeriode(Periode periode) {
	this.periode = periode;
    }

    public RechercheSQL getRecherche() {
	return recherche;
    }

    public void setRecherche(RechercheSQL recherche) {
	this.recherche = recherche;
    }

    public Integer getIdmotpasse() {
	return idmotpasse;
    }

    public void setIdmotpasse(Integer idmotpasse) {
	this.idmotpasse = idmotpasse;
    }

    public Formattype getFormatType() {
	return formatType;
    }

    public void setFormatType(Formattype formatType) {
	this.formatType = formatType;
    }

    public Integer getIdAtelier() {
	return idAtelier;
    }

    public void setIdAtelier(Integer idAtelier) {
	this.idAtelier = idAtelier;
    }

    public Integer getMode1() {
        return mode1;
    }

    public void setMode1(Integer mode1) {
        this.mode1 = mode1;
    }

    public String getColonne1() {
        return colonne1;
    }

    public void setColonne1(String colonne1) {
        this.colonne1 = colonne1;
    }

    public String getColonne2() {
        return colonne2;
    }

    public void setColonne2(String colonne2) {
        this.colonne2 = colonne2;
    }

    /**
     * Case-insensitive order by libelle. A null libelle sorts before any non-null libelle.
     */
    @Override
    public int compareTo(Favoris f) {
	// When f is null the result is 1; two favourites both lacking a libelle compare equal.
	if(f != null && f.getLibelle()!= null) {
	    // At this point f has a label, so a missing label on this side sorts this first.
	    if(this.libelle == null) {
		return -1;
	    }
	    // Both labels are upper-cased before the ordinary String comparison. So "alpha" sorts
	    // before "Zeta", although 'Z' precedes 'a' in a plain comparison, and "abc" against "ABC"
	    // gives 0.
	    return this.libelle.toUpperCase().compareTo(f.getLibelle().toUpperCase());
	}
	// Reached when f has no label: if this has none either they are equal, otherwise control falls
	// through and this sorts after f.
	if(f != null && this.libelle == null) {
	    return 0;
	}
	// f ou son libellé null => this considéré comme plus grand
	return 1;
    }

    public String getColonne3() {
	return colonne3;
    }

    public void setColonne3(String colonne3) {
	this.colonne3 = colonne3;
    }

    public String getColonne4() {
	return colonne4;
    }

    public void setColonne4(String colonne4) {
	this.colonne4 = colonne4;
    }

}
