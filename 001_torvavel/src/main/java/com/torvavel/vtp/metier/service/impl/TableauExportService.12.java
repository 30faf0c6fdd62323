package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.pdf.Cellule;
import com.torvavel.vtp.metier.pdf.Ligne;
import com.torvavel.vtp.metier.pdf.Tableau;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.awt.Color;
import java.io.IOException;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;

public class TableauExportService implements ITableauExportService{
	
	private ITableauExportDao dao;
	// header colors
		private static final Color HEADER_NIV1 = new Color(31, 73,
				125);

		private static final Color HEADER_NIV2 = new Color(251, 173,
				72);
		private static final Color HEADER_NIV3 = new Color(128, 100,
				162);
		private static final Color HEADER_NIV4 = new Color(146, 208,
				80);
		private static final Color HEADER_NIV5 = new Color(192, 80, 77);
		private static final Color HEADER_NIV6 = new Color(255, 213,
				79);
		private static final Color HEADER_NIV7 = new Color(118, 146,
				60);
		private static final Color HEADER_NIV8 = new Color(75, 172,
				198);
		private static final Color HEADER_NIV9 = new Color(217, 149,
				148);
		private static final Color HEADER_ABONNES = new Color(46, 115,
				176);
		
		private static final Color headerColorVTP = new Color(46, 115,
				176);
		
		private int[] longueurMax;
		
		private boolean first = true;
		
		private INiveauxService niveauService;
		
		/**
		 * Splits a duration in seconds into hh:mm:ss, each part padded to at least two digits. For
		 * example, 3725 gives 01:02:05. Minutes use integer division before widening, so they
		 * never carry a fraction.
		 */
		private String formatDuree(int duree){
			int conversation = Integer.valueOf( duree ); 
			double secondes = conversation % 60;
			double minutes = (conversation % 3600) / 60;
			double heures =  Math.floor(conversation / 3600);
			NumberFormat bf = new DecimalFormat();
			bf.setMinimumIntegerDigits(2);
			String conversationFormate = bf.format(heures) +":" + bf.format(minutes) +":" + bf.format(secondes);
			return conversationFormate;
		}
		
		/**
		 * Builds a WHERE condition on the abonnes column for the id's own level. The level is the
		 * id length divided by 3, so 3 characters is idniv1 and 27 is idniv9. Any other length
		 * returns an empty string.
		 */
		private String clauseNiveau(String idNiv){
			String retour ="";
			// quotes doubled so the id cannot close the SQL literal
			String idEchappe = idNiv.replace("'", "''");
	    	if(idNiv.length() == 3){
	    		retour ="abonnes.idniv1 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 6){
	    		retour ="abonnes.idniv2 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 9){
	    		retour ="abonnes.idniv3 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 12){
	    		retour ="abonnes.idniv4 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 15){
	    		 retour ="abonnes.idniv5 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 18){
	    		retour ="abonnes.idniv6 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 21){
	    		retour ="abonnes.idniv7 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 24){
	    		retour ="abonnes.idniv8 = '" + idEchappe +"'";
	    	}else if(idNiv.length() == 27){
	    		retour ="abonnes.idniv9 = '" + idEchappe +"'";
	    	}
	    	return retour;
		}
		
		/**
		 * Same length-to-level rule as clauseNiveau. An unmatched length leaves just " group by "
		 * with no column after it.
		 */
		private String groupByNiveau(String idNiv){
			String retour = " group by ";
	    	if(idNiv.length() == 3){
	    		retour = retour + "abonnes.idniv1";
	    	}else if(idNiv.length() == 6){
	    		retour = retour + "abonnes.idniv2 ";
	    	}else if(idNiv.length() == 9){
	    		retour = retour + "abonnes.idniv3 ";
	    	}else if(idNiv.length() == 12){
	    		retour = retour + "abonnes.idniv4 ";
	    	}else if(idNiv.length() == 15){
	    		retour = retour + "abonnes.idniv5 ";
	    	}else if(idNiv.length() == 18){
	    		retour = retour + "abonnes.idniv6 ";
	    	}else if(idNiv.length() == 21){
	    		retour = retour + "abonnes.idniv7 ";
	    	}else if(idNiv.length() == 24){
	    		retour = retour + "abonnes.idniv8 ";
	    	}else if(idNiv.length() == 27){
	    		retour = retour + "abonnes.idniv9 ";
	    	}
	    	return retour;
		}
		
		/**
		 * FROM fragment that joins the id's own niveauN table to abonnes. It must agree with
		 * clauseNiveau and groupByNiveau for the same id. An unmatched length leaves only "
		 * vtp_stats.".
		 */
		private String jointureNiveau(String idNiv){
			String retour=" vtp_stats.";
	    	if(idNiv.length() == 3){
	    		retour=retour+"niveau1 inner join vtp_stats.abonnes on (niveau1.idniv1=abonnes.idniv1) ";
	    	}else if(idNiv.length() == 6){
	    		retour=retour+"niveau2 inner join vtp_stats.abonnes on (niveau2.idniv2=abonnes.idniv2) ";
	    	}else if(idNiv.length() == 9){
	    		retour=retour+"niveau3 inner join vtp_stats.abonnes on (niveau3.idniv3=abonnes.idniv3) ";
	    	}else if(idNiv.length() == 12){
	    		retour=retour+"niveau4 inner join vtp_stats.abonnes on (niveau4.idniv4=abonnes.idniv4) ";
	    	}else if(idNiv.length() == 15){
	    		retour=retour+"niveau5 inner join vtp_stats.abonnes on (niveau5.idniv5=abonnes.idniv5) ";
	    	}else if(idNiv.length() == 18){
	    		retour=retour+"niveau6 inner join vtp_stats.abonnes on (niveau6.idniv6=abonnes.idniv6) ";
	    	}else if(idNiv.length() == 21){
	    		retour=retour+"niveau7 inner join vtp_stats.abonnes on (niveau7.idniv7=abonnes.idniv7) ";
	    	}else if(idNiv.length() == 24){
	    		retour=retour+"niveau8 inner join vtp_stats.abonnes on (niveau8.idniv8=abonnes.idniv8) ";
	    	}else if(idNiv.length() == 27){
	    		retour=retour+"niveau9 inner join vtp_stats.abonnes on (niveau9.idniv9=abonnes.idniv9) ";
	    	}
	    	return retour;
		}
		
		/**
		 * Apurger filter on the level below the id's own. The deepest level, length 27, has no
		 * level below, so it reuses niveau9, the same as length 24. The table named here must be
		 * the one joined by jointureNiveauSuivant.
		 */
		private String filtreApurgerSuivant(String idNiv){
			String retour=" AND vtp_stats.";
	    	if(idNiv.length() == 3){
	    		retour=retour+"niveau2.apurger <> 1 ";
	    	}else if(idNiv.length() == 6){
	    		retour=retour+"niveau3.apurger <> 1 ";
	    	}else if(idNiv.length() == 9){
	    		retour=retour+"niveau4.apurger <> 1 ";
	    	}else if(idNiv.length() == 12){
	    		retour=retour+"niveau5.apurger <> 1 ";
	    	}else if(idNiv.length() == 15){
	    		retour=retour+"niveau6.apurger <> 1 ";
	    	}else if(idNiv.length() == 18){
	    		retour=retour+"niveau7.apurger <> 1 ";
	    	}else if(idNiv.length() == 21){
	    		retour=retour+"niveau8.apurger <> 1 ";
	    	}else if(idNiv.length() == 24){
	    		retour=retour+"niveau9.apurger <> 1 ";
	    	}else if(idNiv.length() == 27){
	    		retour=retour+"niveau9.apurger <> 1 ";
	    	}
	    	return retour;
		}
		
		/**
		 * Apurger filter on the id's own level, matching the table joined by jointureNiveau.
		 */
		private String filtreApurger(String idNiv){
			String retour=" AND vtp_stats.";
	    	if(idNiv.length() == 3){
	    		retour=retour+"niveau1.apurger <> 1 ";
	    	}else if(idNiv.length() == 6){
	    		retour=retour+"niveau2.apurger <> 1 ";
	    	}else if(idNiv.length() == 9){
	    		retour=retour+"niveau3.apurger <> 1 ";
	    	}else if(idNiv.length() == 12){
	    		retour=retour+"niveau4.apurger <> 1 ";
	    	}else if(idNiv.length() == 15){
	    		retour=retour+"niveau5.apurger <> 1 ";
	    	}else if(idNiv.length() == 18){
	    		retour=retour+"niveau6.apurger <> 1 ";
	    	}else if(idNiv.length() == 21){
	    		retour=retour+"niveau7.apurger <> 1 ";
	    	}else if(idNiv.length() == 24){
	    		retour=retour+"niveau8.apurger <> 1 ";
	    	}else if(idNiv.length() == 27){
	    		retour=retour+"niveau9.apurger <> 1 ";
	    	}
	    	return retour;
		}
		
		/**
		 * Joins the level below the id's own to abonnes. Lengths 24 and 27 both map to niveau9, in
		 * step with filtreApurgerSuivant and groupByNiveauSuivant.
		 */
		private String jointureNiveauSuivant(String idNiv){
			String retour=" vtp_stats.";
	    	if(idNiv.length() == 3){
	    		retour=retour+"niveau2 inner join vtp_stats.abonnes on (niveau2.idniv2=abonnes.idniv2) ";
	    	}else if(idNiv.length() == 6){
	    		retour=retour+"niveau3 inner join vtp_stats.abonnes on (niveau3.idniv3=abonnes.idniv3) ";
	    	}else if(idNiv.length() == 9){
	    		retour=retour+"niveau4 inner join vtp_stats.abonnes on (niveau4.idniv4=abonnes.idniv4) ";
	    	}else if(idNiv.length() == 12){
	    		retour=retour+"niveau5 inner join vtp_stats.abonnes on (niveau5.idniv5=abonnes.idniv5) ";
	    	}else if(idNiv.length() == 15){
	    		retour=retour+"niveau6 inner join vtp_stats.abonnes on (niveau6.idniv6=abonnes.idniv6) ";
	    	}else if(idNiv.length() == 18){
	    		retour=retour+"niveau7 inner join vtp_stats.abonnes on (niveau7.idniv7=abonnes.idniv7) ";
	    	}else if(idNiv.length() == 21){
	    		retour=retour+"niveau8 inner join vtp_stats.abonnes on (niveau8.idniv8=abonnes.idniv8) ";
	    	}else if(idNiv.length() == 24){
	    		retour=retour+"niveau9 inner join vtp_stats.abonnes on (niveau9.idniv9=abonnes.idniv9) ";
	    	}else if(idNiv.length() == 27){
	    		retour=retour+"niveau9 inner join vtp_stats.abonnes on (niveau9.idniv9=abonnes.idniv9) ";
	    	}
	    	return retour;
		}
		
		/**
		 * Select column for the id's own level. It returns an empty string for any length that is
		 * not a multiple of 3 between 3 and 27.
		 */
		private String colonneNiveau(String idNiv){
			String retour="";
	    	if(idNiv.length() == 3){
	    		retour=retour+"abonnes.idniv1";
	    	}else if(idNiv.length() == 6){
	    		retour=retour+"abonnes.idniv2";
	    	}else if(idNiv.length() == 9){
	    		retour=retour+"abonnes.idniv3";
	    	}else if(idNiv.length() == 12){
	    		retour=retour+"abonnes.idniv4";
	    	}else if(idNiv.length() == 15){
	    		retour=retour+"abonnes.idniv5";
	    	}else if(idNiv.length() == 18){
	    		retour=retour+"abonnes.idniv6";
	    	}else if(idNiv.length() == 21){
	    		retour=retour+"abonnes.idniv7";
	    	}else if(idNiv.length() == 24){
	    		retour=retour+"abonnes.idniv8";
	    	}else if(idNiv.length() == 27){
	    		retour=retour+"abonnes.idniv9";
	    	}
	    	return retour;
		}
		
		/**
		 * Groups by the child level's column. The 27-character case stays on idniv9 like 24, so
		 * the grouping matches colonneNiveauSuivant.
		 */
		private String groupByNiveauSuivant(String idNiv){
			String retour=" group by ";
	    	if(idNiv.length() == 3){
	    		retour=retour+"abonnes.idniv2";
	    	}else if(idNiv.length() == 6){
	    		retour=retour+"abonnes.idniv3 ";
	    	}else if(idNiv.length() == 9){
	    		retour=retour+"abonnes.idniv4 ";
	    	}else if(idNiv.length() == 12){
	    		retour=retour+"abonnes.idniv5 ";
	    	}else if(idNiv.length() == 15){
	    		retour=retour+"abonnes.idniv6 ";
	    	}else if(idNiv.length() == 18){
	    		retour=retour+"abonnes.idniv7 ";
	    	}else if(idNiv.length() == 21){
	    		retour=retour+"abonnes.idniv8 ";
	    	}else if(idNiv.length() == 24){
	    		retour=retour+"abonnes.idniv9 ";
	    	}else if(idNiv.length() == 27){
	    		retour=retour+"abonnes.idniv9 ";
	    	}
	    	return retour;
		}
		
		/**
		 * Select column for the child level. It must name the same column as groupByNiveauSuivant
		 * for the query to group consistently.
		 */
		private String colonneNiveauSuivant(String idNiv){
			String retour="";
	    	if(idNiv.length() == 3){
	    		retour=retour+"abonnes.idniv2";
	    	}else if(idNiv.length() == 6){
	    		retour=retour+"abonnes.idniv3";
	    	}else if(idNiv.length() == 9){
	    		retour=retour+"abonnes.idniv4";
	    	}else if(idNiv.length() == 12){
	    		retour=retour+"abonnes.idniv5";
	    	}else if(idNiv.length() == 15){
	    		retour=retour+"abonnes.idniv6";
	    	}else if(idNiv.length() == 18){
	    		retour=retour+"abonnes.idniv7";
	    	}else if(idNiv.length() == 21){
	    		retour=retour+"abonnes.idniv8";
	    	}else if(idNiv.length() == 24){
	    		retour=retour+"abonnes.idniv9";
	    	}else if(idNiv.length() == 27){
	    		retour=retour+"abonnes.idniv9";
	    	}
	    	return retour;
		}
		
		@Override
		public ResultSet executeRequete(String requete, boolean fetchSize,
				boolean forwardOnly) {
			return this.dao.executeRequete(requete, fetchSize, forwardOnly);
		}

		
		
		public INiveauxService getNiveauService() {
			return niveauService;
		}

		public void setNiveauService(INiveauxService niveauService) {
			this.niveauService = niveauService;
		}

		public ITableauExportDao getDao() {
			return dao;
		}

		public void setDao(ITableauExportDao dao) {
			this.dao = dao;
		}
		

		
		
	    /**
	     * Header colour per level, using the same 3-characters-per-level rule. Any other length
	     * falls back to HEADER_ABONNES.
	     */
	    private Color couleurNiveau(String idNiv){
	    	Color retour= HEADER_ABONNES;
	    	if(idNiv.length() == 3){
	    		retour=HEADER_NIV1;
	    	}else if(idNiv.length() == 6){
	    		retour=HEADER_NIV2;
	    	}else if(idNiv.length() == 9){
	    		retour=HEADER_NIV3;
	    	}else if(idNiv.length() == 12){
	    		retour=HEADER_NIV4;
	    	}else if(idNiv.length() == 15){
	    		retour=HEADER_NIV5;
	    	}else if(idNiv.length() == 18){
	    		retour=HEADER_NIV6;
	    	}else if(idNiv.length() == 21){
	    		retour=HEADER_NIV7;
	    	}else if(idNiv.length() == 24){
	    		retour=HEADER_NIV8;
	    	}else if(idNiv.length() == 27){
	    		retour=HEADER_NIV9;
	    	}
	    	return retour;
	    }
		
		/**
		 * The label always comes from getNiv1(), with the getter chosen by the length of the key.
		 */
		private String libelleNiveau(Hierarchique hie) {
			String retour = "";
			String idNiv = hie.getCle();
			if (idNiv.length() == 3) {
				retour = hie.getNiv1().getLibniv1();
			} else if (idNiv.length() == 6) {
				retour = hie.getNiv1().getLibniv2();
			} else if (idNiv.length() == 9) {
				retour = hie.getNiv1().getLibniv3();
			} else if (idNiv.length() == 12) {
				retour = hie.getNiv1().getLibniv4();
			} else if (idNiv.length() == 15) {
				retour = hie.getNiv1().getLibniv5();
			} else if (idNiv.length() == 18) {
				retour = hie.getNiv1().getLibniv6();
			} else if (idNiv.length() == 21) {
				retour = hie.getNiv1().getLibniv7();
			} else if (idNiv.length() == 24) {
				retour = hie.getNiv1().getLibniv8();
			} else if (idNiv.length() == 27) {
				retour = hie.getNiv1().getLibniv9();
			}
			return retour;
		}
		
		/**
		 * Writes one table and then its sub-tables depth first. Each level of nesting adds 10 to
		 * the left indentation, but only for tables that ask for indentation.
		 */
		public void createTableauPDFRecursif(Tableau tableau, Document pdf, int profondeur) throws DocumentException, IOException{
			PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());
			// first is instance state, so across calls on the same instance only the very first
			// table skips the page break requested before it.
			if(tableau.isSautDePageAvant() && !first){
				pdf.newPage();
			}
			first = false;
			Paragraph para = new Paragraph();
			aTable.setWidthPercentage(100f);
			// Longest text seen per column; it becomes the relative column width below. It assumes
			// no row has more cells than getNombreColonnes().
			int[] longueurMax = new int[tableau.getNombreColonnes()];
			// Helvetica in CP1252 is a built-in font, so nothing is embedded (the false argument).
			BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
			Font fontWhite = new Font(bf_helv, 8f, Font.BOLD);
			Font fontContenue = new Font(bf_helv, 8f);
			fontWhite.setColor(BaseColor.WHITE);
			int i = 0;
			for(Iterator<Ligne> iter1 = tableau.getLignes().iterator();iter1.hasNext();){
				Ligne ligne = iter1.next();
				int j = 0;
				for(Iterator<Cellule> iter2 = ligne.getCellules().iterator();iter2.hasNext();){
					Cellule cellule = iter2.next();
					// The first row is drawn as the header, with white bold text on the table's
					// colour or the default colour.
					if(i==0){
						PdfPCell cell = new PdfPCell();
						if(tableau.getCouleurHeader()!=null)
							cell.setBackgroundColor(new BaseColor(tableau.getCouleurHeader()));
						else
							cell.setBackgroundColor(new BaseColor(headerColorVTP));
						cell.setHorizontalAlignment(Element.ALIGN_CENTER);
						Phrase p = new Phrase(cellule.getContenue(), fontWhite);
						cell.setPhrase(p);
						aTable.addCell(cell);
					}else{
						PdfPCell cell = new PdfPCell();
						cell.setHorizontalAlignment(Element.ALIGN_CENTER);
						Phrase p = new Phrase(cellule.getContenue(), fontContenue);
						cell.setPhrase(p);
						aTable.addCell(cell);
					}
					// Null contents still produce a cell but do not count toward the width.
					if(cellule.getContenue() != null && longueurMax[j] < cellule.getContenue().length()){
						longueurMax[j] = cellule.getContenue().length();
					}
					j++;
				}
				i++;
			}
			// Start value larger than any expected text length, so the smallest non-zero column
			// length wins.
			int longueurMini = 110000;
			for(int k = 0;k<longueurMax.length;k++){
				if(longueurMax[k]>0 && longueurMini> longueurMax[k]){
					longueurMini = longueurMax[k];
				}
			}
			// The widths array is sized from getColonnes() and not getNombreColonnes(); both are
			// expected to give the same count as the table.
			float[] widths = new float[tableau.getColonnes().size()];
			for(int k = 0;k<widths.length;k++){
				// Widths are relative to the narrowest column. For example, maximum lengths 4, 12
				// and 8 give widths 1, 3 and 2. A column that is always empty gets 0. If every
				// column is empty, all widths become 0.
				widths[k] = (float)longueurMax[k]/longueurMini;
			}
			aTable.setWidths(widths);
			aTable.setLockedWidth(false);
			// Repeats the first row at the top of each page when the table spans several pages.
			aTable.setHeaderRows(1);
			// Indented tables are wrapped in a paragraph so the indentation applies. The trailing
			// space chunk leaves a gap before the next table.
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
			// Sub-tables are written after this table's page-break-after, so they start on the new
			// page.
			if(tableau.getSousTableau()!=null){
				for(Iterator iterator = tableau.getSousTableau().iterator();iterator.hasNext();){
					Tableau t = (Tableau)iterator.next();
					createTableauPDFRecursif(t, pdf, profondeur + 10);
				}
			}
		}
		
		/**
		 * Adds one header row and returns the text length of each header cell, ready to be passed
		 * as longueurMax to validerTableauDansPDF. A null colour falls back to headerColorVTP. A
		 * single cell object is reconfigured and added for every column.
		 */
		public static int[] ajouteHeaderTable(String[] dataHeader, PdfPTable aTable, Color backgroundColor, Font font)
	    {
	        PdfPCell cell = new PdfPCell();
	        int[] longueurMax = new int[dataHeader.length];
	        int i = 0;
	        for (i = 0; i < dataHeader.length; i++)
	        {
	        	 if(backgroundColor!=null)
					cell.setBackgroundColor(new BaseColor(backgroundColor));
				 else
					cell.setBackgroundColor(new BaseColor(headerColorVTP));
	             cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	             Phrase p = new Phrase(dataHeader[i], font);
	             cell.setPhrase(p);
	            aTable.addCell(cell);
	            if (dataHeader[i] != null && longueurMax[i] < dataHeader[i].length())
	            {
	                longueurMax[i] = dataHeader[i].length();
	            }
	        }
	        return longueurMax;
	    }
		
		
		/**
		 * Finishes a table built elsewhere. The caller supplies first and the number of header
		 * rows, so the instance field first is neither read nor changed here.
		 */
		public void validerTableauDansPDF(Document pdf, int profondeur, PdfPTable aTable, boolean sautPageAvant, boolean sautPageApres, boolean first, int [] longueurMax, int headerRow) throws DocumentException, IOException{
			if(sautPageAvant && !first){
				pdf.newPage();
			}
			Paragraph para = new Paragraph();
			aTable.setWidthPercentage(100f);
			BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
			Font fontWhite = new Font(bf_helv, 8f, Font.BOLD);
			Font fontContenue = new Font(bf_helv, 8f);
			fontWhite.setColor(BaseColor.WHITE);
			// Same width rule as createTableauPDFRecursif: each column's longest text divided by
			// the shortest non-zero one.
			int longueurMini = 110000;
			for(int k = 0;k<longueurMax.length;k++){
				if(longueurMax[k]>0 && longueurMini> longueurMax[k]){
					longueurMini = longueurMax[k];
				}
			}
			// The widths length comes from longueurMax, so that array must have one entry per
			// table column.
			float[] widths = new float[longueurMax.length];
			for(int k = 0;k<widths.length;k++){
				widths[k] = (float)longueurMax[k]/longueurMini;
			}
			aTable.setWidths(widths);
			aTable.setLockedWidth(false);
			// headerRow rows repeat at the top of each page, for example 2 when a title row sits
			// above the column labels.
			aTable.setHeaderRows(headerRow);
			// The table is always wrapped in a paragraph with a trailing space. Indentation
			// applies only when profondeur is positive.
			if(profondeur>0){
				 para.setIndentationLeft(profondeur);
			}
			para.add(aTable);
			Chunk chunk = new Chunk(" ", fontContenue);
			para.add(chunk);
			pdf.add(para);
			
			if(sautPageApres){
				pdf.newPage();
			}
		}
		
		
	
}
