/*
 * Maps a vtp_config row that holds a date as text in date1, a date as a Timestamp in date2 and an
 * integer exceptionnelle, keyed by a sequence-generated integer.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")
public class Feries implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    @Id
    @SequenceGenerator(name = "sequenceferies",sequenceName = "vtp_config.feries_compteur_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceferies")
    private Integer compteur;
    /**
     * date1 and date2 are set separately, so nothing keeps them in step, and the text format of
     * date1 is not checked here.
     */
    private String date1;
    private Timestamp date2;
    /**
     * A boxed Integer with no default, so it is null on a new object until set.
     */
    private Integer exceptionnelle;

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
    
    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public Timestamp getDate2() {
        return date2;
    }

    public void setDate2(Timestamp date2) {
        this.date2 = date2;
    }

    public Integer getExceptionnelle() {
        return exceptionnelle;
    }

    public void setExceptionnelle(Integer exceptionnelle) {
        this.exceptionnelle = exceptionnelle;
    }
}
