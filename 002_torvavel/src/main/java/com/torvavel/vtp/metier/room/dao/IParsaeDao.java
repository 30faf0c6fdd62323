/*
 * Declares the persistence contract for Parsae entities: save, merge and delete, lookups by id, by
 * source, by label with source and by default with source, plus setParsaeDefaut and
 * mergeEssaiEnCoursAZero, which return nothing.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Parsae;

import java.util.List;

public interface IParsaeDao {
	public void saveParsae(Parsae parsae);
	
	public void mergeParsae(Parsae parsae);

	public void deleteParsae(Parsae parsae);
	public List<Parsae> getParsaeParSourceacq(Integer sourceacq); 
	
	public List<Parsae> getParsae();
	public List<Parsae> getParsaeAvecProtocoleSae();
	
	public void setParsaeDefaut(Parsae parsae);

	public Parsae getParsaeParId(Integer id);
	
	public Parsae getParsaeDefautEtParSourceacq(Integer sourceacq);
	
	public void mergeEssaiEnCoursAZero();

	public Parsae getParsaeParUniciteLibelle(String libelle, Integer sourceacq);
}
