/*
 * Declares data-access for Favoris entities: id lookup, void save, delete and merge, per-user
 * lists, and a lookup by libelle and two Integer keys.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Favoris;

import java.util.List;

public interface IFavorisDao {
	public Favoris getFavorisParId(Integer id);

	public void saveFavoris(Favoris favoris);

	public void deleteFavoris(Favoris favoris);

	public void mergeFavoris(Favoris favoris);

	public List<Favoris> getFavorisParUser(Integer userId, Integer mode);


	/**
	 * Overload without the mode argument. Both return List<Favoris> for an Integer user id.
	 */
	public List<Favoris> getFavorisParUser(Integer userId);

	public Favoris getFavorisParLibelleUserId(String libelle, Integer moteurId, Integer typeAppel);
}
