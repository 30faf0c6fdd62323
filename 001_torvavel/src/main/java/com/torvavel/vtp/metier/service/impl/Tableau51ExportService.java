/*
 * Exports a list of subscribers as a PDF table or as semicolon-separated CSV, with one column each
 * for post, last name, first name and every level of the hierarchy. Both builders run the same
 * three queries through the shared dao. The first two queries collect post values, and the third
 * yields subscriber rows, of which only those whose post is in neither earlier result are written.
 * Each level id of a row is turned into its label by a depth-first search of the Hierarchique tree
 * from its Niveau1 root. The dao must be set before either builder is called.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.ITableau51ExportService;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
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

/************************************************************************************************************************
 * Gestion de l'extraction PDF/CSV du Tableau51 du tableau de bord
 ************************************************************************************************************************/
public class Tableau51ExportService implements ITableau51ExportService
{
	/**
	 * Runs the three SQL strings given to the builders; neither builder checks it for null, so
	 * setDao must be called first.
	 */
	private ITableauExportDao dao;
	
	
	/********************************************************************************************************************
	 * Construction de la feuille avec les informations en PDF
	 * pdf Document PDF
	 * hie la hiérarchie
	 * @throws IOException 
	 * @throws DocumentException 
	 ********************************************************************************************************************/
	public void construitPDF(Ateliertb tb, String requeteTic, String requeteTic2, String requeteAbonnes, Document pdf, Locale locale, Hierarchique hie) throws SQLException, IOException, DocumentException, TorvavelException
	{
		// Labels come from the bundle named by as.Fission in the caller's locale; a missing key
		// makes getString throw MissingResourceException.
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
		
		// En tete
		Niveau1 niv1 = hie.getNiv1();
		// The column count is 3 + getNbniv(), so with four levels the table has seven columns.
		PdfPTable aTable = new PdfPTable(3 + niv1.getNbniv());//poste, nom, prenom puis un par niveau
		// The header row is repeated at the top of each page the table spans.
		aTable.setHeaderRows(1);
		// Holds at most nine level labels, so a getNbniv() above nine makes libServices[i - 1] go
		// out of bounds in the loop below.
		String[] libServices = { niv1.getLibniv1(), niv1.getLibniv2(), niv1.getLibniv3(), niv1.getLibniv4(), niv1.getLibniv5(), niv1.getLibniv6(), niv1.getLibniv7(), niv1.getLibniv8(), niv1.getLibniv9() };
		int profondeurNiv = niv1.getNbniv();
		String[] header = new String[3 + niv1.getNbniv()];//poste, nom, prenom puis un par niveau
		header[0] = msg.getString("ID_ROO_Poste");
		header[1] = msg.getString("ID_LIB_nom");   
		header[2] = msg.getString("ID_LIB_prenom");
		// Level i, counted from 1, goes into column 2 + i; a level with no label in Niveau1 gets
		// the bundle text for ID_LIB_niveau + i, for example ID_LIB_niveau2 for the second level.
		for(int i=1; i <= profondeurNiv; i++)  
		{
			if(libServices[i - 1] != null)
				header[2 + i] = libServices[i - 1];
			else
				header[2 + i] = msg.getString("ID_LIB_niveau" + i);
		}
		
		// The array returned for the header is passed to every data row; a null return is replaced
		// by a four-element array so the later calls never receive null.
		int[] longueurMax = TableauExportService.ajouteHeaderTable(header, aTable, null, TableauExportService.fontWhite);
		if(longueurMax == null) longueurMax = new int[4];
		
		//Recuperation des listes de postes
		ResultSet rsTic = dao.executeRequete(requeteTic, true, true);
		List<String> posteUtilise = new ArrayList<String>();
		// Every post of the first query is kept, duplicates included; the list is only read
		// through contains, so duplicates change no output.
		while(rsTic.next())
		{
			posteUtilise.add(rsTic.getString("poste"));
		}
		// Under JDBC, closing the statement also closes its result set; the same pattern follows
		// each query.
		rsTic.getStatement().close(); rsTic.close();
		
		ResultSet rsTic2 = dao.executeRequete(requeteTic2, true, true);
		while(rsTic2.next())
		{
			String poste = rsTic2.getString("poste");
			// Adds only posts not yet collected; contains scans the list, so this merge costs
			// about the product of both result sizes.
			if(!posteUtilise.contains(poste))	posteUtilise.add(poste);
		}
		rsTic2.getStatement().close(); rsTic2.close();
		
		// A single-row buffer reused for every subscriber; all of its cells are overwritten before
		// each call that appends it as the next table row.
		String[][] data = new String[1][3 + niv1.getNbniv()];
		ResultSet rs = dao.executeRequete(requeteAbonnes, true, true);
		while(rs.next())
		{
			String poste = rs.getString("poste");
			// A row is skipped when its post was returned by either earlier query; a row with a
			// null post is kept only if neither query returned a null post.
			if(!posteUtilise.contains(poste))
			{
				String nom = rs.getString("nom");
				String prenom = rs.getString("prenom");
				data[0][0] = poste;
				data[0][1] = nom;
				data[0][2] = prenom;
				for(int i=1;i<=profondeurNiv;i++)
				{
					// Level columns are read by name, idniv1 to idnivN, so requeteAbonnes must
					// select one per level; an id with no match in the hierarchy leaves a null
					// cell.
					String idniv = rs.getString("idniv"+i);
					data[0][2+i] = getLibelleNiveau(hie, idniv);
				}
				TableauExportService.ajouterDonnerDansTable(data, aTable, longueurMax, null);
			}
		}
		rs.getStatement().close(); rs.close();
		Paragraph para = new Paragraph();
		
		// The table spans the full width of the page body and is added to the document inside a
		// paragraph.
		aTable.setWidthPercentage(100);
		para.add(aTable);
		pdf.add(para);
	}


	/********************************************************************************************************************
	 * Construction du fichier CSV
	 * os Stream resultant
	 * hie la hierarchie
	 ******************************************************************************************************************** 
	 * @throws IOException 
	 * @throws SQLException */
	public void construitCSV(Ateliertb tb, String requeteTic, String requeteTic2, String requeteAbonnes, OutputStream os, Locale locale, Hierarchique hie) throws SQLException, IOException, TorvavelException
	{
		// The stream is wrapped as UTF-8, and pw.close() at the end also closes the caller's
		// stream.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		byte[] bytes = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
		// U+FEFF is printed first, which the UTF-8 writer emits as a byte order mark ahead of the
		// header.
		pw.print('\ufeff');
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
		
		// En tete
		Niveau1 niv1 = hie.getNiv1();
		String[] libServices = { niv1.getLibniv1(), niv1.getLibniv2(), niv1.getLibniv3(), niv1.getLibniv4(), niv1.getLibniv5(), niv1.getLibniv6(), niv1.getLibniv7(), niv1.getLibniv8(), niv1.getLibniv9() };
		int profondeurNiv = niv1.getNbniv();
		// Every field, including the last, ends with a semicolon, so with two levels a line holds
		// five fields and five semicolons.
		String header = "";
		header = header + msg.getString("ID_ROO_Poste") + ";";
		header = header + msg.getString("ID_LIB_nom") + ";";   
		header = header + msg.getString("ID_LIB_prenom") + ";";
		for(int i=1; i <= profondeurNiv; i++)  
		{
			if(libServices[i - 1] != null)
				header = header + libServices[i - 1] + ";";
			else
				header = header + msg.getString("ID_LIB_niveau" + i) + ";";
		}
		
		pw.println(header);
		
		//Recuperation des listes de postes
		ResultSet rsTic = dao.executeRequete(requeteTic, true, true);
		List<String> posteUtilise = new ArrayList<String>();
		while(rsTic.next())
		{
			posteUtilise.add(rsTic.getString("poste"));
		}
		rsTic.getStatement().close(); rsTic.close();
		
		ResultSet rsTic2 = dao.executeRequete(requeteTic2, true, true);
		while(rsTic2.next())
		{
			String poste = rsTic2.getString("poste");
			if(!posteUtilise.contains(poste))	posteUtilise.add(poste);
		}
		rsTic2.getStatement().close(); rsTic2.close();
		
		ResultSet rs = dao.executeRequete(requeteAbonnes, true, true);
		System.out.println("Requete execut\ufffd");
		// Same filtering as the PDF: rows whose post appears in either earlier result are skipped.
		while(rs.next())
		{
			String data = "";
			String poste = rs.getString("poste");
			if(!posteUtilise.contains(poste))
			{
				String nom = rs.getString("nom");
				String prenom = rs.getString("prenom");
				// A null post, name or first name becomes an empty field rather than the text
				// null, which keeps the column count fixed.
				if(poste != null) data = data + poste + ";"; else data = data + ";";
				if(nom != null) data = data + nom + ";"; else data = data + ";";
				if(prenom != null) data = data + prenom + ";"; else data = data + ";";
				for(int i=1;i<=profondeurNiv;i++)
				{
					String idniv = rs.getString("idniv"+i);
					String libelleNiveau = getLibelleNiveau(hie, idniv);
					// A level label that is null or only whitespace is written as an empty field;
					// other labels are written untrimmed.
					if(libelleNiveau != null && !"".equals(libelleNiveau.trim())) data = data + libelleNiveau + ";"; else { data = data + ";"; }
				}
				pw.println(data);
			}
		}
		rs.getStatement().close(); rs.close();
		pw.close();
	}

	
	
	
	//=================================================================================================================================================
	// GESTION DE LA HIERARCHIE
	//=================================================================================================================================================
	/**--------------------------------------------------------------------------------------------------------
	 * Retourne le libelle associe a une cle
	 * Parcours de la hierarchie pour retrouver la cle et retourner son libelle
	 * ------------------------------------------------------------------------------------------------------ **/
	private String getLibelleNiveau(Hierarchique hie, String idniv)
	{
		// The root is tested here because chercherLibelle compares only the nodes below the one it
		// is given; a null root key throws NullPointerException.
		if(hie.getNiv1().getCle().equals(idniv)) return hie.getNiv1().getLibelle();
		
		return chercherLibelle(idniv, hie.getNiv1());
	}
	
	
	/**
	 * Pre-order depth-first search: each child is compared, then its whole subtree is searched
	 * before the next sibling, and the first match in the set's iteration order wins. With
	 * children B (having child C) and D, looking up C checks B, then C, and returns C's label
	 * without visiting D. Returns null when nothing matches or when idniv is null.
	 */
	private String chercherLibelle(String idniv, Hierarchique hie)
	{
		Set<Hierarchique> sousNiv = hie.getNiveauInf();
		if(sousNiv != null)
		{
			for(Hierarchique hierarchique :  sousNiv)
			{
				if(hierarchique.getCle().equals(idniv)) return hierarchique.getLibelle();
				
				String lib = chercherLibelle(idniv, hierarchique);
				if(lib != null) return lib;
			}
		}
		return null;
	}

	
	
	
	//=================================================================================================================================================
	// GET et SET de l'objet
	//=================================================================================================================================================
	public ITableauExportDao getDao() {
		return dao;
	}

	public void setDao(ITableauExportDao dao) {
		this.dao = dao;
	}
}
