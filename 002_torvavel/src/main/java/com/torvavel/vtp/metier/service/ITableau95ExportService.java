/*
 * Declares CSV and PDF exports whose method names and parameter lists match
 * ITableau69ExportService. They are driven by an atelier, a date, a Hierarchique choice, a
 * Periode, a year, two search strings and a date type.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Locale;

public interface ITableau95ExportService {

	/**
	 * The CSV export writes to the given OutputStream and can throw SQL, I/O or TorvavelException
	 * errors.
	 */
	public void construitCSVHierarchiqueNiveauAbonnesTB69(Ateliertb mon_atelier, String date_tb, Hierarchique choix_reseau, Periode periode_tb,
			Integer annee_tb, String recherche1, String recherche2, String typeDate, OutputStream out, Locale locale)
			throws SQLException, IOException, TorvavelException;

	/**
	 * The PDF export takes an OutputStream, an iText Document, a column count and an int array of
	 * widths, and can also throw DocumentException.
	 */
	public void construitPDFHierarchiqueNiveauAbonnesTB69(Ateliertb mon_atelier, String date_tb,
			Hierarchique choix_reseau, Periode periode_tb, Integer annee_tb, String recherche1, String recherche2,
			String typeDate, OutputStream sortie, Document pdf, int nombre_colonne, int[] taillelargeur, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException;

}
