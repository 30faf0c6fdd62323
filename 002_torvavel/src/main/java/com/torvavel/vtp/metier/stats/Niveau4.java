/*
 * Fourth level: a Niveau4 keeps three parent links, to its Niveau3, its Niveau2 and the root
 * Niveau1, each through its own key column, and owns a Niveau5 set below it. It implements
 * Hierarchique like the upper levels, so generic code reads its key, label, terminal flag and
 * children the same way at every depth. Its child-level label again comes from the root.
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

@Entity
@FilterDef(name = "apurger5")
@Table(schema = "vtp_stats")
public class Niveau4 implements Hierarchique, Serializable {

    @Id
    private String idniv4;

    /**
     * Three separate ManyToOne links mean three columns to keep consistent: the idniv1, idniv2 and
     * idniv3 of one row must describe a single path, and each setter changes only its own column.
     */
    @ManyToOne(targetEntity = Niveau1.class)
    @JoinColumn(name = "idniv1", referencedColumnName = "idniv1")
    private Niveau1 niv1;

    @ManyToOne(targetEntity = Niveau2.class)
    @JoinColumn(name = "idniv2", referencedColumnName = "idniv2")
    private Niveau2 niv2;

    @ManyToOne(targetEntity = Niveau3.class)
    @JoinColumn(name = "idniv3", referencedColumnName = "idniv3")
    private Niveau3 niv3;

    private String libelle;

    private Integer apurger;

    private Integer sourceacq;

    /**
     * Unlike the root, which always answers 0, this level keeps a stored value that getTerminal
     * returns.
     */
    private Integer terminal; //valeur à 1 s'il s'agit d'un terminal, 0 si service

    /**
     * Children are fetched eagerly and sorted by libelle; when enabled, the apurger5 filter keeps
     * only those whose apurger is 0.
     */
    @OneToMany(mappedBy = "niv4", fetch = FetchType.EAGER)
    @Filter(name = "apurger5", condition = "apurger=0")
    @OrderBy("libelle")
    private Set<Niveau5> niveaux5;

    private static final long serialVersionUID = 1L;

    public Niveau4() {
    }

    public String getIdniv4() {
        return idniv4;
    }

    public void setIdniv4(String idniv4) {
        this.idniv4 = idniv4;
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

    @Override
    public Niveau1 getNiv1() {
        return niv1;
    }

    public void setNiv1(Niveau1 niv1) {
        this.niv1 = niv1;
    }

    public Niveau2 getNiv2() {
        return niv2;
    }

    public void setNiv2(Niveau2 niv2) {
        this.niv2 = niv2;
    }

    public Niveau3 getNiv3() {
        return niv3;
    }

    public void setNiv3(Niveau3 niv3) {
        this.niv3 = niv3;
    }

    public Set<Niveau5> getNiveaux5() {
        return niveaux5;
    }

    public void setNiveaux5(Set<Niveau5> niveaux5) {
        this.niveaux5 = niveaux5;
    }

    /**
     * At this level the children are Niveau5 entries, returned untyped through the shared
     * contract.
     */
    @Override
    public Set getNiveauInf() {
        return getNiveaux5();
    }

    @Override
    public String getCle() {
        return idniv4;
    }

    /**
     * The level below this one is labelled by libniv5 on the root; a null niv1 makes this throw.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv5();
    }

}
