/*
 * Declares Plageposteauto writes and lookups by id or as a full list.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Plageposteauto;

import java.util.List;

public interface IPlageposteautoService {

	public void savePlageposteauto(Plageposteauto plageposteauto);

	public void mergePlageposteauto(Plageposteauto plageposteauto);

	public void deletePlageposteauto(Plageposteauto plageposteauto);

	public List<Plageposteauto> getPlageposteauto();

	public Plageposteauto getPlageposteautoParId(Integer id);

	/**
	 * Finds the entry whose content holds the given poste string.
	 */
	public Plageposteauto getPlageposteContenantPoste(String contenuPoste);

	/**
	 * Generic ordered query by entity class, field name and descending flag; it returns a raw
	 * List.
	 */
	public List getEntitiesOrderBy(@SuppressWarnings("rawtypes") Class entityClass, String orderBy, boolean desc);
}
