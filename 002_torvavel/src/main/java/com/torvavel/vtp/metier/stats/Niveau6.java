/*
 * Maps one sixth-level row of the vtp_stats hierarchy, keyed by the string idniv6. It stores a
 * direct link to each of its five ancestor levels and an eagerly loaded set of Niveau7 children
 * that refer back through Niveau7.niv6. Through Hierarchique, callers read its key with getCle,
 * step down with getNiveauInf and fetch a display label from the level-one row with
 * getLibelleSousService.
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
@FilterDef(name = "apurger7")
@Table(schema = "vtp_stats")
public class Niveau6 implements Hierarchique, Serializable {

    @Id
    private String idniv6;

    /**
     * Five separate join columns, one per ancestor, each set through its own setter; nothing keeps
     * them consistent with one another, so a row moved under a new parent needs every link
     * updated.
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

    @ManyToOne(targetEntity = Niveau4.class)
    @JoinColumn(name = "idniv4", referencedColumnName = "idniv4")
    private Niveau4 niv4;

    @ManyToOne(targetEntity = Niveau5.class)
    @JoinColumn(name = "idniv5", referencedColumnName = "idniv5")
    private Niveau5 niv5;

    private String libelle;
    private Integer apurger;
    private Integer sourceacq;
    private Integer terminal;

    /**
     * Niveau7 owns the idniv6 foreign key, so changing this set alone does not persist the
     * relationship. The raw SQL condition apurger=0 runs against the child table when the filter
     * is on, and the children load sorted by libelle.
     */
    @OneToMany(mappedBy = "niv6", fetch = FetchType.EAGER)
    @Filter(name = "apurger7", condition = "apurger=0")
    @OrderBy(value = "libelle")
    private Set<Niveau7> niveaux7;

    private static final long serialVersionUID = 1L;

    /**
     * @return the idniv6
     */
    public String getIdniv6() {
        return idniv6;
    }


    /**
     * @param idniv6 the idniv6 to set
     */
    public void setIdniv6(String idniv6) {
        this.idniv6 = idniv6;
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


    public Niveau4 getNiv4() {
        return niv4;
    }


    public void setNiv4(Niveau4 niv4) {
        this.niv4 = niv4;
    }


    public Niveau5 getNiv5() {
        return niv5;
    }


    public void setNiv5(Niveau5 niv5) {
        this.niv5 = niv5;
    }


    public Set<Niveau7> getNiveaux7() {
        return niveaux7;
    }


    public void setNiveaux7(Set<Niveau7> niveaux7) {
        this.niveaux7 = niveaux7;
    }

    /**
     * Returns the Niveau7 set as a raw Set, giving generic code one method to descend any level.
     */
    @Override
    public Set getNiveauInf() {
        return getNiveaux7();
    }

    @Override
    public String getCle() {
        return idniv6;
    }

    /**
     * Reads libniv7 from the level-one row, i.e. the label of the level below this one; a null
     * niv1 raises NullPointerException.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv7();
    }
}
