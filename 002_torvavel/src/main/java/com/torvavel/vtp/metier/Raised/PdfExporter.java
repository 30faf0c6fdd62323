/*
 * Writes tabular data as PDF with iText, with each page decorated by a PageHeaderFooter event
 * built from the stats given to the constructor and from the title, level and period arguments.
 * Two one-shot paths build, fill and close a document in one call: exportRapport walks a Rapport's
 * Tableau tree through recursive addTable calls, and exportStringData takes a String grid. A
 * streaming path keeps its document, writer, table and fonts in fields and needs this call order:
 * initDocument, then addData once or more, addRow only after the table exists, and closeTable
 * last. In every path the first row is a header repeated on each page, and column widths follow
 * the longest text in each column.
 */
package com.torvavel.vtp.metier.Raised;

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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

public class PdfExporter{
    public static final int MARGIN = 10;
    public static final int INDENT = 10;
    public static final int WIDTH_PERCENT = 100;
	public static final int BOTTOM_MARGIN = 75;
	/**
	 * BLUE and BLUE_HEADER hold the same RGB values. BLUE fills header cells in addData and
	 * exportStringData, while BLUE_HEADER is the default header colour in addTable.
	 */
	public static final Color BLUE =new Color(46,115,176);
	public static final Color GRAY = new Color(150,150,150);
	public static final Color ORANGE = new Color(255,128,0);
	public static final Color BLUE_HEADER = new Color(46,115,176);
	public static final Color LIGHT_ORANGE = new Color(251,173,72);
	/**
	 * Handed to every PageHeaderFooter this exporter creates.
	 */
	public General stats;
	public PdfExporter(General stats){
		this.stats = stats;
	}
	
	/**
	 * Shared by all addTable calls on this instance and only ever set to false. Once any table has
	 * been added, later tables asking for a page break before them get one, but the very first
	 * never does.
	 */
	private boolean first = true;
	public void exportRapport(Rapport rapport,String filename,String titre,String niveau,String periode,OutputStream os,PargenComplet pargen,Locale locale,String idTB,String info,String customLabel){
		System.out.println("--------------------> EXPORT RAPPORT FAVORIS");
		Document pdf = null;
		// Four or more report columns switch to landscape A4, while exportStringData and
		// initDocument only switch at six.
		if(rapport.getNombreColonne() >= 4 ){
			// The 120-point top margin keeps body content below the top of the page, and the same
			// 120 is passed to PageHeaderFooter.
			pdf = new Document(PageSize.A4.rotate(), MARGIN, MARGIN, 120, BOTTOM_MARGIN);
		}else{
			pdf = new Document(PageSize.A4, MARGIN, MARGIN, 120, BOTTOM_MARGIN);
		}
		try{
			// The writer must be created and the page event registered before open(), so that the
			// first page also gets its header and footer.
			PdfWriter writer = PdfWriter.getInstance(pdf, os);
			//application du header & footer
			PageHeaderFooter event = new PageHeaderFooter(stats,titre,niveau,periode,120,idTB,locale,pargen,info,customLabel);
	        writer.setPageEvent(event);
	        pdf.addTitle("Favoris");
		    pdf.open();
		    
		    // Two blank phrases are written before the first table, so it starts a couple of lines
		    // below the top margin.
		    Phrase bidon = new Phrase(" ");
		    pdf.add(bidon);
		    
		    Phrase bidon2 = new Phrase(" ");
		    pdf.add(bidon2);
		    
		    //on ajoute les données
		    if(rapport != null && rapport.getTableaux() != null && rapport.getTableaux().size() > 0){
	    		Iterator iterator = rapport.getTableaux().iterator();
				while(iterator.hasNext()){
					Tableau t=(Tableau) iterator.next();
					addTable(t, pdf,1);
				}
	    	}
		}catch(DocumentException de) {
	        // Both checked exceptions are rethrown unchecked. The finally block still closes the
	        // document, which finishes the PDF on os.
	        throw new IllegalStateException(de.getMessage(), de);
	    }
	    catch(IOException io) {
	        throw new IllegalStateException(io.getMessage(), io);
	    }finally{
	        // step 5: we close the document
	        pdf.close();
	    }
	}
	
	private int columnLengths[];
	private BaseFont baseFont;
	private int columnCount;
	private Document document;
	private PdfWriter pdfWriter;
	private PdfPTable dataTable;
	private Font headerFont,contentFont,boldFont;
	
	public void addTable(Tableau tableau,Document pdf,int profondeur)throws DocumentException, IOException {
		// The column count comes from getNombreColonnes, and cells fill rows left to right, so
		// each Ligne needs exactly that many cells to keep rows aligned.
		PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());
		if(tableau.isSautDePageAvant() && !this.first){
			pdf.newPage();
		}
		this.first = false;
		Paragraph para = new Paragraph();
		
		aTable.setWidthPercentage(100);
		
	    // Holds the longest content length in characters per column, with null content counting as
	    // 0.
	    int longueurMax[] = new int[tableau.getNombreColonnes()];
	    
	    BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
	    BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
	    BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
	    BaseFont.createFont(BaseFont.SYMBOL, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
	    
	    Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
	    Font fontContenue= new Font(bf_helv, 8, Font.NORMAL);
	    boldFont = new Font(bf_helv, 8, Font.BOLD);
	    
	    fontWhite.setColor(BaseColor.WHITE);
	    
	    // i counts Lignes, and only Ligne 0 gets the header style.
	    int i = 0;
	    Iterator iter1 = tableau.getLignes().iterator();
	    while(iter1.hasNext()){
	    	Ligne ligne = (Ligne)iter1.next();
	    	int j = 0;
	    	Iterator iter2 = ligne.getCellules().iterator();
	    	while(iter2.hasNext()){
	    		Cellule cellule = (Cellule) iter2.next();
	    		if(i == 0){
		    		PdfPCell cell = new PdfPCell();
		    		if(tableau.getCouleurHeader() != null){
		    			// A Tableau's own header colour overrides the default BLUE_HEADER.
		    			cell.setBackgroundColor(new BaseColor(tableau.getCouleurHeader()));
		    		}else{
			    		cell.setBackgroundColor(new BaseColor(BLUE_HEADER));
		    		}
		    		cell.setBorder(0);
		    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    		Phrase p = new Phrase(cellule.getContenue(), fontWhite);
		    		cell.setPhrase(p);
		    		aTable.addCell(cell);    		
		    	}else{
		    		PdfPCell cell = new PdfPCell();
		    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    		Phrase p = new Phrase(cellule.getContenue(), fontContenue);
		    		cell.setBorder(0);
		    		cell.setPhrase(p);
		    		aTable.addCell(cell);
		    	}
	    		//longeur de chaque colonne
	    		if(cellule.getContenue() != null && longueurMax[j] < cellule.getContenue().length()){
	    			longueurMax[j] = cellule.getContenue().length();
	    		}
	    		j++;
	    	}
	    	i++;
	    }
	    
//	    ---------------------------------- FIN AJOUT DE DONNEES
	    
	    //affectation de la taille aux colonnes pour erganiser la taille dynamique
	    int longueurMini = 110000;
		// Finds the smallest non-zero column maximum; 110000 only survives if every column is
		// empty.
		for(int k=0;k<longueurMax.length;k++){
			if(longueurMax[k] > 0 && longueurMini > longueurMax[k]){
				longueurMini = longueurMax[k];
			}
		}
		float widths[] = new float[tableau.getColonnes().size()];
		for(int k=0;k<widths.length;k++){
			// Widths are relative to the narrowest non-empty column. For maxima 4, 12 and 8 the
			// minimum is 4, giving 1, 3 and 2, and iText spreads them over the full page width.
			widths[k] = (float)longueurMax[k] / longueurMini;
		}
	    aTable.setWidths(widths);
	    aTable.setLockedWidth(false);
	    
	    // The first row repeats at the top of every page the table crosses.
	    aTable.setHeaderRows(1);
	    
		if(tableau.isIndentation()){
			
			// profondeur is the left indent in points: the top call passes 1, and each nesting
			// level adds INDENT, giving 1, 11, 21 and so on.
			para.setIndentationLeft(profondeur);
			para.add(aTable);
			
			Chunk chunk = new Chunk(" ", fontContenue);
			para.add(chunk);
			pdf.add(para);
		}else{
			pdf.add(aTable);
		}
		// A page break after this table also pushes any sub-tables below onto the new page.
		if(tableau.isSautDePageApres()){
			pdf.newPage();
		}
	    
	    if(tableau.getSousTableau() != null){
	    	Iterator iterator = tableau.getSousTableau().iterator();
			while(iterator.hasNext()){
				Tableau t=(Tableau) iterator.next();
				// Sub-tables are added depth-first after their parent, each indented one INDENT
				// further.
				addTable(t, pdf,profondeur+INDENT);
			}
	    }
	}
	
	/**
	 * Starts the streaming path. It stores the column count used later by closeTable, creates the
	 * document and writer, writes two blank phrases, and builds the fonts that addData and addRow
	 * reuse.
	 */
	public void initDocument(int nombreColonne,OutputStream os,String titre,String niveau,String periode,PargenComplet pargen,Locale locale,String idTB,String info,String customLabel){
		
		columnCount = nombreColonne;
		if(nombreColonne >= 6){
			// The 150-point top margin is larger than the 120 used by the one-shot exports.
			document = new Document(PageSize.A4.rotate(), MARGIN, MARGIN, 150, BOTTOM_MARGIN);
		}else{
			document = new Document(PageSize.A4, MARGIN, MARGIN, 150, BOTTOM_MARGIN);
		}
		try{
			pdfWriter = PdfWriter.getInstance(document, os);
			//application du header & footer
			PageHeaderFooter event = new PageHeaderFooter(stats,titre,niveau,periode,120,idTB,locale,pargen,info,customLabel);
			pdfWriter.setPageEvent(event);
		    document.open();
		    
		    Phrase bidon = new Phrase(" ");
		    document.add(bidon);
		    
		    Phrase bidon2 = new Phrase(" ");
		    document.add(bidon2);
		    
		    // Fonts are created once here and kept in fields, so addData and addRow depend on this
		    // call having succeeded.
		    baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
		    headerFont = new Font(baseFont, 8, Font.BOLD);
		    headerFont.setColor(BaseColor.WHITE);
		    contentFont = new Font(baseFont, 8, Font.NORMAL);
		    boldFont = new Font(baseFont, 8, Font.BOLD);
		    
		}catch(DocumentException de) {
	        // On failure the document is closed before rethrowing, but the document and pdfWriter
	        // fields keep their values.
	        document.close();
	        throw new IllegalStateException(de.getMessage(), de);
	    }catch(IOException io) {
	        document.close();
	        throw new IllegalStateException(io.getMessage(), io);
	    }
	}
	
	/**
	 * Appends one bold light-orange cell per value to the current table. It needs dataTable to
	 * exist, so it must follow at least one addData call. A data array shorter than the column
	 * count leaves the row to be completed by later cells.
	 */
	public void addRow(String[] data){
		
		if(document != null && data != null ){
			for(int i=0;i<data.length;i++){
				PdfPCell cell = new PdfPCell();
	    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	    		cell.setBackgroundColor(new BaseColor(LIGHT_ORANGE));
	    		Phrase p = new Phrase(data[i], boldFont);
	    		cell.setPhrase(p);
	    		dataTable.addCell(cell);
			}
		}
	}
	
	public void addData(String[][] data)throws TorvavelException{
		if(document != null ){
		    
		    //si les données ne sont pas null
		    if(data != null ){
		    	//si la table n'existe pas encore
		    	if(dataTable == null){
			    	// The first batch fixes the column count from the width of its first row, and
			    	// later batches must match it.
			    	dataTable = new PdfPTable(data[0].length);
				    
				    dataTable.setWidthPercentage(WIDTH_PERCENT);
				    
				    //on ajoute l'ensemble des données dans la table
				    
				    columnLengths = new int[data[0].length];
				    
				    for(int i=0;i<data.length;i++){
				    	for(int j=0;j<data[i].length;j++){
				    		// Only row 0 of the first batch is a header. In later batches every
				    		// row is styled as content.
				    		if(i == 0 ){//ligne d'en-tête
					    		PdfPCell cell = new PdfPCell();
					    		cell.setBackgroundColor(new BaseColor(BLUE));
					    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					    		Phrase p = new Phrase(data[i][j], headerFont);
					    		cell.setPhrase(p);
					    		dataTable.addCell(cell);
				    		}else{
				    			PdfPCell cell = new PdfPCell();
				    			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				    			Phrase p = new Phrase(data[i][j], contentFont);
				    			cell.setPhrase(p);
				    			dataTable.addCell(cell);
				    		}
				    		if(data[i][j] != null && columnLengths[j] < data[i][j].length()){
				    			// columnLengths grows across all batches, so closeTable sizes
				    			// columns on everything added.
				    			columnLengths[j] = data[i][j].length();
				    		}
				    	}
				    }
		    	}else{
		    		// Later batches add only content rows, using the same per-column length
		    		// tracking.
		    		for(int i=0;i<data.length;i++){
				    	for(int j=0;j<data[i].length;j++){
				    		PdfPCell cell = new PdfPCell();
				    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				    		Phrase p = new Phrase(data[i][j], contentFont);
				    		cell.setPhrase(p);
				    		dataTable.addCell(cell);
				    		//longueur des colonnes
				    		if(data[i][j] != null && columnLengths[j] < data[i][j].length()){
				    			columnLengths[j] = data[i][j].length();
				    		}
				    	}
				    }
		    	}
		    		
				    
		    }
		}else{
			// Raised when addData is called before initDocument has created the document.
			throw new TorvavelException("pdf non initialis\ufffd.");
		}
	}
	
	/**
	 * As in addTable, zero-length columns are skipped for the minimum, so an all-empty column gets
	 * width 0 instead of making the divisions give NaN or infinite widths.
	 */
	public void closeTable(){
		//affectation de la taille aux colonnes pour erganiser la taille dynamique
		int longueurMini = 110000;
		// Reads the maxima collected by addData, so closeTable must follow at least one addData
		// call.
		for(int i=0;i<columnLengths.length;i++){
			if(columnLengths[i] > 0 && longueurMini > columnLengths[i]){
				longueurMini = columnLengths[i];
			}
		}
		// The widths array is sized by the columnCount from initDocument and indexed into
		// columnLengths, so the two counts must agree.
		float widths[] = new float[columnCount];
		for(int i=0;i<widths.length;i++){
			widths[i] = (float)columnLengths[i] / longueurMini;
		}
		try{
		    dataTable.setWidths(widths);
		    dataTable.setLockedWidth(false);
		    
		    dataTable.setHeaderRows(1);
		    // The finally block closes the document whether or not adding the table succeeds, so
		    // closeTable ends the streaming path and the exporter can't add more to this document.
		    document.add(dataTable);
		}catch(DocumentException de) {
	        throw new IllegalStateException(de.getMessage(), de);
	    }finally{
	        // step 5: we close the document
	        document.close();
	    }
	}
	
	/**
	 * Builds a complete PDF from a String grid in one call: row 0 is the header and every other
	 * row is content. The filename and separateur arguments are not read here.
	 */
	public void exportStringData(String[][] data,String filename,String separateur,String titre,String niveau,String periode,OutputStream os,PargenComplet pargen,Locale locale,String idTB,String info,String customLabel){
		System.out.println("-----------------> EXPORT STRING DATA ");
		Document pdf = null;
		// Orientation depends on the width of row 0, and every row must match it.
		if(data[0].length >= 6 ){
			pdf = new Document(PageSize.A4.rotate(), MARGIN, MARGIN, 120, BOTTOM_MARGIN);
		}else{
			pdf = new Document(PageSize.A4, MARGIN, MARGIN, 120, BOTTOM_MARGIN);
		}
		try{
		        PdfWriter writer = PdfWriter.getInstance(pdf, os);
		        
		        //application du header & footer
				PageHeaderFooter event = new PageHeaderFooter(stats,titre,niveau,periode,120,idTB,locale,pargen,info,customLabel);
		        writer.setPageEvent(event);
				
		        pdf.addTitle("Favoris");
			    pdf.open();
			    
			    // Only one blank phrase is written before the table here, unlike the two in
			    // exportRapport.
			    Phrase bidon = new Phrase(" ");
			    pdf.add(bidon);
			    
			    //on ajoute les données
			    if(data != null ){
			    	PdfPTable aTable = new PdfPTable(data[0].length);
				    
				    aTable.setWidthPercentage(WIDTH_PERCENT);
				    
				    int longueurMax[] = new int[data[0].length];
				    
				    BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
				    BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
				    BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
				    BaseFont.createFont(BaseFont.SYMBOL, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
				    
				    Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
				    Font fontContenue= new Font(bf_helv, 8);
				    
				    fontWhite.setColor(BaseColor.WHITE);
				    
				    for(int i=0;i<data.length;i++){
				    	for(int j=0;j<data[i].length;j++){
				    		if(i == 0 ){//ligne d'en-tête
					    		PdfPCell cell = new PdfPCell();
					    		cell.setBackgroundColor(new BaseColor(BLUE));
					    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					    		Phrase p = new Phrase(data[i][j], fontWhite);
					    		cell.setPhrase(p);
					    		aTable.addCell(cell);
				    		}else{
				    			PdfPCell cell = new PdfPCell();
				    			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				    			Phrase p = new Phrase(data[i][j], fontContenue);
				    			cell.setPhrase(p);
				    			aTable.addCell(cell);
				    		}
				    		// Keeps the longest non-null text length per column for the width
				    		// calculation below.
				    		if(data[i][j] != null && longueurMax[j] < data[i][j].length()){
				    			longueurMax[j] = data[i][j].length();
				    		}
				    	}
				    }
				    
				    //affectation de la taille aux colonnes pour erganiser la taille dynamique
				    int longueurMini = 110000;
					// As in addTable, empty columns are skipped for this minimum.
					for(int i=0;i<longueurMax.length;i++){
						if(longueurMax[i] > 0 && longueurMini > longueurMax[i]){
							longueurMini = longueurMax[i];
						}
					}
					float widths[] = new float[data[0].length];
					for(int i=0;i<widths.length;i++){
						// For column maxima 5, 0 and 15 the minimum is 5, giving widths 1, 0 and
						// 3.
						widths[i] = (float)longueurMax[i] / longueurMini;
					}
				    aTable.setWidths(widths);
				    aTable.setLockedWidth(false);
				    
				    // Row 0 repeats as the header on each page the table spans.
				    aTable.setHeaderRows(1);
				    pdf.add(aTable);
				    
			    }
		}catch(DocumentException de) {
	        throw new IllegalStateException(de.getMessage(), de);
	    }
	    catch(IOException io) {
	        throw new IllegalStateException(io.getMessage(), io);
	    }finally{
	        // step 5: we close the document
	        pdf.close();
	    }
	}
	
}
