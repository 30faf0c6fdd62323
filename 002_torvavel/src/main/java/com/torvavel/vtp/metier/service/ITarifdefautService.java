/*
 * Declares save, merge and delete of Tarifdefaut entities, plus lookups of all of them, those for
 * one operator, or the one matching an operator and an acquisition source site.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Tarifdefaut;

import java.util.List;

public interface ITarifdefautService {

	void saveTarifdefaut(Tarifdefaut tarifdefaut);

	void mergeTarifdefaut(Tarifdefaut tarifdefaut);
	
	void supprimerTarifDefaut(Tarifdefaut tarifdefaut);

	List<Tarifdefaut> getTarifDefautParOperateur(Integer operateurId);

	List<Tarifdefaut> getTarifDefauts();

	Tarifdefaut getTarifDefautParOperateuretSourceacqsite(
			Integer operateurId, Integer sourceSiteId);

	/**
	 * Returns a single Tarifdefaut for the operator, unlike the list lookup above.
	 */
	Tarifdefaut getTarifDefautUniqueParOperateur(Integer operateurId);

}
