/*
 * Renders tabular data into an iText PDF on A4 pages, turned to landscape when there are many
 * columns, with a HeaderFooter page event receiving the title, level, period and other labels. The
 * two export methods each build and close a whole document in one call: one walks a Rapport's
 * Tableau tree recursively through createTableauPDF, the other renders a single String[][] grid.
 * Alternatively, initPdf, then ajouterDonnerDansTable one or more times, then optionally
 * ajouterLigneTotal, then closePdf build one table across calls through the instance fields. Every
 * table sizes its columns relative to the longest text seen in each column.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.pdf.Cellule;
import com.torvavel.vtp.metier.pdf.Ligne;
import com.torvavel.vtp.metier.pdf.Rapport;
import com.torvavel.vtp.metier.pdf.Tableau;
import com.torvavel.vtp.metier.stats.General;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

public class PDFExport {

	public static final int MARGIN_LEFT = 10;
	public static final int MARGIN_RIGHT = 10;
	public static final int MARGIN_TOP = 100;
	public static final int MARGIN_BOTTOM = 75;

	/**
	 * Shared by every createTableauPDF call on this instance and never set back to true, so only
	 * the very first table this object renders ignores its page-break-before flag.
	 */
	private boolean first = true;

	private Document pdf;

	private PdfWriter writer;
	/**
	 * Built by ajouterDonnerDansTable, extended by ajouterLigneTotal and added to the page by
	 * closePdf; once set, later ajouterDonnerDansTable calls append rows to it instead of starting
	 * a new table.
	 */
	private PdfPTable aTable;
	/**
	 * Set by initPdf and used by closePdf as the length of the width array, so it has to match the
	 * column count of the first data row.
	 */
	private int nombreColonnes;
	/**
	 * Longest string length seen so far in each column of the incremental table, measured in
	 * chars.
	 */
	private int[] longueurMax;
	private BaseFont bf_helv;

	private Font fontWhite;
	private Font fontContenue;
	private Font fontContenueBold;

    /**
     * The General instance is handed to each HeaderFooter created by this object.
     */
    public PDFExport(General general) {
        this.general = general;
    }

    public General general;

	public final static Color bleuRapport = new Color(46, 115, 176);
	public final static Color grisRapport = new Color(150, 150, 150);
	public final static Color orangeRapport = new Color(255, 128, 0);
	/**
	 * Default header background when a Tableau has no header colour of its own.
	 */
	public final static Color headerColorVTP = new Color(46, 115, 176);
    public final static Color colorTotal = new Color(251, 173, 72);

	/**
	 * Builds a whole document from a Rapport in one pass: picks the page orientation, registers
	 * the header/footer, then renders each top-level Tableau at depth 1 and closes the stream's
	 * document.
	 */
	public void export(Rapport rapport, String filename, String titre, String niveau, String periode, OutputStream os,
                       PargenComplet pargen, Locale locale, String idTB, String info, String customLabel) {
		System.out.println("--------------------> EXPORT RAPPORT FAVORIS");
		Document pdf = null;
		// Four or more columns, as reported by the Rapport, switch to landscape; a null rapport
		// gets portrait.
		if (rapport != null && rapport.getNombreColonne() >= 4) {
			pdf = new Document(PageSize.A4.rotate(), MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP + 20, MARGIN_BOTTOM);
		} else {
			pdf = new Document(PageSize.A4, MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP + 20, MARGIN_BOTTOM);

		}
		try {

			PdfWriter writer = PdfWriter.getInstance(pdf, os);

			// The event gets the same top offset, MARGIN_TOP + 20, as the document's top margin.
			HeaderFooter event = new HeaderFooter(general, titre, niveau, periode, MARGIN_TOP + 20, idTB, locale, pargen,
					info, customLabel);
			// Registered before open so that the header and footer are drawn on every page,
			// including the first.
			writer.setPageEvent(event);

			pdf.addTitle("Favoris");

			pdf.open();

			// Two blank phrases are written before any table, so the first table starts below
			// them.
			Phrase bidon = new Phrase(" ");
			pdf.add(bidon);

			Phrase bidon2 = new Phrase(" ");
			pdf.add(bidon2);

			if (rapport != null && rapport.getTableaux() != null && rapport.getTableaux().size() > 0) {

				Iterator iterator = rapport.getTableaux().iterator();
				while (iterator.hasNext()) {
					Tableau t = (Tableau) iterator.next();
					this.createTableauPDF(t, pdf, 1);
				}
			}
		} catch (DocumentException de) {
			// Document and IO errors are only printed; execution then reaches close, which
			// finishes whatever was written so far.
			System.err.println(de.getMessage());
		} catch (IOException io) {
			System.err.println(io.getMessage());
		}
		pdf.close();
	}

	/**
	 * Renders one Tableau and then, recursively, its sub-tables, each nested level indented 10
	 * points more than its parent (1, 11, 21 points for depths one to three).
	 */
	public void createTableauPDF(Tableau tableau, Document pdf, int profondeur) throws DocumentException, IOException {

		PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());

		// Skipped for the first table rendered, so the document does not begin with an empty page.
		if (tableau.isSautDePageAvant() && !this.first) {
			pdf.newPage();

		}
		this.first = false;

		Paragraph para = new Paragraph();
		aTable.setWidthPercentage(100f);

		// Longest text length per column, used below to derive relative widths.
		int longueurMax[] = new int[tableau.getNombreColonnes()];

		BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
		BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, false);
		BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, false);
		BaseFont.createFont(BaseFont.SYMBOL, BaseFont.CP1252, false);
		Font fontWhite = new Font(bf_helv, 8f, Font.BOLD);
		Font fontContenue = new Font(bf_helv, 8f, Font.NORMAL);
		// Unlike the fonts above, which are locals, this assigns the instance field.
		fontContenueBold = new Font(bf_helv, 8f, Font.BOLD);
		fontWhite.setColor(BaseColor.WHITE);

		int i = 0;

		Iterator<Ligne> iter1 = tableau.getLignes().iterator();
		while (iter1.hasNext()) {
			Ligne ligne = iter1.next();
			int j = 0;

			Iterator<Cellule> iter2 = ligne.getCellules().iterator();
			while (iter2.hasNext()) {
				Cellule cellule = iter2.next();

				// la première ligne sert d'en-tête
				if (i == 0) {
					PdfPCell cell = new PdfPCell();
					// A Tableau's own header colour wins; otherwise the default blue is used.
					if (tableau.getCouleurHeader() != null) {
						cell.setBackgroundColor(new BaseColor(tableau.getCouleurHeader()));
					} else {
						cell.setBackgroundColor(new BaseColor(headerColorVTP));
					}
					cell.setBorder(Rectangle.NO_BORDER);

					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					Phrase p = new Phrase(cellule.getContenue(), fontWhite);
					cell.setPhrase(p);
					aTable.addCell(cell);
				} else {
					PdfPCell cell = new PdfPCell();
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					Phrase p = new Phrase(cellule.getContenue(), fontContenue);
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setPhrase(p);
					aTable.addCell(cell);
				}
				// Null cell contents leave the column's maximum unchanged.
				if (cellule.getContenue() != null) {
					if (longueurMax[j] < cellule.getContenue().length()) {
						longueurMax[j] = cellule.getContenue().length();
					}
				}
				j = j + 1;
			}
			i = i + 1;
		}

		// Start value above any expected length; columns whose longest text is 0 are left out, so
		// this ends as the shortest non-empty column maximum.
		int longueurMini = 110000;

		for (int k = 0; k < longueurMax.length; k++) {
			if (longueurMax[k] > 0) {
				if (longueurMini > longueurMax[k]) {
					longueurMini = longueurMax[k];
				}
			}
		}

		// largeurs relatives des colonnes, proportionnelles au contenu le plus long
		float[] widths = new float[tableau.getColonnes().size()];
		for (int k = 0; k < widths.length; k++) {
			// Example: maxima {4, 12, 0} give a minimum of 4 and widths {1.0, 3.0, 0.0}; with the
			// 100% width percentage these ratios share the full page width.
			widths[k] = ((float) longueurMax[k]) / longueurMini;
		}

		aTable.setWidths(widths);
		aTable.setLockedWidth(false);
		// Row 0 is the header, repeated at the top of each page the table spans.
		aTable.setHeaderRows(1);

		if (tableau.isIndentation()) {
			// Depth is used directly as the left indent in points, and the table is wrapped in a
			// paragraph with a trailing blank chunk so that the indent applies.
			para.setIndentationLeft(profondeur);
			para.add(aTable);
			Chunk chunk = new Chunk(" ", fontContenue);
			para.add(chunk);
			pdf.add(para);
		} else {
			pdf.add(aTable);
		}


		if (tableau.isSautDePageApres()) {
			pdf.newPage();
		}

		// Sub-tables go after this table and after any page break it requests.
		if (tableau.getSousTableau() != null) {
			Iterator iterator = tableau.getSousTableau().iterator();
			while (iterator.hasNext()) {
				Tableau t = (Tableau) iterator.next();
				this.createTableauPDF(t, pdf, profondeur + 10);
			}
		}
	}

	/**
	 * Opens a document for the incremental path; rows are added later by ajouterDonnerDansTable
	 * and the document is finished by closePdf. Six or more columns give landscape.
	 */
	public void initPdf(int nombreColonne, OutputStream os, String titre, String niveau, String periode,
                        PargenComplet pargen, Locale locale, String idTB, String info, String customLabel) {
		nombreColonnes = nombreColonne;
		if (nombreColonne >= 6) {
			// The top margin here is MARGIN_TOP + 50 while the header event below still receives
			// MARGIN_TOP + 20, leaving 30 more points between the header area and the content.
			pdf = new Document(PageSize.A4.rotate(), MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP + 50, MARGIN_BOTTOM);
		} else {
			pdf = new Document(PageSize.A4, MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP + 50, MARGIN_BOTTOM);

		}
		try {

			writer = PdfWriter.getInstance(pdf, os);

			HeaderFooter event = new HeaderFooter(general, titre, niveau, periode, MARGIN_TOP + 20, idTB, locale, pargen, info, customLabel);
			writer.setPageEvent(event);

			pdf.open();

			Phrase bidon = new Phrase(" ");
			pdf.add(bidon);

			Phrase bidon2 = new Phrase(" ");
			pdf.add(bidon2);

			// The fonts are kept in fields because the later row-adding calls need them.
			bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
			fontWhite = new Font(bf_helv, 8f, Font.BOLD);
			fontWhite.setColor(BaseColor.WHITE);
			fontContenue = new Font(bf_helv, 8f, Font.NORMAL);
            fontContenueBold = new Font(bf_helv, 8f, Font.BOLD);

		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		} catch (IOException io) {
			System.err.println(io.getMessage());
		}
	}

    /**
     * Appends bold cells on the total colour to the incremental table; it needs
     * ajouterDonnerDansTable to have created aTable first. Cells fill rows by the table's column
     * count, so data should hold exactly one value per column.
     */
    public void ajouterLigneTotal(String[] data){
        if(pdf != null && data != null) {
            for (int i = 0; i < data.length; i++) {

                PdfPCell cell = new PdfPCell();
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(new BaseColor(colorTotal));
                Phrase p = new Phrase(data[i], fontContenueBold);
                cell.setPhrase(p);
                aTable.addCell(cell);
            }
        }

    }

	/**
	 * The first call creates the table, sized by data[0].length, and styles row 0 as the header.
	 * Later calls append plain rows only. Throws TorvavelException when initPdf has not created the
	 * document.
	 */
	public void ajouterDonnerDansTable(String[][] data) throws TorvavelException {
        if(pdf != null) {
            if (data != null) {
                if (aTable == null) {
                    // The column count is fixed by the first row of the first call; rows of later
                    // calls must have the same number of entries or they spill into the next row.
                    aTable = new PdfPTable(data[0].length);
                    aTable.setWidthPercentage(100f);
                    longueurMax = new int[data[0].length];
                    for (int i = 0; i < data.length; i++) {
                        for (int j = 0; j < data[i].length; j++) {
                            if (i == 0) {
                                PdfPCell cell = new PdfPCell();
                                cell.setBackgroundColor(new BaseColor(new Color(46, 115, 176)));
                                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                Phrase p = new Phrase(data[i][j], fontWhite);
                                cell.setPhrase(p);
                                aTable.addCell(cell);
                            } else {
                                PdfPCell cell = new PdfPCell();
                                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                Phrase p = new Phrase(data[i][j], fontContenue);
                                cell.setPhrase(p);
                                aTable.addCell(cell);
                            }
                            // On the first call, null cell values are skipped, as in the
                            // appending branch below.
                            if (data[i][j] != null && longueurMax[j] < data[i][j].length()) {
                                longueurMax[j] = data[i][j].length();
                            }
                        }
                    }
                } else {
                    // Later calls keep updating longueurMax, so closePdf sizes the columns from
                    // every row added, not just the first batch.
                    for (int i = 0; i < data.length; i++) {
                        for (int j = 0; j < data[i].length; j++) {
                            PdfPCell cell = new PdfPCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            Phrase p = new Phrase(data[i][j], fontContenue);
                            cell.setPhrase(p);
                            aTable.addCell(cell);
                            if (data[i][j] != null) {
                                if (longueurMax[j] < data[i][j].length()) {
                                    longueurMax[j] = data[i][j].length();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            throw new TorvavelException("pdf non initialisé.");
        }

	}

	/**
	 * Computes relative column widths from the lengths gathered by ajouterDonnerDansTable, adds
	 * the table and closes the document. Zero-length columns are excluded from the minimum, as in
	 * createTableauPDF.
	 */
	public void closePdf() {

		int longueurMini = 110000;

		for (int i = 0; i < longueurMax.length; i++) {
			if (longueurMax[i] > 0 && longueurMini > longueurMax[i]) {
				longueurMini = longueurMax[i];
			}
		}

		// Sized by the count given to initPdf, while longueurMax was sized from data[0].length;
		// the two have to agree.
		float[] widths = new float[nombreColonnes];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = ((float) longueurMax[i]) / longueurMini;
		}

		try {
			aTable.setWidths(widths);
			aTable.setLockedWidth(false);
			// Row 0 of the first batch repeats as the header on each page.
			aTable.setHeaderRows(1);
			pdf.add(aTable);
		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		}

		// Reached even when adding the table failed, so the document is always closed here.
		pdf.close();
	}

	/**
	 * One-shot export of a String[][] grid whose row 0 is the header, laid out like the
	 * incremental path but within a single call. Six or more columns in the first row switch to
	 * landscape.
	 */
	public void export(String[][] data, String filename, String separateur, String titre, String niveau, String periode,
			OutputStream os, PargenComplet pargen, Locale locale, String idTB, String info, String customLabel) {
		System.out.println("-----------------> EXPORT STRING DATA ");
		Document pdf = null;
		if (data != null && data[0].length >= 6) {
			pdf = new Document(PageSize.A4.rotate(), MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP + 20, MARGIN_BOTTOM);
		} else {
			pdf = new Document(PageSize.A4, MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP + 20, MARGIN_BOTTOM);

		}
		try {

			PdfWriter writer = PdfWriter.getInstance(pdf, os);

			HeaderFooter event = new HeaderFooter(general, titre, niveau, periode, MARGIN_TOP + 20, idTB, locale, pargen,
					info, customLabel);
			writer.setPageEvent(event);

			pdf.addTitle("Favoris");

			pdf.open();

			// Only one blank phrase comes before the table here, against two in the other export.
			Phrase bidon = new Phrase(" ");
			pdf.add(bidon);

			if (data != null) {
				PdfPTable aTable = new PdfPTable(data[0].length);
				aTable.setWidthPercentage(100f);

				int longueurMax[] = new int[data[0].length];

				BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
				BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, false);
				BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, false);
				BaseFont.createFont(BaseFont.SYMBOL, BaseFont.CP1252, false);
				Font fontWhite = new Font(bf_helv, 8f, Font.BOLD);
				Font fontContenue = new Font(bf_helv, 8f);
				fontWhite.setColor(BaseColor.WHITE);

				for (int i = 0; i < data.length; i++) {

					for (int j = 0; j < data[i].length; j++) {
						if (i == 0) {
							PdfPCell cell = new PdfPCell();
							cell.setBackgroundColor(new BaseColor(new Color(46, 115, 176)));
							cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							Phrase p = new Phrase(data[i][j], fontWhite);
							cell.setPhrase(p);
							aTable.addCell(cell);
						} else {
							PdfPCell cell = new PdfPCell();
							cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							Phrase p = new Phrase(data[i][j], fontContenue);
							cell.setPhrase(p);
							aTable.addCell(cell);
						}

						// Example: rows {"Nom", "Total"} and {"Dupont", "7"} give maxima {6, 5}, a
						// minimum of 5 and widths {1.2, 1.0}.
						if (data[i][j] != null && longueurMax[j] < data[i][j].length()) {
							longueurMax[j] = data[i][j].length();
						}
					}
				}

				int longueurMini = 110000;

				for (int i = 0; i < longueurMax.length; i++) {
					if (longueurMax[i] > 0 && longueurMini > longueurMax[i]) {
						longueurMini = longueurMax[i];
					}
				}

				float[] widths = new float[data[0].length];
				for (int i = 0; i < widths.length; i++) {
					widths[i] = ((float) longueurMax[i]) / longueurMini;
				}

				aTable.setWidths(widths);
				aTable.setLockedWidth(false);
				aTable.setHeaderRows(1);
				pdf.add(aTable);
			}
		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		} catch (IOException io) {
			System.err.println(io.getMessage());
		}
		pdf.close();
	}
}
