package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * JPA entity for vtp_room.roomstatus. Every field except the key is nullable and has no default.
 */
@Entity
@Table(name = "roomstatus", schema = "vtp_room")
public class Roomstatus implements Serializable {

    /**
     * The id comes from its own sequence with allocationSize 1, so every insert needs one round
     * trip to the sequence.
     */
    @Id
    @SequenceGenerator(name = "sequenceRoomstatus", sequenceName = "vtp_room.roomstatus_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceRoomstatus")
    private Integer compteur;
    private String code1;
    private String code2;
    private String libelle;
    /**
     * A boxed Integer, unlike the primitive defaults in Sda, so an unset value stays null rather
     * than 0.
     */
    private Integer sourceacq;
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
     * @return the code1
     */
    public String getCode1() {
        return code1;
    }

    /**
     * @param code1 the code1 to set
     */
    public void setCode1(String code1) {
        this.code1 = code1;
    }

    /**
     * @return the code2
     */
    public String getCode2() {
        return code2;
    }

    /**
     * @param code2 the code2 to set
     */
    public void setCode2(String code2) {
        this.code2 = code2;
    }

    /**
     * @return the libelle
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * @param libelle the libelle to set
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * @return the sourceacq
     */
    public Integer getSourceacq() {
        return sourceacq;
    }

    /**
     * @param sourceacq the sourceacq to set
     */
    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }
}
