/*
 * Maps one codec row in vtp_config, with strings pd and codec and a numeric debit, keyed by a
 * sequence-generated integer; the class is a plain holder of these values.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")
public class Codecs implements Serializable{
    
    private static final long serialVersionUID = 1L;
    /**
     * Generated from vtp_config.codecs_compteur_seq, one value per insert, and null until the
     * entity is persisted.
     */
    @Id
    @SequenceGenerator(name = "sequenceCodecs",sequenceName = "vtp_config.codecs_compteur_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceCodecs")
    private Integer compteur;
    /**
     * These initializers only shape objects built with new: a fresh Codecs reads G711, G711 and
     * 64.0 until a setter or a loaded row replaces them.
     */
    private String pd = "G711";
    private String codec = "G711";
    private double debit = 64.0;
    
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
    
    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public double getDebit() {
        return debit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }
}
