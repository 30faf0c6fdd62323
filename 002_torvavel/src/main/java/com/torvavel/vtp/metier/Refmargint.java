/*
 * Maps one row of a vtp_config table to a JPA entity with three strings, indicatif, zonet and
 * pays, and an Integer operateur under a sequence-generated key. The class only stores the values
 * through plain accessors and checks none of them.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The persistent class for the REFMARGINT database table.
 * 
 */
@Entity
@Table(schema = "vtp_config")
public class Refmargint implements Serializable {

    /**
     * The key comes from its own sequence one value per insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @SequenceGenerator(name = "refMargIntSeq", sequenceName = "vtp_config.refmargint_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "refMargIntSeq")
    private Integer compteur;

    /**
     * Kept as text, so a value such as 0044 keeps its leading zeros, and comparisons between
     * values are string comparisons rather than numeric ones.
     */
    private String indicatif;

    private String zonet;

    private String pays;

    private Integer operateur;

    private static final long serialVersionUID = 1L;

    public Refmargint() {
        super();
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getIndicatif() {
        return indicatif;
    }

    public void setIndicatif(String indicatif) {
        this.indicatif = indicatif;
    }

    public String getZonet() {
        return zonet;
    }

    public void setZonet(String zonet) {
        this.zonet = zonet;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public Integer getOperateur() {
        return operateur;
    }

    public void setOperateur(Integer operateur) {
        this.operateur = operateur;
    }

}
