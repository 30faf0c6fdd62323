/*
 * Declares data-access for Jonction entities. It has void save, merge and delete, a long count, a
 * no-argument single-record getter, and three lookups keyed by an Integer source plus other
 * values.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Jonction;

public interface IJonctionDao {

	public void deleteJonction(Jonction jonction);

	public Jonction getJonctionParSrcEsNcompLigne(Integer source, Integer es, String numComp, String ligne);


	public void mergeJonction(Jonction jonction);

	public void saveJonction(Jonction jonction);

	public long getNombreJonctionEnBase();

	public Jonction getPlusVieuxJonction();

	/**
	 * Same keys as getJonctionParSrcEsNcompLigne minus numComp.
	 */
	public Jonction getJonctionParSrcEsLigne(Integer source, Integer es, String ligne);

	public Jonction getJonctionParSrcId(Integer source, String id);


}
