/*
 * Records one logged event in vtp_config: when it happened, a user name, a free text, an integer
 * action and an address. The four-argument constructor builds a row ready to save from a Motpasse,
 * stamping the current time and cutting the text fields to their limits. The no-argument
 * constructor serves row loading, and the ACTION_ constants give named integer codes from 0 to 16.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema="vtp_config")
public class Connexion implements Serializable{

    private static final long serialVersionUID = 1L;
    @Id
    @SequenceGenerator(name = "sequenceConnexion",sequenceName = "vtp_config.connexion_compteur_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceConnexion")
    private Integer compteur;
    private Timestamp date1;
    private String nom;
    private String libelle;
    private Integer action1;
    private String adresse;
    
    /**
     * Static fields are outside the JPA mapping in any case; the values run from 0 to 16 in steps
     * of one, and no method here checks action1 against them.
     */
    @Transient
    public static final int ACTION_CONNEXION = 0;
    @Transient
    public static final int ACTION_CREER_ABO = 1;
    @Transient
    public static final int ACTION_SUPP_ABO = 2;
    @Transient
    public static final int ACTION_CREER_TB = 3;
    @Transient
    public static final int ACTION_SUPP_TB = 4;
    @Transient
    public static final int ACTION_RESTAURATION_BASE = 5;
    @Transient
    public static final int ACTION_RESTAURATION_ARCHIVE = 6;
    @Transient
    public static final int ACTION_SUPP_SITE = 7;
    @Transient
    public static final int ACTION_SUPP_OPERATEUR = 8;
    @Transient
    public static final int ACTION_SUPP_PARA_OPERATEUR = 9;
    @Transient
    public static final int ACTION_SUPP_SOURCE = 10;
    @Transient
    public static final int ACTION_SUPP_PARAI = 11;
    @Transient
    public static final int ACTION_SUPP_TIKET_BRUT = 12;
    @Transient
    public static final int ACTION_MODIF_LICENCE = 13;
    @Transient
    public static final int ACTION_IMPORT_TARIF = 14;
    @Transient
    public static final int ACTION_PLANIFICATION = 15;
    @Transient
    public static final int ACTION_SUPERVISION = 16;
    
    /**
     * Leaves every field null, including date1; JPA uses it when it rebuilds objects from table
     * rows.
     */
    public Connexion() {
    }
    
    public Connexion(Motpasse motpasse, Integer action, String libelle,String adresse) {
        // The time is taken at construction, not when the row is saved, so a delay before persist
        // does not change it.
        this.date1 = new Timestamp((new Date()).getTime());
        // A 400-character libelle keeps its first 350 characters; null passes through unchanged.
        if (libelle != null)
            if (libelle.length() > 350)
                    libelle = libelle.substring(0, 350);
        this.libelle =libelle;    
        // motpasse must not be null, since getNom is called on it; only its name is kept, not the
        // Motpasse itself.
        setNom(motpasse.getNom());
        action1 = action;
        // Same rule with a 50-character cap: a 60-character address keeps its first 50, and null
        // stays null.
        if (adresse != null && adresse.length() > 50) {
            adresse = adresse.substring(0, 50);
        }
        this.adresse = adresse;        
    }
    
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

    public Timestamp getDate1() {
        return date1;
    }

    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }
    
    public String getLibelle() {
        return libelle;
    }

    /**
     * Setters store values as given; the 350 and 50 caps apply only through the constructor.
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Integer getAction1() {
        return action1;
    }

    public void setAction1(Integer action1) {
        this.action1 = action1;
    }
    
    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }
}
