/*
 * Declares Surveillancesip writes and lookups by id. Some variants load related profilqos, parsip,
 * analysesip or alert-handling data. There are also existence checks and lists of active entries.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Surveillancesip;

import java.util.List;

public interface ISurveillancesipService {

	public void saveSurveillancesip(Surveillancesip surveillancesip);

	public void mergeSurveillancesip(Surveillancesip surveillancesip);

	public void deleteSurveillancesip(Surveillancesip surveillancesip);

	public List<Surveillancesip> getSurveillancesip();

	public Surveillancesip getSurveillancesipParId(Integer id);

	/**
	 * Id lookup named for also bringing its Profilqos and Parsip associations.
	 */
	public Surveillancesip getSurveillancesipParIdAvecProfilqosEtParsip(Integer id);

	/**
	 * Generic ordered query by entity class, field name and descending flag; it returns a raw
	 * List.
	 */
	public List getEntitiesOrderBy(@SuppressWarnings("rawtypes") Class entityClass, String orderBy, boolean desc);

	/**
	 * Reports only whether any entry refers to the given profilqos id.
	 */
	public boolean isSurveillancesipParProfilqosId(Integer id);
	/**
	 * Reports only whether any entry refers to the given parsip id.
	 */
	public boolean isSurveillancesipParParsipId(Integer id);
	
	/**
	 * Returns active entries named for their loaded joins.
	 */
	public List<Surveillancesip> getSurveillancesipActiveAvecJointures();

	public Surveillancesip getSurveillancesipParIdAvecAnalysesip(Integer id);
	
	public Surveillancesip getSurveillancesipParIdAvecGestionalertesip(Integer id);

	/**
	 * Returns active entries named for their alert-handling data.
	 */
	public List<Surveillancesip> getSurveillancesipActiveAvecGestionalerte();
}
