/*
 * Declares the export contract for tabular statistics. The get... methods take an Ateliertb, a
 * Periode and an Atelier and return a JDBC ResultSet. The construit... methods write PDF or CSV
 * output to a caller-supplied OutputStream from an Ateliertb, a Periode, a Hierarchique and three
 * zone strings. Both families come in parallel variants (TB63, modele3 to modele7, TB69) whose
 * parameters mostly line up by position. PDF builders also receive an iText Document, a column
 * count and an int[] of widths, and every builder takes a Locale for its output.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;

public interface ITableauExportService {

	/**
	 * Runs the given query text and returns the result as a ResultSet, with two flags, distinct
	 * and optimisation, passed through. A JDBC ResultSet stays tied to its statement, so callers
	 * should read it fully before that statement or its connection is closed.
	 */
	ResultSet executeRequete(String requete, boolean distinct,
			boolean optimisation);

	/**
	 * Takes the source query as a String and a nullable Integer period selector. The supplementary
	 * block and block-type ids are primitive int, so they can never be null.
	 */
	ResultSet getCumulParAbonnesParNiveauxParBlock(
			Ateliertb ateliertb,
			String requetteSource,
			Periode periode,
			Integer periodeRequete,
			int idBlockSupplementaire,
			int idTypeBlockSupplementaire,
			Atelier atelier);

	/**
	 * Same shape as the cumulative query, except that an Integer unit id replaces the source query
	 * string.
	 */
	ResultSet getTicketsParAbonnesParBlock(
			Ateliertb ateliertb,
			Integer ateliertbuniteId,
			Periode periode,
			Integer periodeRequete,
			int idBlockSupplementaire,
			int idTypeBlockSupplementaire,
			Atelier atelier);

	/**
	 * Builds a PDF into the given Document and stream, sized by nombrecolonnes and cellsWidths.
	 * The afficheTotaux flag controls totals rows. All four checked exceptions (SQL, I/O, iText
	 * DocumentException, TorvavelException) propagate to the caller.
	 */
	void construitPDFHierarchiqueNiveauAbonnes(
			Ateliertb ateliertb,
			String titredocument,
			Hierarchique hierarchique,
			Periode periode,
			Integer typeunite,
			String tplZoneDom,
			String tplZoneIntl,
			String tplZoneNat,
			OutputStream out,
			Document doc,
			int nombrecolonnes,
			int[] cellsWidths,
			boolean afficheTotaux, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException;

	/**
	 * Same parameter list and exceptions as the previous PDF builder, including the afficheTotaux
	 * flag.
	 */
	void construitPDFHierarchiqueAbonnesComm(
			Ateliertb ateliertb,
			String titredocument,
			Hierarchique hierarchique,
			Periode periode,
			Integer typeunite,
			String tplZoneDom,
			String tplZoneIntl,
			String tplZoneNat,
			OutputStream out,
			Document doc,
			int nombrecolonnes,
			int[] cellsWidths,
			boolean afficheTotaux, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException;

	/**
	 * PDF variant with no afficheTotaux argument, so callers cannot toggle totals through this
	 * signature.
	 */
	void construitPDFHierarchiqueNiveauAbonnesTB63(
			Ateliertb ateliertb,
			String titredocument,
			Hierarchique hierarchique,
			Periode periode,
			Integer typeunite,
			String tplZoneDom,
			String tplZoneIntl,
			String tplZoneNat,
			OutputStream out,
			Document doc,
			int nombrecolonnes,
			int[] cellsWidths, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException;

	/**
	 * Cumulative query in the TB63 family, with the same parameters in the same order as the base
	 * cumulative query.
	 */
	ResultSet getCumulParAbonnesParNiveauxParBlockTB63(
			Ateliertb ateliertb,
			String requetteSource,
			Periode periode,
			Integer periodeRequete,
			int idBlockSupplementaire,
			int idTypeBlockSupplementaire,
			Atelier atelier);

	/**
	 * Parameter list is identical to the TB63 query; only the method chosen distinguishes this
	 * variant.
	 */
	ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele3(
			Ateliertb ateliertb,
			String requetteSource,
			Periode periode,
			Integer periodeRequete,
			int idBlockSupplementaire,
			int idTypeBlockSupplementaire,
			Atelier atelier);

	void construitPDFHierarchiqueNiveauAbonnesTB63_modele3(
			Ateliertb ateliertb,
			String titredocument,
			Hierarchique hierarchique,
			Periode periode,
			Integer typeunite,
			String tplZoneDom,
			String tplZoneIntl,
			String tplZoneNat,
			OutputStream out,
			Document doc,
			int nombrecolonnes,
			int[] cellsWidths, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException;

	/**
	 * CSV builder that takes no Document, column count or widths, and declares no
	 * DocumentException, so it writes only to the OutputStream.
	 */
	void construitCSVHierarchiqueNiveauAbonnesTB63(
			Ateliertb ateliertb,
			String titredocument,
			Hierarchique hierarchique,
			Periode periode,
			Integer typeunite,
			String tplZoneDom,
			String tplZoneIntl,
			String tplZoneNat,
			OutputStream out, Locale locale)
			throws SQLException, IOException, TorvavelException;

	/**
	 * CSV counterpart of the modele3 PDF builder, with the same parameters as the TB63 CSV
	 * builder.
	 */
	void construitCSVHierarchiqueNiveauAbonnesTB63_modele3(
			Ateliertb ateliertb,
			String titredocument,
			Hierarchique hierarchique,
			Periode periode,
			Integer typeunite,
			String tplZoneDom,
			String tplZoneIntl,
			String tplZoneNat,
			OutputStream out, Locale locale)throws SQLException, IOException, TorvavelException;

	/**
	 * The only method here that returns a nested map (outer String key to inner String key to
	 * Integer) instead of a ResultSet or nothing. It declares SQLException even though it takes no
	 * ResultSet argument.
	 */
	public Map<String, Map<String, Integer>> construitDataRptDesignListFromResultSetTB41(
			String idxField, String clField) throws SQLException;

	ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele4(
			Ateliertb ateliertb, String requetteSource, Periode periode,
			Integer periodeRequete, int idBlockSupplementaire,
			int idTypeBlockSupplementaire, Atelier atelier);

	/**
	 * Parameters match the earlier PDF builders by position: the String after Ateliertb fills the
	 * title slot and the three zone strings fill the Dom, Intl and Nat slots.
	 */
	void construitPDFHierarchiqueNiveauAbonnesTB63_modele4(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outPdfFile,
			Document document, int nbColsCount, int[] colsSizePercentage, Locale locale)
			throws SQLException, IOException, DocumentException,
			TorvavelException;

	/**
	 * CSV counterpart of modele4, with the same leading parameters as the modele4 PDF builder
	 * minus the Document and layout arguments.
	 */
	void construitCSVHierarchiqueNiveauAbonnesTB63_modele4(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outCsvFile, Locale locale) throws SQLException,
			IOException, TorvavelException;

	/**
	 * Same signature as the modele4 PDF builder.
	 */
	void construitPDFHierarchiqueNiveauAbonnesTB63_modele5(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outPdfFile,
			Document document, int nbColsCount, int[] colsSizePercentage, Locale locale)
			throws SQLException, IOException, DocumentException,
			TorvavelException;

	/**
	 * Same signature as the modele4 cumulative query.
	 */
	ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele5(
			Ateliertb ateliertb, String requetteSource, Periode periode,
			Integer periodeRequete, int idBlockSupplementaire,
			int idTypeBlockSupplementaire, Atelier atelier);

	/**
	 * Same signature as the modele4 CSV builder.
	 */
	void construitCSVHierarchiqueNiveauAbonnesTB63_modele5(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outCsvFile, Locale locale) throws SQLException,
			IOException, TorvavelException;

	/**
	 * Same signature as the modele4 and modele5 PDF builders.
	 */
	void construitPDFHierarchiqueNiveauAbonnesTB63_modele6(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outPdfFile,
			Document document, int nbColsCount, int[] colsSizePercentage, Locale locale)
			throws SQLException, IOException, DocumentException,
			TorvavelException;

	/**
	 * Same signature as the modele4 and modele5 CSV builders.
	 */
	void construitCSVHierarchiqueNiveauAbonnesTB63_modele6(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outCsvFile, Locale locale) throws SQLException,
			IOException, TorvavelException;

	/**
	 * The only cumulative query that takes an extra String, addFilter, after the Atelier.
	 */
	ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele6(
			Ateliertb ateliertb, String requetteSource, Periode periode,
			Integer periodeRequete, int idBlockSupplementaire,
			int idTypeBlockSupplementaire, Atelier atelier, String addFilter);

	/**
	 * Declared before its PDF counterpart but shares the CSV signature of modele4 to modele6.
	 */
	void construitCSVHierarchiqueNiveauAbonnesTB63_modele7(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outCsvFile, Locale locale) throws SQLException,
			IOException, TorvavelException;

	/**
	 * Same signature as the modele4 to modele6 PDF builders.
	 */
	void construitPDFHierarchiqueNiveauAbonnesTB63_modele7(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outPdfFile,
			Document document, int nbColsCount, int[] colsSizePercentage, Locale locale)
			throws SQLException, IOException, DocumentException,
			TorvavelException;

	/**
	 * PDF builder for TB69, with the same signature as the TB63 modele builders.
	 */
	void construitPDFHierarchiqueNiveauAbonnesTB69(
			Ateliertb ateliertb, String codeAtelierTb, Hierarchique rowCiterne,
			Periode periode, Integer ateliertbUniteId, String majorZone,
			String intermediaryZone, String lastZone, OutputStream outPdfFile,
			Document document, int nbColsCount, int[] colsSizePercentage, Locale locale)
			throws SQLException, IOException, DocumentException,
			TorvavelException;

	/**
	 * Cumulative query for TB69, with the same parameter order as the base cumulative query.
	 */
	ResultSet getCumulParAbonnesParNiveauxParBlockTB69(
			Ateliertb ateliertb, String requetteSource, Periode periode,
			Integer periodeRequete, int idBlockSupplementaire,
			int idTypeBlockSupplementaire, Atelier atelier);

	/**
	 * Here the Integer slot is named idParamTransUser, and the block-type id comes before the
	 * block id, the reverse of the other cumulative queries. Both ids are int, so a swapped call
	 * still compiles.
	 */
	ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele7(
			Ateliertb ateliertb, String requetteSource, Periode periode,
			Integer idParamTransUser, int idTypeBlockSupplementaire,
			int idBlockSupplementaire, Atelier atelier);

}
