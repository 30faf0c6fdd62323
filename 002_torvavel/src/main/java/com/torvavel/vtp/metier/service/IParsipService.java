/*
 * Declares Parsip writes and lookups by id, by acquisition source id or as a full list.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parsip;

import java.util.List;

public interface IParsipService {

	public void saveParsip(Parsip parsip);

	public void mergeParsip(Parsip parsip);

	public void deleteParsip(Parsip parsip);

	public List<Parsip> getParsip();
	/**
	 * Filters on the acquisition source id.
	 */
	public List<Parsip> getParsipParSourceacqId(Integer idSource);

	public Parsip getParsipParId(Integer id);
}
