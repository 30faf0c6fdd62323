package com.torvavel.vtp.metier.stats;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Persisted row in vtp_stats, keyed by a sequence-generated counter.
 */
@Entity
@Table(schema = "vtp_stats")
public class Phreaking {

    @Transient
    public static final int MODE_TEMPS_REEL = 0;
    @Transient
    public static final int MODE_DIFFERE = 1;

    /**
     * Ids come from vtp_stats.phreaking_compteur_seq. Because allocationSize is 1, each insert
     * fetches one value from the sequence. This size must match the sequence's increment, or the
     * generated ids will clash or skip.
     */
    @Id
    @SequenceGenerator(name = "sequencePhreaking", sequenceName = "vtp_stats.phreaking_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequencePhreaking")
    private Integer compteur;
    /**
     * Stored as a SQL timestamp. It may be null, because nothing here requires it.
     */
    private Timestamp date1;
    private Integer sourceacq;
    private String poste;
    private Integer idCle;

    /**
     * @return the compteur
     */
    public Integer getCompteur() {
        return compteur;
    }

    /**
     * @param compteur the compteur to set
     */
    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    /**
     * @return the date1
     */
    public Timestamp getDate1() {
        return date1;
    }

    /**
     * @param date1 the date1 to set
     */
    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

    /**
     * @return the sourceacq
     */
    public Integer getSourceacq() {
        return sourceacq;
    }

    /**
     * @param sourceacq the sourceacq to set
     */
    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    /**
     * @return the poste
     */
    public String getPoste() {
        return poste;
    }

    /**
     * @param poste the poste to set
     */
    public void setPoste(String poste) {
        this.poste = poste;
    }

    /**
     * @return the idCle
     */
    public Integer getIdCle() {
        return idCle;
    }

    /**
     * @param idCle the idCle to set
     */
    public void setIdCle(Integer idCle) {
        this.idCle = idCle;
    }


}
