/*
 * Persists a simple row of the vtp_config schema holding a generated integer key and a text label,
 * read and written through plain getters and setters by JPA.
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
 * Classe Objectclass
 */

@Entity
@Table(schema="vtp_config")
public class Objectclass  implements Serializable{


    /**
     * The key comes from the sequence vtp_config.objectclass_compteur_seq, one value per insert
     * since allocationSize is 1, so compteur stays null until the entity is persisted.
     */
    @Id
    @SequenceGenerator(name = "objectclassSeq", sequenceName = "vtp_config.objectclass_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "objectclassSeq")
    private Integer compteur;

    private String libelle;

   
    private static final long serialVersionUID = 1L;

    /**
     * Constructeur Objectclass
     */
    public Objectclass() {
    
    }


    public Integer getCompteur() {
        return this.compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

   

   
}
