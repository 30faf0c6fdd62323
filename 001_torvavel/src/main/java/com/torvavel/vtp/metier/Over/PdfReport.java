/*
 * Draws a fixed header and a footer on every page of an iText PDF, working as a page-event handler
 * on the writer. The constructor builds the header table once from the logo, title, product name,
 * period and level. onEndPage then writes that same table at the top of each page. It also
 * rebuilds the footer table from scratch with the optional footer text, the general footer note,
 * the page number, the current date-time and the idTb string. Both tables are instance state
 * reused from page to page.
 */
package com.torvavel.vtp.metier.Over;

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

public class PdfReport extends PdfPageEventHelper {
	
	/**
	 * Both tables have three columns in the ratio 1 : 3.7 : 1.3, set below; a 600-point wide table
	 * gives 100, 370 and 130 points.
	 */
	protected PdfPTable headerTable = new PdfPTable(3);
	protected PdfPTable footerTable = new PdfPTable(3);
	protected String title = "Analyse de trafic";
	protected String level = "";
	protected String period = "";
	protected String appName = "VISUAL TAXE PRO";
	private BaseFont baseFont;
	private int topMargin;
	private String idTb = "";
	private Locale dateLocale;
	private PargenComplet pargenComplet;
	private String footerInfo;

	public PdfReport(General general, String titre, String niveau,
			String periode, int marginTop, String idTB, Locale locale,
			PargenComplet pargen, String info) throws DocumentException,
			IOException {
		// Helvetica with the WinAnsi encoding, not embedded, is the base of every font built in
		// this class.
		this.baseFont = BaseFont.createFont(BaseFont.HELVETICA,
				BaseFont.WINANSI, false);
		this.headerTable.setWidthPercentage(100f); // Take 100% of the page
		this.headerTable.setSpacingAfter(100f);
		this.footerTable.setWidthPercentage(100f); // Take 100% of the page

		this.dateLocale = locale;
		this.pargenComplet = pargen;
		this.topMargin = marginTop;
		this.footerInfo = info;
		
		float[] widths = { 1f, 3.7f, 1.3f };
		try {
			headerTable.setWidths(widths);
			this.footerTable.setWidths(widths);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		}

		headerTable.getDefaultCell().setBorder(0);
		this.footerTable.getDefaultCell().setBorder(0);

		// Null arguments keep the field defaults, e.g. a null idTB leaves an empty footer cell.
		if (idTB != null) {
			idTb = idTB;
		}

		if (titre != null) {
			title = titre;
		}

		if (niveau != null) {
			level = niveau;
		}

		if (periode != null) {
			period = periode;
		}

		appName = general.getProduit();

		// The logo is optional: if it fails to load, image stays null and keeps the 100 × 100
		// default size, so no rescaling happens.
		Image image = null;

		try {
			try {
				image = Image.getInstance("file:///" + general.getCheminApplication()
						+ "/images/logo.jpg");
			} catch (Exception e1) {
				// logo absent : on continue sans image
			}
			
			float height = 100.0f;
			float width = 100.0f;
			
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
			}

			double factor = 1;
			
			// A logo taller than 100 points is reloaded from the file and scaled by 100 / height,
			// e.g. a 250-high logo gets factor 0.4 and comes out 100 high; if that fails the logo
			// is dropped.
			if (height > 100.0f) {
				factor = 100.0d / height;
				
				try {
					BufferedImage newImg = ImageUtil.scale(general.getCheminApplication() + "/images/logo.jpg", factor);
					java.awt.Image temp = Toolkit.getDefaultToolkit().createImage(newImg.getSource());
					
					image = Image.getInstance(temp , null);

				} catch (Throwable e) {
					e.printStackTrace();
					image = null;
				}
				
			}
			

			// Cells fill the three columns left to right, so the order of the addCell calls sets
			// the layout; this first row holds logo, title and product name.
			PdfPCell cell = new PdfPCell();
			cell.addElement(image);
			cell.setBorder(0);
			headerTable.addCell(cell);

			Font fontTitre = new Font(baseFont, 14, Font.BOLD);
			fontTitre.setColor(new BaseColor(PdfExporter.BLUE));
			Phrase TitrePhrase = new Phrase(titre, fontTitre);
			PdfPCell cellTitre = new PdfPCell(TitrePhrase);
			cellTitre.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTitre.setVerticalAlignment(Element.ALIGN_BOTTOM);
			cellTitre.setBorder(0);
			headerTable.addCell(cellTitre);

			Font fontAppli = new Font(baseFont, 8);
			fontAppli.setColor(new BaseColor(PdfExporter.BLUE));
			Phrase p1 = new Phrase(appName, fontAppli);
			PdfPCell cellAppli = new PdfPCell(p1);
			cellAppli.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellAppli.setBorder(0);
			headerTable.addCell(cellAppli);

			Font fontPeriode = new Font(baseFont, 9, Font.BOLD);
			fontPeriode.setColor(new BaseColor(PdfExporter.ORANGE));
			Phrase periodePhrase = new Phrase(periode, fontPeriode);
			PdfPCell cellPeriode = new PdfPCell(periodePhrase);
			cellPeriode.setVerticalAlignment(Element.ALIGN_TOP);
			cellPeriode.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellPeriode.setBorder(0);

			// The blank side cells keep the period in the middle column of the second row.
			PdfPCell vide1 = new PdfPCell(new Phrase(""));
			vide1.setBorder(0);
			PdfPCell vide2 = new PdfPCell(new Phrase(""));
			vide2.setBorder(0);

			headerTable.addCell(vide1);
			headerTable.addCell(cellPeriode);
			headerTable.addCell(vide2);

			// Each cell with colspan 3 takes a whole row, giving the spacing lines and the level
			// line below.
			PdfPCell cellSpace3 = new PdfPCell(
					new Phrase(Chunk.NEWLINE));
			cellSpace3.setBorder(0);
			cellSpace3.setColspan(3);

			headerTable.addCell(cellSpace3);

			Font fontNiv = new Font(baseFont, 10, Font.BOLD);
			fontNiv.setColor(new BaseColor(PdfExporter.BLUE));
			Phrase p2 = new Phrase(niveau, fontNiv);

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

			PdfPCell cellSpace = new PdfPCell(new Phrase(" "));
			cellSpace.setBorder(0);
			cellSpace.setColspan(3);

			headerTable.addCell(cellSpace);

			PdfPCell cellSpace2 = new PdfPCell(
					new Phrase(Chunk.NEWLINE));
			cellSpace2.setBorder(0);
			cellSpace2.setColspan(3);

			headerTable.addCell(cellSpace2);

		} catch (Exception e) {
			e.printStackTrace();
			Phrase p = new Phrase("logo");
			headerTable.addCell(p);
		}

		// The default cell applies to cells added through addCell(Phrase), here the idTb cell of
		// the footer.
		this.footerTable.getDefaultCell()
				.setHorizontalAlignment(Element.ALIGN_CENTER);
	}

	/**
	 * Called by iText after each page's content; it draws header and footer straight onto the page
	 * content, outside the document margins.
	 */
	public void onEndPage(PdfWriter writer, Document document) {
		// A new formatter is made on each call, and the stamped time is the moment each page ends.
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM, dateLocale);

		// writeSelectedRows needs an absolute total width; page width less 10, drawn from x = 10,
		// runs the table up to the right edge.
		headerTable.setTotalWidth(document.getPageSize().getWidth() - 10);

		PdfContentByte cb = writer.getDirectContent();

		if (document.getPageNumber() >= 1) {
			// Rows from index 0 up to 9 (exclusive) are requested; the header's top edge sits
			// topMargin points above the top margin line.
			headerTable.writeSelectedRows(0, 9, 10, document.top() + topMargin,
					cb);
		}

		this.footerTable.setTotalWidth(document.getPageSize().getWidth() - 10);
		// The footer is rebuilt on every page; without deleting the old body rows, each page would
		// also carry the footer rows of all earlier pages.
		this.footerTable.deleteBodyRows();

		// Optional rows come first, each spanning all three columns; the last row always holds
		// page number, date and idTb.
		if (footerInfo != null) {
			Font fontFooterMsg = new Font(baseFont, 8, Font.BOLD);
			fontFooterMsg.setColor(new BaseColor(PdfExporter.GREY));
			Phrase p4 = new Phrase(footerInfo, fontFooterMsg);
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);

			cellTexte.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellTexte.setColspan(3);
			cellTexte.setBorder(0);
			footerTable.addCell(cellTexte);
		}

		if (this.pargenComplet.getNotebaspage() != null) {
			Font fontFooterMsg = new Font(baseFont, 8);
			fontFooterMsg.setColor(new BaseColor(PdfExporter.GREY));
			Phrase p4 = new Phrase(this.pargenComplet.getNotebaspage(),
					fontFooterMsg);
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);

			cellTexte.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTexte.setColspan(3);
			cellTexte.setBorder(0);
			footerTable.addCell(cellTexte);
		}

		Font fontFooter = new Font(baseFont, 9);
		fontFooter.setColor(new BaseColor(PdfExporter.BLUE));
		Phrase p2 = new Phrase("Page: " + document.getPageNumber(), fontFooter);
		PdfPCell cellPage = new PdfPCell(p2);
		cellPage.setVerticalAlignment(Element.ALIGN_TOP);

		cellPage.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellPage.setBorder(0);
		footerTable.addCell(cellPage);

		Phrase p3 = new Phrase(sdf.format(new Date()), fontFooter);
		PdfPCell cellDate = new PdfPCell(p3);

		cellDate.setVerticalAlignment(Element.ALIGN_TOP);

		cellDate.setHorizontalAlignment(Element.ALIGN_CENTER);

		cellDate.setBorder(0);
		footerTable.addCell(cellDate);

		footerTable.addCell(new Phrase(idTb, fontFooter));

		// An end row of -1 writes every row; the footer's top edge is 30 points below the bottom
		// margin line.
		footerTable.writeSelectedRows(0, -1, 10, document.bottom() - 30,
				cb);
	}

}
