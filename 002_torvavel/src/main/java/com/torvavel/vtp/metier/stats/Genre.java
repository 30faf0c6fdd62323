/*
 * JPA entity for a labelled entry in the vtp_stats schema, tied to one Sourceacq and exposed
 * through IAnnexes. GlobalticAbonnes resolves a subscriber's genre id to one of these through
 * Abonnes.GENRES and shows its libelle.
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
public class Genre implements IAnnexes, Serializable {

    /**
     * Ids come one at a time from vtp_stats.genre_idcle_seq.
     */
    @Id
    @SequenceGenerator(name = "sequenceGenre", sequenceName = "vtp_stats.genre_idcle_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGenre")
    private Integer idcle;
    private String libelle;
    private Integer apurger;
    /**
     * Loaded eagerly with each Genre through the sourceacq column, so getSourceacq does not rely
     * on a later lazy load.
     */
    @ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacq")
    private Sourceacq sourceacq;

    private static final long serialVersionUID = 1L;

    public Genre() {
        super();
    }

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
