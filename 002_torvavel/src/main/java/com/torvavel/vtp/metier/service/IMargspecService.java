/*
 * Declares the Margspec service: single-entity save, merge and delete, and lookups by number
 * within an operator or by site number. It also offers two per-operator listings, a total count
 * and a bulk delete scoped to one operator.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Margspec;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Margspec records, kept per operator; save and merge may reject an entity by
 * throwing TorvavelException.
 */
public interface IMargspecService {

	public void saveMargspec(Margspec margspec) throws TorvavelException;

	public void mergeMargspec(Margspec margspec) throws TorvavelException;

	public void supprimerMargspec(Margspec margspec);

	public List<Margspec> getListMargspecParOperateur(Integer idOperateur);

	public Margspec getMargspecParNumeroOperateur(String numero, Integer idOperateur);

	public Margspec getMargspecParNumeroSite(String numeroSite);

	/**
	 * Overload of the per-operator listing that adds string criteria, order and withoutDelete
	 * arguments and a reference flag; the accepted values are set by the implementation.
	 */
	public List<Margspec> getListMargspecParOperateur(Integer idOperateur, String criteria, String order,
			String withoutDelete, boolean reference);

	public long getNombreMargspecEnBase();

	/**
	 * Deletes by operator id in one call, where supprimerMargspec takes a single entity.
	 */
	public void supprimerMargspecParOperateur(Integer idOperateur);
}
