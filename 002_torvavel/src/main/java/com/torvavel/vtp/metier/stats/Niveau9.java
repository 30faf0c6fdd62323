/*
 * Maps one ninth-level row of the vtp_stats hierarchy, keyed by the string idniv9, and is the leaf
 * of the tree. Each row stores a direct link to all eight ancestor levels but has no child
 * collection and no filter definition. Through Hierarchique it supplies its key with getCle, null
 * for getNiveauInf to mark the leaf, and a label from the level-one row with
 * getLibelleSousService.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_stats")
public class Niveau9 implements Hierarchique, Serializable {

    @Id
    private String idniv9;

    /**
     * Eight independent ancestor references, one join column each, all eagerly fetched by JPA
     * default; loading a single leaf therefore pulls in its entire ancestor chain, and each link
     * must be set on its own.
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

    @ManyToOne(targetEntity = Niveau8.class)
    @JoinColumn(name = "idniv8", referencedColumnName = "idniv8")
    private Niveau8 niv8;

    private String libelle;
    private Integer apurger;
    private Integer sourceacq;
    /**
     * Defaults to 1 for new leaves; when Hibernate loads a row, the column value overwrites it, so
     * a stored null comes back as null.
     */
    private Integer terminal = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Sets terminal to 1 again, matching the field initializer; Hibernate also calls this
     * no-argument constructor before filling the fields from the database.
     */
    public Niveau9() {
        terminal = 1;
    }

    /**
     * @return the idniv9
     */
    public String getIdniv9() {
        return idniv9;
    }

    /**
     * @param idniv9 the idniv9 to set
     */
    public void setIdniv9(String idniv9) {
        this.idniv9 = idniv9;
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

    public Niveau8 getNiv8() {
        return niv8;
    }

    public void setNiv8(Niveau8 niv8) {
        this.niv8 = niv8;
    }

    /**
     * Returns null instead of an empty set, so code walking the hierarchy must treat null as the
     * end of a branch.
     */
    @Override
    public Set getNiveauInf() {
        return null;
    }

    @Override
    public String getCle() {
        return idniv9;
    }

    /**
     * Returns libniv9 from the level-one row, the same label Niveau8 gives; niv1 must be set or
     * this throws NullPointerException.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv9();
    }

}
