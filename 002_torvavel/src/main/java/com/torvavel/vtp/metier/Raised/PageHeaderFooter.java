/*
 * Draws a header and a footer on each page of an iText PDF as a page event: onEndPage, which iText
 * calls as each page ends, clears two three-column tables, refills them and writes them at
 * absolute positions outside the body margins. The header rows come from buildHeader, which also
 * creates the font and sets the column widths that the footer reuses, so the footer relies on
 * buildHeader having run earlier in the same call. Title, level, period, table id and labels are
 * fixed by the constructor, while the page number and the current date change on every call.
 */
package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.util.ImageUtil;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class PageHeaderFooter extends PdfPageEventHelper {

	/**
	 * Both tables are created once and reused for every page; onEndPage deletes their rows before
	 * filling them again.
	 */
	protected PdfPTable headerTable = new PdfPTable(3);

	protected PdfPTable footerTable = new PdfPTable(3);

	protected String title = "Analyse de trafic";

	protected String level = "";

	protected String period = "";

	protected String appName = "VISUAL TAXE PRO";

	private BaseFont baseFont;

	private int marginTop;

	private String tbId = "";

	private Locale locale;

	private PargenComplet pargen;

	private String info;

	private String customLabel;

	private General general;

	/**
	 * A null title, level, period or table id leaves the field default in place; general must be
	 * non-null because getProduit is called on it.
	 */
	public PageHeaderFooter(General general, String titre, String niveau, String periode, int marginTop, String idTB,
			Locale locale, PargenComplet pargen, String info, String customLabel) throws DocumentException, IOException {

		this.customLabel = customLabel;

		this.locale = locale;
		this.pargen = pargen;
		this.marginTop = marginTop;
		this.info = info;
		// appName is always replaced by general.getProduit(), so the field's initial value is never
		// shown.
		this.appName = general.getProduit();
		this.general = general;
		if (idTB != null) {

			this.tbId = idTB;
		}
		if (titre != null) {

			this.title = titre;
		}

		if (niveau != null) {

			this.level = niveau;
		}

		if (periode != null) {

			this.period = periode;
		}
	}

	/**
	 * Fills the header table with a logo/title/application row, a period row, spacer rows and a
	 * full-width level row; it runs from onEndPage on each page, so the font and widths are set
	 * again each time.
	 */
	public void buildHeader() throws DocumentException, IOException {

		this.baseFont = BaseFont.createFont("Helvetica", BaseFont.CP1252, BaseFont.NOT_EMBEDDED);

		this.headerTable.setWidthPercentage(100);
		this.headerTable.setSpacingAfter(100);


		this.footerTable.setWidthPercentage(100);

		// set the width of the table.

		float[] widths = { 1f, 3.7f, 1.3f };
		// Widths are in the ratio 1 : 3.7 : 1.3 of the total width; on a 595 pt page the tables
		// are 585 pt wide, giving columns of 97.5, 360.75 and 126.75 pt.
		try {
			this.headerTable.setWidths(widths);
			this.footerTable.setWidths(widths);
		} catch (DocumentException e1) {

			e1.printStackTrace();
		} // WIDTHS = Logo,titre-appli-periode, pagination

		// set borders of the table to 0-width (zero!).

		headerTable.getDefaultCell().setBorder(0);

		// The default cell only shapes cells added as a Phrase, such as the fallback cell below
		// and the footer's table-id cell; PdfPCell objects carry their own borders.
		footerTable.getDefaultCell().setBorder(0);


		try {

			// le logo est lu dans le sous-dossier images du dossier fourni par general

			Image image = null;

			try {

				// A failed read is swallowed and leaves image null; the 100 by 100 defaults below
				// then keep the scaling step from running.
				image = Image.getInstance("file:///" + general.getCheminApplication() + "/images/logo.jpg"); // lecture
																								// simple

			} catch (Exception e) {

			

			}

			float logoHeight = 100;
			float logoWidth = 100;

			if (image != null) {
				logoWidth = image.getWidth();
				logoHeight = image.getHeight();
			}

			double scaleFactor = 1.0;

			if (logoHeight > 100) // on suppose qu'un logo ne dépassera pas 100
									// de Hauteur

			{

				// For a logo 250 high the factor is 100 / 250 = 0.4; the file is read again and
				// scaled by that factor, and any failure there drops the logo by setting image to
				// null.
				scaleFactor = 100.0 / logoHeight;

				try {

					// lecture avec redimensionnement de l'image source (=
					// réduction automatique de la taille de l'image
					// originale)

					BufferedImage newImg = ImageUtil.scale(general.getCheminApplication() + "/images/logo.jpg", scaleFactor);

					java.awt.Image temp = Toolkit.getDefaultToolkit().createImage(newImg.getSource());
					image = Image.getInstance(temp, null);
				} catch (Throwable logoPb) {

					logoPb.printStackTrace();
					image = null;
				}

			}

			PdfPCell cellLogo = new PdfPCell();
			cellLogo.addElement(image);
			cellLogo.setBorder(0);

			// Cells fill the three columns left to right, so these first three cells form the
			// first row: logo, title, application name.
			this.headerTable.addCell(cellLogo);

			// title

			Font fontTitre = new Font(baseFont, 14, Font.BOLD);

			fontTitre.setColor(new BaseColor(PdfExporter.BLUE));

			Phrase TitrePhrase = new Phrase(this.title, fontTitre);

			PdfPCell cellTitre = new PdfPCell(TitrePhrase);

			cellTitre.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTitre.setVerticalAlignment(Element.ALIGN_BOTTOM);
			cellTitre.setBorder(0);
			this.headerTable.addCell(cellTitre);

			// Appli
			Font fontAppli = new Font(baseFont, 8);

			fontAppli.setColor(new BaseColor(PdfExporter.BLUE));

			Phrase p1 = new Phrase(this.appName, fontAppli);
			PdfPCell cellAppli = new PdfPCell(p1);

			cellAppli.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellAppli.setBorder(0);
			this.headerTable.addCell(cellAppli);

			Font fontPeriode = new Font(baseFont, 9, Font.BOLD);

			fontPeriode.setColor(new BaseColor(PdfExporter.ORANGE));

			Phrase periodePhrase = new Phrase(this.period, fontPeriode);

			PdfPCell cellPeriode = new PdfPCell(periodePhrase);

			cellPeriode.setVerticalAlignment(Element.ALIGN_TOP);

			cellPeriode.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellPeriode.setBorder(0);

			PdfPCell vide1 = new PdfPCell(new Phrase(""));
			vide1.setBorder(0);

			PdfPCell vide2 = new PdfPCell(new Phrase(""));
			vide2.setBorder(0);

			// Second row: the period sits in the middle column between two empty cells.
			headerTable.addCell(vide1);
			headerTable.addCell(cellPeriode);
			headerTable.addCell(vide2);

			// un espacement
			PdfPCell cellSpace3 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace3.setBorder(0);
			// Colspan 3 makes each spacer take a whole row by itself.
			cellSpace3.setColspan(3);
			headerTable.addCell(cellSpace3);

			Phrase p2;

			Font fontNiv = new Font(baseFont, 10, Font.BOLD);

			fontNiv.setColor(new BaseColor(PdfExporter.BLUE));

			p2 = new Phrase(this.level, fontNiv);

			// une ligne vide pour séparer titre et periode rapport heure et
			// meilleur resultat
			PdfPCell vide3 = new PdfPCell(new Phrase(""));
			vide3.setBorder(0);
			vide3.setColspan(3);
			headerTable.addCell(vide3);
			// fin de ligne

			PdfPCell cellNiv = new PdfPCell(p2);

			cellNiv.setVerticalAlignment(Element.ALIGN_TOP);

			cellPeriode.setHorizontalAlignment(Element.ALIGN_LEFT);

			cellNiv.setBorder(0);

			cellNiv.setColspan(3);

			this.headerTable.addCell(cellNiv);

		} catch (Exception e) {

			e.printStackTrace();
			// Any failure while building the rows replaces the remaining header content with one
			// plain cell reading logo.
			Phrase p = new Phrase("logo");
			this.headerTable.addCell(p);
		}

		// Centers cells added to the footer as a Phrase, which here is only the table-id cell.
		this.footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

	}

	/**
	 * The footer fonts use baseFont, which buildHeader creates, so the header branch runs first on
	 * each page.
	 */
	public void onEndPage(PdfWriter writer, Document document) {

		// we use a DateFormat to print the current date

		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.locale);

		// -------------------------------------------------------------------------------------------
		// -------------------------------------------------------------------------------------------
		// 1 - Construit LHeader
		// -------------------------------------------------------------------------------------------
		// -------------------------------------------------------------------------------------------
		headerTable.setTotalWidth(document.getPageSize().getWidth() - 10);

		PdfContentByte cb = writer.getDirectContent();

		// Rows from the previous page are removed first; without this each call would append
		// another full header below the last one.
		headerTable.deleteBodyRows();

		// Remplir withr et hight du header avec les valeurs de document

		if (document.getPageNumber() >= 1) { // on construit les infos
												// (logo, titre..) sur chaque page

			try {
				buildHeader();
			} catch (DocumentException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			// The custom label row is added only on page 1 and only when its text is not blank; it
			// comes after the level row.
			if (this.customLabel != null && !this.customLabel.trim().isEmpty() && document.getPageNumber() == 1) {

				Font fontCustomLabl = new Font(baseFont, 8, Font.NORMAL);
				fontCustomLabl.setColor(new BaseColor(PdfExporter.GRAY));

				Phrase phraseCustomLabel = new Phrase(this.customLabel, fontCustomLabl);
				PdfPCell cellCustomLabel = new PdfPCell(phraseCustomLabel);
				cellCustomLabel.setVerticalAlignment(Element.ALIGN_TOP);

				cellCustomLabel.setHorizontalAlignment(Element.ALIGN_LEFT);

				cellCustomLabel.setBorder(0);

				cellCustomLabel.setColspan(3);
				this.headerTable.addCell(cellCustomLabel);

			}

			// Ligne vide
			PdfPCell cellSpace = new PdfPCell(new Phrase(" "));
			cellSpace.setBorder(0);
			cellSpace.setColspan(3);
			headerTable.addCell(cellSpace);
			// fin de ligne

			// un espacement
			PdfPCell cellSpace2 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace2.setBorder(0);
			cellSpace2.setColspan(3);
			headerTable.addCell(cellSpace2);

			System.out.println("*** HEADER HEIGHT =" + headerTable.getHeaderHeight()
					+ " header.getTotalHeight();=" + headerTable.getTotalHeight());
			System.out.println("***  document.top()=" + document.top() + " margin-top=" + marginTop);

			// Writes all rows (0 to -1) with the left edge at x = 10 and the top edge marginTop
			// points above the top margin line; with top() 800 and marginTop 20 the table starts
			// at 820.
			headerTable.writeSelectedRows(0, -1, 10, document.top() + this.marginTop, cb);

		}

		// =====================================================================
		// footer

		footerTable.setTotalWidth(document.getPageSize().getWidth() - 10);

		// Footer rows in order: optional bold info line, optional centered note from pargen, then
		// page number, current date and table id across the three columns.
		footerTable.deleteBodyRows();

		{

			// footer

			if (info != null) {

				Font fontFooterMsg = new Font(baseFont, 8, Font.BOLD);
				fontFooterMsg.setColor(new BaseColor(PdfExporter.GRAY));

				Phrase p4 = new Phrase(info, fontFooterMsg);

				PdfPCell cellTexte = new PdfPCell(p4);

				cellTexte.setVerticalAlignment(Element.ALIGN_TOP);

				cellTexte.setHorizontalAlignment(Element.ALIGN_LEFT);
				cellTexte.setColspan(3);
				cellTexte.setBorder(0);

				this.footerTable.addCell(cellTexte);

			}

			// pargen must be non-null here, since its note is read at every page end.
			if (this.pargen.getNotebaspage() != null) {
				// second info optioneele

				Font fontFooterMsg = new Font(baseFont, 8);
				fontFooterMsg.setColor(new BaseColor(PdfExporter.GRAY));

				Phrase p4 = new Phrase(pargen.getNotebaspage(), fontFooterMsg);

				PdfPCell cellTexte = new PdfPCell(p4);

				cellTexte.setVerticalAlignment(Element.ALIGN_TOP);

				cellTexte.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellTexte.setColspan(3);
				cellTexte.setBorder(0);

				this.footerTable.addCell(cellTexte);

			}
		}

		Font fontFooter = new Font(baseFont, 9);
		fontFooter.setColor(new BaseColor(PdfExporter.BLUE));
		Phrase p2;

		p2 = new Phrase("Page: " + document.getPageNumber(), fontFooter);

		PdfPCell cellPage = new PdfPCell(p2);
		cellPage.setVerticalAlignment(Element.ALIGN_TOP);
		cellPage.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellPage.setBorder(0);

		this.footerTable.addCell(cellPage);

		// The date is taken at each page end and formatted in the constructor's locale with medium
		// date and time styles, so pages of one document can show different times.
		Phrase p3 = new Phrase(sdf.format(new Date()), fontFooter);

		PdfPCell cellDate = new PdfPCell(p3);
		cellDate.setVerticalAlignment(Element.ALIGN_TOP);

		cellDate.setHorizontalAlignment(Element.ALIGN_CENTER);

		cellDate.setBorder(0);
		this.footerTable.addCell(cellDate);

		footerTable.addCell(new Phrase(tbId, fontFooter));

		// The footer's top edge is placed 30 points below the bottom margin line, inside the
		// bottom margin.
		footerTable.writeSelectedRows(0, -1, 10, document.bottom() - 30, cb);

	}

}
