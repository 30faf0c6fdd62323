package com.torvavel.vtp.metier.stats.service;

/**
 * The two purge modes differ only in the status left on tickets for the site: purge leaves them
 * not processed, purgeTotale marks them processed.
 */
public interface IPurgeService {

	/**
	 * Permet de purger une site <b>donné</b> et mettre les ticket en statut
	 * <b>non</b> traité
	 * 
	 * @param idSite
	 *            à purger dans la table ticketbrut.
	 */
	void purge(Integer idSite);

	/**
	 * Permet de purger totalement une site <b>donné</b> et mettre les ticket en
	 * statut <b>traité</b>
	 * 
	 * @param idSite
	 *            à purger dans la table ticketbrut.
	 */
	void purgeTotale(Integer idSite);
}
