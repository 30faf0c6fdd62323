/*
 * Declares one importation call that returns a String, built from a ResourceBundle, ids and a
 * direct flag.
 */
package com.torvavel.vtp.metier.service;

import java.util.ResourceBundle;

public interface IMargspecImportationService {
	
	public String importation(ResourceBundle rb, Integer operateur, Integer site, Integer fichier, boolean direct);
}
