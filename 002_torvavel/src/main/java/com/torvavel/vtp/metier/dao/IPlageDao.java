package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Plage;

/**
 * DAO for Plage, the time slots of a Parplage.
 */
public interface IPlageDao {
    public Plage getPlage(Integer idPlage);
    public void savePlage(Plage plage);
    public void mergePlage(Plage plage);

    // recherche une plage couvrant le jour en cours
    public Plage getPlageParJourEtParplage(String aujourdhui, Integer fichierTicket);
}
