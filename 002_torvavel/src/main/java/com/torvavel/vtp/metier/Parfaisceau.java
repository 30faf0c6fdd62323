/*
 * Persists a row of vtp_config that ties a debut and fin pair of strings to a Parsite and a
 * Deffaisceau, each resolved through its own join column when loaded. The key comes from a
 * sequence, and every other member is set and read only through plain accessors.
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

/**
 * Classe Parfaisceau
 */

@Entity
@Table(schema = "vtp_config")
public class Parfaisceau implements Serializable {

    @Id
    @SequenceGenerator(name = "parFaisceauSeq", sequenceName = "vtp_config.parfaisceau_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "parFaisceauSeq")
    private Integer compteur;

    /**
     * debut and fin are free strings; nothing here checks their format or their order against each
     * other.
     */
    private String debut;

    private String fin;

    /**
     * Column sourceacqsite holds the compteur key of the Parsite; no cascade is set, so the
     * Parsite must already be persisted.
     */
    @ManyToOne(targetEntity = Parsite.class)
    @JoinColumn(name = "sourceacqsite", referencedColumnName = "compteur")
    private Parsite parSite;

    /**
     * Joins on the faisceau column of Deffaisceau rather than its key, and loads that row together
     * with this one.
     */
    @ManyToOne(targetEntity = Deffaisceau.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "faisceau", referencedColumnName = "faisceau")
    private Deffaisceau faisceau;

    private static final long serialVersionUID = 1L;

    /**
     * Constructeur Parfaisceau
     */
    public Parfaisceau() {

    }

    public Integer getCompteur() {
        return this.compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getDebut() {
        return this.debut;
    }

    public void setDebut(String debut) {
        this.debut = debut;
    }

    public String getFin() {
        return this.fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public Parsite getParSite() {
        return parSite;
    }

    public void setParSite(Parsite parSite) {
        this.parSite = parSite;
    }

    public Deffaisceau getFaisceau() {
        return faisceau;
    }

    public void setFaisceau(Deffaisceau faisceau) {
        this.faisceau = faisceau;
    }

}
