/*
 * Declares read and write access to Listeop operators. Callers can list all operators, look them
 * up by id or label, or ask for the active ones. Further lookups filter by parameter state, either
 * for one site id or for all sites, in active and simulation flavours.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Listeop operators; save and delete may throw TorvavelException.
 */
public interface IOperateursService {

	public List<Listeop> getOperateurs();

	public void saveOperateur(Listeop operateur) throws TorvavelException;

	public void deleteOperateur(Listeop operateur) throws TorvavelException;

	/**
	 * Returns an int count for a label instead of entities; getOperateursParLibelle returns the
	 * matching list.
	 */
	public int getNombreOperateursParLibelle(String libelle);

	public List<Listeop> getOperateursParLibelle(String libelle);

	public Listeop getOperateurParId(Integer id);

	public List<Listeop> getOperateursActifEtSimulation();

	/**
	 * Site-scoped query keyed by site id; getOperateursParametreActifPourTousSites is its
	 * all-sites counterpart.
	 */
	public List<Listeop> getOperateursParametreActifParSite(Integer id);

	public List<Listeop> getOperateursParametreActifSimu();

	public List<Listeop> getOperateursParametreActifPourTousSites();

	public List<Listeop> getListeopActif();

	public List<Listeop> getListeopSimulationParametre();

	/**
	 * Simulation counterpart of the site-scoped query, paired with
	 * getOperateursParametreActifSimuPourTousSite for all sites.
	 */
	public List<Listeop> getOperateursParametreActifSimuParSite(Integer id);

	public List<Listeop> getOperateursParametreActifSimuPourTousSite();
}
