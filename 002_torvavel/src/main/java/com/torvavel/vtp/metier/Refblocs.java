/*
 * Maps one row of a vtp_config table to a JPA entity with a sequence-generated key and three
 * Integer values. Two of them are stored under column names that differ from their field names. It
 * holds no logic; callers read and write the values through the accessors.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config")
public class Refblocs implements Serializable {

    /**
     * Filled from the named sequence one value per insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @SequenceGenerator(name = "sequenceRefblocs", sequenceName = "vtp_config.refblocs_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceRefblocs")
    private Integer compteur;

    private Integer zabpq;

    @Column(name="numero_zne")
    private Integer numeroZne;

    @Column(name="numero_zlt")
    private Integer numeroZlt;

    private static final long serialVersionUID = 1L;

    public Refblocs() {
        super();
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getZabpq() {
        return zabpq;
    }

    public void setZabpq(Integer zabpq) {
        this.zabpq = zabpq;
    }

    public Integer getNumeroZne() {
        return numeroZne;
    }

    public void setNumeroZne(Integer numeroZne) {
        this.numeroZne = numeroZne;
    }

    public Integer getNumeroZlt() {
        return numeroZlt;
    }

    public void setNumeroZlt(Integer numeroZlt) {
        this.numeroZlt = numeroZlt;
    }

}
