/*
 * Plain persistent row of the globaltic table in vtp_stats. The subscriber and source are held as
 * raw integer keys (idcle, sourceacqtic) rather than as the joined entities that GlobalticAbonnes
 * maps on the same table. Counters and cost start at zero, so a new instance built in Java holds
 * no nulls in them.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_stats")
public class Globaltic implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the same sequence as GlobalticAbonnes, so rows inserted through either class draw ids
     * from one counter.
     */
    @Id
    @SequenceGenerator(name = "sequenceGlobaltic", sequenceName = "vtp_stats.globaltic_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGlobaltic")
    private Integer compteur;
    /**
     * A plain integer key, which GlobalticAbonnes maps as the join to Abonnes.
     */
    private Integer idcle;
    private String postetic;
    /**
     * These defaults apply only to instances built in Java. A loaded row replaces them with the
     * column values, which may be null.
     */
    private Integer dur = 0;
    private Integer ncom = 0;
    /**
     * Kept as text alongside the date1 timestamp; nothing here converts between the two.
     */
    private String datema;
    private Timestamp date1;
    private Double cout = 0.0;
    private Integer sonnerie = 0;
    /**
     * A raw key, which GlobalticAbonnes maps as the join to SourceacqLight.
     */
    private Integer sourceacqtic;
    private Integer es;
    private Integer repondus = 0;

    public Globaltic() {
        super();
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getIdcle() {
        return idcle;
    }

    public void setIdcle(Integer idcle) {
        this.idcle = idcle;
    }

    public String getPostetic() {
        return postetic;
    }

    public void setPostetic(String postetic) {
        this.postetic = postetic;
    }

    public Integer getDur() {
        return dur;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public Integer getNcom() {
        return ncom;
    }

    public void setNcom(Integer ncom) {
        this.ncom = ncom;
    }

    public String getDatema() {
        return datema;
    }

    public void setDatema(String datema) {
        this.datema = datema;
    }

    public Timestamp getDate1() {
        return date1;
    }

    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

    public Double getCout() {
        return cout;
    }

    public void setCout(Double cout) {
        this.cout = cout;
    }

    public Integer getSonnerie() {
        return sonnerie;
    }

    public void setSonnerie(Integer sonnerie) {
        this.sonnerie = sonnerie;
    }

    public Integer getSourceacqtic() {
        return sourceacqtic;
    }

    public void setSourceacqtic(Integer sourceacqtic) {
        this.sourceacqtic = sourceacqtic;
    }

    public Integer getEs() {
        return es;
    }

    public void setEs(Integer es) {
        this.es = es;
    }

    public Integer getRepondus() {
        return repondus;
    }

    public void setRepondus(Integer repondus) {
        this.repondus = repondus;
    }
}
