package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Fission.by;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.pdf.Cellule;
import com.torvavel.vtp.metier.pdf.Ligne;
import com.torvavel.vtp.metier.pdf.Tableau;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.service.IAtelierService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class TableauExportService implements ITableauExportService {

	private ITableauExportDao dao;
	
	private static final Color headerColorVTP = new Color(15+31, 66+49, 115+61);
	private Document pdf;
	private PdfPTable aTable;
	private IAtelierService serviceA;
	private int[] longueurMax;
	private int nombreColonnes;
	private boolean first = true;
	
	public static Font fontWhite, fontWhiteBold, fontBlack, fontContenue, fontContenueRouge;
	
	private INiveauxService niveauService;
	
	public PdfPTable createTableauPDF(Tableau tableau,
			Document pdf,
			int profondeur) throws DocumentException, IOException{

		PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());
		
		if(tableau.isSautDePageAvant() && !first){
			pdf.newPage();
		}
		
		first = false;
		Paragraph para = new Paragraph();
		
		aTable.setWidthPercentage(100);
		
		int[] longueurMax = new int[tableau.getNombreColonnes()];
		
		BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);  
		Font fontWhite = new Font(bf_helv, 8, Font.BOLD);
		Font fontContenue = new Font(bf_helv, 8);
		fontWhite.setColor(BaseColor.WHITE);
		
		int i = 0;
		for (Iterator<Ligne> iter1 = tableau.getLignes().iterator(); iter1.hasNext();) {
			Ligne ligne = (Ligne) iter1.next();			
			int j = 0;

			for (Iterator<Cellule> iter2 = ligne.getCellules().iterator(); iter2.hasNext();) {
				Cellule cellule = (Cellule) iter2.next();
				if(i == 0){
					PdfPCell cell = new PdfPCell();

					if(tableau.getCouleurHeader() != null){
						cell.setBackgroundColor(new BaseColor(tableau.getCouleurHeader()));
					}else{
						cell.setBackgroundColor(new BaseColor(headerColorVTP));
					}
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					Phrase p = new Phrase(cellule.getContenue(),fontWhite);
					cell.setPhrase(p);
					aTable.addCell(cell);
				}else{
					PdfPCell cell = new PdfPCell();
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					Phrase p = new Phrase(cellule.getContenue(),fontContenue);
					cell.setPhrase(p);
					aTable.addCell(cell);
				}

				if(cellule.getContenue() != null && (longueurMax[j] < cellule.getContenue().length())){
					longueurMax[j] = cellule.getContenue().length();
				}
				j++;
			}
			i++;
		}
		
		int longueurMini = 110000;		
		for(int k = 0; k < longueurMax.length; k++) {
			if(longueurMax[k] > 0 && longueurMini > longueurMax[k]){
				longueurMini = longueurMax[k];
			}
		}				
		
		float[] widths = new float[tableau.getColonnes().size()];
		for(int k = 0; k < widths.length; k++) {
			widths[k] = (float) longueurMax[k] / longueurMini;
		}
		
		aTable.setWidths(widths);
		aTable.setLockedWidth(false);
		aTable.setHeaderRows(1);

		if(tableau.isIndentation()){
			para.setIndentationLeft(profondeur);

			para.add(aTable);
			
			Chunk chunk=new Chunk(" ",fontContenue);
			para.add(chunk);
			pdf.add(para);
		}else{
			pdf.add(aTable);
		}
		
		if(tableau.isSautDePageApres()){
			pdf.newPage();
		}
		return aTable;
	}
	
	public static void ajouterDonnerDansTable(String[][] data,PdfPTable aTable, int[] longueurMax, BaseColor color) throws TorvavelException {
       
    	if(data != null){
    		if(aTable == null){
    			 aTable = new PdfPTable(data[0].length);
    			 
    	         aTable.setWidthPercentage(100);
    	         
    	         longueurMax = new int[data[0].length]; // longueur de chaque colonne ( servira à redimenssionner les colonnes
            
		         for (int i = 0; i < data.length; i++){
		             for (int j = 0; j < data[i].length; j++){
		            	 
		            	 if(i == 0){
		                	 PdfPCell cell = new PdfPCell();
		                	 cell.setBackgroundColor(new BaseColor(new Color(15+31, 66+49, 115+61)));
		                	 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		                	
		                	 Phrase p = new Phrase(data[i][j],fontWhite);
		                	 cell.setPhrase(p);
							
		                	 aTable.addCell(cell);
						
		                 }else{
		                	 PdfPCell cell = new PdfPCell();
		                	 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		                	 
		                	 if(color != null)
		                		 cell.setBackgroundColor(color);
		                	
		                	 Phrase p;
		                	 String contenue = data[i][j];
		                	 if(contenue != null && contenue.contains("#R#")){
		                		 p = new Phrase(contenue.replaceAll("#R#", ""),fontContenueRouge);
		                	 }else if(color != null){
		                		 p = new Phrase(contenue, fontBlack);
		                	 }else{
								p = new Phrase(contenue, fontContenue);
		                	 }
		                	 
		                	 cell.setPhrase(p);
							
		                	 aTable.addCell(cell);
		                 }
		            	
		                 if(longueurMax[j] < data[i][j].length()){
		                	 longueurMax[j] = data[i][j].length();
		                 }
					}
		         }
    		}else{
		         for (int i = 0; i < data.length; i++){
		             for (int j = 0; j < data[i].length; j++){
		            	
		            	 PdfPCell cell = new PdfPCell();
		            	 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		            	 
		            	 Phrase p;
		            	 String contenue = data[i][j];
		            	 if(contenue != null && contenue.contains("#R#")){
		            		 p = new Phrase(contenue.replaceAll("#R#", ""),fontContenueRouge);
		            	 }else if(color != null){
		            		 p = new Phrase(contenue,fontBlack);
		            	 }else{
		            		 p = new Phrase(contenue,fontContenue);
		            	 }
		            	 
		            	 cell.setPhrase(p);
		            	
		            	 if(color != null)
		            		 cell.setBackgroundColor(color);
		            	
		            	 aTable.addCell(cell);
		            	
		                 if(data[i][j] != null && longueurMax[j] < data[i][j].length()){
		                	 longueurMax[j] = data[i][j].length();
		                 }
					}
		         }
    		}
    	}
	}
    
    public void closePdf(){
	    
	    int longueurMini = 110000;
	    for(int i = 0; i < longueurMax.length; i++) {
		    if(longueurMini > longueurMax[i]){
		    	longueurMini = longueurMax[i];
		    }
	    }
	    
	    float[] widths = new float[nombreColonnes];
	    for(int i = 0; i < widths.length; i++) {
	    	widths[i] = (float) longueurMax[i] / longueurMini;
	    }
	    
		try {
			aTable.setWidths(widths);
			aTable.setLockedWidth(false);
			aTable.setHeaderRows(1);
			pdf.add(aTable);
		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		}
		
		pdf.close();
    }

	public IAtelierService getServiceA() {
		return serviceA;
	}

	public void setServiceA(IAtelierService serviceA) {
		this.serviceA = serviceA;
	}
	
	public static void main(String[] args) {
		System.out.println(System.currentTimeMillis());
	}


	/***************************************************************************
	 * ANALYSE DES IDENTIFIES TB TYPE 41
	 **************************************************************************/
	
	@Override
	public Map<String, Map<String, Integer>> construitDataRptDesignListFromResultSetTB41(
			String requete, String groupBy) throws SQLException {
		ResultSet rs = dao.executeRequete(requete, true, true);

		@SuppressWarnings("unused")
		Map<String, Integer> listeEntitesLibelle = new HashMap<>();
		Map<String, Map<String, Integer>> result = new HashMap<>();

		while (rs.next()) {
			String grpBy = rs.getString(groupBy);
			Integer sortant = rs.getInt("SORTANT");
			Integer entrant = rs.getInt("ENTRANT");
			Integer interne = rs.getInt("INTERNE");
			Integer retour = rs.getInt("RETOUR");

			if (result.get(grpBy) != null) {
				Map<String, Integer> l = (Map<String, Integer>) result
						.get(grpBy);
				l.put("SORTANT", (Integer) l.get("SORTANT") + sortant);
				l.put("ENTRANT", (Integer) l.get("ENTRANT") + entrant);
				l.put("INTERNE", (Integer) l.get("INTERNE") + interne);
				l.put("RETOUR", (Integer) l.get("RETOUR") + retour);
			} else {
				Map<String, Integer> l = new HashMap<>();
				l.put("SORTANT", sortant);
				l.put("ENTRANT", entrant);
				l.put("INTERNE", interne);
				l.put("RETOUR", retour);
				result.put(grpBy, l);
			}
		}

		rs.getStatement().close();
		rs.close();
		return result;
	}


    /************************** TB69 ******************************************/
    
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB69(Ateliertb tb,
			String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename, 
			String titre, String niveau, OutputStream os, Document pdf, int indentation, int[] longueurMax, Locale locale) throws SQLException, IOException, DocumentException, TorvavelException {
		Atelier at = null;

		if (tb.getIdatelier() != null && tb.getIdatelier() != 0){
			at = this.serviceA.getAtelierParId(tb.getIdatelier());
		}


		if (niv == null)
			niv = this.niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);


		String requete = requeteNiveauxTB69;

		
		final String SEUILS_CONDITION = "SUM (CASE WHEN sonnerie < "
				+ tb.getSeuil1()
				+ " THEN 1 ELSE 0 END) AS SONA,SUM (CASE WHEN sonnerie >= "
				+ tb.getSeuil1() + " AND sonnerie < " + tb.getSeuil2()
				+ " THEN 1 ELSE 0 END) AS SONAB, SUM (CASE WHEN sonnerie >= "
				+ tb.getSeuil2() + " AND sonnerie < " + tb.getSeuil3()
				+ " THEN 1 ELSE 0 END) AS SONBC, SUM (CASE WHEN sonnerie >= "
				+ tb.getSeuil3() + " AND sonnerie < " + tb.getSeuil4()
				+ " THEN 1 ELSE 0 END) AS SONCD, SUM (CASE WHEN sonnerie >= "
				+ tb.getSeuil4() + " THEN 1 ELSE 0 END) AS SOND";
		requete = requete.replaceAll("#SEUIL_SONNERIE#", SEUILS_CONDITION);
		
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			if (at != null)
				requete = requete.replaceAll("#ATELIER#",
						at.construitConditionSQLAtelier());
			else
				requete = requete.replaceAll("#ATELIER#", "");
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());

		if (sourceacq != -1)
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");

		
		String requete1 = requete;
		String libelle = Fission(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		
		requete1 = requete1.replaceAll("#COND_IDNIV#", material(idNiv));
		requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau"
				+ tb.getJoker2() + ".apurger<>1 ");
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau"
				+ tb.getJoker2());
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"
				+ tb.getJoker2());

		System.out.println(requete1);

		ResultSet rs = dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		

		while (rs.next()) {
			
			String libelleNiveau = rs.getString("libelle");
			String[] header;
			if(tb.getRupture() != 10)
				header = new String[]{ libelleNiveau, msg.getString("ID_LIB_recus"), msg.getString("ID_LIB_repondus"), msg.getString("ID_LIB_nonrepondus"), msg.getString("ID_LIB_dureemoyFormate"), "% sonn. <" + tb.getSeuil1(), "% sonn. >=" + tb.getSeuil1() + " ET <=" + tb.getSeuil2(), "% sonn. >" + tb.getSeuil2() + " ET <=" + tb.getSeuil3(), "% sonn. >" + tb.getSeuil3() + " ET <=" + tb.getSeuil4(), "% sonn. >" + tb.getSeuil4()};
			else
				header = new String[]{ libelleNiveau, msg.getString("ID_LIB_poste"), msg.getString("ID_LIB_recus"), msg.getString("ID_LIB_repondus"), msg.getString("ID_LIB_nonrepondus"), msg.getString("ID_LIB_dureemoyFormate"), "% sonn. <" + tb.getSeuil1(), "% sonn. >=" + tb.getSeuil1() + " ET <=" + tb.getSeuil2(), "% sonn. >" + tb.getSeuil2() + " ET <=" + tb.getSeuil3(), "% sonn. >" + tb.getSeuil3() + " ET <=" + tb.getSeuil4(), "% sonn. >" + tb.getSeuil4()};
			
			//un tableau par niveaux
			int nombreColonnes = header.length;
			PdfPTable aTable = new PdfPTable(nombreColonnes);
	        String[][] data = new String[1][nombreColonnes];
	        
	        if(longueurMax == null)
	    		longueurMax = new int[nombreColonnes];
	        
	        aTable.setWidthPercentage(100);
	        longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);
			
	        String idNivSup = rs.getString("idniv");

			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			int nonrepondu = rs.getInt("NREP");

			@SuppressWarnings("unused")
			double pRep = rs.getDouble("sonnerie");

			int SONA = rs.getInt("SONA");
			int SONAB = rs.getInt("SONAB");
			int SONBC = rs.getInt("SONBC");
			int SONCD = rs.getInt("SONCD");
			int SOND = rs.getInt("SOND");

			double dureeMoy = rs.getDouble("DAVG");
			
			//lignes du tableaux
			if(tb.getRupture() != 10) {
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#", material(idNivSup));
				requete2 = requete2.replaceAll("#NIV_APURGER#", " and niveau" + tb.getRupture() + ".apurger<>1 ");
				
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");

				while (rs2.next()) {
					String[][] data2 = new String[1][nombreColonnes];
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					int nonrepondu2 = rs2.getInt("NREP");

					int SONA2 = rs2.getInt("SONA");
					int SONAB2 = rs2.getInt("SONAB");
					int SONBC2 = rs2.getInt("SONBC");
					int SONCD2 = rs2.getInt("SONCD");
					int SOND2 = rs2.getInt("SOND");

					@SuppressWarnings("unused")
					double pRepA = rs2.getDouble("PREP");
					@SuppressWarnings("unused")
					double pRepAutre = rs2.getDouble("PREPAUTRET");
					@SuppressWarnings("unused")
					double pRepPot = rs2.getDouble("PREPPOT");
					@SuppressWarnings("unused")
					int sonn = rs2.getInt("sonnerie");
					@SuppressWarnings("unused")
					int saVG = rs2.getInt("SAVG");
					double dureeMoy2 = rs2.getDouble("DAVG");
					
		            data2[0][0] = libelleNiveau2;
		            data2[0][1] = recu2 + "";
		            data2[0][2] = repondu2 + "";
		            data2[0][3] = nonrepondu2 + "";
		            data2[0][4] = AbonnesCumul.formaterDuree((int) dureeMoy2);
		            data2[0][5] = SONA2 + "";
		            data2[0][6] = SONAB2 + "";
		            data2[0][7] = SONBC2 + "";
		            data2[0][8] = SONCD2 + "";
		            data2[0][9] = SOND2 + "";
		            ajouterDonnerDansTable(data2, aTable, longueurMax, null);
				}
				rs2.getStatement().close();
				rs2.close();
			}else {
				by blockManager = new by(this);
				ResultSet rsA = blockManager.inside(tb, idNivSup, periode, sourceacq, at);
				
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				
				while (rsA != null && nbreLignes > 0) {
					String[][] dataA = new String[nbreLignes][nombreColonnes];
					
					int i = 0;
					while (rsA.next()) {
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu2 = rsA.getInt("RECU");
						String poste = rsA.getString("POSTE");
						int repondu2 = rsA.getInt("REP");
						int nonrepondu2 = rsA.getInt("NREP");
	
						int SONA2 = rsA.getInt("SONA");
						int SONAB2 = rsA.getInt("SONAB");
						int SONBC2 = rsA.getInt("SONBC");
						int SONCD2 = rsA.getInt("SONCD");
						int SOND2 = rsA.getInt("SOND");
	
						@SuppressWarnings("unused")
						int sonn = rsA.getInt("sonnerie");
						@SuppressWarnings("unused")
						int saVG = rsA.getInt("SAVG");
						double dureeMoy2 = rsA.getDouble("DAVG");
						
						if(prenom != null)
							dataA[i][0] = nom + " " + prenom;
						else
							dataA[i][0] = nom;
			            dataA[i][1] = poste + "";
			            dataA[i][2] = recu2 + "";
			            dataA[i][3] = repondu2 + "";
			            dataA[i][4] = nonrepondu2 + "";
			            dataA[i][5] = AbonnesCumul.formaterDuree((int) dureeMoy2);
			            dataA[i][6] = nf.format((double)SONA2/recu2);
			            dataA[i][7] = nf.format((double)SONAB2/recu2);
			            dataA[i][8] = nf.format((double)SONBC2/recu2);
			            dataA[i][9] = nf.format((double)SONCD2/recu2);
			            dataA[i][10] = nf.format((double)SOND2/recu2);
			            i++;
					}
					
					ajouterDonnerDansTable(dataA, aTable, longueurMax, null);
					
					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.inside(tb, idNiv, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();	
				}
	        }
	        
	        data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
	        if(tb.getRupture() == 10){
	        	data[0][1] = "";
	        	data[0][2] = recu + "";
	        	data[0][3] = repondu + "";
	        	data[0][4] = nonrepondu + "";
	        	data[0][5] = AbonnesCumul.formaterDuree((int) dureeMoy);
	            data[0][6] = SONA + "";
	            data[0][7] = SONAB + "";
	            data[0][8] = SONBC + "";
	            data[0][9] = SONCD + "";
	            data[0][10] = SOND + "";
	        }else{
	        	data[0][1] = recu + "";
	        	data[0][2] = repondu + "";
	        	data[0][3] = nonrepondu + "";
	        	data[0][4] = AbonnesCumul.formaterDuree((int) dureeMoy);
	            data[0][5] = SONA + "";
	            data[0][6] = SONAB + "";
	            data[0][7] = SONBC + "";
	            data[0][8] = SONCD + "";
	            data[0][9] = SOND + "";
	        }
            ajouterDonnerDansTable(data, aTable, longueurMax, WebColors.getRGBColor("#FBAD48"));
            validerTableauDansPDF(pdf, indentation, aTable, false, false, first, longueurMax, 1);
            if(tb.getSautpage() != null && tb.getSautpage() == 1){
            	pdf.newPage();
            }
		}

		rs.getStatement().close();
		rs.close();
	}
}
