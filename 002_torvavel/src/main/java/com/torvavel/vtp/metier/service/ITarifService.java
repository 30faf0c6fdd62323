/*
 * Declares Tarif persistence and lookup: save, merge and delete of one Tarif, bulk deletion of
 * international or national tariffs by operator id, and queries returning either one Tarif or a
 * list.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

public interface ITarifService {

	/**
	 * This is the only deletion here that declares TorvavelException.
	 */
	void supprimerTarif(Tarif tarif) throws TorvavelException;

	void supprimerTarifIntParOperateur(Integer operateurId);

	void supprimerTarifNatParOperateur(Integer operateurId);

	void mergeTarif(Tarif tarif);

	void saveTarif(Tarif tarif);

	List<Tarif> getTarifParOperateur(Integer operateurId);

	/**
	 * In this overload the first Integer is a tariff type id, not an operator id. The results are
	 * filtered by a label and an avecMobile flag.
	 */
	List<Tarif> getTarifParOperateur(Integer tariftypeId, String libellet, boolean avecMobile);

	Tarif getTarifParOperateurZonet(Integer operateurId, String libellet);

	Tarif getTarifParId(Integer id);

	List<Tarif> getTarifParOperateurOrderByLibelle(Integer operateurId);

	/**
	 * Narrows by operator, zone, plan type and a trmmbr string, plus the mobile flag.
	 */
	List<Tarif> getTarifParOperateurEtZonetEtLibelle(Integer operateur_id,
			String zonet, String plfForfType, String trmmbr, boolean avecMobile);

	List<Tarif> getTarifParOperateurTree(Integer operateurId);

	/**
	 * Filters by operator and a time-slot id, both passed as Integer.
	 */
	List<Tarif> getTarifParOperateurEtPlageHoraire(Integer operateurId,
			Integer trmmbrId);

}
