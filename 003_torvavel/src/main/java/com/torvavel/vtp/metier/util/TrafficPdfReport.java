/*
 * Draws a running header and footer on each page of an iText PDF traffic report. iText calls
 * onEndPage after each page. That method clears both reused three-column tables, rebuilds the
 * header through buildHeader, and adds the page-one and spacing rows. It then writes the header
 * above the top margin and the footer below the bottom margin at absolute positions. buildHeader
 * also creates the Helvetica font that the footer cells reuse, so it runs before any footer font
 * is built. Values fixed in the constructor, such as the title, period and footer notes, are the
 * same on every page.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.stats.General;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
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

public class TrafficPdfReport extends PdfPageEventHelper {
	/**
	 * Both tables share the column ratio 1 : 3.7 : 1.3 set in buildHeader. On a 595-point-wide
	 * page the table width is 585, which gives columns of 97.5, 360.75 and 126.75 points.
	 */
	protected PdfPTable headerTable = new PdfPTable(3);
	protected PdfPTable footerTable = new PdfPTable(3);
	protected String title = "Analyse de trafic";
	protected String level = "";
	protected String period = "";
	protected String application = "VISUAL TAXE PRO";
	
	private BaseFont baseFont;
	/**
	 * Extra points added to document.top() to get the header's y position.
	 */
	private int topMargin;
	/**
	 * Printed in the footer's third column; it stays empty when no id is given.
	 */
	private String tbId = "";
	private Locale locale;
	private PargenComplet pargen;
	private String info;
	private String customLabel;
	private General general;
	
	/**
	 * Null title, level, period or table id keep the defaults. The application label always comes
	 * from general.getProduit(), and general must not be null.
	 */
	public TrafficPdfReport (General general, String titre, String niveau, String periode, int marginTop, String idTB, Locale locale, PargenComplet pargen, String info, String customLabel) throws DocumentException, IOException {
		this.customLabel = customLabel;
		this.locale = locale;
		this.pargen = pargen;
		this.topMargin = marginTop;
		this.info = info;
		this.application = general.getProduit();
		this.general = general;
		if (idTB!=null) {
			this.tbId = idTB;
		}
		if (titre!=null) {
			this.title = titre;
		}
		if (niveau!=null) {
			this.level = niveau;
		}
		if (periode!=null) {
			this.period = periode;
		}
	}

	public void buildHeader () throws DocumentException, IOException {
		// Runs on every page, so the font and the column widths are set again each time.
		baseFont = BaseFont.createFont("Helvetica", "Cp1252", false);

		this.headerTable.setWidthPercentage(100);
		this.headerTable.setSpacingAfter(100f);
		footerTable.setWidthPercentage(100);

		float []widths = {1,3.7f,1.3f};
		try {
			this.headerTable.setWidths(widths);
			this.footerTable.setWidths(widths);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		}

		this.headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		footerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

		Image image = null;
		
		try {
			// Load failures are ignored, which leaves image null and the assumed size at 100 by
			// 100, so no scaling happens.
			try	{
				image = Image.getInstance("file:///" + general.getCheminApplication() + "/images/logo.jpg");
			}
			catch (Exception e) {}

			float height = 100f;
			float width = 100f;
			if (image!=null) {
				width = image.getWidth();
				height = image.getHeight();
			}

			// logos taller than 100 are scaled down to that height
			double factor = 1;
			if(height > 100){
				// For a 250-point-tall logo the factor is 0.4. The file is rescaled through
				// ImageUtil and rebuilt as an AWT image, and any failure drops the logo.
				factor = 100d/height;
				try{
					BufferedImage newImg = ImageUtil.scale(general.getCheminApplication() + "/images/logo.jpg", factor);
					java.awt.Image temp = Toolkit.getDefaultToolkit().createImage(newImg.getSource());
					image = Image.getInstance(temp,null);
				}
				catch (Throwable t) {
					t.printStackTrace();
					image = null;
				}
			}

			// The first header row holds the logo, the bold 14-point title and the 8-point
			// application name.
			PdfPCell cell = new PdfPCell();
			cell.addElement(image);
			cell.setBorder(Rectangle.NO_BORDER);

			this.headerTable.addCell(cell);

			Font fontTitre = new Font(this.baseFont, 14, Font.BOLD);
			fontTitre.setColor(new BaseColor(PdfExporter.HEADER_COLOR));

			Phrase TitrePhrase = new Phrase(this.title, fontTitre);

			PdfPCell cellTitre = new PdfPCell(TitrePhrase);
			cellTitre.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTitre.setVerticalAlignment(Element.ALIGN_BOTTOM);
			cellTitre.setBorder(Rectangle.NO_BORDER);

			this.headerTable.addCell(cellTitre);

			Font fontAppli = new Font(this.baseFont, 8);
			fontAppli.setColor(new BaseColor(PdfExporter.HEADER_COLOR));
			Phrase p1 = new Phrase(application,fontAppli);
			PdfPCell cellAppli = new PdfPCell(p1);
			cellAppli.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellAppli.setBorder(Rectangle.NO_BORDER);
			headerTable.addCell(cellAppli);

			Font fontPeriode = new Font(this.baseFont, 9, Font.BOLD);
			fontPeriode.setColor(new BaseColor(PdfExporter.ORANGE));
			Phrase periodePhrase = new Phrase(period,fontPeriode);
			PdfPCell cellPeriode = new PdfPCell(periodePhrase);
			cellPeriode.setVerticalAlignment(Element.ALIGN_TOP);
			cellPeriode.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellPeriode.setBorder(Rectangle.NO_BORDER);

			// The second row centres the period between two empty cells. The rows after it are a
			// full-width line break, an empty full-width cell and the level.
			PdfPCell vide1 = new PdfPCell(new Phrase(""));
			vide1.setBorder(Rectangle.NO_BORDER);
			PdfPCell vide2 = new PdfPCell(new Phrase(""));
			vide2.setBorder(Rectangle.NO_BORDER);

			headerTable.addCell(vide1);
			headerTable.addCell(cellPeriode);
			headerTable.addCell(vide2);

			PdfPCell cellSpace3 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace3.setBorder(Rectangle.NO_BORDER);
			cellSpace3.setColspan(3);
			headerTable.addCell(cellSpace3);

			Font fontNiv = new Font(this.baseFont, 10, Font.BOLD);
			fontNiv.setColor(new BaseColor(PdfExporter.HEADER_COLOR));

			Phrase p2 = new Phrase(level,fontNiv);
			PdfPCell vide3 = new PdfPCell(new Phrase(""));
			vide3.setBorder(Rectangle.NO_BORDER);
			vide3.setColspan(3);
			headerTable.addCell(vide3);

			PdfPCell cellNiv = new PdfPCell(p2);
			cellNiv.setVerticalAlignment(Element.ALIGN_TOP);
			cellPeriode.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellNiv.setBorder(Rectangle.NO_BORDER);
			cellNiv.setColspan(3);
			headerTable.addCell(cellNiv);		
		}
		catch(Exception e) {
			e.printStackTrace();
			Phrase p = new Phrase("logo");
			headerTable.addCell(p);
		}

		// The default cell alignment applies to cells added as bare phrases, such as the table id
		// in the footer.
		footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
	}

	public void onEndPage(PdfWriter writer, Document document) {		

		// Stamps the date and time at which the page is finished, formatted in the report locale.
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);

		headerTable.setTotalWidth(document.getPageSize().getWidth() - 10);
		PdfContentByte cb = writer.getDirectContent();

		// The tables are reused across pages, so clearing their rows keeps earlier pages' content
		// from piling up before buildHeader adds fresh rows.
		headerTable.deleteBodyRows();

		if (document.getPageNumber() >= 1) {

			try {
				this.buildHeader();
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The custom label appears only on page one, and only if it is not blank.
			if (customLabel!=null && !customLabel.trim().isEmpty() && document.getPageNumber()==1) {
				Font fontCustomLabl = new Font(this.baseFont, 8, Font.NORMAL);
				fontCustomLabl.setColor(new BaseColor(PdfExporter.GREY_COLOR));
				Phrase phraseCustomLabel = new Phrase(customLabel, fontCustomLabl);
				PdfPCell cellCustomLabel = new PdfPCell(phraseCustomLabel);

				cellCustomLabel.setVerticalAlignment(Element.ALIGN_TOP);
				cellCustomLabel.setHorizontalAlignment(Element.ALIGN_LEFT);
				cellCustomLabel.setBorder(Rectangle.NO_BORDER);
				cellCustomLabel.setColspan(3);
				headerTable.addCell(cellCustomLabel);
			}

			PdfPCell cellSpace = new PdfPCell(new Phrase(" "));
			cellSpace.setBorder(Rectangle.NO_BORDER);
			cellSpace.setColspan(3);
			headerTable.addCell(cellSpace);
			
			PdfPCell cellSpace2 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace2.setBorder(Rectangle.NO_BORDER);
			cellSpace2.setColspan(3);
			headerTable.addCell(cellSpace2);

			System.out.println("*** HEADER HEIGHT ="+headerTable.getHeaderHeight()+" header.getTotalHeight();="+headerTable.getTotalHeight());
			System.out.println("***  document.top()="+document.top()+" margin-top="+topMargin);
			// Rows 0 to -1 means every row. The table's top-left corner goes 10 points from the
			// left edge, at document.top() plus topMargin.
			headerTable.writeSelectedRows(0, -1, 10, document.top()+topMargin, cb);
		}

		footerTable.setTotalWidth(document.getPageSize().getWidth() - 10);
		// The footer rows come in this order: the bold info note, the centred general note from
		// pargen, then the page number, date and table id in one row.
		footerTable.deleteBodyRows();

		if (info != null) {
			Font fontFooterMsg = new Font(this.baseFont, 8, Font.BOLD);
			fontFooterMsg.setColor(new BaseColor(PdfExporter.GREY_COLOR));

			Phrase p4 = new Phrase(info, fontFooterMsg);
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);
			cellTexte.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellTexte.setColspan(3);
			cellTexte.setBorder(Rectangle.NO_BORDER);

			footerTable.addCell(cellTexte);
		}

		// pargen must not be null here.
		if (pargen.getNotebaspage()!=null) {
			Font fontFooterMsg = new Font(this.baseFont, 8);
			fontFooterMsg.setColor(new BaseColor(PdfExporter.GREY_COLOR));
			Phrase p4 = new Phrase(pargen.getNotebaspage(), fontFooterMsg);
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);
			cellTexte.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTexte.setColspan(3);
			cellTexte.setBorder(Rectangle.NO_BORDER);

			footerTable.addCell(cellTexte);
		}

		Font fontFooter = new Font(this.baseFont, 9);
		fontFooter.setColor(new BaseColor(PdfExporter.HEADER_COLOR));
		Phrase p2 = new Phrase("Page: " + document.getPageNumber(), fontFooter);
		PdfPCell cellPage = new PdfPCell(p2);
		cellPage.setVerticalAlignment(Element.ALIGN_TOP);
		cellPage.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellPage.setBorder(Rectangle.NO_BORDER);
		footerTable.addCell(cellPage);

		Phrase p3 = new Phrase(sdf.format(new Date()), fontFooter);
		PdfPCell cellDate = new PdfPCell(p3);
		cellDate.setVerticalAlignment(Element.ALIGN_TOP);
		cellDate.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellDate.setBorder(Rectangle.NO_BORDER);
		footerTable.addCell(cellDate);

		// Added as a phrase, so it takes the default cell's no border and centre alignment.
		footerTable.addCell(new Phrase(tbId, fontFooter));

		// The footer's top edge sits 30 points below the document's bottom margin.
		footerTable.writeSelectedRows(0, -1, 10, document.bottom()-30, cb);
	}



}
