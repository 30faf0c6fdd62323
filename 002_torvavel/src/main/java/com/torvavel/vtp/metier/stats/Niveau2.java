/*
 * Second level of the hierarchy: each Niveau2 hangs under one Niveau1 through the idniv1 column
 * and owns the Niveau3 entries below it. It stores its own terminal flag and takes the label of
 * its child level from its root.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;

/**
 * Same filter pattern as the root: apurger3 hides children whose apurger is not 0, but only when
 * it is enabled on the session.
 */
@Entity
@FilterDef(name = "apurger3")
@Table(schema = "vtp_stats")
public class Niveau2 implements Hierarchique, Serializable {

    @Id
    private String idniv2;

    /**
     * Owning side of the link that Niveau1.niveaux2 maps, so setting niv1 is what writes idniv1.
     * As a ManyToOne it is fetched eagerly by default.
     */
    @ManyToOne(targetEntity = Niveau1.class)
    @JoinColumn(name = "idniv1", referencedColumnName = "idniv1")
    private Niveau1 niv1;

    private String libelle;

    private Integer apurger;

    private Integer sourceacq;

    private Integer terminal; //valeur à 1 s'il s'agit d'un terminal, 0 si service

    /**
     * Ordered by the Niveau3 libelle and loaded eagerly, like every level's child set.
     */
    @OneToMany(mappedBy = "niv2", fetch = FetchType.EAGER)
    @Filter(name = "apurger3", condition = "apurger=0")
    @OrderBy("libelle")
    private Set<Niveau3> niveaux3;

    private static final long serialVersionUID = 1L;

    public Niveau2() {
    }

    public String getIdniv2() {
        return idniv2;
    }

    public void setIdniv2(String idniv2) {
        this.idniv2 = idniv2;
    }

    @Override
    public Niveau1 getNiv1() {
        return niv1;
    }

    public void setNiv1(Niveau1 niv1) {
        this.niv1 = niv1;
    }

    @Override
    public String getLibelle() {
        return libelle;
    }

    @Override
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    @Override
    public Integer getApurger() {
        return apurger;
    }

    @Override
    public void setApurger(Integer apurger) {
        this.apurger = apurger;
    }

    @Override
    public Integer getSourceacq() {
        return sourceacq;
    }

    @Override
    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    @Override
    public Integer getTerminal() {
        return terminal;
    }

    @Override
    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    public Set<Niveau3> getNiveaux3() {
        return niveaux3;
    }

    public void setNiveaux3(Set<Niveau3> niveaux3) {
        this.niveaux3 = niveaux3;
    }

    @Override
    public Set getNiveauInf() {
        return getNiveaux3();
    }

    @Override
    public String getCle() {
        return idniv2;
    }

    /**
     * Reads libniv3 from the root, so niv1 must be set; for a Niveau2 without a parent this throws
     * a NullPointerException.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv3();
    }

}
