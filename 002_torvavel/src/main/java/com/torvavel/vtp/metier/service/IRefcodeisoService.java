package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Refcodeiso;

/**
 * Declares a Refcodeiso lookup by country string.
 */
public interface IRefcodeisoService {

	public Refcodeiso getRefcodeisoParPays(String pays);
}
