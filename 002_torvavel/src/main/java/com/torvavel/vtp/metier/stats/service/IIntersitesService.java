/*
 * Declares the service contract for Intersites records: list, id lookup, save, merge and delete.
 * Sorted listings take the column by name and the direction as a boolean, optionally for one
 * source.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Intersites;

import java.util.List;

public interface IIntersitesService {

	List<Intersites> getIntersites();

	void supprimerIntersites(Intersites intersites);

	void saveIntersites(Intersites selection);

	void mergeIntersites(Intersites selectionnee);

	Intersites getIntersitesParId(Integer id);

	List<Intersites> getIntersitesOrderBy(String colonneReglette,
			boolean estCroissant);

	List<Intersites> getIntersitesParSourceOrderBy(String colonneReglette,
			boolean estCroissant,Integer source);
}
