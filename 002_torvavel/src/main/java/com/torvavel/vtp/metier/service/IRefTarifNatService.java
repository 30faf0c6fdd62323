package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Reftarifnat;

import java.util.List;

/**
 * Declares a read-only Reftarifnat lookup by operator.
 */
public interface IRefTarifNatService {

	public List<Reftarifnat> getRefTarifNatParOperateur(Integer operateur);
}
