/*
 * Declares a data-access contract for Atelier entities: void save, merge and delete, lookups by
 * Integer keys, a full list, and a column-structure map.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.stats.Atelier;

import java.util.List;
import java.util.Map;

public interface IAtelierDao {

	public void saveAtelier(Atelier atelier);

	public void mergeAtelier(Atelier atelier);

	public void deleteAtelier(Atelier atelier);

	public List<Atelier> getAtelierParIdMotPasseEtMode1(Integer idMotPasse, Integer mode, Integer typeAppel);

	public Atelier getAtelierParDefautEtIdMotPasseEtMode1(Integer defaut, Integer idMotPasse);

	public Atelier getAtelierParTableauEtMode1(Integer tableau, Integer mode);

	public List<Atelier> getAtelierParIdMotPasse(Integer idMotPasse);

	public Atelier getAtelierParId(Integer id);

	public List<Atelier> getAtelier();

	/**
	 * Returns a Map keyed by String with ChampDescriptor values, rather than the
	 * List<ChampDescriptor> returned by the structure methods of the Abonnes contracts.
	 */
	public Map<String, ChampDescriptor> getAtelierStructureColonne();








}
