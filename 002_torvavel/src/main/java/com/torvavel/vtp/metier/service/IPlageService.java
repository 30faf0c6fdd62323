/*
 * Declares Plage lookup by id, save and merge.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Plage;

public interface IPlageService {

	public Plage getPlage(Integer id);

	public void savePlage(Plage plage);

	public void mergePlage(Plage plage);

	/**
	 * Finds a Plage from a day given as a String and an Integer parplage id.
	 */
	public Plage getPlageParJourEtParplage(String stringCellValue, Integer integer);
}
