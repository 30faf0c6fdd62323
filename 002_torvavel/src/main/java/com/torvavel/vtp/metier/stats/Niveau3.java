/*
 * Third level: a Niveau3 points both to its Niveau2 parent and directly to the root Niveau1, and
 * owns the Niveau4 entries below it. The direct root link lets getNiv1 and the child-level label
 * skip the Niveau2 in between. Like the other levels, it keeps its own terminal flag and exposes
 * its children through getNiveauInf.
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
@FilterDef(name = "apurger4")
@Table(schema = "vtp_stats")
public class Niveau3 implements Hierarchique, Serializable {

    @Id
    private String idniv3;

    /**
     * idniv1 and idniv2 are written independently, so code placing a Niveau3 must set both to the
     * same branch; neither link is derived from the other.
     */
    @ManyToOne(targetEntity = Niveau1.class)
    @JoinColumn(name = "idniv1", referencedColumnName = "idniv1")
    private Niveau1 niv1;

    /**
     * Owning side for Niveau2.niveaux3: setting niv2 is what writes idniv2.
     */
    @ManyToOne(targetEntity = Niveau2.class)
    @JoinColumn(name = "idniv2", referencedColumnName = "idniv2")
    private Niveau2 niv2;

    private String libelle;

    private Integer apurger;

    private Integer sourceacq;

    private Integer terminal; //valeur à 1 s'il s'agit d'un terminal, 0 si service

    /**
     * Children are hidden by apurger only when apurger4 is enabled; mappedBy niv3 makes
     * Niveau4.niv3 the owning side, so adding to this set alone is not saved.
     */
    @OneToMany(mappedBy = "niv3", fetch = FetchType.EAGER)
    @Filter(name = "apurger4", condition = "apurger=0")
    @OrderBy("libelle")
    private Set<Niveau4> niveaux4;

    private static final long serialVersionUID = 1L;

    public Niveau3() {
    }

    public String getIdniv3() {
        return idniv3;
    }

    public void setIdniv3(String idniv3) {
        this.idniv3 = idniv3;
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

    /**
     * Returns the stored root link, not niv2.getNiv1(), so it reflects only what setNiv1 put
     * there.
     */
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

    public Set<Niveau4> getNiveaux4() {
        return niveaux4;
    }

    public void setNiveaux4(Set<Niveau4> niveaux4) {
        this.niveaux4 = niveaux4;
    }

    @Override
    public Set getNiveauInf() {
        return getNiveaux4();
    }

    @Override
    public String getCle() {
        return idniv3;
    }

    /**
     * Takes libniv4 from the root directly rather than through niv2, so it needs niv1 set even
     * when niv2 is.
     */
    @Override
    public String getLibelleSousService() {
        return niv1.getLibniv4();
    }

}
