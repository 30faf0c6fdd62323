/*
 * Declares Parwifi writes and lookups by id or as a full list.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Parwifi; only deletion declares TorvavelException.
 */
public interface IParwifiService {

	public void saveParwifi(Parwifi parwifi);

	public void mergeParwifi(Parwifi parwifi);

	public void deleteParwifi(Parwifi parwifi) throws TorvavelException;

	public List<Parwifi> getParwifi();

	public Parwifi getParwifiParId(Integer id);

	/**
	 * Generic ordered query: entityClass picks the table, orderBy names the sort field and desc
	 * reverses the order; it returns a raw List.
	 */
	public List getEntitiesOrderBy(@SuppressWarnings("rawtypes") Class entityClass, String orderBy, boolean desc);
}
