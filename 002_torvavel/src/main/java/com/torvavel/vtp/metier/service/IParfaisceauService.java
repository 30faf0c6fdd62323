/*
 * Declares Parfaisceau save and delete and lookups by id, by site id or by definition id.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parfaisceau;

import java.util.List;

public interface IParfaisceauService {
	public void saveParfaisceau(Parfaisceau parfaisceau);

	public void deleteParfaisceau(Parfaisceau parfaisceau);

	public List<Parfaisceau> getParfaisceauParSite(Integer id);

	public Parfaisceau getParfaisceauParId(Integer id);

	/**
	 * Returns a list for a definition id, where getParfaisceauParId returns one entity.
	 */
	public List<Parfaisceau> getParfaisceauParDef(Integer id);
}
