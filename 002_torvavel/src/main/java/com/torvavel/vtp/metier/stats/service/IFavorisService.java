/*
 * Declares the service contract for Favoris records: id lookup, save, delete, a merge named
 * mergeDirection, and listings per user, optionally narrowed by call type.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Favoris;

import java.util.List;

public interface IFavorisService {

	Favoris getFavorisParId(Integer id);

	void saveFavoris(Favoris favoris);

	void deleteFavoris(Favoris favoris);

	void mergeDirection(Favoris favoris);

	List<Favoris> getFavorisParUser(Integer id, Integer typeAppel);

	List<Favoris> getFavorisParUser(Integer id);

	Favoris getFavorisParLibelleUserId(String nom, Integer typeAppel,
			Integer idUser);
}
