/*
 * Declares save, merge, delete and lookups for Filtreticketsip objects, by id or per Integer
 * parsip.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Filtreticketsip;

import java.util.List;

public interface IFiltreticketsipService {
	
	public void saveFiltreticketsip(Filtreticketsip filtreticketsip);
	public void mergeFiltreticketsip(Filtreticketsip filtreticketsip);
	public void deleteFiltreticketsip(Filtreticketsip filtreticketsip);
	
	public List<Filtreticketsip> getFiltreticketsip();
	public Filtreticketsip getFiltreticketsipParId(Integer id);
	public List<Filtreticketsip> getFiltreticketsipParParsip(Integer parsip);
	/**
	 * Boolean form of the parsip lookup, for callers that need a yes or no rather than the List.
	 */
	public boolean isFiltreticketsipParParsip(Integer parsip);

}
