/*
 * Produces the TB69 call-statistics export, either as PDF tables added to a caller's Document or
 * as UTF-8 CSV lines. Both public entry points go through construitExportHierarchique with a
 * format flag. SQL templates hold #...# placeholders that String.replaceAll fills with ring-time
 * thresholds, the period, the acquisition source, the workshop and level filters before the DAO
 * runs them. One aggregate query gives a row per level at depth tb.getJoker2(). For each row, a
 * second query either breaks it down by level tb.getRupture() or, when rupture is 10, pages
 * through its subscribers in blocks of TAILLE_BLOCK, and a total row closes each table. dao,
 * niveauxService and atelierService come from the setters and are used without null checks.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.ITableau69ExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.service.IAtelierService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.util.MessageFormatTorvavel;
import com.torvavel.vtp.metier.util.Messages;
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
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class Tableau69ExportService implements ITableau69ExportService{
	
	/**
	 * Placeholders in the SQL templates. replaceAll reads each one as a regular expression, and it
	 * matches literally because '#', letters and '_' have no special meaning there.
	 */
	private static final String CONDITION_IDNIV = "#COND_IDNIV#";
	private static final String GRP_BY = "#GRP_BY#" ; 
	private static final String BLOC_PERIODE = "#PERIODE#" ;
	
	private static final String ID_NIV_SELECT = "#ID_NIV#" ;
	
	private static final String COEFF_MULTI = "#COEFF#" ;
	
	private static final String RED = "#R#" ;
	
	/**
	 * Runs the built SQL and returns a ResultSet; the callers here close both its Statement and
	 * the set themselves.
	 */
	private ITableauExportDao dao;
	
	private static final Color	HEADER_NIV1			= new Color(31, 73, 125);
	private static final Color	HEADER_NIV2			= new Color(251, 173, 72);
	private static final Color	HEADER_NIV3			= new Color(128, 100, 162);
	private static final Color	HEADER_NIV4			= new Color(146, 208, 80);
	private static final Color	HEADER_NIV5			= new Color(192, 80, 77);
	private static final Color	HEADER_NIV6			= new Color(255, 213, 79);
	private static final Color	HEADER_NIV7			= new Color(118, 146, 60);
	private static final Color	HEADER_NIV8			= new Color(75, 172, 198);
	private static final Color	HEADER_NIV9			= new Color(217, 149, 148);
	private static final Color	HEADER_ABONNES		= new Color(46, 115, 176);
	private static final Color	HEADER_COMM			= new Color(196, 188, 150);
	
	private static final Color BLEU = new Color(81, 81, 237);
	
	/**
	 * Default background for header cells when ajouteHeaderTable gets a null colour.
	 */
	private static final Color	headerColorVTP		= new Color(46, 115, 176);
	
	private static final String INNER_JOIN_NIV = "#INNER_JOIN_NIV#" ;
	private static final String TABLE_NIVEAUX = "#TABLE_NIVEAUX#" ;
	private static final String ATELIER_TICKET = "#ATELIER_TICKET#" ;
	private static final String ATELIER_ABONNES = "#ATELIER_ABONNES#" ;
	private static final String CONDITION_ABONNES = "#CONDITION_ABONNES#" ;
	private static final String COLONNE_IDNIV_FIN = "#COLONNE_IDNIV_FIN#" ;
	public static final String SEUIL_SONNERIE = "#SEUIL_SONNERIE#" ;
	private static final String CONDITION_NIV_APURGER = "#NIV_APURGER#" ;
	private static final String SELECT_ALIAS = "#SELECT_ALIAS#" ;
	
	/**
	 * Passed as the first flag to validerTableauDansPDF, where it only matters together with a
	 * page break requested before the table.
	 */
	private boolean first = true ;
	
	private INiveauxService niveauxService;
	
	private IAtelierService atelierService;
	
	public static BaseFont bf_helv = null;

	public static Font fontWhite = null;

	public static Font fontWhiteBold = null;

	public static Font fontBlack = null;

	public static Font fontContenue = null;

	public static Font fontContenueRouge = null;
	
	/**
	 * Rows per LIMIT/OFFSET page of the subscriber query. It is public and not final, so a change
	 * applies to every later export.
	 */
	public static int TAILLE_BLOCK = 50000 ;
	
	static {
		// Shared Helvetica base font in Cp1252, not embedded. If creation throws, the trace is
		// printed and bf_helv stays null.
		try {
			bf_helv = BaseFont
							.createFont("Helvetica",
										"Cp1252",
										false);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// All fonts are 8 points. fontWhiteBold is the one used for header cells on the coloured
		// background.
		fontWhite = new Font(bf_helv, 8);
		fontWhite.setColor(BaseColor.WHITE);

		fontWhiteBold = new Font(bf_helv, 8, Font.BOLD);
		fontWhiteBold.setColor(BaseColor.WHITE);

		fontBlack = new Font(bf_helv, 8, Font.BOLD);
		fontBlack.setColor(BaseColor.BLACK);
		
		fontContenue = new Font(bf_helv, 8);
		
		fontContenueRouge = new Font(bf_helv, 8);
		fontContenueRouge.setColor(BaseColor.RED);
	}
	
	/**
	 * One row per level of the table named by #TABLE_NIVEAUX#, joined on the #COLONNE_IDNIV_FIN#
	 * column. REP counts conversation <> 0, NREP counts conversation <= 0, and #SEUIL_SONNERIE#
	 * becomes the five ring-time bucket sums. Only rows with es=1 and not-purged subscribers are
	 * kept.
	 */
	private String requeteNiveauxTB69 = "select "+TABLE_NIVEAUX+".libelle as libelle, abonnes."+COLONNE_IDNIV_FIN+" as idniv , " +
			"count(*) as RECU , " +
			"SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, " +
			"SUM (CASE WHEN conversation <= 0 THEN 1 ELSE 0 END) AS NREP," +
			"SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, " +
			"SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, " +
			"SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, " +
			""+SEUIL_SONNERIE+", " +
			"sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, " +
			"AVG(sonnerie) AS SAVG, "+
			"AVG(conversation) AS DAVG " +
			"from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats."+TABLE_NIVEAUX +
			" where "+TABLE_NIVEAUX+"."+COLONNE_IDNIV_FIN+"=abonnes."+COLONNE_IDNIV_FIN+" and " +
			"es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and "+CONDITION_IDNIV+" "+CONDITION_NIV_APURGER+" #ATELIER#" +
			" group by abonnes."+COLONNE_IDNIV_FIN+","+TABLE_NIVEAUX+".libelle order by "+TABLE_NIVEAUX+".libelle";
	
	/**
	 * Same counters per subscriber. Grouping by idcle keeps homonyms apart, and ordering by nom
	 * gives the order that the LIMIT/OFFSET pages follow.
	 */
	private String requeteAbonnesTB69 = "select " +"abonnes.nom as NOM, abonnes.prenom as PRENOM "+",abonnes.poste as POSTE"+", count(*) as RECU , " +
		"SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP,  " +
		"SUM (CASE WHEN conversation <= 0 THEN 1 ELSE 0 END) AS NREP, " +
		"SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, " +
		"SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, "+
		"SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, " +
		""+SEUIL_SONNERIE+", " +
		"sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, " +
		"AVG(sonnerie) AS SAVG, "+
		"AVG(conversation) AS DAVG " +
		"from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) " +
		"where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and "+CONDITION_IDNIV+" #ATELIER#" +
		" group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";

	/**
	 * There is no Document in CSV mode, so the checked DocumentException from the shared method is
	 * only printed here. Indentation and column widths are not used.
	 */
	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB69(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, java.util.Locale locale) throws SQLException, IOException, TorvavelException{
		try {
			construitExportHierarchique(tb, idNiv, niv, periode, sourceacq, filename, titre, niveau, os, null, 0, null, locale, TYPE_EXPORT.CSV);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	private enum TYPE_EXPORT{
		PDF, CSV;
	};
	
	/**
	 * The caller owns the open Document and gets one table per level appended to it. os is only
	 * written in CSV mode.
	 */
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB69(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf, int indentation, int[] longueurMax, java.util.Locale locale) throws SQLException, IOException, DocumentException, TorvavelException{
		construitExportHierarchique(tb, idNiv, niv, periode, sourceacq, filename, titre, niveau, os, pdf, indentation, longueurMax, locale, TYPE_EXPORT.PDF);
	}
	
	/**
	 * sourceacq must be non-null because intValue() is called on it. niv may be null and is then
	 * loaded from idNiv.
	 */
	private void construitExportHierarchique(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf, int indentation, int[] longueurMax, Locale locale, TYPE_EXPORT typeExport) throws SQLException, IOException, DocumentException, TorvavelException{
		PrintWriter pw = null;
		if(typeExport==TYPE_EXPORT.CSV){
			pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
			// A leading U+FEFF byte-order mark lets spreadsheet readers detect that the CSV is
			// UTF-8.
			pw.print('\ufeff');
		}
		
		Atelier at = null ;
		// The workshop is looked up only for a non-null, non-zero id. It is reused below and
		// passed to every subscriber page.
		if(tb.getIdatelier()!=null && tb.getIdatelier().intValue()!=0){
			at = atelierService.getAtelierParId(tb.getIdatelier());
		}
		
		if(niv == null){
			niv = niveauxService.getHierarchique(idNiv);
		}
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
		
		String requete = this.requeteNiveauxTB69 ;
		
		// Splits ring time into five half-open buckets. With thresholds 5, 10, 15 and 20, a ring
		// of 12 counts in SONBC and a ring of exactly 20 counts in SOND.
		String SEUILS_CONDITION = "SUM (CASE WHEN sonnerie < "+tb.getSeuil1()+" THEN 1 ELSE 0 END) AS SONA," +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil1()+" AND sonnerie < "+tb.getSeuil2()+" THEN 1 ELSE 0 END) AS SONAB, " +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil2()+" AND sonnerie < "+tb.getSeuil3()+" THEN 1 ELSE 0 END) AS SONBC, " +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil3()+" AND sonnerie < "+tb.getSeuil4()+" THEN 1 ELSE 0 END) AS SONCD, " +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil4()+" THEN 1 ELSE 0 END) AS SOND" ;
		
		requete = requete.replaceAll(SEUIL_SONNERIE, SEUILS_CONDITION);
		
		// With no workshop id, or an id that finds no workshop, #ATELIER# is removed so no extra
		// condition is added.
		if(tb.getIdatelier()!=null && tb.getIdatelier().intValue()!=0){
			if(at!=null){
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			}else{
				requete = requete.replaceAll("#ATELIER#", "");
			}
		}else{
			requete = requete.replaceAll("#ATELIER#", "");
		}
		
		requete = requete.replaceAll(BLOC_PERIODE, periode.getConditionPostgreSql());
		
		// A value of -1 means all sources. Otherwise the inserted text ends with "and", because
		// the template puts #SOURCEACQ# right before abonnes.apurger.
		if (sourceacq.intValue() != -1) {
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requete = requete.replaceAll("#SOURCEACQ#", "");
		}
		
		// requete keeps the level placeholders unfilled, so the top-level query and each detail
		// query can fill them with different depths.
		String requete1 = requete ;
		
		
		String libelle = this.getLibelleNiveau(niv);
		// Falls back to the bundle's generic label when the level type has no label.
		if(libelle==null || libelle.equals("")){
			libelle = msg.getString("LIBELLE");
		}
		
		// Requete pour les niveaux
		
		requete1 = requete1.replaceAll(CONDITION_IDNIV, this.construitConditionNiveau(idNiv));
		// Top-level query at depth joker2; with joker2 = 2 it joins table niveau2 on idniv2 and
		// also drops purged levels of that table.
		requete1 = requete1.replaceAll(CONDITION_NIV_APURGER, " and niveau"+tb.getJoker2()+".apurger<>1 ");
		requete1 = requete1.replaceAll(TABLE_NIVEAUX, "niveau"+tb.getJoker2());
		requete1 = requete1.replaceAll(COLONNE_IDNIV_FIN, "idniv"+tb.getJoker2());
		
		System.out.println(requete1);
		
		ResultSet rs = dao.executeRequete(requete1, false, false);
		
		System.out.println("Requete execut\ufffd");

		// Percent format from the JVM default locale, not the locale argument. With two fraction
		// digits, 1/3 is shown as 33.33%.
		NumberFormat nfPourcent = NumberFormat.getPercentInstance();
		nfPourcent.setMaximumFractionDigits(2);
		
		// Each top-level row gets its own header, detail rows and total, in a new PDF table or a
		// new block of CSV lines.
		while(rs.next()){
			PdfPTable aTable = null;
			
			String libelleNiveau = rs.getString("libelle");
			
			List<String> lheader = new LinkedList<String>();
			
			lheader.add(libelleNiveau);
			
			lheader.add(msg.getString("ID_LIB_recus"));

			lheader.add(msg.getString("ID_LIB_repondus"));
			
			lheader.add(msg.getString("ID_LIB_nonrepondus"));
			
			lheader.add(msg.getString("ID_LIB_dureemoyFormate"));
			
			// Column titles embed the thresholds in the same order as the five bucket sums.
			lheader.add(MessageFormatTorvavel.format(msg.getString("TB_69_SEUIL_TIT_1"),tb.getSeuil1()));
			
			lheader.add(MessageFormatTorvavel.format(msg.getString("TB_69_SEUIL_TIT_2"),tb.getSeuil1(),tb.getSeuil2()));
			
			lheader.add(MessageFormatTorvavel.format(msg.getString("TB_69_SEUIL_TIT_3"),tb.getSeuil2(),tb.getSeuil3()));
			
			lheader.add(MessageFormatTorvavel.format(msg.getString("TB_69_SEUIL_TIT_3"),tb.getSeuil3(),tb.getSeuil4()));
			
			lheader.add(MessageFormatTorvavel.format(msg.getString("TB_69_SEUIL_TIT_4"),tb.getSeuil4()));
			
			// Subscriber mode inserts the extension column at index 1, giving 11 columns instead
			// of 10. Every data row and the total row follow that shift.
			if(tb.getRupture().intValue() == 10)
				lheader.add(1,msg.getString("ID_LIB_poste"));

			String[] header = lheader.toArray(new String[lheader
					.size()]);

			int nombreColonnes = header.length;
			
			if(typeExport==TYPE_EXPORT.PDF){
				aTable = new PdfPTable(nombreColonnes);
			}else if(typeExport==TYPE_EXPORT.CSV){
				TableauExportService.writeCSVLine(pw, new String[][]{header});
			}

			// Holds the single total row written after the details.
			String[][] data = new String[1][nombreColonnes];
			
			// Without a caller array, the widths start at zero; in PDF mode they are replaced just
			// below by the header text lengths.
			if(longueurMax==null)
				longueurMax = new int[nombreColonnes];
			
			if(typeExport==TYPE_EXPORT.PDF)
				aTable.setWidthPercentage(100);
			
			if(typeExport==TYPE_EXPORT.PDF){
				longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);
			}
			
			// Key of this level, used to filter the detail query or the subscriber pages.
			String idNivSup = rs.getString("idniv");
			
			int recu = rs.getInt("RECU");

			int repondu = rs.getInt("REP");
			
			int nonrepondu = rs.getInt("NREP");
			
			rs.getDouble("sonnerie");
			
			int SONA = rs.getInt("SONA");
			
			int SONAB = rs.getInt("SONAB");
			
			int SONBC = rs.getInt("SONBC");
			
			int SONCD = rs.getInt("SONCD");
			
			int SOND = rs.getInt("SOND");
			
			double dureeMoy = rs.getDouble("DAVG") ;
			
			// Detail par niveau de rupture
			if(tb.getRupture().intValue() != 10){
				// Detail at depth rupture inside the current level. With rupture 3 it groups by
				// niveau3 and idniv3, filtered by the parent key.
				String requete2 = requete ;
				
				requete2 = requete2.replaceAll(TABLE_NIVEAUX, "niveau"+tb.getRupture());
				requete2 = requete2.replaceAll(COLONNE_IDNIV_FIN, "idniv"+tb.getRupture());
				// The parent key's length picks the abonnes.idnivN column, so a 6-character key
				// filters on idniv2.
				requete2 = requete2.replaceAll(CONDITION_IDNIV, this.construitConditionNiveau(idNivSup));
				requete2 = requete2.replaceAll(CONDITION_NIV_APURGER, " and niveau"+tb.getRupture()+".apurger<>1 ");
				
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				
				System.out.println("Requete execut\ufffd");
				
				while(rs2.next()){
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
					
					double dureeMoy2 = rs2.getDouble("DAVG") ;
					
					data2[0][0] = libelleNiveau2 ;
					
					data2[0][1] = recu2+"" ;

					data2[0][2] = repondu2+"" ;
					
					data2[0][3] = nonrepondu2+"" ;
					
					// The cast drops the fractional part of the average before formatting.
					data2[0][4] = AbonnesCumul.formaterDuree((int)dureeMoy2) ;
					
					// Each divisor is a group's count(*), which is at least 1. With recu2 = 200
					// and SONA2 = 50, the cell is 0.25 formatted as a percent.
					data2[0][5] = nfPourcent.format((double)SONA2/recu2) ;
					
					data2[0][6] = nfPourcent.format((double)SONAB2/recu2) ;
					
					data2[0][7] = nfPourcent.format((double)SONBC2/recu2) ;
					
					data2[0][8] = nfPourcent.format((double)SONCD2/recu2) ;
					
					data2[0][9] = nfPourcent.format((double)SOND2/recu2) ;
					
					if(typeExport==TYPE_EXPORT.PDF){
						TableauExportService.ajouterDonnerDansTable(data2, aTable, longueurMax, null);
					}else if(typeExport==TYPE_EXPORT.CSV){
						TableauExportService.writeCSVLine(pw, data2);
					}
					
				}
				// Closes the Statement as well as the set, because the DAO hands both over with
				// the result.
				rs2.getStatement().close();
				rs2.close();
			}else{
				// tableau abonnes 
				
				int compteurBlock = 0 ;
				
				// The first page starts at offset 0; compteurBlock times TAILLE_BLOCK gives each
				// later offset.
				ResultSet rsA = this.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNivSup, periode, sourceacq, compteurBlock * TAILLE_BLOCK, TAILLE_BLOCK, at);
				
				// last() then getRow() gives the page's row count for sizing the array, and
				// beforeFirst() rewinds so next() reads from the first row.
				rsA.last();
					
				int nbreLignes = rsA.getRow();
				
				rsA.beforeFirst();
				
				// Stops at the first empty page. With 120000 subscribers, pages at offsets 0,
				// 50000 and 100000 hold 50000, 50000 and 20000 rows, and offset 150000 returns
				// none.
				while(rsA!=null && nbreLignes>0){
					
					compteurBlock++ ;
					
					// Sized to this page only, so at most one page of rows is held at a time.
					String[][] dataA = new String[nbreLignes][nombreColonnes];
					
					int i = 0 ;
					
					while(rsA.next()){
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
						
						double dureeMoy2 = rsA.getDouble("DAVG") ;
						
						// A null first name leaves the name alone instead of adding a space.
						if(prenom!=null){
							dataA[i][0] = nom +" "+prenom ;
						}else{
							dataA[i][0] = nom ;
						}

						dataA[i][1] = poste+"" ;
						
						dataA[i][2] = recu2+"" ;

						dataA[i][3] = repondu2+"" ;
						
						dataA[i][4] = nonrepondu2+"" ;
						
						dataA[i][5] = AbonnesCumul.formaterDuree((int)dureeMoy2) ;
						
						dataA[i][6] = nfPourcent.format((double)SONA2/recu2) ;
						
						dataA[i][7] = nfPourcent.format((double)SONAB2/recu2) ;
						
						dataA[i][8] = nfPourcent.format((double)SONBC2/recu2) ;
						
						dataA[i][9] = nfPourcent.format((double)SONCD2/recu2) ;
						
						dataA[i][10] = nfPourcent.format((double)SOND2/recu2) ;
							
						i++;
					}
					
					// Each page is written out before the next one is fetched.
					if(typeExport==TYPE_EXPORT.PDF){
						TableauExportService.ajouterDonnerDansTable(dataA, aTable, longueurMax, null);
					}else if(typeExport==TYPE_EXPORT.CSV){
						TableauExportService.writeCSVLine(pw, dataA);
					}
					
					// Releases this page's statement before the next query replaces rsA.
					rsA.getStatement().close();
					rsA.close();
					rsA = this.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNivSup, periode, sourceacq, compteurBlock * TAILLE_BLOCK, TAILLE_BLOCK, at);
				
					rsA.last();
						
					nbreLignes = rsA.getRow();
					
					rsA.beforeFirst();
					
				}
				// Closes the last, empty page that ended the loop.
				rsA.getStatement().close();
				rsA.close();
			
			}
			
			// Ligne Total 
			data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE") ;
			
			// The totals come from the top-level row, not from summing detail rows. Subscriber
			// mode leaves the extension cell blank.
			if(tb.getRupture().intValue() == 10){
				data[0][1] = "" ;
				
				data[0][2] = recu+"" ;
	
				data[0][3] = repondu+"" ;
				
				data[0][4] = nonrepondu+"" ;
				
				data[0][5] = AbonnesCumul.formaterDuree((int)dureeMoy) ;
				
				data[0][6] = nfPourcent.format((double)SONA/recu) ;
				
				data[0][7] = nfPourcent.format((double)SONAB/recu) ;
				
				data[0][8] = nfPourcent.format((double)SONBC/recu) ;
				
				data[0][9] = nfPourcent.format((double)SONCD/recu) ;
				
				data[0][10] = nfPourcent.format((double)SOND/recu) ;
				
			}else{
				
				data[0][1] = recu+"" ;
	
				data[0][2] = repondu+"" ;
				
				data[0][3] = nonrepondu+"" ;
				
				data[0][4] = AbonnesCumul.formaterDuree((int)dureeMoy) ;
				
				data[0][5] = nfPourcent.format((double)SONA/recu) ;
				
				data[0][6] = nfPourcent.format((double)SONAB/recu) ;
				
				data[0][7] = nfPourcent.format((double)SONBC/recu) ;
				
				data[0][8] = nfPourcent.format((double)SONCD/recu) ;
				
				data[0][9] = nfPourcent.format((double)SOND/recu) ;
				
			}
			
			if(typeExport==TYPE_EXPORT.PDF){
				// The total row gets its own background so it stands apart from the details.
				TableauExportService.ajouterDonnerDansTable(data, aTable, longueurMax, WebColors.getRGBColor("#FBAD48"));
				
				// One header row is marked to repeat, and no page break is asked for before or
				// after the table.
				validerTableauDansPDF(pdf, indentation, aTable, false, false, first, longueurMax, 1);
				
				// A sautpage value of 1 puts each level's table on its own page.
				if(tb.getSautpage()!=null && tb.getSautpage().intValue()==1){
					pdf.newPage();
				}
			}else if(typeExport==TYPE_EXPORT.CSV){
				TableauExportService.writeCSVLine(pw, data);
				// A blank line separates the CSV blocks of successive levels.
				pw.println("");
			}
		}
		
		rs.getStatement().close();
		rs.close();
		
		// Closing the PrintWriter also closes os.
		if(typeExport==TYPE_EXPORT.CSV){
			pw.flush();
			pw.close();
		}
	}
	
	/**
	 * Builds a slash path of labels by cutting three characters at a time. For "001002003" it
	 * gives the labels of 001, 001002 and 001002003, joined as label1/label2/label3.
	 */
	private String getLibelleChemin(String idNiv){
		boolean domaine = false;
		String retour = "";
		Hierarchique h = niveauxService.getHierarchique(idNiv);
		retour = h.getLibelle();
		
		String temp = idNiv ;
		
		while(temp.length()>3){
			temp = temp.substring(0, temp.length()-3);
			h = niveauxService.getHierarchique(temp);
			retour = h.getLibelle()+"/"+retour;
		}
		
		return retour ;
	}
	
	/**
	 * Picks the level-type label from hie.getNiv1() by key length, three characters per depth
	 * (length 9 gives getLibniv3()). Any other length returns "".
	 */
	private String getLibelleNiveau(Hierarchique hie){
		String retour = "" ;
		
		String idNiv = hie.getCle();
		if(idNiv.length()==3){
			retour = hie.getNiv1().getLibniv1();
		}else if(idNiv.length()==6){
			retour = hie.getNiv1().getLibniv2();
		}else if(idNiv.length()==9){
			retour = hie.getNiv1().getLibniv3();
		}else if(idNiv.length()==12){
			retour = hie.getNiv1().getLibniv4();
		}else if(idNiv.length()==15){
			retour = hie.getNiv1().getLibniv5();
		}else if(idNiv.length()==18){
			retour = hie.getNiv1().getLibniv6();
		}else if(idNiv.length()==21){
			retour = hie.getNiv1().getLibniv7();
		}else if(idNiv.length()==24){
			retour = hie.getNiv1().getLibniv8();
		}else if(idNiv.length()==27){
			retour = hie.getNiv1().getLibniv9();
		}
		
		
		return retour ;
	}
	
	
	
	/**
	 * Maps the key length to the matching abonnes.idnivN column. For example "001002" becomes
	 * abonnes.idniv2 = '001002', and a quote in the key is doubled inside the SQL literal. Lengths
	 * that are not 3 to 27 in steps of 3 return "".
	 */
	private String construitConditionNiveau(String idNiv){
		String retour = "";
		// Echappement des apostrophes pour le litteral SQL
		String idNivSql = idNiv.replace("'", "''");
		if(idNiv.length()==3){
			retour = "abonnes.idniv1 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==6){
			retour = "abonnes.idniv2 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==9){
			retour = "abonnes.idniv3 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==12){
			retour = "abonnes.idniv4 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==15){
			retour = "abonnes.idniv5 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==18){
			retour = "abonnes.idniv6 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==21){
			retour = "abonnes.idniv7 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==24){
			retour = "abonnes.idniv8 = '"+idNivSql+"'" ;
		}else if(idNiv.length()==27){
			retour = "abonnes.idniv9 = '"+idNivSql+"'" ;
		}
		return retour ;
	}
	
	/**
	 * Adds one centred header cell per title and returns each title's length per column.
	 * validerTableauDansPDF later turns these lengths into relative widths.
	 */
	public static int[] ajouteHeaderTable(String[] dataHeader, PdfPTable aTable, Color bgcolor, Font font) {
		PdfPCell cell = new PdfPCell();
		int[] longueurMax = new int[dataHeader.length] ;
		int i = 0;
		for (i = 0; i < dataHeader.length; i++) {
			if (bgcolor != null) {
				cell.setBackgroundColor(new BaseColor(bgcolor));
			} else {
				cell.setBackgroundColor(new BaseColor(headerColorVTP));
			}
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);

			Phrase p = null;
			
			p = new Phrase(dataHeader[i],font);
			
			cell.setPhrase(p);

			aTable.addCell(cell);
			
			if(dataHeader[i]!=null && longueurMax[i]<dataHeader[i].length())
				longueurMax[i] = dataHeader[i].length() ;
		}
		
		return longueurMax ;
	}

	
	/**
	 * Sizes the columns from longueurMax, marks the header rows, and adds the table inside a
	 * paragraph followed by a one-space chunk for spacing. The fonts built locally here hide the
	 * static ones of the same names.
	 */
	public void validerTableauDansPDF(Document pdf, int profondeur, PdfPTable aTable, boolean sautPageAvant, boolean sautPageApres, boolean first, int[] longueurMax, int headerRow) throws DocumentException, IOException{
		if(sautPageAvant&&!first){
			pdf.newPage();
		}
		Paragraph para = new Paragraph();

		aTable.setWidthPercentage(100);

		BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA,BaseFont.CP1252, false);

		Font fontWhite  = new Font(bf_helv, 8, Font.BOLD); 
		Font fontContenue  = new Font(bf_helv, 8); 
		fontWhite.setColor(BaseColor.WHITE);
		
		// The smallest positive length becomes the unit. Lengths {12, 4, 8} give widths {3, 1, 2},
		// and zero lengths give zero widths.
		int longueurMini = 110000 ;
		for(int k=0;k<longueurMax.length;k++){
			if(longueurMax[k]>0 && longueurMini > longueurMax[k]){
				longueurMini = longueurMax[k] ;
			}
		}
		
		float[] widths = new float[longueurMax.length] ;
		for(int k=0;k<widths.length;k++){
			widths[k] = (float)longueurMax[k]/longueurMini ;
		}
		
		aTable.setWidths(widths);
		aTable.setLockedWidth(false);
		
		// iText repeats this many leading rows at the top of each page the table spans.
		aTable.setHeaderRows(headerRow);
		
		// A positive depth indents the whole paragraph, table included, by that many points.
		if(profondeur>0){
			para.setIndentationLeft(profondeur);
			para.add(aTable);
			Chunk chunk = new Chunk(" ", fontContenue);
			para.add(chunk);
			pdf.add(para);
		}else{
			para.add(aTable);
			Chunk chunk = new Chunk(" ", fontContenue);
			para.add(chunk);
			pdf.add(para);
		}
		if(sautPageApres)
			pdf.newPage();
	}
	
	/**
	 * Builds one page of the per-subscriber query for level idNiv, filled the same way as the
	 * level query. The caller must close both the result and its Statement.
	 */
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB69(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		String requeteAbn = this.requeteAbonnesTB69 ;
		
		requeteAbn =  this.requeteAbonnesTB69.replaceAll(CONDITION_IDNIV, this.construitConditionNiveau(idNiv));
		
		if(at!=null){
			String conditionSQLAtelier = at.construitConditionSQLAtelier() ;
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		}else{
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
		}
		
		String SEUILS_CONDITION = "SUM (CASE WHEN sonnerie < "+tb.getSeuil1()+" THEN 1 ELSE 0 END) AS SONA," +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil1()+" AND sonnerie < "+tb.getSeuil2()+" THEN 1 ELSE 0 END) AS SONAB, " +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil2()+" AND sonnerie < "+tb.getSeuil3()+" THEN 1 ELSE 0 END) AS SONBC, " +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil3()+" AND sonnerie < "+tb.getSeuil4()+" THEN 1 ELSE 0 END) AS SONCD, " +
				"SUM (CASE WHEN sonnerie >= "+tb.getSeuil4()+" THEN 1 ELSE 0 END) AS SOND" ;
		
		requeteAbn = requeteAbn.replaceAll(SEUIL_SONNERIE, SEUILS_CONDITION);
		
		requeteAbn = requeteAbn.replaceAll(BLOC_PERIODE, periode.getConditionPostgreSql());
		
		if (sourceacq.intValue() != -1) {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		}
		
		// Appended after ORDER BY so each page is a window over the sorted subscribers; debutBlock
		// is the number of rows skipped.
		requeteAbn += " LIMIT "+tailleBlock+" OFFSET "+debutBlock ;
		
		System.out.println(requeteAbn);
		
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		
		return rsA ;
	}
	

	public ITableauExportDao getDao() {
		return dao;
	}

	public void setDao(ITableauExportDao dao) {
		this.dao = dao;
	}

	public INiveauxService getNiveauxService() {
		return niveauxService;
	}

	public void setNiveauxService(INiveauxService niveauxService) {
		this.niveauxService = niveauxService;
	}

	public IAtelierService getAtelierService() {
		return atelierService;
	}

	public void setAtelierService(IAtelierService atelierService) {
		this.atelierService = atelierService;
	}
}
