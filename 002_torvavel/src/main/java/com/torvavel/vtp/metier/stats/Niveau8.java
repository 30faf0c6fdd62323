/*
 * Maps one eighth-level row of the vtp_stats hierarchy, keyed by the string idniv8. The row keeps
 * a direct link to each of its seven ancestors and eagerly loads its Niveau9 children, which refer
 * back through Niveau9.niv8. Since Niveau9 has no children of its own, this is the last level
 * whose getNiveauInf can return a populated set. Generic code reads the key with getCle, descends
 * with getNiveauInf and obtains a label from the level-one row with getLibelleSousService.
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
@FilterDef(name = "apurger9")
@Table(schema = "vtp_stats")
public class Niveau8 implements Hierarchique, Serializable {

    @Id
    private String idniv8;

    /**
     * Seven ancestor links, each on its own join column and each set separately; none is computed
     * from another, so a consistent chain depends on every setter being called with matching
     * parents.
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

    @ManyToOne(targetEntity = Niveau7.class)
    @JoinColumn(name = "idniv7", referencedColumnName = "idniv7")
    private Niveau7 niv7;

    private String libelle;
    private Integer apurger;
    private Integer sourceacq;
    private Integer terminal;

    /**
     * Inverse mapping: the idniv8 column lives on Niveau9 and is written from Niveau9.niv8, not
     * from this set. When the filter is on, children with apurger other than 0 are dropped; the
     * remainder load sorted by libelle.
     */
    @OneToMany(mappedBy = "niv8", fetch = FetchType.EAGER)
    @Filter(name = "apurger9", condition = "apurger=0")
    @OrderBy(value = "libelle")
    private Set<Niveau9> niveaux9;

    private static final long serialVersionUID = 1L;

    /**
     * @return the idniv8
     */
    public String getIdniv8() {
        return idniv8;
    }


    /**
     * @param idniv8 the idniv8 to set
     */
    public void setIdniv8(String idniv8) {
        this.idniv8 = idniv8;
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


    public Niveau7 getNiv7() {
        return niv7;
    }


    public void setNiv7(Niveau7 niv7) {
        this.niv7 = niv7;
    }


    public Set<Niveau9> getNiveaux9() {
        return niveaux9;
    }


    public void setNiveaux9(Set<Niveau9> niveaux9) {
        this.niveaux9 = niveaux9;
    }

    /**
     * Returns the leaf-level Niveau9 children as a raw Set; a caller walking further down will get
     * null from each of them.
     */
    @Override
    public Set getNiveauInf() {
        return getNiveaux9();

    }

    @Override
    public String getCle() {
        return idniv8;
    }

    /**
     * Reads libniv9 from the level-one row, the same label Niveau9 itself returns; a null niv1
     * throws NullPointerException.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv9();
    }
}
