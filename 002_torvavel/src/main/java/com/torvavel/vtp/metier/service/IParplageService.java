/*
 * Declares Parplage writes and lookups by id or as a full list.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Parplage; only deletion declares TorvavelException.
 */
public interface IParplageService {

	public void deleteParplage(Parplage parplage) throws TorvavelException;

	public void saveParplage(Parplage parplage);

	public void mergeParplage(Parplage parplage);

	/**
	 * Second lookup keyed by an Integer id, distinct from getParplage by its InitPlage suffix.
	 */
	public Parplage getParplageInitPlage(Integer id);

	public List<Parplage> getAllParplage();

	/**
	 * Plain single lookup by id.
	 */
	public Parplage getParplage(Integer id);
}
