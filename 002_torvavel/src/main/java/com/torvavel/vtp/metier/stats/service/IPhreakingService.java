/*
 * Declares the operations that list, load by id or by id plus poste source, save, merge and delete
 * Phreaking records, plus a reInit call.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Phreaking;

import java.util.List;

public interface IPhreakingService {

	public List<Phreaking> getPhreakings();

	public void supprimerPhreaking(Phreaking client);

	public void savePhreaking(Phreaking client);

	public void mergePhreaking(Phreaking client);

	public Phreaking getPhreakingParId(Integer id);

	public Phreaking getPhreakingParPosteSource(Integer id, String posteSource);

	void reInit();
}
