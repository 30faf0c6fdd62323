/*
 * Declares Parwifi save, merge, delete, listing and by-id lookup, plus a generic sorted query.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * DAO for Parwifi; only its delete method declares a TorvavelException.
 */
public interface IParwifiDao {
    public void saveParwifi(Parwifi parwifi);
    public void mergeParwifi(Parwifi parwifi);

    public void deleteParwifi(Parwifi parwifi) throws TorvavelException;

    public List<Parwifi> getParwifi();
    public Parwifi getParwifiParId(Integer id);

    /**
     * Takes a raw Class, a field name string and a direction flag and returns a raw List, so
     * callers cast each element themselves.
     */
    public List getEntitiesOrderBy(Class InstanceClass, String nomZone, boolean estAscendant);

}
