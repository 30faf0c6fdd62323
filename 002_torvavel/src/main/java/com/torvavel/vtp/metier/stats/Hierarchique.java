/*
 * Contract for an entry in a tree of labelled levels: getNiveauInf gives the entries one level
 * below and getNiv1 the related Niveau1. It also carries a key, a label, and terminal, apurger and
 * sourceacq integers.
 */
package com.torvavel.vtp.metier.stats;

import java.util.Set;

public interface Hierarchique {
    public String getLibelle();

    public void setLibelle(String libelle);

    public Set<Hierarchique> getNiveauInf();

    public String getCle();

    public void setTerminal(Integer terminal);

    public Integer getTerminal();

    public void setApurger(Integer apurger);

    public Integer getApurger();

    public void setSourceacq(Integer sourceacq);

    public Integer getSourceacq();

    public Niveau1 getNiv1();

    public String getLibelleSousService();
}
