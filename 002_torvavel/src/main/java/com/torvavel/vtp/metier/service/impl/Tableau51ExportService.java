/*
 * Builds a report, as a PDF table or as semicolon-separated CSV, of subscriber rows whose poste
 * appears in neither of two TIC queries. Both methods follow the same path. They first run
 * requeteTic and requeteTic2 to collect the poste values to exclude. They then scan
 * requeteAbonnes, writing poste, nom, prenom and one column per hierarchy level. Each level id is
 * turned into its label by searching the Hierarchique tree, from the root down. Column titles come
 * from the locale's resource bundle; a level title comes from the Niveau1 label for that level, or
 * from the bundle when that label is null.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.ITableau51ExportService;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.util.Messages;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public class Tableau51ExportService implements ITableau51ExportService {

    private ITableauExportDao dao;

    @Override
    public void construitPDF(Ateliertb tb, String requeteTic, String requeteTic2, String requeteAbonnes, Document pdf, Locale locale, Hierarchique hie) throws SQLException, IOException, DocumentException, TorvavelException {

        ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);

        Niveau1 niv1 = hie.getNiv1();

        // The table has three fixed columns plus one per level; with nbniv 4 it has 7 columns.
        // With setHeaderRows(1), iText repeats the first row as a header on each new page.
        PdfPTable aTable = new PdfPTable(3 + niv1.getNbniv());
        aTable.setHeaderRows(1);


        // Only nine level labels exist, so getNbniv() must not exceed 9, or the loop below indexes
        // past this array.
        String[] libServices = {niv1.getLibniv1(), niv1.getLibniv2(), niv1.getLibniv3(),
                    niv1.getLibniv4(), niv1.getLibniv5(), niv1.getLibniv6(), niv1.getLibniv7(),
                    niv1.getLibniv8(), niv1.getLibniv9()};
        int profondeurNiv = niv1.getNbniv();
        String[] header = new String[3 + niv1.getNbniv()];
        header[0] = msg.getString("ID_ROO_Poste");
        header[1] = msg.getString("ID_LIB_nom");
        header[2] = msg.getString("ID_LIB_prenom");
        
        // Level i takes column 2+i and its own label, or falls back to the bundle key
        // "ID_LIB_niveau"+i; for example, a null second label gives the key ID_LIB_niveau2.
        for(int i = 1; i<=profondeurNiv; i++) {
            if(libServices[i-1]!=null)
                header[2+i] = libServices[i-1];
            else
                header[2+i] = msg.getString("ID_LIB_niveau"+i);
        }

        // The column widths computed from the header are passed to every data row; a 4-element
        // array is used when none is returned.
        int[] longueurMax = TableauExportService.ajouteHeaderTable(header, aTable, null, TableauExportService.fontWhite);
        if (longueurMax == null) {
            longueurMax = new int[4];
        }

        ResultSet rsTic =  dao.executeRequete(requeteTic, true, true);

        // Collects the poste values to exclude; the first query's values are all added, including
        // repeats.
        List<String> posteUtilise = new ArrayList<String>();

            // On construit l'ensemble des postes TIC
        while (rsTic.next()) {
            posteUtilise.add(rsTic.getString("poste"));
        }
        rsTic.getStatement().close();
        rsTic.close();

        

            // On construit l'ensemble des postes TIC
        ResultSet rsTic2 =  dao.executeRequete(requeteTic2, true, true);
        while (rsTic2.next()) {
            String poste = rsTic2.getString("poste");
            // The second query adds only poste values not already in the list.
            if (!posteUtilise.contains(poste)) {
                posteUtilise.add(poste);
            }
        }
        rsTic2.getStatement().close();
        rsTic2.close();

        // A single-row buffer is overwritten for each kept subscriber before being added to the
        // table, so no row keeps a reference to earlier values.
        String[][] data = new String[1][3+niv1.getNbniv()];
        ResultSet rs = dao.executeRequete(requeteAbonnes, true, true);

        while (rs.next()) {
            String poste = rs.getString("poste");
            // A subscriber is kept only if its poste is absent from both TIC results.
            if (!posteUtilise.contains(poste)) {
                String nom = rs.getString("nom");
                String prenom = rs.getString("prenom");

                data[0][0] = poste;
                data[0][1] = nom;
                data[0][2] = prenom;
                for(int i = 1; i<=profondeurNiv; i++) {
                    // The result set must expose the columns idniv1 through idnivN, where N is the
                    // level depth.
                    String idniv = rs.getString("idniv"+i);
                    data[0][2+i] = getLibelleNiveau(hie, idniv);
                }
                TableauExportService.ajouterDonnerDansTable(data,aTable, longueurMax, null);
            }


        }
        rs.getStatement().close();
        rs.close();

        // The table is set to full page width and added to the document inside a paragraph.
        Paragraph para = new Paragraph();
        aTable.setWidthPercentage(100);
        para.add(aTable);
        pdf.add(para);
    }

    @Override
    public void construitCSV(Ateliertb tb, String requeteTic, String requeteTic2, String requeteAbonnes, OutputStream os, Locale locale, Hierarchique hie) throws SQLException, IOException, TorvavelException {

            // On va ajouter le BOM UTF-8
        PrintWriter pw =  new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
        
        byte[] bytes = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        // Writing U+FEFF through the UTF-8 writer emits the byte order mark at the start of the
        // stream.
        pw.print('\ufeff');


       ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
         Niveau1 niv1 = hie.getNiv1();

        String[] libServices = {niv1.getLibniv1(), niv1.getLibniv2(), niv1.getLibniv3(),
                    niv1.getLibniv4(), niv1.getLibniv5(), niv1.getLibniv6(), niv1.getLibniv7(),
                    niv1.getLibniv8(), niv1.getLibniv9()};
        int profondeurNiv = niv1.getNbniv();

        // Each field, including the last, is followed by ";", so with two levels a line holds five
        // fields and ends with a separator.
        String header = "";
        header+=msg.getString("ID_ROO_Poste")+";";
        header+=msg.getString("ID_LIB_nom")+";";
        header+=msg.getString("ID_LIB_prenom")+";";
        
        for(int i = 1; i<=profondeurNiv; i++) {
            if(libServices[i-1]!=null)
                header+=libServices[i-1]+";";
            else
                header+=msg.getString("ID_LIB_niveau"+i)+";";
        }

        pw.println(header);

        ResultSet rsTic =  dao.executeRequete(requeteTic, true, true);

        List<String> posteUtilise = new ArrayList<String>();

            // On construit l'ensemble des postes TIC
        while (rsTic.next()) {
            posteUtilise.add(rsTic.getString("poste"));
        }
        rsTic.getStatement().close();
        rsTic.close();

        // On construit l'ensemble des postes TIC
        ResultSet rsTic2 =  dao.executeRequete(requeteTic2, true, true);
        while (rsTic2.next()) {
            String poste = rsTic2.getString("poste");
            if (!posteUtilise.contains(poste)) {
                posteUtilise.add(poste);
            }
        }
        rsTic2.getStatement().close();
        rsTic2.close();


        ResultSet rs = dao.executeRequete(requeteAbonnes, true, true);
        System.out.println("Requete execut\ufffd");
        while (rs.next()) {
            String data = "";
            String poste = rs.getString("poste");
            if (!posteUtilise.contains(poste)) {
                String nom = rs.getString("nom");
                String prenom = rs.getString("prenom");

                // Null values become empty fields, so every row keeps the same column positions as
                // the header.
                if(poste!=null)
                    data += poste + ";";
                else data+=";";

                if(nom!=null)
                    data += nom + ";";
                else data+=";";


                if(prenom!=null)
                    data += prenom + ";";
                else data+=";";
                

                for(int i = 1; i<=profondeurNiv; i++) {
                    String idniv = rs.getString("idniv"+i);
                    String libelleNiveau = getLibelleNiveau(hie, idniv);
                   // A label that is null, empty or only blanks is written as an empty field.
                   if(libelleNiveau!=null && !"".equals(libelleNiveau.trim()))
                       data += libelleNiveau + ";";
                   else
                       data+=";";
                }
                
                pw.println(data);
            }


        }
        rs.getStatement().close();
        rs.close();
        // Closing the PrintWriter flushes the buffered text and also closes the caller's output
        // stream.
        pw.close();
    }

    private String getLibelleNiveau(Hierarchique hie, String idniv) {
        // The root is compared first, and its key must be non-null; a null idniv does not match
        // here and is passed on to the search.
        if(hie.getNiv1().getCle().equals(idniv)) {
            return hie.getNiv1().getLibelle();
        }

        return chercherLibelle(idniv, hie.getNiv1());
    }

    // Recherche récursive du libellé dans les sous-niveaux
    private String chercherLibelle(String idniv, Hierarchique hie) {
        // This is a depth-first search that returns the first match in the set's iteration order,
        // or null when no node has that key.
        Set<Hierarchique> sousNiv = hie.getNiveauInf();
        if(sousNiv!=null) {
            for(Hierarchique hierarchique:sousNiv) {
                if(hierarchique.getCle().equals(idniv)) {
                    return  hierarchique.getLibelle();
                }

                String lib = chercherLibelle(idniv, hierarchique);
                if(lib != null)
                    return lib;
            }
        }
        return null;
    }

    public ITableauExportDao getDao() {
        return dao;
    }

    public void setDao(ITableauExportDao dao) {
        this.dao = dao;
    }


}
