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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

/**
 * Builds PDF reports with iText, either in one call (exportRapport, exportStringData) or step by
 * step through initDocument, then addRows/addRow, then endTable. The step-by-step path keeps the
 * document, writer, table and fonts in fields between calls.
 */
public class PdfExporter {

    public static final int INDENT_STEP = 10;
    public static final int PAGE_MARGIN = 10;
    public static final int FULL_WIDTH = 100; // pourcentage
    public static final int FOOTER_MARGIN = 75;

    public static final Color HEADER_COLOR = new Color(46, 115, 176);//bleu
    public static final Color GREY_COLOR = new Color(150, 150, 150);//gris
    public static final Color ORANGE = new Color(255, 128,0);//orange

    public static final Color DEFAULT_HEADER_COLOR = new Color(46, 115, 176);//bleu
    public static final Color HIGHLIGHT_COLOR = new Color(251,173,72);//orange clair

    public General general;

    /**
     * Objet document.
     */
    private Document document;
    /**
     * Writer.
     */
    private PdfWriter writer;
    /**
     * Table principale contenant les données
     * et la mise en page.
     */
    private PdfPTable dataTable;
    /**
     * Longueur maximum des entrées dans les colonnes.
     */
    private int[] columnMaxLengths;
    /**
     * Base de la police.
     */
    private BaseFont baseFont;
    /**
     * Nombre de colonnes dans le tableau.
     */
    private int columnCount;

    private boolean firstTable = true;

    /**
     * Fontes pour le document.
     */
    private Font headerFont;
    private Font contentFont;
    private Font boldFont;

    public PdfExporter(General general) {
        super();
        this.general = general;
    }

    /**
     * Writes every table of the report to os. From 4 columns on, the page is turned to landscape.
     * A DocumentException or IOException is rethrown as an IllegalStateException, so an incomplete
     * PDF is not delivered as if the export had succeeded.
     */
    public void exportRapport(Rapport rapport, String filename,
            String titre, String niveau, String periode, OutputStream os, PargenComplet pargen, Locale locale, String idTB, String info, String customLabel) {
        System.out.println("--------------------> EXPORT RAPPORT FAVORIS");
        Document pdf = null;
        //traitement spécial pour document au format paysage (contenant 4 colonnes ou plus)
        if (rapport.getNombreColonne() >= 4) {
            // The top margin of 120 leaves room for the header that the page event draws. The
            // bottom margin of 75 equals FOOTER_MARGIN.
            pdf = new Document(PageSize.A4.rotate(), PAGE_MARGIN, PAGE_MARGIN, 120, 75);
        } else {
            pdf = new Document(PageSize.A4, PAGE_MARGIN, PAGE_MARGIN, 120, 75);
        }
        try {
            PdfWriter writer = PdfWriter.getInstance(pdf, os);
            // The page event receives 120, the same value as the top margin, so the header and the
            // body line up.
            writer.setPageEvent(new TrafficPdfReport(general, titre, niveau, periode, 120, idTB, locale, pargen, info, customLabel));
            pdf.addTitle("Favoris");
            pdf.open();
            
            //Pour que la première ligne du Tableau ne soit pas sur le même niveau que le titre
            Phrase bidon = new Phrase(" ");
            // Two blank phrases push the first table down, below the header area.
            pdf.add(bidon);
            Phrase bidon2 = new Phrase(" ");
            pdf.add(bidon2);
            
            // When the table list is null or empty, the document holds only the blank lines and
            // what the page event draws.
            if (rapport != null && rapport.getTableaux() != null && rapport.getTableaux().size() > 0) {
                for (Iterator iterator = rapport.getTableaux().iterator(); iterator.hasNext();) {
                    Tableau t = (Tableau) iterator.next();
                    // Top-level tables start at depth 1. Each nesting level adds INDENT_STEP to
                    // it.
                    this.addTableau(t, pdf, 1);
                }
            }
        } catch (DocumentException de) {
            throw new IllegalStateException(de.getMessage(), de);
        } catch (IOException io) {
            throw new IllegalStateException(io.getMessage(), io);

        } finally {
            pdf.close();
        }
    }

    /**
     * Adds one table, then its sub-tables recursively at a deeper indentation. The first row is
     * styled as a header and repeated on every page the table spans.
     */
    public void addTableau(Tableau tableau, Document pdf, int profondeur) throws DocumentException, IOException {

        PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());
        
        //saut de page avant
        if (tableau.isSautDePageAvant() && !this.firstTable){
            pdf.newPage();
        }
        this.firstTable = false;

        Paragraph para = new Paragraph();
        aTable.setWidthPercentage(FULL_WIDTH);

        //Instanciation
        int longueurMax[] = new int[tableau.getNombreColonnes()];
        BaseFont bf_helv = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);
        BaseFont.createFont("Times-Roman", BaseFont.CP1252, false);
        BaseFont.createFont("Courier", BaseFont.CP1252, false);
        BaseFont.createFont("Symbol", BaseFont.CP1252, false);


        Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
        Font fontContenue = new Font(bf_helv, 8, Font.NORMAL);
        boldFont = new Font(bf_helv, 8, Font.BOLD);
        fontWhite.setColor(BaseColor.WHITE);
        int i = 0;

        for (Iterator iter1 = tableau.getLignes().iterator(); iter1.hasNext();) {
            Ligne ligne = (Ligne) iter1.next();

            int j = 0;
            for (Iterator iter2 = ligne.getCellules().iterator(); iter2.hasNext();) {
                Cellule cellule = (Cellule) iter2.next();
                //header
                if (i == 0) {
                    PdfPCell cell = new PdfPCell();
                    //couleur de fond du header
                    if(tableau.getCouleurHeader() != null){
                        cell.setBackgroundColor(new BaseColor(tableau.getCouleurHeader()));
                    }else{
                        cell.setBackgroundColor(new BaseColor(DEFAULT_HEADER_COLOR));
                    }
                    cell.setBorder(PdfPCell.NO_BORDER);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    Phrase p = new Phrase(cellule.getContenue(), fontWhite);
                    cell.setPhrase(p);
                    aTable.addCell(cell);
                } else {
                    PdfPCell cell = new PdfPCell();
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    Phrase p = new Phrase(cellule.getContenue(), fontContenue);
                    cell.setBorder(PdfPCell.NO_BORDER);
                    cell.setPhrase(p);
                    aTable.addCell(cell);
                }
                // Each column keeps the length in characters of its longest text. A null cell
                // counts as 0.
                if (cellule.getContenue() != null && longueurMax[j] < cellule.getContenue().length()) {
                    longueurMax[j] = cellule.getContenue().length();
                }
                j++;
            }
            i++;
        }
        // The smallest non-zero maximum becomes the width unit. A column whose cells are all empty
        // gets weight 0. Example: maxima {5, 10, 0} give relative widths {1, 2, 0}.
        int longueurMini = 110000;
        for (int k = 0; k < longueurMax.length; k++) {
            if (longueurMax[k] > 0 && longueurMini > longueurMax[k]) {
                longueurMini = longueurMax[k];
            }
        }
        // This array is sized from getColonnes(). setWidths requires it to have as many entries as
        // the getNombreColonnes() used to build the table.
        float w[] = new float[tableau.getColonnes().size()];

        for (int k = 0; k < w.length; k++) {
            w[k] = (float) longueurMax[k] / longueurMini;
        }

        aTable.setWidths(w);
        aTable.setLockedWidth(false);
        // repeter le header en cas de saut de page dans le tableau
        aTable.setHeaderRows(1);

        // profondeur is used directly as a left indentation in points: 1 at the top level, then
        // 11, 21 and so on. The trailing blank chunk separates the table from whatever follows.
        if (tableau.isIndentation()) {
            para.setIndentationLeft(profondeur);
            para.add(aTable);
            Chunk chunk = new Chunk(" " , fontContenue);
            para.add(chunk);
            pdf.add(para);
        } else {
            pdf.add(aTable);
        }

        //saut de page apres
        if (tableau.isSautDePageApres()){
            pdf.newPage();
        }
        
        // Sub-tables are added after any page break requested after the parent.
        if (tableau.getSousTableau() != null) {
            for (Iterator iterator = tableau.getSousTableau().iterator(); iterator.hasNext();) {
                Tableau t = (Tableau) iterator.next();
                addTableau(t, pdf, profondeur + INDENT_STEP);
            }
        }
    }

    /**
     * Initialise les variables pour la suite du process de création
     * du document.
     */
    public void initDocument(int nombreColonne, OutputStream os,
            String titre, String niveau, String periode, PargenComplet pargen, Locale locale, String idTB, String info, String customLabel) {
        this.columnCount = nombreColonne;
        // Landscape is used from 6 columns on. The top margin here is 150, larger than in the
        // one-call exports.
        if (nombreColonne >= 6) {
            this.document = new Document(PageSize.A4.rotate(), PAGE_MARGIN,
                    PAGE_MARGIN, 150, FOOTER_MARGIN);
        } else {
            this.document = new Document(PageSize.A4, PAGE_MARGIN,
                    PAGE_MARGIN, 150, FOOTER_MARGIN);
        }
        try {
            // This must run before addRows. Otherwise document stays null and addRows throws
            // TorvavelException.
            this.writer = PdfWriter.getInstance(this.document, os);
            this.writer.setPageEvent(new TrafficPdfReport(general, titre, niveau, periode, 120, idTB, locale, pargen, info, customLabel));

            this.document.open();

            //Pour que la première ligne du Tableau ne soit pas sur le même niveau que le titre
            Phrase bidon = new Phrase(" ");
            document.add(bidon);
            Phrase bidon2 = new Phrase(" ");
            document.add(bidon2);

            // Mise en place de la valeur de la base
            this.baseFont = BaseFont.createFont(BaseFont.HELVETICA,
                    BaseFont.CP1252, false);
            // Mise en place de la fonte du header
            this.headerFont = new Font(this.baseFont, 8, Font.BOLD);
            // White bold text is drawn on the blue header background that addRows sets.
            this.headerFont.setColor(BaseColor.WHITE);
            // Mise en place de la fonte de contenu
            this.contentFont = new Font(this.baseFont, 8, Font.NORMAL);
            //Mise en place de la fonte pour la derniere ligne
            this.boldFont = new Font(this.baseFont, 8, Font.BOLD);
        } catch (DocumentException de) {
            this.document.close();
            throw new IllegalStateException(de.getMessage(), de);
        } catch (IOException io) {
            this.document.close();
            throw new IllegalStateException(io.getMessage(), io);
        }
    }

    /**
     * Appends one row of bold cells on the light orange background, for example a closing line.
     * dataTable must already exist, so addRows has to have been called first. These values do not
     * feed the column widths.
     */
    public void addRow(String[] data) {
        if (this.document != null && data != null) {
            for (int i = 0; i < data.length; i++) {
                PdfPCell cell = new PdfPCell();
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(new BaseColor(HIGHLIGHT_COLOR));
                Phrase p = new Phrase(data[i], this.boldFont);
                cell.setPhrase(p);
                this.dataTable.addCell(cell);
            }
        }
    }

    /**
     * Ajout de lignes de données dans la table.
     * @param data tableau de données
     * @throws TorvavelException
     */
    public void addRows(String[][] data) throws TorvavelException {
        // The first call creates the table with data[0].length columns and styles row 0 as the
        // header. Later calls add content rows only. Every row needs at most data[0].length
        // entries, or columnMaxLengths is indexed past its end.
        if (this.document != null) {
            if (data != null) {
                // A null data is ignored without error once the document exists.
                if (this.dataTable == null) {
                    this.dataTable = new PdfPTable(data[0].length);
                    this.dataTable.setWidthPercentage(FULL_WIDTH);

                    this.columnMaxLengths = new int[data[0].length];
                    for (int i = 0; i < data.length; i++) {
                        for (int j = 0; j < data[i].length; j++) {
                            if (i == 0) {
                                PdfPCell cell = new PdfPCell();
                                cell.setBackgroundColor(new BaseColor(
                                        DEFAULT_HEADER_COLOR));
                                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                Phrase p = new Phrase(data[i][j],
                                        this.headerFont);
                                cell.setPhrase(p);
                                this.dataTable.addCell(cell);
                            } else {
                                PdfPCell cell = new PdfPCell();
                                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                Phrase p = new Phrase(data[i][j],
                                        this.contentFont);
                                cell.setPhrase(p);
                                this.dataTable.addCell(cell);
                            }
                            if (data[i][j] != null && columnMaxLengths[j] < data[i][j].length()) {
                                columnMaxLengths[j] = data[i][j].length();
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < data.length; i++) {
                        for (int j = 0; j < data[i].length; j++) {
                            PdfPCell cell = new PdfPCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            Phrase p = new Phrase(data[i][j], this.contentFont);
                            cell.setPhrase(p);
                            this.dataTable.addCell(cell);
                            if (data[i][j] != null && columnMaxLengths[j] < data[i][j].length()) {
                                columnMaxLengths[j] = data[i][j].length();
                            }
                        }
                    }
                }
            }
        } else {
            throw new TorvavelException("pdf non initialis\ufffd.");
        }
    }

    /**
     * Finalise le tableau. A appeler après le dernier addRow.
     * Ferme également le document pdf.
     */
    public void endTable() {
        // Widths come from character counts, as in addTableau, and zero maxima are skipped for the
        // minimum. Example: maxima {4, 8, 12} give {1, 2, 3}. The array is sized by the
        // columnCount given to initDocument.
        int longueurMini = 110000;
        for (int i = 0; i < this.columnMaxLengths.length; i++) 
            if (this.columnMaxLengths[i] > 0 && longueurMini > this.columnMaxLengths[i])
                longueurMini = this.columnMaxLengths[i];

        float w[] = new float[this.columnCount];
        for (int i = 0; i < w.length; i++) 
            w[i] = (float) this.columnMaxLengths[i] / longueurMini;
        try {
            this.dataTable.setWidths(w);
            this.dataTable.setLockedWidth(false);
            // Repeter le header en cas de saut de page dans le tableau
            this.dataTable.setHeaderRows(1);
            this.document.add(this.dataTable);
        } catch (DocumentException de) {
            throw new IllegalStateException(de.getMessage(), de);
        } finally {
            // The document is closed even when adding the table fails, so nothing can be added
            // after this call.
            this.document.close();
        }
    }

    /**
     * Exporte un tableau de chaînes dans un document PDF,
     * la première ligne servant d'en-tête.
     */
    public void exportStringData(String[][] data, String filename,
            String separateur, String titre, String niveau, String periode, OutputStream os, PargenComplet pargen, Locale locale, String idTB, String info, String customLabel) {
        System.out.println("-----------------> EXPORT STRING DATA ");
        Document pdf = null;
        //traitement spécial pour document au format paysage (contenant 6 colonnes ou plus)
        if (data[0].length >= 6) {
            pdf = new Document(PageSize.A4.rotate(), PAGE_MARGIN, PAGE_MARGIN, 120, 75);
        } else {
            pdf = new Document(PageSize.A4, PAGE_MARGIN, PAGE_MARGIN, 120, 75);
        }
        try {
            PdfWriter writer = PdfWriter.getInstance(pdf, os);

            writer.setPageEvent(new TrafficPdfReport(general, titre, niveau, periode, 120, idTB, locale, pargen, info, customLabel));

            pdf.addTitle("Favoris");
            pdf.open();
            // ligne pour modifier la marge du Titre
            Phrase bidon = new Phrase(" ");
            pdf.add(bidon);

            if (data != null) {

                PdfPTable aTable = new PdfPTable(data[0].length);
                aTable.setWidthPercentage(FULL_WIDTH);


                //Instanciation
                int longueurMax[] = new int[data[0].length];
                BaseFont bf_helv = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);
                BaseFont.createFont("Times-Roman", BaseFont.CP1252, false);
                BaseFont.createFont("Courier", BaseFont.CP1252, false);
                BaseFont.createFont("Symbol", BaseFont.CP1252, false);


                Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
                Font fontContenue = new Font(bf_helv, 8);
                fontWhite.setColor(BaseColor.WHITE);
                for (int i = 0; i < data.length; i++) {
                    for (int j = 0; j < data[i].length; j++) {

                        //header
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
                        // Null cells are skipped when sizing the columns.
                        if (data[i][j] != null && longueurMax[j] < data[i][j].length()) {
                            longueurMax[j] = data[i][j].length();
                        }
                    }
                }

                // Zero maxima are skipped for the minimum, as in addTableau.
                int longueurMini = 110000;
                for (int i = 0; i < longueurMax.length; i++) {
                    if (longueurMax[i] > 0 && longueurMini > longueurMax[i]) {
                        longueurMini = longueurMax[i];
                    }
                }
                float w[] = new float[data[0].length];

                for (int i = 0; i < w.length; i++) {
                    w[i] = (float) longueurMax[i] / longueurMini;
                }

                aTable.setWidths(w);
                aTable.setLockedWidth(false);
                // repeter le header en cas de saut de page dans le tableau
                aTable.setHeaderRows(1);
                pdf.add(aTable);
            }
        } catch (DocumentException de) {
            throw new IllegalStateException(de.getMessage(), de);
        } catch (IOException io) {
            throw new IllegalStateException(io.getMessage(), io);

        } finally {
            pdf.close();
        }
    }
}
