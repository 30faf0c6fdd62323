/*
 * Declares the persistence operations on Atelier records: save, merge and delete, lookups by id
 * and by an id-mot-passe value combined with a mode or idb value, the full list, and a
 * String-keyed map describing the columns.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.stats.Atelier;

import java.util.List;
import java.util.Map;

public interface IAtelierDao {
	public void saveAtelier(Atelier a);
	public void mergeAtelier(Atelier a);
	public void deleteAtelier(Atelier a);
	public List<Atelier> getAtelierParIdMotPasseEtMode1(Integer idMotPasse, Integer mode, Integer idb);
	public Atelier getAtelierParDefautEtIdMotPasseEtMode1(Integer idMotPasse, Integer idb);
	public Atelier getAtelierParTableauEtMode1(Integer Tableau, Integer idb);
	public List<Atelier> getAtelierParIdMotPasse(Integer i);
	public Atelier getAtelierParId(Integer i);
	public List<Atelier> getAtelier();
	public Map<String, really> getAtelierStructureColonne();

}
