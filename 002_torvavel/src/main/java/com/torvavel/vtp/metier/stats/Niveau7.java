/*
 * Maps one seventh-level row of the vtp_stats hierarchy, keyed by the string idniv7. Each row
 * links directly to all six levels above it and eagerly loads the Niveau8 rows that reference it
 * through Niveau8.niv7. Callers handling levels generically use Hierarchique: getCle for the key,
 * getNiveauInf for children and getLibelleSousService for a label held on the level-one row.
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
@FilterDef(name = "apurger8")
@Table(schema = "vtp_stats")
public class Niveau7 implements Hierarchique, Serializable {

    @Id
    private String idniv7;

    /**
     * Six independent ancestor references, each mapped to its own idnivN column; setting niv6 does
     * not derive niv1 to niv5, and all six are fetched eagerly by JPA default when this row loads.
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

    @ManyToOne(targetEntity = Niveau6.class)
    @JoinColumn(name = "idniv6", referencedColumnName = "idniv6")
    private Niveau6 niv6;

    private String libelle;
    private Integer apurger;
    private Integer sourceacq;
    private Integer terminal;

    /**
     * Read-only view of the link: Niveau8.niv7 owns the idniv7 column, so persisting a child
     * requires setting that field. Eager fetching means the filter must be enabled before this row
     * is loaded, since the set is filled at load time; members arrive sorted by libelle.
     */
    @OneToMany(mappedBy = "niv7", fetch = FetchType.EAGER)
    @Filter(name = "apurger8", condition = "apurger=0")
    @OrderBy(value = "libelle")
    private Set<Niveau8> niveaux8;

    private static final long serialVersionUID = 1L;

    /**
     * @return the idniv7
     */
    public String getIdniv7() {
        return idniv7;
    }

    /**
     * @param idniv7 the idniv7 to set
     */
    public void setIdniv7(String idniv7) {
        this.idniv7 = idniv7;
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


    public Niveau6 getNiv6() {
        return niv6;
    }


    public void setNiv6(Niveau6 niv6) {
        this.niv6 = niv6;
    }


    /**
     * Gives the Niveau8 children as an untyped Set so a tree walk can descend without casting to
     * this class.
     */
    @Override
    public Set getNiveauInf() {
        return getNiveaux8();
    }

    public Set<Niveau8> getNiveaux8() {
        return niveaux8;
    }

    public void setNiveaux8(Set<Niveau8> niveaux8) {
        this.niveaux8 = niveaux8;
    }

    @Override
    public String getCle() {
        return idniv7;
    }

    /**
     * Pulls libniv8 from the level-one row, the label of the level below; niv1 must not be null or
     * a NullPointerException follows.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv8();
    }


}
