/*
 * Declares one call that takes an ITicketFormatSpecifique and returns a boolean.
 */
package com.torvavel.vtp.metier.service;

public interface ITicketFormatSpecifiqueService {
	public boolean traitementFichier(ITicketFormatSpecifique service);
}
