package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Refmargnat;

import java.util.List;

/**
 * Declares a read-only Refmargnat lookup by operator.
 */
public interface IRefMargNatService {

	public List<Refmargnat> getRefMargNatParOperateur(Integer operateur);
}
