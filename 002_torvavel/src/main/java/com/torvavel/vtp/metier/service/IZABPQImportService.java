/*
 * Declares an import entry point that returns a String and may throw TorvavelException, in two
 * overloads.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.IProgressbarInfo;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.ResourceBundle;

public interface IZABPQImportService {

	/**
	 * This overload also takes an IProgressbarInfo so the caller can follow progress.
	 */
	String importation(ResourceBundle dateformatImportResourceBundle,
			Integer idSauvegardeFichier, Integer typeSauvegardeFichier,
			Integer idSauvegardeImport, boolean estImport,
			Integer idSauvegardeTypeImport,
			IProgressbarInfo pgbarinfo)
					throws TorvavelException;

	/**
	 * Same import without a progress-bar argument.
	 */
	String importation(ResourceBundle dateformatImportResourceBundle,
			Integer idSauvegardeFichier, Integer typeSauvegardeFichier,
			Integer idSauvegardeImport, boolean estImport,
			Integer idSauvegardeTypeImport)
					throws TorvavelException;

}
