package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * JPA entity for a row of vtp_room.reservation. It holds both the room label column and a foreign
 * key to the room row, and nothing here keeps them in step.
 */
@Entity
@Table(name = "reservation", schema = "vtp_room")
public class Reservation implements Serializable {
    
    /**
     * The key is drawn from the sequence one value at a time (allocationSize 1), so each insert
     * costs one sequence call and the ids follow the sequence with no gaps from preallocation.
     */
    @Id
    @SequenceGenerator(name = "sequenceReservation", sequenceName = "vtp_room.reservation_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceReservation")
    private Integer compteur;
    
    /**
     * Maps to the "chambre" column. The field name is changed so it does not clash with the
     * chambre association below, which uses idchambre.
     */
    @Column (name="chambre")
    private String chambreLibelle;
    private Timestamp datedeb;
    private Timestamp datefin;
    /**
     * A primitive double, so a NULL deposit cannot be represented in memory and the default is 0.
     */
    private double caution = 0;
    private String email;
    private String nom;
    private String prenom;
    /**
     * Set when the object is built, not when it is saved. An entity loaded from the database has
     * this overwritten by the stored value.
     */
    private Timestamp datereservation=new Timestamp(new Date().getTime());
    
    private String notes;
    
    /**
     * Loaded eagerly, so reading a reservation always joins or fetches its room.
     */
    @ManyToOne (targetEntity= com.torvavel.vtp.metier.room.Chambre.class, fetch = FetchType.EAGER)
    @JoinColumn (name = "idchambre")
    private Chambre chambre;
    
    /**
     * Loaded lazily. Reading it after the persistence context is closed can fail, so touch it
     * inside the transaction if it is needed later.
     */
    @ManyToOne (targetEntity= com.torvavel.vtp.metier.room.Etablissement.class, fetch = FetchType.LAZY)
    @JoinColumn (name = "idetablissement")
    private Etablissement etablissement;
            
    private static final long serialVersionUID = 1L;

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

    /**
     * @return the datedeb
     */
    public Timestamp getDatedeb() {
        return datedeb;
    }

    /**
     * @param datedeb the datedeb to set
     */
    public void setDatedeb(Timestamp datedeb) {
        this.datedeb = datedeb;
    }

    /**
     * @return the datefin
     */
    public Timestamp getDatefin() {
        return datefin;
    }

    /**
     * @param datefin the datefin to set
     */
    public void setDatefin(Timestamp datefin) {
        this.datefin = datefin;
    }

    /**
     * @return the caution
     */
    public double getCaution() {
        return caution;
    }

    /**
     * @param caution the caution to set
     */
    public void setCaution(double caution) {
        this.caution = caution;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the nom
     */
    public String getNom() {
        return nom;
    }

    /**
     * @param nom the nom to set
     */
    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     * @return the prenom
     */
    public String getPrenom() {
        return prenom;
    }

    /**
     * @param prenom the prenom to set
     */
    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     * @return the datereservation
     */
    public Timestamp getDatereservation() {
        return datereservation;
    }

    /**
     * @param datereservation the datereservation to set
     */
    public void setDatereservation(Timestamp datereservation) {
        this.datereservation = datereservation;
    }

    /**
     * @return the notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @param notes the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * @param chambre the chambre to set
     */
    public void setChambre(Chambre chambre) {
        this.chambre = chambre;
    }

    /**
     * @return the chambreLibelle
     */
    public String getChambreLibelle() {
        return chambreLibelle;
    }

    /**
     * @param chambreLibelle the chambreLibelle to set
     */
    public void setChambreLibelle(String chambreLibelle) {
        this.chambreLibelle = chambreLibelle;
    }

    /**
     * @return the chambre
     */
    public Chambre getChambre() {
        return chambre;
    }

    /**
     * @return the etablissement
     */
    public Etablissement getEtablissement() {
        return etablissement;
    }

    /**
     * @param etablissement the etablissement to set
     */
    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

	
}
