/*
 * Declares a single import call that takes source ids, a file index and an overwrite flag, and
 * returns a String.
 */
package com.torvavel.vtp.metier.service;

import java.util.ResourceBundle;

public interface ITarifIntImportService {

	String importation(ResourceBundle dateformatImportResourceBundle,
			Integer idSource,
			Integer typeSource,
			Integer indexChoixFichier,
			boolean ecrasementFichier);

}
