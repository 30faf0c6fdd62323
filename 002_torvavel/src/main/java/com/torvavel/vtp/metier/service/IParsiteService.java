/*
 * Declares access to Parsite sites: lists of all sites, or sites filtered by source or operator,
 * plus lookup by id.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Parsite; save, merge and delete may throw TorvavelException.
 */
public interface IParsiteService {

	public List<Parsite> getParsites();

	public List<Parsite> getParsiteParSource(Integer sourceId);

	/**
	 * Because interface methods are implicitly abstract, this declares the same kind of contract
	 * as the other methods.
	 */
	public abstract void saveParsite(Parsite parsite) throws TorvavelException;

	public void mergeParsite(Parsite parsite) throws TorvavelException;

	public void supprimerParsite(Parsite parsite) throws TorvavelException;

	/**
	 * Finds a single site from a source id and a site number given as a String.
	 */
	public Parsite getParsiteParSourceEtNumSite(Integer source, String numSite);

	public Parsite getParsiteParId(Integer id);

	/**
	 * Lists the sites linked to an operator id.
	 */
	public List<Parsite> getParsiteParOperateur(Integer id);
}
