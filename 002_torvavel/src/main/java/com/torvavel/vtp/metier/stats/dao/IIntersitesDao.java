/*
 * Declares data-access for Intersites entities: a full list, id lookup, void save, merge and
 * supprimer, and sorted lists chosen by a String property name and a boolean direction.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Intersites;

import java.util.List;

public interface IIntersitesDao {

	public List<Intersites> getIntersites();


	public void supprimerIntersites(Intersites intersites);

	public void saveIntersites(Intersites intersites);

	public void mergeIntersites(Intersites intersites);

	public Intersites getIntersitesParId(Integer id);

	public List<Intersites> getIntersitesOrderBy(String propriete, boolean ordreCroissant);


	/**
	 * Same sorting arguments as getIntersitesOrderBy, with an extra Integer source filter.
	 */
	public List<Intersites> getIntersitesParSourceOrderBy(String propriete,
			boolean ordreCroissant, Integer source);
}
