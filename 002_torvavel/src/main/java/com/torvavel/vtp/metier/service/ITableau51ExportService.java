/*
 * Builds the same table export in two formats from an Ateliertb, a date, row and column titles, a
 * Locale and a Hierarchique preference. The checked exceptions show that SQL, I/O and
 * TorvavelException failures reach the caller.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Locale;

public interface ITableau51ExportService {

	/**
	 * Writes into a caller-supplied iText Document and can also throw iText's DocumentException.
	 */
	public void construitPDF(Ateliertb atelier, String date, String titre_ligne, String titre_colonne, Document pdf,
			Locale locale,Hierarchique preference)
			throws SQLException, IOException, DocumentException, TorvavelException;

	/**
	 * Writes CSV to a caller-supplied OutputStream and does not declare DocumentException.
	 */
	public void construitCSV(Ateliertb monAtelier, String date, String titreLigne, String titreColonne, OutputStream out,
			Locale locale,Hierarchique preference) throws SQLException, IOException, TorvavelException;

}
