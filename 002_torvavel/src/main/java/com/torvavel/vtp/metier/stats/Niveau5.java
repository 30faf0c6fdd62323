/*
 * Maps one fifth-level row of the vtp_stats hierarchy, keyed by the string idniv5. Each row holds
 * its own foreign key to every level above it, one through four, plus an eagerly loaded set of
 * Niveau6 children that point back through Niveau6.niv5. Generic code walks the tree through
 * Hierarchique: getCle gives the key, getNiveauInf the children and getLibelleSousService a label
 * read from the level-one row.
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
@FilterDef(name = "apurger6")
@Table(schema = "vtp_stats")
public class Niveau5 implements Hierarchique, Serializable {

    @Id
    private String idniv5;

    /**
     * The four ancestor links are independent join columns, so setting niv4 leaves niv1 to niv3
     * untouched and each must be assigned; JPA fetches ManyToOne eagerly by default, so loading
     * this row also loads its ancestors.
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

    private String libelle;
    private Integer apurger;
    private Integer sourceacq;
    private Integer terminal;


    /**
     * Inverse side: Niveau6 owns the idniv5 column, so a child added only to this set is not
     * linked in the database until its niv5 is set. With the filter enabled, rows whose apurger is
     * not 0 are left out, and the rest come sorted by libelle.
     */
    @OneToMany(mappedBy = "niv5", fetch = FetchType.EAGER)
    @Filter(name = "apurger6", condition = "apurger=0")
    @OrderBy(value = "libelle")
    private Set<Niveau6> niveaux6;


    private static final long serialVersionUID = 1L;

    /**
     * @return the idniv5
     */
    public String getIdniv5() {
        return idniv5;
    }


    /**
     * @param idniv5 the idniv5 to set
     */
    public void setIdniv5(String idniv5) {
        this.idniv5 = idniv5;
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


    public Set<Niveau6> getNiveaux6() {
        return niveaux6;
    }


    public void setNiveaux6(Set<Niveau6> niveaux6) {
        this.niveaux6 = niveaux6;
    }

    /**
     * Hands back the children untyped so a caller can go down one level without knowing the
     * Niveau6 type.
     */
    @Override
    public Set getNiveauInf() {
        return getNiveaux6();
    }

    @Override
    public String getCle() {
        return idniv5;
    }

    /**
     * Takes the level-six label from the level-one row; niv1 must be set or this throws
     * NullPointerException.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv6();
    }
}
