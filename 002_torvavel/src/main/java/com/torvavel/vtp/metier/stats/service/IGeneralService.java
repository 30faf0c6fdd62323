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
	 * Returns the first General row, as opposed to loading one by id.
	 */
	public General getGeneral();

	public GeneralRoom getGeneralRoom();

	/**
	 * @param general
	 *            The general to save.
	 */
	public void saveGeneral(General general);

	/**
	 * @param generalRoom
	 *            The generalRoom to save.
	 */
	public void saveGeneralRoom(GeneralRoom generalRoom);

	/**
	 * @param repertoire
	 *            The application directory to save in the General.
	 */
	public void saveRepertoire(String repertoire);

	/**
	 * Rebuilds the key from the General licence fields and compares it with the stored key.
	 * 
	 * @return true when the key is valid.
	 */
	public boolean isCleValide();

	/**
	 * Rebuilds the licence from the key and the machine token and compares it with the stored one.
	 * 
	 * @return true when the licence is valid.
	 */
	public boolean isLicenceValide();

	public int getJoursRestants();

	public void deleteSchema(String schema);

	public boolean isValideAvecTicket();

	/**
	 * Permet de dire est ce qu'Un objet est valide à une date donnée.
	 * 
	 * @return
	 */
	public boolean isValide(final General generalCree,
			final Timestamp timestamp);

	boolean isNombreAbonnesDepasse();

}
