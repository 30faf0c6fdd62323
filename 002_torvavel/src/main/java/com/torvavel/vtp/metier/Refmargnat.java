/*
 * Maps one row of a vtp_config table to a JPA entity with a numero string, a zonet string and an
 * Integer operateur under a sequence-generated key. Its shape matches Refmargcourt and
 * Refmargspec, but it uses its own table and sequence, so their keys are independent.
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
 * The persistent class for the REFMARGNAT database table.
 * 
 */

@Entity
@Table(schema = "vtp_config")
public class Refmargnat implements Serializable {

    /**
     * The key comes from its own sequence one value per insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @SequenceGenerator(name = "refMargNatSeq", sequenceName = "vtp_config.refmargnat_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "refMargNatSeq")
    private Integer compteur;

    /**
     * Kept as text, so a value such as 0123 keeps its leading zero.
     */
    private String numero;

    private String zonet;

    private Integer operateur;

    private static final long serialVersionUID = 1L;

    public Refmargnat() {
        super();
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getZonet() {
        return zonet;
    }

    public void setZonet(String zonet) {
        this.zonet = zonet;
    }

    public Integer getOperateur() {
        return operateur;
    }

    public void setOperateur(Integer operateur) {
        this.operateur = operateur;
    }

}
