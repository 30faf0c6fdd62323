/*
 * Declares Plageposte save, merge and delete, listing, lookups by id or source id, and a presence
 * check on a debut and fin pair.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Plageposte;

import java.util.List;

public interface IPlageposteDao {
    // Plageposte
    public void savePlageposte(Plageposte plageposte);
    public void mergePlageposte(Plageposte plageposte);

    public void deletePlageposte(Plageposte plageposte);

    public List<Plageposte>getPlageposte();
    public Plageposte getPlageposteParId(Integer id);
    public List<Plageposte>getPlageposteParSourceacq(Integer idSource);
    /**
     * Takes primitive ints, so null bounds cannot be passed here, unlike the Integer ids
     * elsewhere.
     */
    public boolean isPlagepostePresent(int debut, int fin);

}
