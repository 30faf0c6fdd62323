/*
 * Stores one SIP configuration entry: a sequence-numbered counter, a label, the acquisition source
 * it belongs to and its Protocolesip settings.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.CascadeType;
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
@Table(schema = "vtp_config")
public class Parsip implements Serializable {

    /**
     * Ids come from vtp_config.parsip_compteur_seq with allocationSize 1, so each new row takes
     * one value from the database sequence.
     */
    @Id
    @SequenceGenerator(name = "parsipSeq", sequenceName = "vtp_config.parsip_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "parsipSeq")
    private Integer compteur;
    /**
     * Fetched eagerly, so the source is already loaded on a Parsip read from the database; this
     * side holds the sourceacq foreign key column.
     */
    @ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacq")
    private Sourceacq sourceacq;
    private String libelle;
    /**
     * Cascade ALL: persisting, merging or removing a Parsip does the same to its Protocolesip,
     * which is referenced through this table's protocolesip column.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "protocolesip")
    private Protocolesip protocolesip;
    private static final long serialVersionUID = 1L;

    public Parsip() {
    }

    public Integer getCompteur() {
        return this.compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getLibelle() {
        return this.libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Protocolesip getProtocolesip() {
        return this.protocolesip;
    }

    public void setProtocolesip(Protocolesip protocolesip) {
        this.protocolesip = protocolesip;
    }

    public Sourceacq getSourceacq() {
        return this.sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
        this.sourceacq = sourceacq;
    }
}
