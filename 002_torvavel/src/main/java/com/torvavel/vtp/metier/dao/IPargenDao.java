package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.PargenComplet;

import java.util.List;

/**
 * DAO for the general parameters kept in Pargen.
 */
public interface IPargenDao {
    public List<Pargen> getPargens();

    // renvoie le premier élément de la table ou un nouveau si pas de paramètres en base
    public Pargen getPargen();

    public void savePargen(Pargen pargen);

    public void mergePargen(Pargen pargen);

    public void deletePargen(Pargen pargen);

    /**
     * Unlike getPargen, no default object is promised here when the table is empty.
     */
    public Pargen getFirstPargen();

    /**
     * Reads and saves the full PargenComplet form of the general parameters.
     */
    public PargenComplet getFirstPargenComplet();

    public void savePargenComplet(PargenComplet pargenComplet);
}
