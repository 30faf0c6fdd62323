/*
 * Stores one facture row as a JPA entity in vtp_room.facture: a sequence-generated compteur key, a
 * number and date, nom, prenom and groupe text, a start and end timestamp, an amount and an image
 * held as raw bytes. It has no logic; each accessor reads or writes one field.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_room", name = "facture")
public class Facture implements Serializable {

    @Id
    @SequenceGenerator(name = "sequenceFacture", sequenceName = "vtp_room.facture_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFacture")
    private Integer compteur;
    private Timestamp datefacture;
    private Integer facture;
    /**
     * The room is plain text here, not a Chambre relation as in Etatsae, so no join or lookup
     * happens when the row is loaded.
     */
    private String chambre;
    /**
     * getImagefacture returns this same array and setImagefacture keeps the caller's array, so
     * changing that array later changes the entity's bytes too.
     */
    private byte[] imagefacture;
    /**
     * A plain Integer column; no relationship to Etablissement is declared, so JPA neither loads
     * nor checks a matching row.
     */
    private Integer idetablissement;

    private String nom;
    private String prenom;
    private String groupe;
    private Timestamp datedeb;
    private Timestamp dateFin;

    /**
     * Double, not double as in Etablissement, so an unset amount is null and unboxing it throws
     * NullPointerException.
     */
    private Double montant;

    private static final long serialVersionUID = 1L;

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Timestamp getDatefacture() {
        return datefacture;
    }

    public void setDatefacture(Timestamp datefacture) {
        this.datefacture = datefacture;
    }

    public Integer getFacture() {
        return facture;
    }

    public void setFacture(Integer facture) {
        this.facture = facture;
    }

    public String getChambre() {
        return chambre;
    }

    public void setChambre(String chambre) {
        this.chambre = chambre;
    }

    public byte[] getImagefacture() {
        return imagefacture;
    }

    public void setImagefacture(byte[] imagefacture) {
        this.imagefacture = imagefacture;
    }

    public Integer getIdetablissement() {
        return idetablissement;
    }

    public void setIdetablissement(Integer idetablissement) {
        this.idetablissement = idetablissement;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getGroupe() {
        return groupe;
    }

    public void setGroupe(String groupe) {
        this.groupe = groupe;
    }

    public Timestamp getDatedeb() {
        return datedeb;
    }

    public void setDatedeb(Timestamp datedeb) {
        this.datedeb = datedeb;
    }

    public Timestamp getDateFin() {
        return dateFin;
    }

    public void setDateFin(Timestamp dateFin) {
        this.dateFin = dateFin;
    }

    public Double getMontant() {
        return montant;
    }

    public void setMontant(Double montant) {
        this.montant = montant;
    }

}
