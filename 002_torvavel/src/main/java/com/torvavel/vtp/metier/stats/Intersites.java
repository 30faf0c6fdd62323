package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Sourceacq;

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
 *
 * Liens inter-site sur les terminaux appartennants à l'annuaire des sites ou non
 *
 */
@Entity
@Table(schema = "vtp_stats")
public class Intersites {

    /**
     * Ids come from the database sequence one at a time (allocationSize 1), so each insert reads
     * the sequence and ids follow it with no gaps reserved by this process.
     */
    @Id
    @SequenceGenerator(name = "sequenceIntersites", sequenceName = "vtp_stats.intersites_idlien_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceIntersites")
    private Integer idlien;

    private String libelle;  //libellé du lien

    /**
     * Loaded eagerly, so the acquisition source is always present once a link is read, even
     * outside an open session.
     */
    @ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
            @JoinColumn(name = "sourceacq")
    private Sourceacq sourceacq;  //Source d'acquisition

    /**
     * Together with numsite, these are the two ends of the link; both are kept as strings, so site
     * numbers compare as text.
     */
    private String numsitees;  //numéro du premier site à établir la liaison

    private String numsite; //numero du second site à établir la liaison

    private Integer seuil;  //seuil critique de comptage

    private Integer saturation;  //valeur maximale de saturation

    /**
     * Defaults to -1 on a new object until a value is set or loaded; this is the value used when
     * both site numbers are directory sites.
     */
    private Integer siteannuaire = -1; //Valeur à prendre lorsque les deux numéros de sites sont annuaire   

    public Intersites() {
    }

    public Integer getIdlien() {
        return idlien;
    }

    public void setIdlien(Integer idlien) {
        this.idlien = idlien;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getNumsitees() {
        return numsitees;
    }

    public void setNumsitees(String numsitees) {
        this.numsitees = numsitees;
    }

    public String getNumsite() {
        return numsite;
    }

    public void setNumsite(String numsite) {
        this.numsite = numsite;
    }

    public Integer getSeuil() {
        return seuil;
    }

    public void setSeuil(Integer seuil) {
        this.seuil = seuil;
    }

    public Integer getSaturation() {
        return saturation;
    }

    public void setSaturation(Integer saturation) {
        this.saturation = saturation;
    }

    public Sourceacq getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
        this.sourceacq = sourceacq;
    }

    public Integer getSiteannuaire() {
        return siteannuaire;
    }

    public void setSiteannuaire(Integer siteannuaire) {
        this.siteannuaire = siteannuaire;
    }
}
