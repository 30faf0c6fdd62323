package com.torvavel.vtp.metier.service;

/**
 * One implementation exists per specific ticket format.
 */
public interface ITicketFormatSpecifique {

	/**
	 * interface de traitement classe par classe
	 */
	public boolean traitement();

}
