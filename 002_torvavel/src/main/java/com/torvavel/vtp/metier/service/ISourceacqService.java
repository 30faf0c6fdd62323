/*
 * Declares Sourceacq acquisition sources: writes, lookups by id, by protocol or as a full list,
 * and the principal source. Protocol delete and merge are declared here too, along with two
 * int-returning queries.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

public interface ISourceacqService {

	public void saveSourceacq(Sourceacq sourceacq);

	public void mergeSourceacq(Sourceacq sourceacq);

	public List<Sourceacq> getSourceacq();

	/**
	 * Only deletion of a Sourceacq declares TorvavelException.
	 */
	public void supprimerSourceacq(Sourceacq sourceacq) throws TorvavelException;

	public List<Sourceacq> getSourceacqParProtocole(Integer protocoleId);

	public Sourceacq getSourceacqParId(Integer id);

	/**
	 * Takes no argument and returns a single source.
	 */
	public Sourceacq getSourcePrincipal();

	public void supprimerProtocole(Protocole protocole);

	public void mergeProtocole(Protocole protocole);

	/**
	 * Returns an int for a user account instead of Sourceacq entities.
	 */
	public int getSourceacqParUser(Motpasse user);

	/**
	 * Takes no argument and returns an int; the name refers to protocol duplicates.
	 */
	public int getSourceacqProtocoleDoublon();
}
