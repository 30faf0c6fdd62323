/*
 * Declares access to operator parameters (Parop) as a full list, per site, or by key.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

public interface IParopService {

	public List<Parop> getParametresOperateurs();

	/**
	 * Deletion reports a boolean result, while save and update signal failure through
	 * TorvavelException.
	 */
	public boolean deleteParop(Parop parop);

	public void saveParametre(Parop parametre) throws TorvavelException;

	public List<Parop> getListParopParSite(Integer id);

	public void updateParametre(Parop parametre) throws TorvavelException;

	/**
	 * Lookup by the composite key ParopPK.
	 */
	public Parop getParametreOperateurParId(ParopPK pk);

	/**
	 * Returns a single Parop for a site id and an operator id, despite the List in its name.
	 */
	public Parop getListParopParSiteOperateur(Integer id, Integer id2);
}
