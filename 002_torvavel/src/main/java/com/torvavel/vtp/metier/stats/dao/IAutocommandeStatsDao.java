/*
 * Declares data-access for AutocommandeStats entities: void save, merge and delete of one entity,
 * a full list, lookups by id and by source id, and a no-argument bulk delete.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.AutocommandeStats;

import java.util.List;

public interface IAutocommandeStatsDao {

	public void saveAutocommandeStats(AutocommandeStats autocommandeStats);

	public void mergeAutocommandeStats(AutocommandeStats autocommandeStats);

	public void deleteAutocommandeStats(AutocommandeStats autocommandeStats);

	public List<AutocommandeStats> getAutocommandeStats();

	public AutocommandeStats getAutocommandeStatsParId(Integer id);

	public List<AutocommandeStats> getAutocommandeStatsParSource(Integer sourceId);

	public void deleteAutocommandeStatsTerminer();
}
