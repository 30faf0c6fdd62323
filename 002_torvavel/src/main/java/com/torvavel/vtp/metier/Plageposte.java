/*
 * Persistent row in vtp_config.plageposte holding a sourceacq value and a debut/fin pair stored as
 * integers, with an id drawn from its own sequence. It has no logic, so nothing here checks that
 * debut is below fin or that any field is set.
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
@Table(schema = "vtp_config", name = "plageposte")
public class Plageposte implements Serializable {

    /**
     * Because allocationSize is 1, each insert reads the next value of plageposte_compteur_seq
     * directly.
     */
    private @Id
    @SequenceGenerator(name = "sequencePlageposte", sequenceName = "vtp_config.plageposte_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequencePlageposte")
    Integer compteur;
    private Integer sourceacq;
    private Integer debut;
    private Integer fin;

    public Plageposte() {
    }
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

    public Integer getDebut() {
        return debut;
    }

    public void setDebut(Integer debut) {
        this.debut = debut;
    }

    public Integer getFin() {
        return fin;
    }

    public void setFin(Integer fin) {
        this.fin = fin;
    }

}
