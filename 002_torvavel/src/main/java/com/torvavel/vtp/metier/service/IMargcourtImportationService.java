/*
 * Declares one importation call that returns a String and is driven by a ResourceBundle and ids.
 */
package com.torvavel.vtp.metier.service;

import java.util.ResourceBundle;

public interface IMargcourtImportationService {
	
	public String importation(ResourceBundle rb, Integer operateur, Integer site, Integer fichier, boolean direct);
}
