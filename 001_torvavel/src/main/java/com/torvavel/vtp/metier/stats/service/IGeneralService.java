/*
 * Declares operations to read and save General and GeneralRoom, purge by a string code, and query
 * status flags, one of them checking a General against a Timestamp.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.stats.General;

import java.sql.Timestamp;

public interface IGeneralService {

	General getGeneral(Integer source);
	General getGeneral();
	GeneralRoom getGeneralRoom();

	void saveGeneral(General general);
	void saveGeneralRoom(GeneralRoom generalRoom);
	
	void purgeGeneral(String code);

	boolean isInside();
	boolean isSpecific();
	int getMaterial();
	void setLabel(final String label);
	boolean isActive();
	boolean isDueAt(final General general, Timestamp debut);
	boolean isEnabled();
}
