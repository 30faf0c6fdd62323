/*
 * Declares Script writes, lookups by definition or format id, and deletion by entity or by type
 * number.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Script;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Script; only saveScript declares TorvavelException.
 */
public interface IScriptService {

	public void saveScript(Script script) throws TorvavelException;

	public void mergeScript(Script script);

	/**
	 * Filters on two Integer ids in a single query.
	 */
	public List<Script> getScriptParDefinition(Integer id, Integer id2);

	public List<Script> getScriptParFormat(Integer formatId);

	public void supprimerScript(Script script);

	/**
	 * Bulk delete keyed by a type number, where supprimerScript takes a single entity.
	 */
	public void supprimerScriptParNumType(Integer integer);
}
