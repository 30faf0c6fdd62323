package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Refmargcourt;

import java.util.List;

/**
 * Declares a read-only Refmargcourt lookup by operator.
 */
public interface IRefMargCourtService {

	public List<Refmargcourt> getRefMargCourtParOperateur(Integer operateur);
}
