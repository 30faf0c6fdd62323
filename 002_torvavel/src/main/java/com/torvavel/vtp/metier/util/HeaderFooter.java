/*
 * Draws a header and a footer on every page of an iText PDF as a page event. The header is a
 * three-column table with logo, title and product name, then the period, then the level label. The
 * footer holds optional info and note rows, then page number, timestamp and table id. onEndPage
 * rebuilds both tables for each page and calls initHeader first, which also creates the font the
 * footer uses. It then writes both tables outside the page margins through the direct content
 * layer.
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

public class HeaderFooter extends PdfPageEventHelper {
	/**
	 * Three columns whose relative widths 1.0, 3.7 and 1.3 are set in initHeader. Out of 6.0, that
	 * gives roughly 17%, 62% and 22% of the table width.
	 */
	protected PdfPTable header = new PdfPTable(3);

	protected PdfPTable footer = new PdfPTable(3);
	protected String titre = "Analyse de trafic";
	protected String niveau = "";
	protected String periode = "";
	
	protected String appli = "VISUAL TAXE PRO";
	
	private BaseFont bf_helv;
	/**
	 * Distance above document.top() at which the top edge of the header table is drawn.
	 */
	private int marginTop;

	private String idTB = "";
	
	private Locale locale;
	
	private PargenComplet pargen;
	
	private String info;
	private String customLabel;
	private General general;
	
	
	

	/**
	 * A null titre, niveau, periode or idTB keeps its default. info and customLabel stay null when
	 * absent, and the page drawing then skips them. The product label from general replaces the
	 * appli default.
	 */
	public HeaderFooter(General general,String titre,String niveau,String periode, int marginTop,String idTB,Locale locale,PargenComplet pargen,String info,String customLabel) throws DocumentException, IOException {
		
		
		this.customLabel = customLabel;

		this.locale = locale;

		this.pargen = pargen;

		this.marginTop = marginTop;

		this.info = info;

		this.appli = general.getProduit();
		this.general = general;

		if( idTB != null)
			this.idTB = idTB;
		if( titre != null)
			this.titre = titre;
		if( niveau != null)
			this.niveau = niveau;
		if( periode != null)
			this.periode = periode;
		

	}

	/**
	 * Appends the fixed header rows and creates bf_helv, which onEndPage also uses for the footer
	 * fonts. It never clears the table itself, so callers clear the body rows first, as onEndPage
	 * does.
	 */
	public void initHeader() throws DocumentException,IOException{
		bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);

		header.setWidthPercentage(100);
		header.setSpacingAfter(100);
		footer.setWidthPercentage(100);
		float[] widths = { 1.0f,3.7f, 1.3f };
		try {
			header.setWidths(widths);
			footer.setWidths(widths);
		} catch (DocumentException e1) {

			e1.printStackTrace();
		}
		header.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		footer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		Image image = null;
		
		try {

			// A missing or unreadable logo leaves image null instead of aborting the header.
			try{
				image = Image.getInstance("file:///" + general.getCheminApplication() + "/images/logo.jpg");
			}catch(Exception e){
				// the logo is optional
			}
			// A logo taller than 100 units is scaled down to 100 high; for example, a logo 250
			// high gives a factor of 0.4. Without a logo, the 100 by 100 defaults skip the scaling
			// step.
			double factor = 1;
			
			float width = 100;
			float height = 100;
			
			if(image != null){
				width = image.getWidth();
				height = image.getHeight();
			}
			
			if(height > 100){
				factor  = 100.0/height;
				
				
				try{
					BufferedImage newImg = ImageUtil.scale(general.getCheminApplication() + "/images/logo.jpg",factor);
					java.awt.Image temp = Toolkit.getDefaultToolkit().createImage(newImg.getSource());
					image = Image.getInstance(temp,null);	
				}catch(Throwable t){
					t.printStackTrace();

					image = null;

				}

			}
			

			PdfPCell cell = new PdfPCell();

			// Add cell information
			cell.addElement(image);

			cell.setBorder(Rectangle.NO_BORDER);

			// First row: logo, title and product name fill the three columns in that order.
			header.addCell(cell);
			
			Font fontTitre = new Font(bf_helv, 14,Font.BOLD);
			fontTitre.setColor(new BaseColor(PDFExport.bleuRapport));
			
			Phrase TitrePhrase = new Phrase(this.titre,fontTitre);
			
			PdfPCell cellTitre = new PdfPCell(TitrePhrase);
			cellTitre.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTitre.setVerticalAlignment(Element.ALIGN_BOTTOM);
			cellTitre.setBorder(Rectangle.NO_BORDER);
			header.addCell(cellTitre);
			
			
			Font fontAppli = new Font(bf_helv, 8);
			fontAppli.setColor(new BaseColor(PDFExport.bleuRapport));
			
			Phrase p1 = new Phrase(appli,fontAppli);
			

			
			PdfPCell cellAppli = new PdfPCell(p1);
			cellAppli.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellAppli.setBorder(Rectangle.NO_BORDER);
			header.addCell(cellAppli);
			
			Font fontPeriode = new Font(bf_helv, 9,Font.BOLD);
			fontPeriode.setColor(new BaseColor(PDFExport.orangeRapport));
			
			Phrase periodePhrase = new Phrase(this.periode,fontPeriode);
			
			PdfPCell cellPeriode = new PdfPCell(periodePhrase);
			cellPeriode.setVerticalAlignment(Element.ALIGN_TOP);
			cellPeriode.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellPeriode.setBorder(Rectangle.NO_BORDER);
			
			
			PdfPCell vide1 = new PdfPCell(new Phrase(""));
			vide1.setBorder(Rectangle.NO_BORDER);
			PdfPCell vide2 = new PdfPCell(new Phrase(""));
			vide2.setBorder(Rectangle.NO_BORDER);
			// Second row: the period sits in the wide middle column between two empty cells.
			header.addCell(vide1);
			header.addCell(cellPeriode);
			header.addCell(vide2);		
			
			
			// Blank rows spanning all three columns separate the period from the level label.
			PdfPCell cellSpace3 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace3.setBorder(Rectangle.NO_BORDER);
			cellSpace3.setColspan(3);
			header.addCell(cellSpace3);

			
			Font fontNiv = new Font(bf_helv, 10,Font.BOLD);
			fontNiv.setColor(new BaseColor(PDFExport.bleuRapport));
			
			Phrase p2 = new Phrase(this.niveau,fontNiv);
			
			
			PdfPCell vide3 = new PdfPCell(new Phrase(""));
			vide3.setBorder(Rectangle.NO_BORDER);
			vide3.setColspan(3);
			header.addCell(vide3);
			
			PdfPCell cellNiv = new PdfPCell(p2);
			cellNiv.setVerticalAlignment(Element.ALIGN_TOP);
			cellPeriode.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellNiv.setBorder(Rectangle.NO_BORDER);
			cellNiv.setColspan(3);
			header.addCell(cellNiv);
			
			

		} catch (Exception e) {
			e.printStackTrace();
			// If any step above throws, a plain text cell is appended after the rows already
			// added, so the header can come out partial.
			Phrase p = new Phrase("logo");
			header.addCell(p);
		}

		// This alignment applies to cells added from a bare Phrase, such as the table id in the
		// last column of the footer.
		footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
	
		
		
	}

	

	/**
	 * iText calls this at the end of each page. It rebuilds the header, adds the page-one custom
	 * label and two spacer rows, and draws the header. It then rebuilds and draws the footer.
	 */
	public void onEndPage(PdfWriter writer, Document document) {

		
		 // The timestamp uses the report locale in medium style for both date and time. It is
		 // taken when each page ends, so the pages of a long export can show different times.
		 DateFormat simpleDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,locale);
		 
		 
		// writeSelectedRows needs an absolute width. Page width less 10, drawn from x 10, puts the
		// right edge on the page edge.
		header.setTotalWidth(document.getPageSize().getWidth()-10f);
		 
		
        PdfContentByte cb = writer.getDirectContent();
        // Clears the previous page's rows; without this, each page would stack another copy of the
        // header.
        header.deleteBodyRows();
        
        if(document.getPageNumber() >= 1){
        
            try {
				initHeader();
			} catch (DocumentException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
        	
        	// Adding custom label on the first page only
            if (this.customLabel != null && !this.customLabel.trim().isEmpty()&&document.getPageNumber()==1){
            	
            	// Shown only on page 1, and only when customLabel holds non-blank text.
            	Font fontCustomLabl = new Font(bf_helv, 8,Font.NORMAL);
            	fontCustomLabl.setColor(new BaseColor(PDFExport.grisRapport));
            	
            	Phrase phraseCustomLabel = new Phrase(this.customLabel,fontCustomLabl);
    			
    			PdfPCell cellCustomLabel = new PdfPCell(phraseCustomLabel);
    			cellCustomLabel.setVerticalAlignment(Element.ALIGN_TOP);
    			cellCustomLabel.setHorizontalAlignment(Element.ALIGN_LEFT);
    			cellCustomLabel.setBorder(Rectangle.NO_BORDER);
    			cellCustomLabel.setColspan(3);
    			header.addCell(cellCustomLabel);
            }
			
			
			
			PdfPCell cellSpace = new PdfPCell(new Phrase(" "));
			cellSpace.setBorder(Rectangle.NO_BORDER);
			cellSpace.setColspan(3);
			header.addCell(cellSpace);
			
			
			PdfPCell cellSpace2 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			cellSpace2.setBorder(Rectangle.NO_BORDER);
			cellSpace2.setColspan(3);
			header.addCell(cellSpace2);

			
			// All rows (0 to -1) are drawn with the top-left corner at x 10 and marginTop above
			// document.top(), inside the top margin.
			System.out.println("*** HEADER HEIGHT =" + header.getHeaderHeight() + " header.getTotalHeight();=" + header.getTotalHeight());
			System.out.println("***  document.top()=" + document.top() +" margin-top=" + this.marginTop);
			//le header est ajouté au marges
			header.writeSelectedRows(0, -1 , 10 , document.top()+this.marginTop,cb);
			
        }


        
        
        footer.setTotalWidth(document.getPageSize().getWidth()-10f);
        // Cleared for the same reason as the header. The footer has no init step, so all its rows
        // are added below.
        footer.deleteBodyRows();
        
        // Optional bold gray info line, left-aligned across all three columns.
        if (info != null){
        	

			Font fontFooterMsg = new Font(bf_helv, 8,Font.BOLD);
			fontFooterMsg.setColor(new BaseColor(PDFExport.grisRapport));
			
			Phrase p4 = new Phrase(info,fontFooterMsg);
			
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);
			cellTexte.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellTexte.setColspan(3);
			cellTexte.setBorder(Rectangle.NO_BORDER);
			footer.addCell(cellTexte);
			
			
        	
        }
        
        // The page note from pargen, centered, goes below the info line when it is set.
        if(pargen.getNotebaspage() != null){
        	
			Font fontFooterMsg = new Font(bf_helv, 8);
			fontFooterMsg.setColor(new BaseColor(PDFExport.grisRapport));
			
			Phrase p4 = new Phrase(pargen.getNotebaspage(),fontFooterMsg);
			
			PdfPCell cellTexte = new PdfPCell(p4);
			cellTexte.setVerticalAlignment(Element.ALIGN_TOP);
			cellTexte.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTexte.setColspan(3);
			cellTexte.setBorder(Rectangle.NO_BORDER);
			footer.addCell(cellTexte);
			
			
        	
        	
        }
			
			
			Font fontFooter = new Font(bf_helv, 9);
			fontFooter.setColor(new BaseColor(PDFExport.bleuRapport));
			
			
			// Last row: page number on the left, timestamp in the middle, and the table id on the
			// right through the default cell.
			Phrase p2 = new Phrase("Page: " + document.getPageNumber(),fontFooter);
			
			PdfPCell cellPage = new PdfPCell(p2);
			
			cellPage.setVerticalAlignment(Element.ALIGN_TOP);
			cellPage.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellPage.setBorder(Rectangle.NO_BORDER);
			
			footer.addCell(cellPage);
			
			Phrase p3 = new Phrase(simpleDateFormat.format(new Date()),fontFooter);
			
			PdfPCell cellDate = new PdfPCell(p3);
			cellDate.setVerticalAlignment(Element.ALIGN_TOP);
			cellDate.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellDate.setBorder(Rectangle.NO_BORDER);
			footer.addCell(cellDate);
			
			// The footer's top edge is then drawn 30 units below document.bottom(), inside the
			// bottom margin.
			footer.addCell(new Phrase(this.idTB,fontFooter));

			
			// le footer est ajouté au marges
			
			footer.writeSelectedRows(0, -1, 10, document.bottom() - 30,cb);
        

	}
}
