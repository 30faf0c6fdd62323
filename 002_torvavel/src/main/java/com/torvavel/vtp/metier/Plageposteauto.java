/*
 * Persistent row in vtp_config.plageposteauto that pairs a debut/fin range, kept as free text,
 * with two labels, libniv1 and libniv2. Unlike Plageposte, the bounds are strings, so this class
 * neither parses nor orders them. Any format rule for these values is left to the code that reads
 * them.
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
@Table(schema = "vtp_config", name = "plageposteauto")
public class Plageposteauto implements Serializable {

    /**
     * Ids come one at a time from plageposteauto_compteur_seq because allocationSize is 1.
     */
    private @Id
    @SequenceGenerator(name = "sequencePlageposteauto", sequenceName = "vtp_config.plageposteauto_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequencePlageposteauto")
    Integer compteur;
    private String debut;
    private String fin;
    private String libniv1;
    private String libniv2;

    public Plageposteauto() {
    }
    private static final long serialVersionUID = 1L;

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getDebut() {
        return debut;
    }

    public void setDebut(String debut) {
        this.debut = debut;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public String getLibniv1() {
        return libniv1;
    }

    public void setLibniv1(String libniv1) {
        this.libniv1 = libniv1;
    }

    public String getLibniv2() {
        return libniv2;
    }

    public void setLibniv2(String libniv2) {
        this.libniv2 = libniv2;
    }

}
