/*
 * Declares CSV and PDF exports driven by an Ateliertb, a date, a Hierarchique network choice, a
 * Periode, a year, two search strings and a date type. Both can fail with SQL, I/O or
 * TorvavelException errors, and the PDF path can also fail with DocumentException.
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

public interface ITableau69ExportService {

	/**
	 * The CSV export writes to the given OutputStream using the Locale.
	 */
	public void construitCSVHierarchiqueNiveauAbonnesTB69(Ateliertb mon_atelier, String date_tb, Hierarchique choix_reseau, Periode periode_tb,
			Integer annee_tb, String recherche1, String recherche2, String typeDate, OutputStream out, Locale locale)
			throws SQLException, IOException, TorvavelException;

	/**
	 * The PDF export takes both an OutputStream and an iText Document, plus a column count and an
	 * int array of widths for layout.
	 */
	public void construitPDFHierarchiqueNiveauAbonnesTB69(Ateliertb mon_atelier, String date_tb,
			Hierarchique choix_reseau, Periode periode_tb, Integer annee_tb, String recherche1, String recherche2,
			String typeDate, OutputStream sortie, Document pdf, int nombre_colonne, int[] taillelargeur, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException;

}
