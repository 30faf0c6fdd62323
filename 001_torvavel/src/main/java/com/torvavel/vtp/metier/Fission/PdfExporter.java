/*
 * Writes tabular data into PDF documents with iText. A HeaderFooterPageEvent, built from general
 * and the caller's title, level, period, locale and labels, is attached to each document. There
 * are three paths. exportRapport renders a Rapport's tables recursively through addTableau.
 * exportStringData renders one String matrix in a single call. begin, addData, addRow and end
 * stream a matrix through the shared document, dataTable and maxLengths fields, and must be called
 * in that order. Each path treats the first row as the header and sizes columns relative to the
 * shortest non-empty column. Document and I/O errors are printed to standard error rather than
 * thrown.
 */
package com.torvavel.vtp.metier.Fission;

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

public class PdfExporter {
    
    /**
     * Margins in points, passed to iText's Document. Each export path adds 20 or 50 to the top
     * margin.
     */
    public static final int MARGIN_LEFT = 10;
    public static final int MARGIN_RIGHT = 10;
    public static final int MARGIN_TOP = 100;
    public static final int MARGIN_BOTTOM = 75;

    /**
     * AWT colours. They are wrapped in BaseColor when applied to cells, and PRIMARY_BLUE has the
     * same RGB value as HEADER_BLUE.
     */
    public static final Color PRIMARY_BLUE = new Color(46, 115, 176);
    public static final Color GREY = new Color(150, 150, 150);

    public static final Color ORANGE = new Color(255, 128, 0);
    public static final Color HEADER_BLUE = new Color(46, 115, 176);
    public static final Color LIGHT_ORANGE = new Color(251, 173, 72);
    
    /**
     * Passed to every HeaderFooterPageEvent this exporter creates.
     */
    public General general;
    
    /**
     * Set by begin and then used by addData, addRow and end. The other two paths use their own
     * local Document instead.
     */
    private Document document;
    private PdfWriter writer;
    
    /**
     * Celui-ci contiendra toute la donnee a export. Il sert a la generation du
     * document.
     */
    private PdfPTable dataTable;
    
    /**
     * Nous nous servons de ce tableau pour rassembler l'information concernant
     * la longeur maximale de chaque colonne. Ce tableau servira ensuite a
     * fixer la longeur relative de chaque colonne.
     */
    private int[] maxLengths;
    
    /**
     * Helvetica with CP1252 encoding, created in begin. headerFont, contentFont and boldFont are
     * derived from it.
     */
    private BaseFont baseFont;
    /**
     * Represente le nombre de colonne de la donnee.
     */
    private int columnCount;
    /**
     * Cleared by the first addTableau call and never set back. On one exporter, only the first
     * table of its lifetime skips a requested page break before it.
     */
    private boolean firstTable = true;
    /**
     * Represente la fonte de l'entete.
     */
    private Font headerFont;
    
    /**
     * Represente la fonte du contenu.
     */
    private Font contentFont;
    
    /**
     * Represente la fonte pour les cellules specials.
     */
    private Font boldFont;

    public PdfExporter(General general){
        this.general = general;
    }

    public void exportRapport(Rapport rapport, String filename,
                              String titre, 
                              String niveau, 
                              String periode, 
                              OutputStream os, 
                              PargenComplet pargen, 
                              Locale locale, 
                              String idTB, 
                              String info, String customLabel){
        System.out.println("--------------------> EXPORT RAPPORT FAVORIS");
        Document pdf = null;
        // Uses landscape A4 for four or more columns and portrait otherwise. The top margin is
        // MARGIN_TOP + 20, the same value handed to the page event.
        if(rapport.getNombreColonne()>=4){
            pdf = new Document(PageSize.A4.rotate(),
                               MARGIN_LEFT,
                               MARGIN_RIGHT,
                               MARGIN_TOP + 20,
                               MARGIN_BOTTOM);
        }else{
            pdf = new Document(PageSize.A4,
                               MARGIN_LEFT,
                               MARGIN_RIGHT,
                               MARGIN_TOP + 20,
                               MARGIN_BOTTOM);
        }

        try{
            // The page event is registered before open, so the first page also gets its header and
            // footer.
            PdfWriter writer = PdfWriter.getInstance(pdf, os);
            HeaderFooterPageEvent event = new HeaderFooterPageEvent(general,
                                  titre, 
                                  niveau, 
                                  periode, 
                                  MARGIN_TOP + 20,
                                  idTB, 
                                  locale, 
                                  pargen, 
                                  info, customLabel);
            writer.setPageEvent(event);
            pdf.addTitle("Favoris");
            pdf.open();

            // These blank phrases give the document content even when the report has no tables.
            Phrase  bidon = new Phrase(" ");
            pdf.add(bidon);
            Phrase  bidon2 = new Phrase(" ");
            pdf.add(bidon2);

            
            // Top-level tables start at depth 1. Nested tables get deeper levels through
            // addTableau's recursion.
            if(rapport!=null && rapport.getTableaux()!=null && rapport.getTableaux().size()>0){
                Iterator iterator = rapport.getTableaux().iterator();
                while(iterator.hasNext()){
                    Tableau t = (Tableau)iterator.next();
                    addTableau(t, pdf, 1);
                }
            }
        }catch(com.itextpdf.text.DocumentException de){
            // Errors are only printed. Execution still reaches close, so the stream receives
            // whatever was written before the failure.
            System.err.println(de.getMessage());
        } catch (IOException io) {
            System.err.println(io.getMessage());
        }
        pdf.close();
    }

    /**
     * Renders one Tableau and then, recursively, its sub-tables. Each sub-level is indented 10
     * points more than its parent, giving 1, 11, 21 and so on when called from exportRapport. Row
     * 0 of getLignes becomes the header. Column widths are the longest text per column divided by
     * the shortest non-zero such length.
     */
    public void addTableau(Tableau    tableau, 
                           Document   pdf,
                           int        profondeur) throws DocumentException, IOException{

        PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());
        // A requested page break is inserted only once some table has already been added through
        // this exporter, so nothing breaks before the first table.
        if(tableau.isSautDePageAvant()){
            if(!firstTable){
                pdf.newPage();
            }
        }

        firstTable = false;

        Paragraph para = new Paragraph();

        aTable.setWidthPercentage(100);

        // Holds the longest text length per column index, in characters. Null contents leave it
        // unchanged.
        int[] longueurMax = new int[tableau.getNombreColonnes()];

        // base font pour le corps du tableau
        BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);

        BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, false);
        BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, false);
        BaseFont.createFont(BaseFont.SYMBOL, BaseFont.CP1252, false);

        Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
        Font fontContenue = new Font(bf_helv, 8, Font.NORMAL);

        // This overwrites the shared boldFont that addRow later uses.
        boldFont = new Font(bf_helv, 8, Font.BOLD);
        fontWhite.setColor(BaseColor.WHITE);

        int i = 0;

        Iterator<Ligne> iter1 = tableau.getLignes().iterator();
        while(iter1.hasNext()){
            Ligne ligne = (Ligne)iter1.next();
            int j = 0;

            Iterator<Cellule> iter2 = ligne.getCellules().iterator();
            while(iter2.hasNext()){
                Cellule cellule = (Cellule)iter2.next();
                // Header cells take the table's own header colour when one is set and HEADER_BLUE
                // otherwise, with white bold text. Every cell here is centred and has no border.
                if(i == 0){
                    PdfPCell cell = new PdfPCell();
                    if(tableau.getCouleurHeader()!=null){
                        cell.setBackgroundColor(new BaseColor(tableau.getCouleurHeader()));
                    }else{
                        cell.setBackgroundColor(new BaseColor(HEADER_BLUE));
                    }
                    cell.setBorder(0);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    Phrase p = new Phrase(cellule.getContenue(),
                                          fontWhite);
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

                // Example: "Nom" and "Total" in row 0, with "a" and "12" below, give lengths {3,
                // 5}.
                if(cellule.getContenue()!=null && longueurMax[j] < cellule.getContenue().length()){
                    longueurMax[j] = cellule.getContenue().length();
                }
                j++;
            }
            i++;
        }

        // Starts above any realistic length. If every column is empty, the minimum stays 110000
        // and every width becomes 0.
        int longueurMini = 110000;
        for(int k=0; k<longueurMax.length; k++){
            if(longueurMax[k] > 0 && longueurMini > longueurMax[k]){
                longueurMini = longueurMax[k];
            }
        }

        float[] widths = new float[tableau.getColonnes().size()];
        for(int k=0; k<widths.length;k++){
            // Continuing {3, 5}: the minimum is 3, so the widths are {1.0, 1.67}. These are
            // relative proportions within the 100% table width.
            widths[k] = (float) longueurMax[k] / (float) longueurMini;
        }

        aTable.setWidths(widths);
        aTable.setLockedWidth(false);
        // The first row is repeated as a header on each page the table spans.
        aTable.setHeaderRows(1);

        // An indented table is wrapped in a Paragraph whose left indentation is the depth value,
        // followed by a space chunk. Otherwise the table is added directly.
        if(tableau.isIndentation()){
            para.setIndentationLeft(profondeur);
            para.add(aTable);
            Chunk chunk = new Chunk(" ", fontContenue);
            para.add(chunk);
            pdf.add(para);
        }else{
            pdf.add(aTable);
        }
        if(tableau.isSautDePageApres()){
            pdf.newPage();
        }

        // Sub-tables are added after this table's optional page break, each one level deeper.
        if(tableau.getSousTableau()!=null){
            Iterator iterator = tableau.getSousTableau().iterator();
            while(iterator.hasNext()){
                Tableau t = (Tableau)iterator.next();
                addTableau(t, pdf, profondeur+10);
            }
        }
    }
    
    /**
     * Opens the streaming path. It picks the page orientation from nombreColonne, opens the
     * document on os with the header/footer event, and creates the fonts that addData and addRow
     * use. columnCount must equal the column count of the first addData matrix, because end builds
     * that many widths.
     */
    public void begin(      int nombreColonne, 
                            OutputStream os,
                            String titre,
                            String niveau,
                            String periode,
                            PargenComplet pargen,
                            Locale locale,
                            String idTB,
                            String info, String customLabel) {
        columnCount = nombreColonne;
        // Uses landscape from six columns. The body's top margin is MARGIN_TOP + 50, while the
        // page event still receives MARGIN_TOP + 20.
        if(nombreColonne>=6){
            document = new Document(PageSize.A4.rotate(),
                                            MARGIN_LEFT,
                                            MARGIN_RIGHT,
                                            MARGIN_TOP + 50,
                                            MARGIN_BOTTOM);
        }else{
            document = new Document(PageSize.A4,
                                            MARGIN_LEFT,
                                            MARGIN_RIGHT,
                                            MARGIN_TOP + 50,
                                            MARGIN_BOTTOM);
        }
        
        try {
            writer = PdfWriter.getInstance(document, os);
            HeaderFooterPageEvent event = new HeaderFooterPageEvent(general,
                                       titre,
                                       niveau,
                                       periode,
                                       MARGIN_TOP + 20,
                                       idTB,
                                       locale,
                                       pargen, 
                                       info, customLabel);
            writer.setPageEvent(event);
            document.open();
        
            Phrase  bidon = new Phrase(" ");
            document.add(bidon);
            Phrase  bidon2 = new Phrase(" ");
            document.add(bidon2);
            
        
            baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
            headerFont = new Font(baseFont, 8, Font.BOLD);
            headerFont.setColor(BaseColor.WHITE);
            contentFont = new Font(baseFont, 8, Font.NORMAL);
            boldFont = new Font(baseFont, 8, Font.BOLD);
        }catch(com.itextpdf.text.DocumentException de){
            // If opening fails, the error is printed and the fonts stay unset for the later calls.
            System.err.println(de.getMessage());
        } catch (IOException io) {
            System.err.println(io.getMessage());
        }
    }
    
    /**
     * Appends one highlighted row of bold cells on LIGHT_ORANGE. Cells fill the table grid left to
     * right, so data should hold exactly one value per column. dataTable only exists after the
     * first addData call, so addData must come first. Values added here do not update maxLengths,
     * and the call does nothing when document or data is null.
     */
    public void addRow(String[] data){
        if(document!=null && data!=null){
            for(int i = 0; i<data.length;i++){
                PdfPCell cell = new PdfPCell();
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(new BaseColor(LIGHT_ORANGE));
                Phrase p = new Phrase(data[i], boldFont);
                cell.setPhrase(p);
                dataTable.addCell(cell);
            }
        }
    }
    
    /**
     * The first call creates dataTable and maxLengths and treats data[0] as the header. Later
     * calls add every row as content, and lengths are tracked per column across all calls. Throws
     * TorvavelException when begin has not created the document. A null matrix is ignored.
     */
    public void addData(String[][] data) throws TorvavelException{
        if(document!=null){
            if(data!=null){
                /*
                * On ne peut initialiser la table des longeurs de colonne maximale que
                * lors d'ajout de la premier donner!
                */
                if(dataTable==null){
                    // The first matrix needs at least one row, because its first row fixes the
                    // column count for the rest of the stream.
                    dataTable = new PdfPTable(data[0].length);
                    dataTable.setWidthPercentage(100);
                    maxLengths = new int[data[0].length];
                    for(int i = 0; i<data.length;i++){
                        for(int j = 0; j<data[i].length;j++){
                            if(i == 0){
                                PdfPCell cell = new PdfPCell();
                                // Uses the same colour as HEADER_BLUE, with headerFont's white
                                // bold text.
                                cell.setBackgroundColor(new BaseColor(new Color(46, 115, 176)));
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
                            if(data[i][j]!=null && maxLengths[j]<data[i][j].length()){
                                maxLengths[j] = data[i][j].length();
                            }
                        }
                    }
                }else{
                    for(int i = 0; i<data.length;i++){
                        for(int j = 0; j<data[i].length;j++){
                            PdfPCell cell = new PdfPCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            Phrase p = new Phrase(data[i][j], contentFont);
                            cell.setPhrase(p);
                            dataTable.addCell(cell);
                            // A later, longer value widens its column. For example, "Total" (5)
                            // followed by "123456" (6) raises that entry to 6.
                            if(data[i][j]!=null && maxLengths[j]<data[i][j].length()){
                                maxLengths[j] = data[i][j].length();
                            }
                        }
                    }
                }
            }
        }else{
            throw new TorvavelException("pdf non initialis\ufffd.");
        }
    }
    
    /**
     * Finishes the stream. It computes relative widths from maxLengths the same way addTableau
     * does, adds dataTable with its first row as the repeated header, and closes the document.
     * begin and at least one addData call must have run first. If the width count differs from the
     * table's columns, setWidths throws DocumentException, which is printed, and the table is not
     * added.
     */
    public void end(){
        /**
         * Ajoute le contenu de la table.
         * Tout d'abord on trouve le plus court des longueurs maximales.
         */
        int longueurMini = 110000;
        for(int i = 0; i<maxLengths.length; i++){
            if(maxLengths[i] > 0 && longueurMini > maxLengths[i]){
                longueurMini = maxLengths[i];
            }
        }
        
        /*
        * On initilise la table de widths avec les longueurs relatives
        * de chaque colonne.
        */
        float[] widths = new float[columnCount];
        for(int i = 0; i<widths.length;i++){
            widths[i] = (float) maxLengths[i] / (float) longueurMini;
        }
        
        /*
        * Ajout de la table au documment.
        */
        try {
            dataTable.setWidths(widths);
            dataTable.setLockedWidth(false);
            dataTable.setHeaderRows(1);
            document.add(dataTable);
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
        
        // Also runs after a printed DocumentException, so the document is closed either way.
        document.close();
    }
    
    /**
     * Exports a String matrix in one call: landscape from six columns, first row as header, and
     * widths computed as in addTableau. data must be non-null with at least one row, because
     * data[0] decides the orientation.
     */
    public void exportStringData(  String[][] data, 
                                    String filename, 
                                    String separateur, 
                                    String titre, 
                                    String niveau, 
                                    String periode, 
                                    OutputStream os, 
                                    PargenComplet pargen, 
                                    Locale locale, 
                                    String idTB, 
                                    String info, 
                                    String customLabel){
        System.out.println("-----------------> EXPORT STRING DATA ");
        Document pdf = null;
        if(data[0].length>=6){
            pdf = new Document(PageSize.A4.rotate(),
                               MARGIN_LEFT,
                               MARGIN_RIGHT,
                               MARGIN_TOP + 20,
                               MARGIN_BOTTOM);
        }else{
            pdf = new Document(PageSize.A4,
                               MARGIN_LEFT,
                               MARGIN_RIGHT,
                               MARGIN_TOP + 20,
                               MARGIN_BOTTOM);
        }

        try{
            PdfWriter writer = PdfWriter.getInstance(pdf, os);
            HeaderFooterPageEvent event = new HeaderFooterPageEvent(general,
                                       titre, 
                                       niveau, 
                                       periode, 
                                       MARGIN_TOP + 20,
                                       idTB, 
                                       locale, 
                                       pargen, 
                                       info, customLabel);
            writer.setPageEvent(event);
            pdf.addTitle("Favoris");
            pdf.open();

            // Only one blank phrase here, compared with two in the other paths.
            Phrase  bidon = new Phrase(" ");
            pdf.add(bidon);
        
            if(data!=null){
                PdfPTable aTable = new PdfPTable(data[0].length);
                aTable.setWidthPercentage(100);
                int[] longueurMax = new int[data[0].length];
                
                BaseFont bf_helv  = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
                BaseFont bf_roman = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, false);
                BaseFont bf_cour  = BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, false);
                BaseFont bf_symb  = BaseFont.createFont(BaseFont.SYMBOL, BaseFont.CP1252, false);

                Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
                Font fontContenue = new Font(bf_helv, 8);
                fontWhite.setColor(BaseColor.WHITE);
                // Header cells use the HEADER_BLUE value with white bold text. Unlike addTableau,
                // cells keep iText's default border.
                for(int i = 0; i<data.length; i++){
                    for(int j = 0; j<data[i].length; j++){
                        if(i == 0){
                            PdfPCell cell = new PdfPCell();
                            cell.setBackgroundColor(new BaseColor(new Color(46, 115, 176)));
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

                        if(data[i][j]!=null && longueurMax[j] < data[i][j].length()){
                            longueurMax[j] = data[i][j].length();
                        }
                    }
                }

                // Takes the shortest non-zero column length, giving the same proportions as in
                // addTableau.
                int longueurMini = 110000;
                for(int i = 0; i<longueurMax.length; i++){
                    if(longueurMax[i] > 0 && longueurMini > longueurMax[i]){
                        longueurMini = longueurMax[i];
                    }
                }

                float[] widths = new float[data[0].length];
                for(int i = 0; i<widths.length;i++){
                    widths[i] = (float) longueurMax[i] / (float) longueurMini;
                }

                aTable.setWidths(widths);
                aTable.setLockedWidth(false);
                aTable.setHeaderRows(1);
                
                pdf.add(aTable);
            }

        }catch(com.itextpdf.text.DocumentException de){
            System.err.println(de.getMessage());
        } catch (IOException io) {
            System.err.println(io.getMessage());
        }
        pdf.close();
    }
}
