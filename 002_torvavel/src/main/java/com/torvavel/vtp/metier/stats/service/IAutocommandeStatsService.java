package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.stats.AutocommandeStats;

import java.util.List;

/**
 * Service contract for AutocommandeStats, the records behind orders made from a terminal.
 */
public interface IAutocommandeStatsService {

	
	/**
	 * Créer l'autocommande dès la demande sur la borne 
	 * 
	 * @param chambre
	 * @param commande
	 */
	void saveAutocommandeStats(Chambre chambre, AutocommandeStats.Commandes commande);
	
	/**
	 * Rectifier l'autocommande quand l'hotelier la valide depuis le browser
	 * @param autocommandeStats
	 */
	void mergeAutocommandeStats(AutocommandeStats autocommandeStats);
	
	void deleteAutocommandeStats(AutocommandeStats autocommandeStats);
	
	List<AutocommandeStats> getAutocommandeStats();
	
	AutocommandeStats getAutocommandeStatsParId(Integer id);
	
	List<AutocommandeStats> getAutocommandeStatsParSource(Integer idSrc);

	/**
	 * Deletes the autocommandes the implementation counts as finished.
	 */
	void deleteAutocommandeStatsTerminer();
	
}
