/*
 * Declares a single import call with the same signature as the international tariff import,
 * returning a String.
 */
package com.torvavel.vtp.metier.service;

import java.util.ResourceBundle;

public interface ITarifNatImportService {

	String importation(ResourceBundle dateformatImportResourceBundle,
			Integer idSource, Integer typeSource, Integer indexChoixFichier,
			boolean ecrasementFichier);

}
