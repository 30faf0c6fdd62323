/*
 * Records a connection state as a JPA entity in vtp_room.etatconnexion: two Integer values,
 * etatconnexion and sourceacq, under a sequence-generated compteur key, with only plain accessors.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_room", name = "etatconnexion")
public class Etatconnexion implements Serializable {

    /**
     * compteur is null until persist, then taken one value at a time from
     * vtp_room.etatconnexion_compteur_seq because allocationSize is 1.
     */
    @Id
    @SequenceGenerator(name = "sequenceEtatconnexion", sequenceName = "vtp_room.etatconnexion_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEtatconnexion")
    private Integer compteur;
    /**
     * Both values are Integer, so an unset field reads back as null rather than 0.
     */
    private Integer etatconnexion;
    private Integer sourceacq;
    private static final long serialVersionUID = 1L;

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getEtatconnexion() {
        return etatconnexion;
    }

    public void setEtatconnexion(Integer etatconnexion) {
        this.etatconnexion = etatconnexion;
    }

    public Integer getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

}
