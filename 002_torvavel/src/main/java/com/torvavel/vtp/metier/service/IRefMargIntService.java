package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Refmargint;

import java.util.List;

/**
 * Declares a read-only Refmargint lookup by operator.
 */
public interface IRefMargIntService {

	public List<Refmargint> getRefMargIntParOperateur(Integer operateur);
}
