/*
 * Declares Plageposte writes and lookups by id, by acquisition source or as a full list.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Plageposte;

import java.util.List;

public interface IPlageposteService {

	public void savePlageposte(Plageposte plageposte);

	public void mergePlageposte(Plageposte plageposte);

	public void deletePlageposte(Plageposte plageposte);

	public List<Plageposte> getPlageposte();

	public List<Plageposte> getPlageposteParSourceacq(Integer idSourceacq);

	public Plageposte getPlageposteParId(Integer id);

	/**
	 * Takes two int indices, one for charge content and one for status content, and reports only
	 * whether a matching entry exists.
	 */
	public boolean isPlagepostePresent(int indiceChargeContenu, int indiceStatutContenu);
}
