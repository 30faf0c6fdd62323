/*
 * Maps a vtp_config row with a libelle, two integers trunksip and sourceacq that start at 0, and a
 * set of Trancheipsip children loaded with it. isTrunk turns trunksip into a boolean, true only
 * for the value 1.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema="vtp_config")
public class Entitesip implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    @Id
    @SequenceGenerator(name = "sequenceEntitesip",sequenceName = "vtp_config.entitesip_compteur_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEntitesip")
    private Integer compteur;
    private String libelle;
    /**
     * Eager, and sorted by debut ascending when loaded; cascade ALL carries persist, merge,
     * remove, refresh and detach to the children. The foreign key is owned by the entitesip field
     * of Trancheipsip, so each child must point back to this entity for the link to be saved.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "entitesip",cascade = CascadeType.ALL)
    @OrderBy("debut asc")
    private Set<Trancheipsip> trancheipsip;
    private Integer trunksip=0;
    private Integer sourceacq=0;

    /**
     * Unboxes trunksip: 1 gives true, while 0 or 2 give false, and a null set through setTrunksip
     * throws NullPointerException.
     */
    @Transient
    public boolean isTrunk() {
        return trunksip == 1;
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
    
    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
    
    /**
     * @return the trancheipsip
     */
    public Set<Trancheipsip> getTrancheipsip() {
        return trancheipsip;
    }

    /**
     * @param trancheipsip the trancheipsip to set
     */
    public void setTrancheipsip(Set<Trancheipsip> trancheipsip) {
        this.trancheipsip = trancheipsip;
    }
    
    public Integer getTrunksip() {
        return trunksip;
    }

    public void setTrunksip(Integer trunksip) {
        this.trunksip = trunksip;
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
