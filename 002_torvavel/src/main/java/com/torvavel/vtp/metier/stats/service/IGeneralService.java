package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.stats.General;

import java.sql.Timestamp;

/**
 * Access to the General and GeneralRoom configuration, plus status flags read from them.
 */
public interface IGeneralService {

	/**
	 * Permet de récupérer un objet General par son identifiant.
	 * 
	 * @return Returns the general.
	 */
	public General getGeneralParId(Integer generalId);

	/**
	 * Returns the current General held by the service, as opposed to loading one by id.
	 */
	public General getGeneral();

	public GeneralRoom getGeneralRoom();

	/**
	 * @param general
	 *            The general to set.
	 */
	public void setGeneral(General general);

	/**
	 * @param generalRoom
	 *            The generalRoom to set.
	 */
	public void setGeneralRoom(GeneralRoom generalRoom);

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name);

	/**
	 * Get the value of attribut actif.
	 * 
	 * @return Returns the actif.
	 */
	public boolean isActif();

	/**
	 * Get the value of attribut enabled.
	 * 
	 * @return Returns the enabled.
	 */
	public boolean isEnabled();

	public int getCount();

	public void setRoomName(String tabProxiGeneralName);

	public boolean isPresent();

	/**
	 * Permet de dire est ce qu'Un objet est valide à une date donnée.
	 * 
	 * @return
	 */
	public boolean isGeneralValidAt(final General generalCree,
			final Timestamp timestamp);

	boolean isExperimental();

}
