package com.torvavel.vtp.metier.Over;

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

/*=========================================================
**************************************** 
* Classe : PdfExporter 
* Commentaires : incontournable permet dexporter les donnees en pdf. 
* ****************************************
**********************************************************/

public class PdfExporter {
	
	public static final int INDENT_STEP 		= 10;
	public static final int MARGIN				= 10;
	public static final int FULL_WIDTH 			= 100;
	public static final int BOTTOM_MARGIN 		= 75;
	public static final Color BLUE			   	= new Color(46, 115, 176);
	public static final Color GREY 				= new Color(150,150,150);
	public static final Color ORANGE			= new Color(255,128,0);
	public static final Color DEFAULT_HEADER_COLOR 		= new Color(46,115,176);
	public static final Color LIGHT_ORANGE		= new Color(251,173,72);
	

	public General general;
	// Document en cours de construction
	private Document document;
	private PdfWriter pdfWriter;
	
	// Permet d'optimiser la construction du docuement
	private PdfPTable resultsTable;
	private int[] columnMaxLengths; 
	private BaseFont baseFont;
	private int columnCount;

	

	
	// Indique si l'on est sur la premiere page ou non
	private boolean first 			= true;				
	
	private Font headerFont;
	private Font contentFont;
	private Font boldFont;

	
	
	/**************************************** 
	* Methode : PdfExporter
	* Commentaires : constructeur
	* Param : les informations
	* @return___: aucun
	* ****************************************/
	
	
	public PdfExporter(General general) { 
		this.general = general;

	}
	
	/**************************************** 
	* Methode : export
	* Commentaires : exporte au format pdf
	* Param : rapport
	* @return___: 
	* ****************************************/

	
	public void export(Rapport rapport, String filename, String titre, String niveau, String periode, OutputStream os, PargenComplet pargen, Locale locale, String idTB, String info)
	{
		


	    Document pdf = null;

	    // Reports with 4 or more columns are laid out in landscape; begin and exportData switch
	    // only at 6 columns.
	    if(rapport.getNombreColonne()>=4) {
	    	pdf = new Document(PageSize.A4.rotate(), MARGIN, MARGIN, 120, BOTTOM_MARGIN);
	    }else {
	    	pdf = new Document(PageSize.A4, MARGIN, MARGIN, 120, BOTTOM_MARGIN);
	    }
	    
	    try {
			// Affection du pdfWriter
			PdfWriter writer = PdfWriter.getInstance(pdf, os);

			// Affectation de l'entete et du bas de page
			PdfReport event = new PdfReport(general, titre, niveau, periode, 120, idTB, locale, pargen, info);
			writer.setPageEvent(event);
			pdf.addTitle("Favoris");
			pdf.open();
	    
		// Two blank phrases push the first table down below the header drawn by the page event.
		Phrase bidon = new Phrase(" ") ;
		pdf.add(bidon);
		Phrase bidon2 = new Phrase(" ") ;
		pdf.add(bidon2);
	    
		// rapport is already dereferenced above, so this null check cannot prevent a failure on a
		// null report.
		if(rapport!=null && rapport.getTableaux()!=null && rapport.getTableaux().size()>0) {
		Iterator  iterator=rapport.getTableaux().iterator();
		while (iterator.hasNext()) {
			Tableau t=(Tableau) iterator.next();
			this.addTable(t, pdf, 1);
		}
	    	
		}
	    } catch (DocumentException de) {
	      System.err.println(de.getMessage());
	    } catch (IOException io) {
	      System.err.println(io.getMessage());
	    }


	    // Runs even after a caught exception, so the stream always receives whatever was written
	    // so far.
	    pdf.close();

	}
	
	
	
	

	 /***********************************
	* Methode : addTable
	* Commentaires : Permet d'ajouter un tableau a un pdf existant
	* Param : tableau
	* @return___:
	* ***********************************/
	 
	public void addTable(Tableau tableau, Document pdf, int profondeur) throws DocumentException, IOException
	{

		
		PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());
		
		// A page break before the very first table is skipped, so the document never opens with an
		// empty page. first is an instance field, so this holds only for the first table of this
		// exporter.
		if(tableau.isSautDePageAvant() && !first) {
			pdf.newPage();
		}
		first=false;
		
		Paragraph para= new Paragraph();
		
			aTable.setWidthPercentage(FULL_WIDTH);
		
		int[] longueurMax = new int[tableau.getNombreColonnes()] ;
		    BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
		    BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.WINANSI, false);
		    BaseFont.createFont(BaseFont.COURIER, BaseFont.WINANSI, false);
		    BaseFont.createFont(BaseFont.SYMBOL, BaseFont.WINANSI, false);
		    Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
		    Font fontContenue = new Font(bf_helv, 8, Font.NORMAL);
		    boldFont = new Font(bf_helv, 8, Font.BOLD);

		    fontWhite.setColor(BaseColor.WHITE);
		    
		    Iterator iter1 = tableau.getLignes().iterator();  
		    int i=0;
		    
		    while (iter1.hasNext()) {  
		    	Ligne ligne = (Ligne) iter1.next();  
		    	Iterator iter2 = ligne.getCellules().iterator();  
		    	int j=0;
		    	while (iter2.hasNext()) {  	    		
		    		Cellule cellule = (Cellule) iter2.next();  
		    		// Row 0 is the header row; setHeaderRows(1) below repeats it on every page the
		    		// table spans.
		    		if(i==0) {
		    			// Colonne d'en-tete
		    			PdfPCell cell = new PdfPCell();
		    			if(tableau.getCouleurHeader()!=null) {
		    				cell.setBackgroundColor(new BaseColor(tableau.getCouleurHeader()));
		    			}else {
		    				cell.setBackgroundColor(new BaseColor(DEFAULT_HEADER_COLOR));
		    			}
		    			cell.setBorder(Rectangle.NO_BORDER);
					    cell.setHorizontalAlignment(Element.ALIGN_CENTER);					    
					    Phrase p = new Phrase(cellule.getContenue(), fontWhite);
			            cell.setPhrase(p);
						aTable.addCell(cell);
		    		} else {
		    			// Autre cellule
		    			PdfPCell cell = new PdfPCell();
					    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					    Phrase p = new Phrase(cellule.getContenue(), fontContenue);
					    cell.setBorder(Rectangle.NO_BORDER);
			            cell.setPhrase(p);
						aTable.addCell(cell);
		    		}
		    		
					// Tracks the longest text per column, in characters, to size the columns. Null
					// cells count as length 0.
					if(cellule.getContenue()!=null && longueurMax[j]<cellule.getContenue().length()) {
						longueurMax[j]=cellule.getContenue().length();
					}
					j++;
		    	}  	   
		    	i++;
		    }  
	
			
			// Présentation des cellules
			
		    
			int longueurMini = 110000;
			for (int k = 0 ; k < longueurMax.length; k++) {
				// Only non-zero columns are considered, so empty columns do not make the divisor
				// 0. If every column is empty, the divisor stays at 110000.
				if(longueurMax[k]>0 && longueurMini > longueurMax[k]) {
					longueurMini = longueurMax[k];
				}
			}
			
			// Affectation des pourcentages de largeurs a partie dune base commune du nombre de caracteres
			float[] widths = new float[tableau.getColonnes().size()];
			for (int k = 0 ; k < widths.length; k++) {
				// Widths are relative, for example lengths {4, 12, 8} give {1, 3, 2}. Empty
				// columns get width 0.
				widths[k]=(float) longueurMax[k] / (float) longueurMini ;
			}
			
	        aTable.setWidths(widths);
	        aTable.setLockedWidth(false);
	        
			aTable.setHeaderRows(1);
		
		if(tableau.isIndentation()) {
			 // The depth is used directly as the left indent in points and grows by INDENT_STEP
			 // for each level of sub-tables.
			 para.setIndentationLeft(profondeur);
			 para.add(aTable);
		     Chunk chunk = new Chunk(" ", fontContenue);
		        para.add(chunk);
		        pdf.add(para);
		        
		}else {
			pdf.add(aTable);
		}
		
		if(tableau.isSautDePageApres()) {
			pdf.newPage();
		}
		
		
		if(tableau.getSousTableau()!=null) {
			Iterator  iterator=tableau.getSousTableau().iterator();
			while (iterator.hasNext()) {
				Tableau t=(Tableau) iterator.next();
				// Sub-tables are drawn after their parent, depth first, and one level further
				// indented.
				this.addTable(t, pdf, profondeur+INDENT_STEP);
			}
		}
		
	}
	
	
	/**************************************** 
	* Methode : begin
	* Commentaires : debut de la construction du document pdf
	* Param : nombre de colonnes
	* @return___: aucun
	* ****************************************/

	
	public void begin(int nombreColonne, OutputStream os, String titre, String niveau, String periode, PargenComplet pargen, Locale locale, String idTB, String info)
	{
		this.columnCount = nombreColonne;
	    // Landscape is used from 6 columns on. The top margin here is FULL_WIDTH, so it is 100
	    // points, not the 120 used by export.
	    if(nombreColonne >=6) {
	    	document = new Document(PageSize.A4.rotate(), MARGIN, MARGIN, FULL_WIDTH, BOTTOM_MARGIN);
	    }else {
	    	document = new Document(PageSize.A4, MARGIN, MARGIN, FULL_WIDTH, BOTTOM_MARGIN);
	    }
	    try {
			// Affection du pdfWriter
	      pdfWriter = PdfWriter.getInstance(document, os);

			// Affectation de l'entete et du bas de page
			PdfReport event = new PdfReport(general, titre, niveau, periode, 110, idTB, locale, pargen, info);
	      pdfWriter.setPageEvent(event);
	      document.open(); 
	    
		Phrase bidon = new Phrase(" ") ;
		document.add(bidon);
		Phrase bidon2 = new Phrase(" ") ;
		document.add(bidon2);
		
		// Fonts are created only here, so addRows and addRow need begin to have run first.
		baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
		headerFont = new Font(baseFont, 8, Font.BOLD);
		headerFont.setColor(BaseColor.WHITE);
		contentFont = new Font(baseFont, 8, Font.NORMAL);
		boldFont = new Font(baseFont, 8, Font.BOLD);
		    
	    } catch (DocumentException de) {
		      System.err.println(de.getMessage());
		    } catch (IOException io) {
		      System.err.println(io.getMessage());
		    }

	}
	
	
	/**************************************** 
	* Methode : addRow
	* Commentaires : permet d'ajouter une ligne de donnee a resultTable
	* Param : un tableau avec les caractéristiques
	* @return___: aucun
	* ****************************************/

	
	public void addRow(String[] data) 
	{
		// Appends a highlighted row in bold. resultsTable must already exist through a first
		// addRows call; otherwise the call fails.
		if(document!=null) {
			if(data!=null) {
				for (int i=0; i<data.length; i++) {
					PdfPCell cell = new PdfPCell();
	                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	                cell.setBackgroundColor(new BaseColor(LIGHT_ORANGE));
	                Phrase p = new Phrase(data[i], boldFont);
	                cell.setPhrase(p);
	                resultsTable.addCell(cell);
				}
			}
		}
	}
	
	/**************************************** 
	* Methode : addRows
	* Commentaires : permet d'ajouter des lignes de donnee a resultTable
	* Param : un tableau a 2 entres avec les caractéristiques
	* @return___: aucun
	* @throws TorvavelException 
	* ****************************************/

	public void addRows(String[][] data) throws TorvavelException 
	{
		if(document!=null) {
			if(data!=null) {
				// Only the first call treats data[0] as the header and fixes the column count;
				// later calls add every row as data.
				if(resultsTable == null){
					// On crée l'entête et on créer le tableau associé, puis on insert les données
					resultsTable = new PdfPTable(data[0].length);
					resultsTable.setWidthPercentage(FULL_WIDTH);
					columnMaxLengths = new int[data[0].length];
					
					for (int i = 0; i < data.length; i++) {
						for (int j = 0; j < data[i].length; j++) {

							if (i == 0) {
								// La première ligne est le header qui sera formaté spécifiquement
								PdfPCell cell = new PdfPCell();
								cell.setBackgroundColor(new BaseColor(BLUE));
								cell.setHorizontalAlignment(Element.ALIGN_CENTER);
								Phrase p = new Phrase(data[i][j], headerFont);
								cell.setPhrase(p);
								resultsTable.addCell(cell);
							}
							else {
								PdfPCell cell = new PdfPCell();
								cell.setHorizontalAlignment(Element.ALIGN_CENTER);
								Phrase p = new Phrase(data[i][j], contentFont);
								cell.setPhrase(p);
								resultsTable.addCell(cell);
							}

							// Column lengths add up across every call so that end can size the
							// columns over all rows.
							if (data[i][j] != null && columnMaxLengths[j] < data[i][j].length()) {							
								columnMaxLengths[j] = data[i][j].length();
							}
						}
					}
				}
				else {
					// L'entête et le tableau existent déjà
					// Toutes les lignes sont ajoutées comme données
					for (int i = 0; i < data.length; i++) {
						for (int j = 0; j < data[i].length; j++) {
							PdfPCell cell = new PdfPCell();
							cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							Phrase p = new Phrase(data[i][j], contentFont);
							cell.setPhrase(p);
							resultsTable.addCell(cell);
							if (data[i][j] != null && columnMaxLengths[j] < data[i][j].length()) {
								columnMaxLengths[j] = data[i][j].length();
							}
						}
					}
				}
			}				
		}
		else {
			throw new TorvavelException("pdf non initialis\ufffd.");
		}
	}
	
	
	/**************************************** 
	* Methode : end
	* Commentaires : permet de construire le pdf
	* Param : 
	* @return___:
	* ****************************************/

	public void end() 
	{
		// Calcul de la largeur des colonnes
		int longueurMini = 110000;
		// As in addTable, zero lengths are skipped, so a column that is empty in every row does
		// not make the divisor 0.
		for (int i = 0 ; i < columnMaxLengths.length; i++) {
			if(columnMaxLengths[i] > 0 && longueurMini > columnMaxLengths[i]) {
				longueurMini = columnMaxLengths[i];
			}
		}
		// Affectation des pourcentages de largeurs a partie dune base commune du nombre de caracteres
		float[] widths = new float[columnCount];
		for (int i = 0 ; i < widths.length; i++) {
			widths[i]=(float) columnMaxLengths[i] / (float) longueurMini ;
		}

		try {
			// Ajout le tableau au document
			resultsTable.setWidths(widths);
			resultsTable.setLockedWidth(false);
			resultsTable.setHeaderRows(1);
			document.add(resultsTable);
		}
		catch (DocumentException de) {
	      System.err.println(de.getMessage());
	    }
	
		// Fermeture du document
		document.close();

	}
	
	
	/**************************************** 
	* Methode : exportData
	* Commentaires : exporte au format pdf
	* Param : donnees
	* @return___: 
	* ****************************************/

	public void exportData(String[][] data, String filename, String separateur, String titre, String niveau, String periode, OutputStream os, PargenComplet pargen, Locale locale, String idTB, String info) 
	{
		
	    Document pdf = null;

	    // data[0] is read before the null check below, so a null array fails here.
	    if(data[0].length >=6) {
	    	pdf = new Document(PageSize.A4.rotate(), MARGIN, MARGIN, 120, BOTTOM_MARGIN);
	    }else {
	    	pdf = new Document(PageSize.A4, MARGIN, MARGIN, 120, BOTTOM_MARGIN);
	    }
	    try {
			// Affection du pdfWriter
			PdfWriter writer = PdfWriter.getInstance(pdf, os);

			// Affectation de l'entete et du bas de page
			PdfReport event = new PdfReport(general, titre, niveau, periode, 120, idTB, locale, pargen, info);
			writer.setPageEvent(event);
			pdf.addTitle("Favoris");
			pdf.open();
	    
		Phrase bidon = new Phrase(" ") ;
		pdf.add(bidon);		
		
		if(data!=null) {
			PdfPTable aTable = new PdfPTable(data[0].length);
		aTable.setWidthPercentage(FULL_WIDTH);
		
		int[] longueurMax = new int[data[0].length] ;
		    BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
		    BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.WINANSI, false);
		    BaseFont.createFont(BaseFont.COURIER, BaseFont.WINANSI, false);
		    BaseFont.createFont(BaseFont.SYMBOL, BaseFont.WINANSI, false);
		    Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
		    Font fontContenue = new Font(bf_helv, 8);
		    fontWhite.setColor(BaseColor.WHITE);

			for (int i=0; i<data.length; i++) {
				for (int j=0; j<data[i].length; j++) {
					if(i==0) {
		    			// Colonne d'en-tete
		    			PdfPCell cell = new PdfPCell();
						cell.setBackgroundColor(new BaseColor(BLUE));
					    cell.setHorizontalAlignment(Element.ALIGN_CENTER);					    
					    Phrase p = new Phrase(data[i][j], fontWhite);
			            cell.setPhrase(p);
						aTable.addCell(cell);
						
		    		} else {
		    			// Autre cellule
		    			PdfPCell cell = new PdfPCell();
					    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					    Phrase p = new Phrase(data[i][j], fontContenue);
			            cell.setPhrase(p);
						aTable.addCell(cell);
		    		}
		    		
					// As in addTable, null cells count as length 0.
					if(data[i][j]!=null && longueurMax[j]<data[i][j].length()) {
						longueurMax[j]=data[i][j].length();
					}
				}
			}
	
			int longueurMini = 110000;
			for (int i = 0 ; i < longueurMax.length; i++) {
				// Empty columns are skipped, so a column of empty strings does not give a divisor of 0.
				if(longueurMax[i] > 0 && longueurMini > longueurMax[i]) {
					longueurMini = longueurMax[i];
				}
			}
			
			// Affectation des pourcentages de largeurs a partie dune base commune du nombre de caracteres
			float[] widths = new float[data[0].length];
			for (int i = 0 ; i < widths.length; i++) {
				widths[i]=(float) longueurMax[i] / (float) longueurMini ;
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
