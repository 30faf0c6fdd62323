/*
 * Declares Partv writes and lookups by id, as a full list or with autocommandetv data.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Partv; only deletion declares TorvavelException.
 */
public interface IPartvService {

	public void savePartv(Partv partv);

	public void mergePartv(Partv partv);

	public void deletePartv(Partv partv) throws TorvavelException;

	public List<Partv> getPartv();

	/**
	 * List variant of getPartv, named for Autocommandetv association data.
	 */
	public List<Partv> getPartvAvecAutocommandetv();

	public Partv getPartvParId(Integer id);

	/**
	 * Generic query taking any entity class, the name of the field to order by and a descending
	 * flag; it returns a raw List.
	 */
	public List getEntitiesOrderBy(@SuppressWarnings("rawtypes") Class entityClass, String orderBy, boolean desc);
}
