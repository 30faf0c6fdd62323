/*
 * Draws a three-column header and footer onto every page of an iText PDF when registered as a page
 * event. The constructor only stores labels, falling back to field defaults when an argument is
 * null. All layout happens in onEndPage. That method clears the rows left from the previous page,
 * rebuilds the header through buildHeader, adds spacer rows and an optional first-page label, and
 * writes the header at an absolute position. It then fills and writes the footer. buildHeader also
 * creates the base font that the footer fonts reuse, so it must run before the footer is built.
 */
package com.torvavel.vtp.metier.Fission;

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

public class HeaderFooterPageEvent extends PdfPageEventHelper {

	/**
	 * Both tables are reused for every page, which is why onEndPage deletes their body rows before
	 * refilling them.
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
	private Locale pageLocale;
	private PargenComplet pargenComplet;
	private String footerMessage;
	private String customLabel;
	private General general;

	public HeaderFooterPageEvent(General general, final String titre, final String niveau, final String periode,
			int marginTop, String idTB, Locale locale, PargenComplet pargen, String info, String customLabel)
			throws DocumentException, IOException {
		this.customLabel = customLabel;
		this.pageLocale = locale;
		this.pargenComplet = pargen;
		this.marginTop = marginTop;
		this.footerMessage = info;
		// Always replaces the field's default product name, so general must not be null.
		this.appName = general.getProduit();
		this.general = general;
		if (idTB != null)
			this.tbId = idTB;

		if (titre != null)
			this.title = titre;

		if (niveau != null)
			this.level = niveau;

		if (periode != null)
			this.period = periode;

	}

	public void buildHeader() throws DocumentException, IOException {

		// Rebuilt on every page because buildHeader is called from onEndPage. The footer code
		// depends on this assignment.
		baseFont = BaseFont.createFont("Helvetica", "Cp1252", false);
		headerTable.setWidthPercentage(100);
		headerTable.setSpacingAfter(100);

		footerTable.setWidthPercentage(100);

		// The ratios 1 : 3.7 : 1.3 sum to 6. The left column gets about 16.7% of the width, the
		// middle about 61.7% and the right about 21.7%.
		float widths[] = new float[] { 1f, 3.7f, 1.3f };

		try {
			headerTable.setWidths(widths);
			footerTable.setWidths(widths);

		} catch (DocumentException e1) {

			e1.printStackTrace();
		}
		headerTable.getDefaultCell().setBorder(0);
		footerTable.getDefaultCell().setBorder(0);

		Image image = null;

		try {
			// A missing or unreadable logo is ignored here. image stays null and the 100 by 100
			// defaults below mean no scaling is attempted.
			try {
				image = Image.getInstance("file:///" + general.getCheminApplication() + "/images/logo.jpg");
			} catch (Exception ex) {

			}

			float height = 100f, width = 100f;
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
			}

			double factor = 1;
			// Only logos taller than 100 units are shrunk, keeping the aspect ratio. For example,
			// a height of 250 gives a factor of 0.4, so the scaled logo is about 100 tall. If
			// scaling fails, the logo is dropped.
			if (height > 100) {

				factor = 100.0 / height;

				try {
					BufferedImage newImg = ImageUtil.scale(general.getCheminApplication() + "/images/logo.jpg", factor);
					java.awt.Image temp = Toolkit.getDefaultToolkit().createImage(newImg.getSource());

					image = Image.getInstance(temp, null);

				} catch (Throwable t) {
					t.printStackTrace();
					image = null;
				}
			}

			// First header row: logo, centred title, then product name. The second row is an empty
			// cell, the period, and another empty cell, so the period lines up under the title.
			PdfPCell cell = new PdfPCell();

			cell.addElement(image);

			cell.setBorder(0);

			headerTable.addCell(cell);

			Font fontTitre = new Font(baseFont, 14, Font.BOLD);
			fontTitre.setColor(new BaseColor(PdfExporter.PRIMARY_BLUE));

			Phrase TitrePhrase = new Phrase(this.title, fontTitre);
			PdfPCell cellTitre = new PdfPCell(TitrePhrase);

			cellTitre.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTitre.setVerticalAlignment(Element.ALIGN_BOTTOM);
			cellTitre.setBorder(0);
			headerTable.addCell(cellTitre);
			// appli

			Font fontAppli = new Font(baseFont, 8);
			fontAppli.setColor(new BaseColor(PdfExporter.PRIMARY_BLUE));
			Phrase p1 = new Phrase(appName, fontAppli);
			PdfPCell cellAppli = new PdfPCell(p1);
			cellAppli.setHorizontalAlignment(Element.ALIGN_CENTER);

			cellAppli.setBorder(0);
			headerTable.addCell(cellAppli);

			// periode

			Font fontPeriode = new Font(baseFont, 9, Font.BOLD);
			fontPeriode.setColor(new BaseColor(PdfExporter.ORANGE));
			Phrase periodePhrase = new Phrase(period, fontPeriode);
			PdfPCell cellPeriode = new PdfPCell(periodePhrase);

			cellPeriode.setVerticalAlignment(Element.ALIGN_TOP);
			cellPeriode.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellPeriode.setBorder(0);

			PdfPCell vide1 = new PdfPCell(new Phrase(""));

			vide1.setBorder(0);
			PdfPCell vide2 = new PdfPCell(new Phrase(""));
			vide2.setBorder(0);

			headerTable.addCell(vide1);
			headerTable.addCell(cellPeriode);
			headerTable.addCell(vide2);

			// ligne vide
			PdfPCell cellSpace3 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace3.setBorder(0);
			cellSpace3.setColspan(3);
			headerTable.addCell(cellSpace3);

			// niveau
			Font fontNiv = new Font(baseFont, 10, Font.BOLD);
			fontNiv.setColor(new BaseColor(PdfExporter.PRIMARY_BLUE));

			Phrase p2 = new Phrase(this.level, fontNiv);

			PdfPCell vide3 = new PdfPCell(new Phrase(""));
			vide3.setBorder(0);
			vide3.setColspan(3);
			headerTable.addCell(vide3);

			PdfPCell cellNiv = new PdfPCell(p2);
			cellNiv.setVerticalAlignment(Element.ALIGN_TOP);
			cellPeriode.setHorizontalAlignment(Element.ALIGN_LEFT);

			cellNiv.setBorder(0);
			cellNiv.setColspan(3);

			headerTable.addCell(cellNiv);

		} catch (Exception ex) {
			ex.printStackTrace();
			Phrase p = new Phrase("logo");
			headerTable.addCell(p);
		}

		// The page-id cell in the footer is added through the default cell, so this centring
		// applies to it.
		footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

	}

	public void onEndPage(PdfWriter writer, Document document) {

		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, pageLocale);

		// Leaves 5 units on each side, since the table is written at x = 10.
		headerTable.setTotalWidth(document.getPageSize().getWidth() - 10);
		PdfContentByte cb = writer.getDirectContent();
		// Without this, rows from earlier pages would pile up, because buildHeader appends to the
		// same table each time.
		headerTable.deleteBodyRows();

		if (document.getPageNumber() >= 1) {
			try {
				buildHeader();
			} catch (DocumentException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			// Shown only on page 1, and only when the label is not blank after trimming.
			if (customLabel != null && !customLabel.trim().isEmpty() && document.getPageNumber() == 1) {

				Font fontCustomLabl = new Font(baseFont, 8, Font.NORMAL);

				fontCustomLabl.setColor(new BaseColor(PdfExporter.GREY));

				Phrase phraseCustomLabel = new Phrase(customLabel, fontCustomLabl);

				PdfPCell cellCustomLabel = new PdfPCell(phraseCustomLabel);

				cellCustomLabel.setVerticalAlignment(Element.ALIGN_TOP);
				cellCustomLabel.setHorizontalAlignment(Element.ALIGN_LEFT);
				cellCustomLabel.setBorder(0);
				cellCustomLabel.setColspan(3);
				headerTable.addCell(cellCustomLabel);
			}
			// ligne vide
			PdfPCell cellSpace = new PdfPCell(new Phrase(" "));
			cellSpace.setBorder(0);
			cellSpace.setColspan(3);
			headerTable.addCell(cellSpace);

			// ligne vide2
			PdfPCell cellSpace2 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace2.setBorder(0);
			cellSpace2.setColspan(3);
			headerTable.addCell(cellSpace2);

			System.out.println(
					"*** HEADER HEIGHT =" + headerTable.getHeaderHeight() + " header.getTotalHeight();=" + headerTable.getTotalHeight());
			System.out.println("***  document.top()=" + document.top() + " margin-top=" + marginTop);

			// Row 0 to -1 means all rows. The y value is the table's top edge, placed marginTop
			// above the content area so the header sits in the top margin.
			headerTable.writeSelectedRows(0, -1, 10, document.top() + marginTop, cb);

		}

		// /** *** FOOTER****/

		footerTable.setTotalWidth(document.getPageSize().getWidth() - 10);

		footerTable.deleteBodyRows();

		// An empty but non-null message still adds an empty full-width row.
		if (footerMessage != null) {
			Font fontFooterMsg = new Font(baseFont, 8, Font.BOLD);
			fontFooterMsg.setColor(new BaseColor(PdfExporter.GREY));
			Phrase p4 = new Phrase(footerMessage, fontFooterMsg);
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);
			cellTexte.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellTexte.setColspan(3);
			cellTexte.setBorder(0);
			footerTable.addCell(cellTexte);
		}

		if (pargenComplet.getNotebaspage() != null) {
			Font fontFooterMsg = new Font(baseFont, 8);
			fontFooterMsg.setColor(new BaseColor(PdfExporter.GREY));
			Phrase p4 = new Phrase(pargenComplet.getNotebaspage(), fontFooterMsg);
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);
			cellTexte.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTexte.setColspan(3);
			cellTexte.setBorder(0);
			footerTable.addCell(cellTexte);
		}

		Font fontFooter = new Font(baseFont, 9);

		fontFooter.setColor(new BaseColor(PdfExporter.PRIMARY_BLUE));

		// left page

		Phrase p2 = new Phrase("Page: " + document.getPageNumber(), fontFooter);

		PdfPCell cellPage = new PdfPCell(p2);
		cellPage.setVerticalAlignment(Element.ALIGN_TOP);
		cellPage.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellPage.setBorder(0);

		footerTable.addCell(cellPage);

		// The current time is formatted on each page with medium date and time styles in the page
		// locale, so pages of one document can show different seconds.
		Phrase p3 = new Phrase(sdf.format(new Date()), fontFooter);
		PdfPCell cellDate = new PdfPCell(p3);
		cellDate.setVerticalAlignment(Element.ALIGN_TOP);
		cellDate.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellDate.setBorder(0);
		footerTable.addCell(cellDate);

		// right addTBId here centered
		footerTable.addCell(new Phrase(tbId, fontFooter));

		// Writes every footer row with its top edge 30 units below the content area's bottom.
		footerTable.writeSelectedRows(0, -1, 10, document.bottom() - 30, cb);

	}
}
