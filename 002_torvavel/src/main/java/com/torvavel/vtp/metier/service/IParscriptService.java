/*
 * Declares Parscript writes, lookups by format id and a check against a ticket.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parscript;
import com.torvavel.vtp.metier.stats.Ticket;

import java.util.List;

public interface IParscriptService {

	public void saveParscript(Parscript parscript);

	public void mergeParscript(Parscript parscript);

	public List<Parscript> getParscript();

	public void supprimerParscript(Parscript scriptLocal);

	public List<Parscript> getParscriptParFormat(Integer id);

	/**
	 * Returns true or false for a script matched against a stats Ticket, a source id string and an
	 * Integer q.
	 */
	public boolean verifieParscript(Parscript parscript, Ticket ticket, String idSource, Integer q);
}
