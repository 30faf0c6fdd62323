package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Refmargspec;

import java.util.List;

/**
 * Declares a read-only Refmargspec lookup by operator.
 */
public interface IRefMargSpecService {

	public List<Refmargspec> getRefMargSpecParOperateur(Integer operateur);
}
