/*
 * Declares access to a General record and a GeneralRoom record: no-argument first-record getters,
 * an id lookup, void saves, and deleteSchema taking one String.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.stats.General;

public interface IGeneralDao {

	public GeneralRoom getFirstGeneralRoom();

	public General getGeneralParId(Integer id);

	public General getFisrtGeneral();

	public void saveGeneral(General general);

	public void saveGeneralRoom(GeneralRoom generalRoom);

	public void deleteSchema(String string);

}
