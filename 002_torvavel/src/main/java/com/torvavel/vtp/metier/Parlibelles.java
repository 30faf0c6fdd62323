/*
 * Persists a row of vtp_config.parlibelles holding eight free text labels tied to a sourceacq
 * value kept as a plain integer. The key comes from a sequence; all other members are independent
 * fields with plain accessors, and none of them is validated or given a default.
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
 * Classe Parlibelles
 */

@Entity
@Table(name="parlibelles",  schema = "vtp_config")
public class Parlibelles   implements Serializable{


    /**
     * One call to vtp_config.parlibelles_compteur_seq per insert, as allocationSize is 1; compteur
     * stays null until the row is persisted.
     */
    @Id
    @SequenceGenerator(name = "parLibellesSeq", sequenceName = "vtp_config.parlibelles_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "parLibellesSeq")
    private Integer compteur;

    /**
     * Unlike Parai, which maps sourceacq as a many-to-one link, this keeps only the raw integer,
     * so no join is made and nothing checks that a matching Sourceacq exists.
     */
    private Integer sourceacq;

    /**
     * liblibre1 to liblibre8 are eight separate nullable columns; code that handles them by index
     * must map each number to its own getter and setter, as there is no array or list form.
     */
    private String liblibre1;

    private String liblibre2;

    private String liblibre3;

    private String liblibre4;

    private String liblibre5;

    private String liblibre6;

    private String liblibre7;

    private String liblibre8;

  
    private static final long serialVersionUID = 1L;

 

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    public String getLiblibre1() {
        return this.liblibre1;
    }

    public void setLiblibre1(String liblibre1) {
        this.liblibre1 = liblibre1;
    }

    public String getLiblibre2() {
        return this.liblibre2;
    }

    public void setLiblibre2(String liblibre2) {
        this.liblibre2 = liblibre2;
    }

    public String getLiblibre3() {
        return this.liblibre3;
    }

    public void setLiblibre3(String liblibre3) {
        this.liblibre3 = liblibre3;
    }

    public String getLiblibre4() {
        return this.liblibre4;
    }

    public void setLiblibre4(String liblibre4) {
        this.liblibre4 = liblibre4;
    }

    public String getLiblibre5() {
        return this.liblibre5;
    }

    public void setLiblibre5(String liblibre5) {
        this.liblibre5 = liblibre5;
    }

    public String getLiblibre6() {
        return this.liblibre6;
    }

    public void setLiblibre6(String liblibre6) {
        this.liblibre6 = liblibre6;
    }

    public String getLiblibre7() {
        return this.liblibre7;
    }

    public void setLiblibre7(String liblibre7) {
        this.liblibre7 = liblibre7;
    }

    public String getLiblibre8() {
        return this.liblibre8;
    }

    public void setLiblibre8(String liblibre8) {
        this.liblibre8 = liblibre8;
    }

    
}
