package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Formattype;

import java.util.List;
import java.util.Set;

/**
 * Service contract for Formattype records and their Formatselection sets.
 */
public interface IFormattypeService {

	Formattype getFormattypeParId(Integer id);

	/**
	 * 
	 * @param idUser
	 * @param typeAppel
	 * @param parDefaut
	 * @return
	 */
	Formattype getFormatTypeParIdMotpasseTypeEtParDefaut (Integer idUser, Integer typeAppel,
			Integer parDefaut);
	
	
	/**
	 * 
	 * @param typeAppel
	 * @param mode
	 * @return
	 */
	Formattype getFormatTypeParTypeAppelEtMode(Integer typeAppel, Integer mode);

	void saveFormattype(Formattype formattype);

	void mergeFormattype(Formattype formattype);

	void deleteFormattype(Formattype formattype);

	void deleteFormatselectionCollection(Set<Formatselection> formatselections);

	/**
	 * The three ids name the target rows; defaut is the value stored in each.
	 */
	void setDefautParIdMotpasseEtTypeAppel(Integer id, Integer id2,
			Integer id3, Integer defaut);

	/**
	 * Same arguments as the SansFavoris variant below, but Favoris-mode entries are kept.
	 */
	List<Formattype> getFormattypeParIdMotpasseEtTypeAppel(Integer id, Integer id2,
			Integer mode);

	/**
	 * Retourne les formattype sans le mode "Favoris"
	 * @param id
	 * @param id2
	 * @param mode
	 * @return
	 */
	List<Formattype> getFormattypeParIdMotpasseEtTypeAppelSansFavoris(Integer id,
			Integer id2, Integer mode);
}
