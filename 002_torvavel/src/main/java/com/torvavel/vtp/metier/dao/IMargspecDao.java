/*
 * Declares Margspec save, merge and delete, list lookups by operator id with optional range and
 * zone filters, lookup by number, and a long count.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Margspec;

import java.util.List;

public interface IMargspecDao {
    public void saveMargspec(Margspec margspec);
    public void mergeMargspec(Margspec margspec);

    public void supprimerMargspec(Margspec margSpec);
    public void supprimerMargspecParOperateur(Integer operateurId);

    public List<Margspec> getListMargspecParOperateur(Integer operateurId);
    public List<Margspec> getListMargspecParOperateur(Integer operateurId, String nomZone, String debut, String fin, boolean recherchePartielle);

    public List<Margspec> getMargspecParNumeroOperateur(String numero, Integer operateurId);

    /**
     * Takes only a number, with no operator id, and returns one Margspec rather than a List.
     */
    public Margspec getMargspecParNumeroSite(String numero);

    public long getNombreMargspecEnBase();
}
