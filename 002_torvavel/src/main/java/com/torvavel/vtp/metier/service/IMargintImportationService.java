/*
 * Declares importation returning a String from a ResourceBundle and ids; a second overload adds an
 * IProgressbarInfo argument.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.IProgressbarInfo;

import java.util.ResourceBundle;

public interface IMargintImportationService {
	
	public String importation(ResourceBundle rb, Integer operateur, Integer site, Integer fichier, boolean direct);
	
	public String importation(ResourceBundle rb, Integer operateur, Integer site, Integer fichier, boolean direct, IProgressbarInfo progresBarInfo);
}
