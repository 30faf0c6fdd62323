package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Reftarifint;

import java.util.List;

/**
 * Declares a read-only Reftarifint lookup by operator.
 */
public interface IRefTarifIntService {

	public List<Reftarifint> getRefTarifIntParOperateur(Integer operateur);
}
