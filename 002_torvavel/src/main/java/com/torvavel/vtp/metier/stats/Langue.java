/*
 * A JPA entity for a language entry in vtp_stats, keyed by a sequence and tied to its acquisition
 * source, which exposes its label and source through the overridden IAnnexes getters.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Sourceacq;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_stats")
public class Langue implements IAnnexes, Serializable {

    /**
     * Keys are taken one at a time from vtp_stats.langue_idcle_seq (allocationSize 1), so idcle
     * stays null on a new instance until it is persisted.
     */
    @Id
    @SequenceGenerator(name = "sequenceLangue", sequenceName = "vtp_stats.langue_idcle_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceLangue")
    private Integer idcle;  //Clé

    private String libelle;  //libellé
    
    private Integer apurger;  //valeur à 1 pour annuler la suppression

    /**
     * Fetched eagerly through the sourceacq join column, so every Langue that is loaded brings its
     * Sourceacq with it.
     */
    @ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacq")
    private Sourceacq sourceacq;    //clé d'origine

    private static final long serialVersionUID = 1L;

    public Integer getIdcle() {
        return idcle;
    }

    public void setIdcle(Integer idcle) {
        this.idcle = idcle;
    }

    @Override
    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Integer getApurger() {
        return apurger;
    }

    public void setApurger(Integer apurger) {
        this.apurger = apurger;
    }

    @Override
    public Sourceacq getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
        this.sourceacq = sourceacq;
    }    

}
