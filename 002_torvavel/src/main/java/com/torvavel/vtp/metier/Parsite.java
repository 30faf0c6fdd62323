/*
 * Represents a site attached to an acquisition source, with a sequence id, a site number and a
 * label. Its display label is built on demand from the source's label and its own, and a transient
 * value that is never persisted serves as a fallback or an override.
 */
package com.torvavel.vtp.metier;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_config")
public class Parsite implements java.io.Serializable {

    @Id
    @SequenceGenerator(name = "sequence", sequenceName = "vtp_config.parsite_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequence")
    private Integer compteur;
    /**
     * The eager fetch loads the source along with the site, so getLibelleParsite can read the
     * source's label without a further fetch.
     */
    @ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacq")
    private Sourceacq sourceacq;
    private String numsite;
    private String libelle;
    @Transient
    private String libelleParsite;

    private static final long serialVersionUID = 1L;

    public Parsite() {
    }

    public Integer getCompteur() {
        return this.compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Sourceacq getSourceacq() {
        return this.sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
        this.sourceacq = sourceacq;
    }

    public String getNumsite() {
        return this.numsite;
    }

    public void setNumsite(String numsite) {
        this.numsite = numsite;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * Retourner le nom du site concatenee avec le nom de l'acquisition
     */
    public String getLibelleParsite() {
        // All three parts must be present; for example a source label "Acq1" and libelle "Hall"
        // give "Acq1/Hall". If any part is null, the libelleParsite value set by the caller is
        // returned, which may itself be null.
        if (getSourceacq() != null && getSourceacq().getLibelle() != null && libelle != null) {
            return getSourceacq().getLibelle() + "/" + libelle;
        }
        return libelleParsite;
    }

    public void setLibelleParsite(String libelleTarif) {
        this.libelleParsite = libelleTarif;
    }

    public String getLibelleTarifUpdated() {
        // Reverses the priority of getLibelleParsite: a value set through setLibelleParsite wins,
        // and the derived label is returned only when none is set.
        if (libelleParsite != null) {
            return libelleParsite;
        } else {
            return getLibelleParsite();
        }
    }
}
