/*
 * Declares Parsite listing, save, merge and deletion, and lookups by source id, by id, or by
 * source id and site number together.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parsite;

import java.util.List;

public interface IParsiteDao {
    public List<Parsite> getParsites();

    public List<Parsite> getParsiteParSource(Integer slotacqId);

    public void saveParsite(Parsite parsite);

    public void mergeParsite(Parsite parsite);

    public void supprimerParsite(Parsite parsite);

    public Parsite getParsiteParSourceEtNumSite(Integer slotacqId, String numero);

    public Parsite getParsiteParId(Integer id);
}
