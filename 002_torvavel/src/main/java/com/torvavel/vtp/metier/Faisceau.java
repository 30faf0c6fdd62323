/*
 * Maps a vtp_config row tied to one Parop, carrying debut and fin strings, an integer remise and a
 * libelle, with an id from vtp_config.faisceau_compteur_seq. The fields and mapping repeat those
 * of Direction but write to a separate table, so changes to one are not reflected in the other.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")
public class Faisceau implements Serializable{

    private static final long serialVersionUID = 1L;
    
    @Id
    @SequenceGenerator(name = "faisceauSeq",sequenceName = "vtp_config.faisceau_compteur_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "faisceauSeq")
    private Integer compteur;
    /**
     * Free strings, with no parsing or ordering check between them.
     */
    private String debut;
    private String fin;
    /**
     * Boxed, so null is possible, and unboxing it without a check would throw.
     */
    private Integer remise;
    /**
     * Both join columns, sourceacqsite and operateur, must match one Parop row; setting parop
     * writes both columns from that Parop on save.
     */
    @ManyToOne(targetEntity=Parop.class)
    @JoinColumns({
                @JoinColumn(name = "sourceacqsite", referencedColumnName = "sourceacqsite"),
            @JoinColumn(name = "operateur", referencedColumnName = "operateur")
        })
    private Parop parop;
    private String libelle;
    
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

    public Integer getRemise() {
        return remise;
    }

    public void setRemise(Integer remise) {
        this.remise = remise;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
    
    /**
     * @return the parop
     */
    public Parop getParop() {
        return parop;
    }

    /**
     * @param parop the parop to set
     */
    public void setParop(Parop parop) {
        this.parop = parop;
    }
}
