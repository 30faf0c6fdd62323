/*
 * Declares access to four kinds of discount: consommation, duree, optimisation and selection. Each
 * kind has an unfiltered list and a per-operator list, plus save and delete. The four kinds are
 * handled by parallel method groups, one group per entity type, none of which declares a checked
 * exception.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Remiseconsommation;
import com.torvavel.vtp.metier.Remiseduree;
import com.torvavel.vtp.metier.Remiseoptimisation;
import com.torvavel.vtp.metier.Remiseselection;

import java.util.List;

public interface IRemiseService {

	public List<Remiseconsommation> getRemiseConsommation();

	public List<Remiseduree> getRemiseDuree();

	public List<Remiseoptimisation> getRemiseOptimisation();

	public List<Remiseselection> getRemiseSelection();

	/**
	 * The per-operator reads for duree, optimisation and selection take only the operator id.
	 */
	public List<Remiseduree> getRemiseDureeParOperateur(Integer idoperateur);

	public List<Remiseoptimisation> getRemiseOptimisationParOperateur(Integer idoperateur);

	public List<Remiseselection> getRemiseSelectionParOperateur(Integer idoperateur);

	/**
	 * Unlike the other per-operator reads, the consommation lookup takes a code and a national
	 * flag.
	 */
	public List<Remiseconsommation> getRemiseConsommationParOperateur(Integer code, boolean national);

	/**
	 * Each of the four save methods takes one entity of its own kind.
	 */
	public void saveRemiseDuree(Remiseduree larmedetavie);

	public void saveRemiseoptimisation(Remiseoptimisation larmedetavie);

	public void saveRemiseselection(Remiseselection larmedetavie);

	public void saveRemiseconsommation(Remiseconsommation larmedetavie);

	/**
	 * The deletes mirror the saves, one per kind.
	 */
	public void deleteRemiseDuree(Remiseduree larmedetavie);

	public void deleteRemiseoptimisation(Remiseoptimisation larmedetavie);

	public void deleteRemiseselection(Remiseselection larmedetavie);

	public void deleteRemiseconsommation(Remiseconsommation larmedetavie);
}
