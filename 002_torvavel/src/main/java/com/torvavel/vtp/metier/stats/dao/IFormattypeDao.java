/*
 * Declares data-access for Formattype entities. It has an id lookup, lookups by Integer key
 * combinations, and void save, merge and delete. It also has a bulk delete over a Set of
 * Formatselection, a setter that applies a default value to every match of idMotPasse, typeAppel
 * and a mode, and list queries keyed by the same three values.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Formattype;

import java.util.List;
import java.util.Set;

public interface IFormattypeDao {

	public Formattype getFormattypeParId(Integer id);

	public Formattype getFormatTypeParIdMotpasseTypeEtParDefaut(Integer idMotPasse, Integer typeAppel, Integer parDefaut);

	public Formattype getFormatTypeParTypeAppelEtMode(Integer typeAppel, Integer modeComptabilisation);

	public void saveFormattype(Formattype formattype);

	public void mergeFormattype(Formattype formattype);

	public void deleteFormattype(Formattype formattype);

	/**
	 * Takes a Set, so entries that are equal under equals reach the implementation only once.
	 */
	public void deleteFormatselectionCollection(Set<Formatselection> formatselectionCollection);

	public void setDefautParIdMotpasseEtTypeAppel(Integer idMotPasse, Integer typeAppel, Integer defaut, Integer modeComptabilisation);

	public List<Formattype> getFormattypeParIdMotpasseEtTypeAppel(Integer idMotPasse, Integer typeAppel, Integer modeComptabilisation);

	/**
	 * Has the same parameters and return type as the list method above; the two differ only in
	 * name.
	 */
	public List<Formattype> getFormattypeParIdMotpasseEtTypeAppelSansFavoris (Integer idMotPasse, Integer typeAppel, Integer modeComptabilisation);



}
