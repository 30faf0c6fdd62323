/*
 * Turns call statistics from the vtp_stats schema into PDF tables built with iText and into
 * semicolon-separated UTF-8 CSV text, for several report models. Most export methods take a SQL
 * template and replace its #...# markers with a level filter, a period condition, an optional
 * acquisition-source filter and an optional workshop condition. They run a first query at level
 * tb.getJoker2() and build one table or block per result row. Each row is detailed either by a
 * second query at level tb.getRupture() or, when rupture is 10, by subscriber rows read in
 * LIMIT/OFFSET blocks through GestionParBlockTableau. Level ids grow by three characters per
 * depth, from 3 for level 1 to 27 for level 9. The private helpers map that length to the matching
 * idnivN column, niveauN table, header colour and font, while ajouteHeaderTable,
 * ajouterDonnerDansTable and validerTableauDansPDF share the column-length arrays that size the
 * PDF columns.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.Raised.StatColumns;
import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.pdf.Cellule;
import com.torvavel.vtp.metier.pdf.Ligne;
import com.torvavel.vtp.metier.pdf.Tableau;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.service.IAtelierService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.util.DateUtil;
import com.torvavel.vtp.metier.util.GestionParBlockTableau;
import com.torvavel.vtp.metier.util.Messages;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Builds the export tables: shared constants, colours, PDF fonts and the SQL query
 * templates whose #...# markers are replaced before execution.
 */
public class TableauExportService implements  ITableauExportService {
	/**
	 * Marker strings matching those written in the query templates below. The replaceAll calls in
	 * this class spell the markers out as literals, so changing a marker means editing both the
	 * template text and those calls.
	 */
	private static final String CONDITION_IDNIV	="#COND_IDNIV#";
	private static final String GRP_BY="#GRP_BY#";
	private static final String BLOC_PERIODE  ="#PERIODE#";
	private static final String ID_NIV_SELECT	="#ID_NIV#";
	private static final String COEFF_MULTI		="#COEFF#";
	/**
	 * Prefix put in front of a formatted value that breaks a threshold. ajouterDonnerDansTable
	 * removes every occurrence of it and renders the cell in fontContenueRouge, so the marker
	 * itself does not reach the PDF text.
	 */
	private static final String RED ="#R#";
	
	/**
	 * Every query in this class runs through this DAO, including the pass-through executeRequete.
	 * It is set through setDao and has to be in place before any export or block method is called.
	 */
	private ITableauExportDao dao;
	/**
	 * Header backgrounds indexed by hierarchy depth. couleurNiveau returns HEADER_NIV1 for a
	 * 3-character level id, HEADER_NIV2 for a 6-character one, and so on in steps of three up to
	 * HEADER_NIV9 for 27 characters.
	 */
	private static final Color HEADER_NIV1 = new Color(31, 73, 125);
	private static final Color HEADER_NIV2 = new Color(251, 173, 72);
	private static final Color HEADER_NIV3 = new Color(128, 100, 162);
	private static final Color HEADER_NIV4 = new Color(146, 208, 80); 
	private static final Color HEADER_NIV5 = new Color(192, 80, 77);  
	private static final Color HEADER_NIV6 = new Color(255, 213, 79); 
	private static final Color HEADER_NIV7 =new Color(118, 146, 60);
	private static final Color HEADER_NIV8 =new Color(75, 172, 198); 
	private static final Color HEADER_NIV9 =new Color(217, 149, 148); 
	/**
	 * Header colour of the subscriber tables. couleurNiveau also falls back to it when the id
	 * length matches none of the nine depths.
	 */
	private static final Color HEADER_ABONNES =new Color(46, 115, 176);
	/**
	 * Background of the title cell and of the column header of each ticket table written by
	 * construitPDFHierarchiqueAbonnesComm; black text is drawn on it.
	 */
	private static final Color HEADER_COMM = new Color(196, 188, 150);
	private static final Color BLEU =new Color(81, 81, 237);
	
	/**
	 * Header background that ajouteHeaderTable and both createTableau methods apply when they
	 * receive no colour. The TB63 and TB69 exports pass null and so get this colour.
	 */
	private static final Color headerColorVTP=new Color(46, 115, 176);
	
	/**
	 * More template markers. #INNER_JOIN_NIV#, and the #TABLE_NIVEAUX#/#COLONNE_IDNIV_FIN# pair,
	 * choose the level table and its column. #ATELIER_TICKET# and #ATELIER_ABONNES# carry the
	 * ticket and subscriber halves of a workshop filter, and #CONDITION_ABONNES# the subscriber
	 * key of a ticket query.
	 */
	private static final String INNER_JOIN_NIV ="#INNER_JOIN_NIV#";
	private static final String TABLE_NIVEAUX ="#TABLE_NIVEAUX#";
	private static final String ATELIER_TICKET	= "#ATELIER_TICKET#";
	private static final String ATELIER_ABONNES = "#ATELIER_ABONNES#";
	private static final String CONDITION_ABONNES ="#CONDITION_ABONNES#";
	private static final String COLONNE_IDNIV_FIN ="#COLONNE_IDNIV_FIN#";
	/**
	 * Public, unlike the other markers. In the TB63 templates it sits inside a quoted comparison
	 * with sonnerie and receives tb.getSeuil2(). In the TB69 templates it stands in the select
	 * list and receives the five ringing-band columns.
	 */
	public static final String SEUIL_SONNERIE ="#SEUIL_SONNERIE#"; 
	private static final String CONDITION_NIV_APURGER="#NIV_APURGER#";
	private static final String SELECT_ALIAS="#SELECT_ALIAS#";
	
	public  General general;
	/**
	 * State read by closePdf, which sizes aTable's columns from longueurMax over nombreColonnes
	 * entries, adds the table to pdf and closes the document.
	 */
	private Document pdf;
	private PdfPTable aTable;
	/**
	 * Resolves tb.getIdatelier() to an Atelier whose condition text or request fragments narrow
	 * the queries. It is consulted only when that id is non-null and non-zero.
	 */
	private IAtelierService serviceA;
	private int longueurMax[];
	/**
	 * Helvetica in the Cp1252 encoding, built once by the static block and shared by the static
	 * fonts. validerTableauDansPDF and the createTableau methods create their own local BaseFont
	 * instead.
	 */
	public static BaseFont bf_helv;
	private int nombreColonnes;
	
	/**
	 * Shared by createTableauPDF and createTableauPDFRecursif. It stays true until the first of
	 * them runs, so a page break asked for before a table is skipped only for the first table this
	 * instance writes.
	 */
	private boolean first = true;
	/**
	 * All five fonts are 8 pt Helvetica. The white and white bold fonts are for header cells,
	 * fontBlack (black bold) for total rows and ticket headers, fontContenue for ordinary body
	 * cells, and fontContenueRouge for values carrying the #R# marker.
	 */
	public static Font fontWhite;
	public static Font fontWhiteBold;
	public static Font fontBlack;
	public static Font fontContenue;
	public static Font fontContenueRouge;
	

	
	/**
	 * Outgoing calls (es=0) of the subscribers under one level, summed per level: number of calls,
	 * cost times #COEFF#, and talk time. #INNER_JOIN_NIV# supplies the niveauN table joined to
	 * abonnes, #ID_NIV# the selected idnivN column, and #GRP_BY# a ' group by abonnes.idnivN'
	 * clause that the template completes with ',libelle'. #SOURCEACQ# becomes 'abonnes.sourceacq=N
	 * and' or nothing, so the condition after it stays well formed either way.
	 */
	private String requeteCumulParNiveau="select libelle,#ID_NIV#,count(postetic) as comm , sum(cout)*#COEFF# as cout, sum(conversation) as dureeconv from #INNER_JOIN_NIV# inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where es=0 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# #GRP_BY#,libelle order by libelle";
	/**
	 * Per-subscriber outgoing totals built on an inner join with ticket, so a subscriber appears
	 * only when at least one ticket matches the period and filters. The nine idniv columns come
	 * back so construitPDFHierarchiqueAbonnesComm can label each subscriber with the path of its
	 * deepest level, and idcle so it can fetch that subscriber's tickets.
	 */
	private String requeteCumulParAbonneSansConsoZero ="select  abonnes.idcle,abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9,poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout)*#COEFF# as cout, sum(conversation) as dureeconv from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where es=0 and #SOURCEACQ# apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# #GRP_BY#,abonnes.idcle,abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9,abonnes.idcle order by POSTE";
	/**
	 * Per-subscriber totals where calls, cost and talk time each come from a correlated subquery
	 * on ticket. Every subscriber passing the abonnes filters is therefore listed even with no
	 * call; its sums are then SQL NULL, which JDBC getInt and getDouble read as 0. The workshop
	 * filter is split into #ATELIER_TICKET# for the subqueries and #ATELIER_ABONNES# for the
	 * subscriber selection.
	 */
	private String requeteCumulParAbonne ="select  abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9,s1.idcle as IDCLE , poste AS POSTE, nom as NOM, prenom as PRENOM, (select count(*) from vtp_stats.ticket where #SOURCEACQ# idcle = S1.idcle and es=0 and #PERIODE# #ATELIER_TICKET#) as comm , (select sum(cout)*#COEFF# from vtp_stats.ticket where idcle = S1.idcle and es=0 and #SOURCEACQ# #PERIODE# #ATELIER_TICKET#) as cout, (select sum(conversation) from vtp_stats.ticket where idcle = S1.idcle and es=0 and #SOURCEACQ# #PERIODE# #ATELIER_TICKET# ) as dureeconv from vtp_stats.abonnes, (select idcle from vtp_stats.abonnes where #SOURCEACQ# apurger<>1 and #COND_IDNIV# #ATELIER_ABONNES#) AS S1 where #SOURCEACQ# apurger<>1 and (abonnes.idcle = S1.idcle) and #COND_IDNIV# #ATELIER_ABONNES# #GRP_BY#,s1.idcle,sourceacq,abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9 order by POSTE";
	/**
	 * One subscriber's outgoing tickets in date order, with cost multiplied by #COEFF#.
	 * #CONDITION_ABONNES# receives 'idcle=N'. Only the ticket table is read, so the source filter
	 * inserted at #SOURCEACQ# names sourceacqtic.
	 */
	private  String requeteCommParAbonne="select  date1 as DATE1,heure, ncomp as NCOMP, postetic as POSTE, cout*#COEFF# as COUT, conversation as dureeconv,destination from vtp_stats.ticket where #SOURCEACQ# #CONDITION_ABONNES# and es=0 and #PERIODE##ATELIER_TICKET#  order by DATE1";
	/**
	 * Incoming calls (es=1) counted per row of the level table named by #TABLE_NIVEAUX#, joined
	 * through the column named by #COLONNE_IDNIV_FIN#. RECU counts tickets, REP answered ones,
	 * PREPAUTRET those answered at another extension than the one called, PREPPOT those whose
	 * Trafic contains 'H', and SONSUP those ringing longer than the #SEUIL_SONNERIE# value. PREP
	 * repeats REP's count; the ratios are computed in Java.
	 */
	private String requeteNiveauxTB63="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	/**
	 * Same measures as requeteNiveauxTB63, grouped per subscriber (idcle, name, first name,
	 * extension) and ordered by name. The block methods append LIMIT and OFFSET after the ORDER
	 * BY, so successive blocks follow that order.
	 */
	private String requeteAbonnesTB63="select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";	

	/**
	 * Model 3 level counts. Besides RECU and REP it adds NONREP (conversation = 0) and REPLUI
	 * (answered at the extension that was called, poste = pobtenu). Each P column repeats the
	 * matching count, and the Java side turns it into a ratio.
	 */
	private String requeteNiveauxTB63_modele3="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) , vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	/**
	 * Model 3 counts per subscriber, ordered by name, used for the rupture 10 detail.
	 */
	private String requeteAbonnesTB63_modele3="select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";	
	/**
	 * Model 4 counts per subscriber: received, answered, unanswered, REPDIR for tickets whose
	 * Trafic contains 'D', and REPTRA for those without it. Each has a P twin holding the same
	 * count. Rows are grouped by extension, name and first name.
	 */
	private String requeteAbonnesTB63_modele4="select poste AS POSTE, nom as NOM, abonnes.prenom as PRENOM, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)  where es=1 and #SOURCEACQ# apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by POSTE, NOM, PRENOM order by NOM ";
	/**
	 * Model 4 counts grouped per level row, with the same columns as the subscriber version.
	 */
	private String requeteNiveauxTB63_modele4="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) , vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	/**
	 * Model 5 level counts: PNONREP unanswered, PREPLUIT answered at the called extension,
	 * PREPAUTRET answered elsewhere, PREPPOT Trafic containing 'H', PTRSUITET answered with 'S',
	 * PPERDUSOCCT unanswered with 'R', and PPERDUSRAC unanswered without 'R'. Ring and talk sums
	 * and averages are added. All P columns are counts that the Java code divides.
	 */
	private String requeteNiveauxTB63_modele5="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUIT, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET, SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT, SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	/**
	 * Model 5 counts per subscriber, same column set, ordered by name.
	 */
	private String requeteAbonnesTB63_modele5="select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUIT, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET, SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT, SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";	
	/**
	 * Model 6 incoming template. Only RECU, REP and NONREP are fixed; #SELECT_ALIAS# receives the
	 * further columns chosen through tb.getAlias(), already starting with a comma, or nothing at
	 * all.
	 */
	private String requeteNiveauxTB63_modele6_entrant="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	/**
	 * Subscriber version of the model 6 incoming template, filled by
	 * getCumulParAbonnesParNiveauxParBlockTB63_modele6 with the same alias columns as the level
	 * query.
	 */
	private String requeteAbonnesTB63_modele6_entrant="select abonnes.nom as NOM, abonnes.prenom as PRENOM , abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";
	/**
	 * Model 6 internal template (es=2), used when tb.getJoker1() is not 0. A ticket joins a
	 * subscriber either by idcle or when that subscriber's extension is the one reached (pobtenu).
	 */
	private String requeteNiveauxTB63_modele6_interne="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle or abonnes.poste=ticket.pobtenu), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	private String requeteAbonnesTB63_modele6_interne="select abonnes.nom as NOM, abonnes.prenom as PRENOM , abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle or abonnes.poste=ticket.pobtenu) where  es=2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";



	static {

		try {
			// On DocumentException or IOException only the stack trace is printed, and bf_helv
			// stays null for the fonts created next.
			bf_helv = BaseFont.createFont("Helvetica", "Cp1252", false);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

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
	 * Model 7 level totals over incoming and outgoing tickets (es<>2). APPELS counts every ticket,
	 * ENTRANT those with es=1, SORTANT those with es=0, and ENTRANT_PERDU incoming ones with no
	 * conversation. sonnerie and dureeconv are sums, SAVG and DAVG averages.
	 */
	private String requeteNiveauxTB63_modele7 = "SELECT #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , count(*) as APPELS , "
		+ "SUM (CASE WHEN es = 1 THEN 1 ELSE 0 END) AS ENTRANT, "
		+ "SUM (CASE WHEN es = 0 THEN 1 ELSE 0 END) AS SORTANT, "
		+ "SUM (CASE WHEN conversation = 0 and es = 1 THEN 1 ELSE 0 END) AS ENTRANT_PERDU, "
		+ "SUM(sonnerie) as sonnerie, SUM(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " 
		+ " FROM vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# WHERE #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es<>2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# GROUP BY abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";

	/**
	 * Model 7 totals per subscriber, ordered by name, read in blocks for the rupture 10 detail.
	 */
	private String requeteAbonnesTB63_modele7 = "SELECT abonnes.nom as NOM, abonnes.prenom as PRENOM , abonnes.poste as POSTE, count(*) as APPELS , "
		+ "SUM (CASE WHEN es = 1 THEN 1 ELSE 0 END) AS ENTRANT, "
		+ "SUM (CASE WHEN es = 0 THEN 1 ELSE 0 END) AS SORTANT, "
		+ "SUM (CASE WHEN conversation = 0 and es = 1 THEN 1 ELSE 0 END) AS ENTRANT_PERDU, "
		+ "sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " 
		+ " FROM vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE  es<>2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";



	/**
	 * TB69 level template. #SEUIL_SONNERIE# occupies a select-list slot and is replaced by five
	 * SUM(CASE ...) columns, SONA to SOND, counting tickets per ringing-time band. NREP counts
	 * tickets with conversation <= 0.
	 */
	private String requeteNiveauxTB69 = ""
		+ "select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , "
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, "
		+ "SUM (CASE WHEN conversation <= 0 THEN 1 ELSE 0 END) AS NREP,"
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, "
		+ "SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, "
		+ "SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, #SEUIL_SONNERIE#, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " + 
		"from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	
	/**
	 * TB69 counts per subscriber, with the same ringing bands, ordered by name.
	 */
	private String requeteAbonnesTB69 = "select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , "
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, "
		+ " SUM (CASE WHEN conversation <= 0 THEN 1 ELSE 0 END) AS NREP, "
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, "
		+ "SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, "
		+ "SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, #SEUIL_SONNERIE#, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " + 
		"from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";

	/**
	 * Resolves a level id to its Hierarchique node. It fills niv when a caller passes null, labels
	 * child levels, and supplies the labels of a level path.
	 */
	private INiveauxService niveauService;

	
	

	/**
	 * Fills requeteAbonnesTB63_modele3 for the subscribers under idNiv and returns one block of
	 * it. OFFSET debutBlock skips that many rows and LIMIT tailleBlock caps the rest: 200 and 100
	 * give the 201st to 300th subscribers in name order. The caller closes both the result set and
	 * its statement.
	 */
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele3(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
				
		String requeteAbn = requeteAbonnesTB63_modele3;
		// idNiv selects the abonnes column by its length, e.g. '001002' gives "abonnes.idniv2 =
		// '001002'".
		requeteAbn = requeteAbonnesTB63_modele3.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
		
		
		// A null workshop empties the marker, so no extra condition is added.
		if (at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier();
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		} else {
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
		}

		if (tb.getSeuil2() != null) {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2()+"");
		} else {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", "");
		}
		
		// The period's PostgreSQL condition text replaces #PERIODE# as given.
		requeteAbn = requeteAbn.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		// -1 stands for every acquisition source. Any other value becomes 'abonnes.sourceacq=N
		// and', which chains onto the condition following the marker. sourceacq must not be null,
		// since intValue() is called on it.
		if (!(sourceacq.intValue()==-1)) {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		}
		else {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		}
		
		
		// LIMIT and OFFSET come after the template's ORDER BY, so each block continues the same
		// ordering.
		requeteAbn = requeteAbn+" LIMIT "+tailleBlock+" OFFSET "+debutBlock;
		
		System.out.println(requeteAbn);
		
		// The flags are the fetchSize and forwardOnly arguments seen in executeRequete.
		// forwardOnly is false because callers move through the rows with last() and beforeFirst()
		// to count them.
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		
		return rsA;
	}

	
	/**
	 * Block query for model 4 subscribers, filled exactly like the model 3 one but from
	 * requeteAbonnesTB63_modele4, which groups by extension, name and first name.
	 */
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele4(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		String requeteAbn = requeteAbonnesTB63_modele4;
		requeteAbn = requeteAbonnesTB63_modele4.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
				
		if (at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier();
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		} else {
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
		}

		if (tb.getSeuil2() != null) {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2()+"");
		} else {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", "");
		}
		
		// Each marker is replaced after the level and workshop conditions, and the result is
		// printed to standard output before it runs.
		requeteAbn = requeteAbn.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (!(sourceacq.intValue()==-1)) {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		}
		else {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		}
		
		
		// With tailleBlock 100 and debutBlock 0 this returns the first hundred subscribers in name
		// order.
		requeteAbn = requeteAbn+" LIMIT "+tailleBlock+" OFFSET "+debutBlock;
		
		System.out.println(requeteAbn);
		
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		
		return rsA;
	}
	
	
	/**
	 * Block query for the model 2 subscribers of construitPDFHierarchiqueNiveauAbonnesTB63 and its
	 * CSV counterpart, built from requeteAbonnesTB63.
	 */
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		
		String requeteAbn = requeteAbonnesTB63;
		requeteAbn = requeteAbonnesTB63.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
		
		
		if (at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier();
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		} else {
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
		}

		// Here the marker is present: seuil2 becomes the SONSUP threshold, e.g. 15 counts tickets
		// ringing longer than 15.
		if (tb.getSeuil2() != null) {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2()+"");
		} else {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", "");
		}
		
		requeteAbn = requeteAbn.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (!(sourceacq.intValue()==-1)) {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		}
		else {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		}
		
		
		requeteAbn = requeteAbn+" LIMIT "+tailleBlock+" OFFSET "+debutBlock;
		
		System.out.println(requeteAbn);
		
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		
		return rsA;
	}
	

	

	
	/**
	 * Per-subscriber outgoing totals for one block. Model 4 uses the correlated-subquery template,
	 * which lists every subscriber of the level even without calls. Any other model uses the
	 * inner-join template, which lists only subscribers with tickets. Both then receive the
	 * grouping, period, source filter and block bounds.
	 */
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlock(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		String requeteAbn = "";
		
		if (tb.getModele().intValue() == 4) {
			requeteAbn = requeteCumulParAbonne.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
			
			// A coefficient of 0 or less is replaced by 1, so costs are not zeroed or negated; a
			// coefficient of 2 turns a summed cost of 10 into 20.
			if (tb.getCoeffmultiplicateur()>0) requeteAbn = requeteAbn.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
			else requeteAbn = requeteAbn.replaceAll("#COEFF#", "1");
			
			if (at != null) {
				
				// The subscriber and ticket parts of the workshop are inserted separately, each
				// only when non-blank. Each is prefixed by ' AND ' so it extends the WHERE clause
				// already present.
				if (at.getReqabonnes()!=null && !"".equals(at.getReqabonnes().trim())) requeteAbn = requeteAbn.replaceAll("#ATELIER_ABONNES#", " AND "+at.getReqabonnes());
				else requeteAbn = requeteAbn.replaceAll("#ATELIER_ABONNES#", "");
				
				if (at.getReqticket()!=null && !"".equals(at.getReqticket().trim())) requeteAbn = requeteAbn.replaceAll("#ATELIER_TICKET#", " AND "+at.getReqticket());
				else requeteAbn = requeteAbn.replaceAll("#ATELIER_TICKET#", "");
				

			} else {
				requeteAbn = requeteAbn.replaceAll("#ATELIER_ABONNES#", "");
				requeteAbn = requeteAbn.replaceAll("#ATELIER_TICKET#", "");
			}

		}
		else {
			requeteAbn = requeteCumulParAbonneSansConsoZero.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));

			if (tb.getCoeffmultiplicateur()>0) requeteAbn = requeteAbn.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
			else requeteAbn = requeteAbn.replaceAll("#COEFF#", "1");
			
			
			// The inner-join template has a single #ATELIER# marker, filled from the workshop's
			// combined condition.
			if (at != null) {
				String conditionSQLAtelier = at.construitConditionSQLAtelier();
				requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
			} else {
				requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
			}
		}
		
		// Level grouping followed by POSTE,NOM,PRENOM, after which the template appends idcle and
		// the idniv columns. A 6-character idNiv gives ' group by abonnes.idniv2 ,
		// POSTE,NOM,PRENOM' followed by the template's own columns.
		requeteAbn = requeteAbn.replaceAll("#GRP_BY#", groupByNiveau(idNiv)+", POSTE,NOM,PRENOM");
		requeteAbn = requeteAbn.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (!(sourceacq.intValue()==-1)) {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		}
		else {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		}
		
		requeteAbn = requeteAbn+" LIMIT "+tailleBlock+" OFFSET "+debutBlock;
		
		System.out.println(requeteAbn);
		
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		
		return rsA;
	}
	
	
	
	/**
	 * One block of a subscriber's outgoing tickets with the cost coefficient applied.
	 * construitPDFHierarchiqueAbonnesComm reads it block by block for each subscriber it lists.
	 */
	@Override
	public ResultSet getTicketsParAbonnesParBlock(Ateliertb tb, Integer idCle, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		String requeteTickets = requeteCommParAbonne;

		if (tb.getCoeffmultiplicateur()>0) requeteTickets = requeteTickets.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
		else requeteTickets = requeteTickets.replaceAll("#COEFF#", "1");
		
		// idcle=N limits the tickets to the subscriber whose key the caller read from the
		// per-subscriber totals.
		if (idCle!=null) requeteTickets = requeteTickets.replaceAll("#CONDITION_ABONNES#", "idcle="+idCle);

		// Only the ticket part of the workshop applies here, because the query reads no subscriber
		// table.
		if (at != null) {
			if (at.getReqticket()!=null && !"".equals(at.getReqticket().trim())) requeteTickets = requeteTickets.replaceAll("#ATELIER_TICKET#", " AND "+at.getReqticket());
			else requeteTickets = requeteTickets.replaceAll("#ATELIER_TICKET#", "");
		} else requeteTickets = requeteTickets.replaceAll("#ATELIER_TICKET#", "");

		
		requeteTickets = requeteTickets.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (!(sourceacq.intValue()==-1)) {
			// The source filter uses the ticket column sourceacqtic, since only ticket is queried.
			requeteTickets = requeteTickets.replaceAll("#SOURCEACQ#", "sourceacqtic="+sourceacq+" and");
		}
		else {
			requeteTickets = requeteTickets.replaceAll("#SOURCEACQ#", "");
		}
		
		
		requeteTickets = requeteTickets+" LIMIT "+tailleBlock+" OFFSET "+debutBlock;
		
		System.out.println(requeteTickets);
		
		ResultSet rsA = dao.executeRequete(requeteTickets, false, false);
		
		return rsA;
	}

	/**
	 * On part de l'idniv du niveau fourni Le niveau fournit peut être null
	 */
	@Override
	public void construitPDFHierarchiqueNiveauAbonnes(Ateliertb tb,
			String idNiv, Hierarchique niv, Periode periode, Integer sourceacq,
			String filename, String titre, String niveau, OutputStream os,
			com.itextpdf.text.Document pdf,
			int indentation, int[]longueurMax, boolean first, Locale locale)
			throws SQLException, IOException,
			DocumentException, TorvavelException {

		// Recursive PDF of outgoing-call totals down the hierarchy from idNiv. Each level gets a
		// four-column table (label, calls, duration, cost), its children are handled depth-first,
		// and a level without sub-levels ends with a table of its subscribers. Indentation grows
		// by 10 points at each recursive step.
		Atelier at = null;
		
		// The workshop is fetched only when tb names one. A lookup that returns null leaves the
		// query without a workshop condition further down.
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0){
			at=serviceA.getAtelierParId(tb.getIdatelier());
		}
		
		// A null niv is resolved from idNiv, so a caller can start from the id alone.
		if(niv==null){
			niv=niveauService.getHierarchique(idNiv);
		}
		
		// Depth is taken from the id length at three characters per level: '001002' gives 6/3+1 =
		// 3. It is compared with tb.getSautpage() to decide page breaks.
		int profondeur = idNiv.length()/3 + 1;	 

		 // Four columns: level label, number of calls, talk time, cost.
		 PdfPTable aTable = new PdfPTable(4);
		aTable.setWidthPercentage(100);

		ResourceBundle msg = ResourceBundle
				.getBundle(Messages.BUNDLE_NAME, locale);
		
		// Filters common to all three cases are filled here. The level-specific join, purge
		// filter, grouping and selected column are set inside each case: current level in the
		// first, next level in the second.
		String requete = requeteCumulParNiveau;
		requete = requete.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
		if(tb.getCoeffmultiplicateur()>0){
			requete = requete.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
		}else{
			requete = requete.replaceAll("#COEFF#", "1");
		}
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {

			if (at != null) {
				requete = requete.replaceAll("#ATELIER#",
						at.construitConditionSQLAtelier());
			} else {

				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());

		/* Si sourceAcq est différent de -1 on prend cette valeur */
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and" );
		} else {
			requete = requete.replaceAll("#SOURCEACQ#", "");
		}
		
		// Three cases. On the first call (first true) the level itself is summarised, then the
		// method recurses on the same idNiv with first false. A level with sub-levels gets one
		// table per child followed by recursion into that child. A level with none lists its
		// subscribers.
		if(first){
			String libelle = libelleNiveau(niv);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			String[] header = { libelle,
					msg.getString("ID_LIB_ncom"),
					msg.getString("ID_LIB_dur"),msg.getString("ID_LIB_cout")};
			// The header lengths seed longueurMax; a zeroed four-entry array is used if null came
			// back.
			longueurMax = ajouteHeaderTable(header, aTable,couleurNiveau(idNiv),fontNiveau(idNiv));
			if(longueurMax==null){
				longueurMax = new int[4];
			}
			// Current-level helpers: for '001002' this joins niveau2 to abonnes on idniv2, keeps
			// niveau2 rows whose apurger is not 1, groups by abonnes.idniv2 and selects that
			// column.
			requete = requete.replaceAll("#INNER_JOIN_NIV#", jointureNiveau(idNiv));
			requete = requete.replaceAll("#NIV_APURGER#",  filtreApurger(idNiv));
			requete = requete.replaceAll("#GRP_BY#", groupByNiveau(idNiv));
			requete = requete.replaceAll("#ID_NIV#",colonneNiveau(idNiv));
			
			System.out.println(requete);
			ResultSet rs = this.dao.executeRequete(requete, false, false);
			System.out.println("Requete execut\ufffd");

			String[][] data = new String[1][4];

			// The same one-row array is refilled for each result row and added to the table. The
			// row is labelled with niv's own label rather than the libelle column.
			while (rs.next()) {
				int comms = rs.getInt("comm");
				double cout = rs.getDouble("cout");
				int duree = rs.getInt("dureeconv");
				data[0][0] = niv.getLibelle();
				data[0][1] = comms + "";
				data[0][2] = this.formatDuree(duree);
				// Cost text comes from AbonnesCumul.formatCurrency, and talk time from formatDuree
				// as hh:mm:ss.
				data[0][3] = AbonnesCumul.formatCurrency(cout);
				
				ajouterDonnerDansTable(data, aTable,longueurMax,null);

			}


			// The statement behind rs is closed with it; every query in this class ends with this
			// same pair of closes.
			rs.getStatement().close();
			rs.close();

			this.validerTableauDansPDF(pdf, indentation, aTable, false,
			false, first, longueurMax,1);
	
			
			
			// With sautpage set, every depth up to it gets a page break. With sautpage 2, a
			// level-1 summary (profondeur 2) is followed by a break but a level-2 one (profondeur
			// 3) is not.
			if ((tb.getSautpage() != null)
					&& (profondeur <= tb.getSautpage())) {
				pdf.newPage();
			}
			
			// Recursing on the same level with first false lands in the second or third case, now
			// 10 points further right.
			this.construitPDFHierarchiqueNiveauAbonnes(tb, niv.getCle(), niv, periode, sourceacq, filename, titre, niveau, os, pdf, indentation+10, longueurMax, false,locale);
			
		}else if (niv != null && niv.getNiveauInf() != null
				&& niv.getNiveauInf().size() > 0) {
			/* Cas ou le niveau n'est pas terminal */
			
			String libelle = libelleNiveau(niv);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			
			String[] header = { libelle,
					msg.getString("ID_LIB_ncom"),
					msg.getString("ID_LIB_dur"),msg.getString("ID_LIB_cout")};
			
			
			// Next-level helpers: for '001' the query reads niveau2, keeps its non-purged rows and
			// groups by abonnes.idniv2, giving one row per child of the level.
			requete = requete.replaceAll("#INNER_JOIN_NIV#", jointureNiveauSuivant(idNiv));
			requete = requete.replaceAll("#NIV_APURGER#",  filtreApurgerSuivant(idNiv));
			requete = requete.replaceAll("#GRP_BY#", groupByNiveauSuivant(idNiv));
			requete = requete.replaceAll("#ID_NIV#",colonneNiveauSuivant(idNiv));
			
			System.out.println(requete);
			ResultSet rs = this.dao.executeRequete(requete, false, false);
			System.out.println("Requete execut\ufffd");

			String[][] data = new String[1][4];
			
			// Only the second case reaches here without a header having filled longueurMax, so a
			// zeroed four-entry array stands in.
			if(longueurMax==null){
				longueurMax = new int[4];
			}
			
			String idNivInf;
			int comms;
			double cout;
			int duree;
			
		while (rs.next()){	
			
			// A fresh four-column table for each child, so the child's header and figures form
			// their own block ahead of its subtree.
			aTable = new PdfPTable(4);
			aTable.setWidthPercentage(100);
			// The child id is read from the next-level column without its 'abonnes.' prefix, e.g.
			// 'idniv2'.
			idNivInf = rs.getString( colonneNiveauSuivant(idNiv).replaceAll("abonnes.", ""));
			Hierarchique nivInf = getHierarchique(idNivInf);
			System.out.println("IDNIVINF: "+idNivInf);
			libelle = libelleNiveau(nivInf);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			header[0] = libelle;
			
			// Appending '000' only lengthens the id by one level, so the header takes the child's
			// depth colour and font: '001' gives HEADER_NIV2 with fontBlack.
			ajouteHeaderTable(header, aTable,couleurNiveau(idNiv+"000"),fontNiveau(idNiv+"000"));
			
            comms = rs.getInt("comm");
			cout = rs.getDouble("cout");
			duree = rs.getInt("dureeconv");
			data[0][0] = nivInf.getLibelle();
			data[0][1] = comms + "";
			data[0][2] = this.formatDuree(duree);
			data[0][3] = AbonnesCumul.formatCurrency(cout);
			
			ajouterDonnerDansTable(data, aTable,longueurMax,null);
			/* Réaliser le tableau */
			if ((tb.getSautpage() != null)
					&& (profondeur <= tb.getSautpage())) {
				pdf.newPage();
			}
			this.validerTableauDansPDF(pdf, indentation, aTable, false,
					false, first, longueurMax,1);
			
			// Depth-first: this child's whole subtree is written before the next child row is
			// read, while rs stays open across the nested queries.
			this.construitPDFHierarchiqueNiveauAbonnes(tb, idNivInf, nivInf, periode, sourceacq, filename, titre, niveau, os, pdf, indentation+10, longueurMax, false,locale);	

		}
		rs.getStatement().close();
		rs.close();

		 }
	else if ((niv.getTerminal() == 1)
			|| (niv.getNiveauInf() == null || niv.getNiveauInf().size() == 0)) {
		
		// on construit un tableau par bloc de requête
		
		PdfPTable tFin = new PdfPTable(6);
		tFin.setWidthPercentage(100);
		
		
			String[] header = { 
					msg.getString("ID_LIB_poste"),
					msg.getString("ID_LIB_abonnes_nom"),
					msg.getString("ID_LIB_abonnes_prenom"),
					msg.getString("ID_LIB_ncom"),
					msg.getString("ID_LIB_dur"),
					msg.getString("ID_LIB_cout")};
			
			// Subscriber headers use HEADER_ABONNES with white text at any depth, and reset
			// longueurMax to the six header lengths.
			longueurMax = ajouteHeaderTable(header, tFin,HEADER_ABONNES,fontWhite);
				
				// The block manager is built on this service and asked repeatedly with the same
				// arguments. Each answer is handled as the next block of subscribers, and the rows
				// of every block go into the same table tFin.
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlock(tb, idNiv, periode, sourceacq, at);
				// last() then getRow() gives the number of rows in the block, and beforeFirst()
				// rewinds so next() starts at the first one.
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
						// The loop continues while the last block had rows, so it ends only when
						// an empty block comes back.
						while(rsA != null && nbreLignes>0){
							
							// Sized to this block's row count, so the array matches what
							// ajouterDonnerDansTable adds.
							String[][] dataAbonnes = new String[nbreLignes][6];
							int i = 0;
							
							String nom,prenom,poste;
							int comms;
							double cout; int duree;
							
								
								while(rsA.next()){
									nom = rsA.getString("NOM");
									prenom = rsA.getString("PRENOM");
									poste = rsA.getString("POSTE");
									comms = rsA.getInt("comm");
									cout = rsA.getDouble("cout");
									duree = rsA.getInt("dureeconv");
									
									dataAbonnes[i][0] = poste;
									dataAbonnes[i][1] = nom;
									dataAbonnes[i][2] = prenom;
									dataAbonnes[i][3] = comms + "";
									dataAbonnes[i][4] = this.formatDuree(duree);
									dataAbonnes[i][5] = AbonnesCumul.formatCurrency(cout);
								   i++;	
									
							}
								
								ajouterDonnerDansTable(dataAbonnes, tFin,longueurMax,null);
							// The block is closed before the next one is requested, so one
							// subscriber block is open at a time.
							rsA.getStatement().close();
							rsA.close();
							rsA = blockManager.getCumulParAbonnesParNiveauxParBlock(tb, idNiv, periode, sourceacq, at);
					
								rsA.last();
								 nbreLignes = rsA.getRow();
								rsA.beforeFirst();							
						}
						rsA.getStatement().close();
						rsA.close();
				/*Fin du bloc*/
			
		this.validerTableauDansPDF(pdf, 0, tFin, false,	false,
					false, longueurMax,1);
		}

	}
	
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele3(Ateliertb tb,
			String idNiv, Hierarchique niv, Periode periode, Integer sourceacq,
			String filename, String titre, String niveau, OutputStream os,
			com.itextpdf.text.Document pdf,
			int indentation, int[]longueurMax, Locale locale)
			throws SQLException, IOException,
			DocumentException, TorvavelException {

		// Model 3 TB63 PDF. There is one table per level row of niveau{joker2} under idNiv, filled
		// with the niveau{rupture} entries beneath it or, when rupture is 10, with its subscribers
		// in blocks, and closed by an orange total row. Columns give received, answered,
		// unanswered and answered-at-called-extension counts with their shares.
		Atelier at = null;
		
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0){
			at=serviceA.getAtelierParId(tb.getIdatelier());
		}
		
		if(niv==null){
			niv=niveauService.getHierarchique(idNiv);
		}
		

		ResourceBundle msg = ResourceBundle
				.getBundle(Messages.BUNDLE_NAME, locale);
		

		
		String requete = requeteNiveauxTB63_modele3;

		
		// The workshop condition applies only when tb names a workshop and the lookup found it; in
		// the other cases the marker is emptied.
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {

			if (at != null) {
				requete = requete.replaceAll("#ATELIER#",
						at.construitConditionSQLAtelier());
			} else {

				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());

		/* Si sourceAcq est différent de -1 on prend cette valeur */
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and" );
		} else {
			requete = requete.replaceAll("#SOURCEACQ#", "");
		}
		
		// requete keeps #COND_IDNIV#, #NIV_APURGER#, #TABLE_NIVEAUX# and #COLONNE_IDNIV_FIN# open,
		// so it can be reused for the sub-level query of every row. requete1 fills them for level
		// joker2 under idNiv.
		String requete1 =  requete;
			String libelle = libelleNiveau(niv);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			
			requete1 = requete1.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
			
			
			
			// With joker2 = 3 this gives ' and niveau3.apurger<>1 ', table niveau3 and column
			// idniv3, so each row of rs is one level-3 entry under idNiv.
			requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau"+ tb.getJoker2() +".apurger<>1 ");
			requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
			requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
			
		System.out.println(requete1);
			ResultSet rs = this.dao.executeRequete(requete1, false, false);
			System.out.println("Requete execut\ufffd");
			
				PdfPTable aTable;
			
			
			int recu;
			 int repondu;
			 double pRep;
			 double pNonRep;
			 int repLui;
			 double pRepLui;
			 int nonRep;
			 String requete2; 
			 // Percent formatter of the default locale with at most two decimals. 0.7543 prints as
			 // 75.43 with a percent sign; separator and sign placement follow the locale.
			 NumberFormat nf = NumberFormat.getPercentInstance();
			 nf.setMaximumFractionDigits(2);
			 
			while(rs.next()){
				String libelleNiveau =  rs.getString("libelle");
				
				int nombreColonnes;
				String [] header;
								
				 // Rupture 10 inserts an extension column after the label, giving 9 columns
				 // instead of 8.
				 if(tb.getRupture()!=10){
					  nombreColonnes=8;
					  aTable = new PdfPTable(nombreColonnes);
					 header = new String[] {libelleNiveau, 
							    msg.getString("ID_LIB_recus"),
								msg.getString("ID_LIB_repondus"),
								msg.getString("ID_LIB_Pourcentrepondus"),
								msg.getString("ID_LIB_nonrepondus"),
								msg.getString("ID_LIB_Pourcentnonrepondus"),
								msg.getString("TB63_REPPOSTE"),
								msg.getString("TB63_POURCENT_REPPOSTE")
								};
				 }else{
					 nombreColonnes=9;
					 aTable = new PdfPTable(nombreColonnes);
					 header = new String[] { 
							 libelleNiveau,	
							 msg.getString("ID_LIB_poste"),
							 msg.getString("ID_LIB_recus"),
								msg.getString("ID_LIB_repondus"),
								msg.getString("ID_LIB_Pourcentrepondus"),
								msg.getString("ID_LIB_nonrepondus"),
								msg.getString("ID_LIB_Pourcentnonrepondus"),
								msg.getString("TB63_REPPOSTE"),
								msg.getString("TB63_POURCENT_REPPOSTE")
								};
				 }
			
				 String [][] data = new String[1][nombreColonnes];
				
				if(longueurMax==null){
					longueurMax = new int[nombreColonnes];
				}
				
				String idNivSup = "";
				
				aTable.setWidthPercentage(100);
				// ajouteHeaderTable returns a new array sized to this header. longueurMax now
				// tracks this table's columns, starting from the header text lengths.
				longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);

				idNivSup = rs.getString("idniv");
				
				recu = rs.getInt("RECU");
				 repondu = rs.getInt("REP");
				 pRep= rs.getDouble("PREP");
				 nonRep = rs.getInt("NONREP");
				 pNonRep = rs.getDouble("PNONREP");
				repLui = rs.getInt("REPLUI");
				pRepLui = rs.getDouble("PREPLUI");
			
				// PREP holds the answered count, so dividing it by recu gives the answered share;
				// REPLUI is divided by answered calls. recu 80, repondu 60 and repLui 45 give 75 %
				// and 75 %. When repondu is 0, REPLUI is 0 too since it counts only answered
				// calls, so pRepLui stays 0.
				pRep /= (double) recu;
				pNonRep = (double) nonRep/recu;				
				if(repondu!=0){
					 pRepLui = (double) repLui/repondu;
				}
			 
				if(tb.getRupture()!=10){

					
					
					// The reusable template is filled for level rupture under the current row's
					// id. Rupture 4 under idniv '001002003' lists the niveau4 entries of that
					// level-3 entry.
					requete2 = requete;
					requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
					requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
					requete2 = requete2.replaceAll("#COND_IDNIV#", clauseNiveau(idNivSup));
					requete2 = requete2.replaceAll("#NIV_APURGER#", " and vtp_stats.niveau"+tb.getRupture()+".apurger <> 1");


					ResultSet rs2 = this.dao.executeRequete(requete2, false, false);
					System.out.println(requete2);
					
					System.out.println("Requete execut\ufffd");
					
					while(rs2.next()){
						String[][] data2 = new String[1][nombreColonnes];
						String libelleNiveau2 = 
								rs2.getString("libelle");
						int recu2 = rs2.getInt("RECU");
						int repondu2 = rs2.getInt("REP");
						double pRep2 =rs2.getDouble("PREP");
						int nonRep2 =rs2.getInt("NONREP");
						 double pNonRepondu2=rs2.getDouble("PNONREP");
						int repLui2 = rs2.getInt("REPLUI");
						 double pRepLui2 = rs2.getDouble("PREPLUI");
						 
						 
						 
						 data2[0][0] = libelleNiveau2;
							data2[0][1] = recu2 + "";
							data2[0][2] = repondu2 + "";
							
							// Shares are recomputed from the counts, since the P columns hold
							// counts rather than ratios.
							pRep2 = (double) repondu2/recu2;
							pNonRepondu2 = (double) nonRep2/recu2;
							if(repondu2!=0){
								pRepLui2 = (double) repLui2/repondu2;					
							}
							
							
							
							// A share below seuil1 percent gets the #R# prefix and prints red:
							// with seuil1 80, a share of 0.72 gives 72 < 80.
							if((pRep2*100)<tb.getSeuil1()){
								data2[0][3] = "#R#"+nf.format(pRep2);
							}else{
								data2[0][3] = nf.format(pRep2);
							}
							
							data2[0][4] = nonRep2+"";
							data2[0][5] = nf.format(pNonRepondu2);
							
							data2[0][6]=repLui2+"";
							data2[0][7]=nf.format(pRepLui2);
							
							ajouterDonnerDansTable(data2, aTable,longueurMax,null);
					}
					rs2.getStatement().close();
					rs2.close();
				}
				else{

					// Subscriber detail read in blocks; each block's rows are added to aTable
					// under the level header.
					GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
					
					ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					int nbreLignes = rsA.getRow();
					rsA.beforeFirst();
							while(rsA != null && nbreLignes>0){
								
								
								String[][] dataA = new String[nbreLignes][nombreColonnes];
								int i = 0;
						
								String nom,prenom,poste;
								int recu2, commRep, nonRep2, repLui2;
								
								double pRep2;
								double pRepLui2;
								double pNonRep2;
									
									while(rsA.next()){
										nom = rsA.getString("NOM");
										prenom = rsA.getString("PRENOM");
										recu2 = rsA.getInt("RECU");
										poste = rsA.getString("POSTE");
										commRep = rsA.getInt("REP");
										rsA.getDouble("PREP");
										nonRep2 = rsA.getInt("NONREP");
										pNonRep2=rsA.getDouble("PNONREP");
										repLui2 = rsA.getInt("REPLUI");
										pRepLui2=rsA.getDouble("PREPLUI");
								
								
										
										// A missing first name leaves the name alone instead of
										// appending 'null'.
										if(prenom!=null){
											dataA[i][0] = nom +" "+prenom;
										}else{
											dataA[i][0]= nom;
										}
										
										dataA[i][1] = poste+"";
										dataA[i][2] = recu2+"";
										dataA[i][3] = commRep + "";
										
										// Answered and unanswered shares are over received calls;
										// the answered-at-extension share is over answered calls
										// and keeps the raw REPLUI value, 0, when none was
										// answered.
										pRep2=  (double) commRep/recu2;
										if(commRep!=0){
											pRepLui2=  (double) repLui2/commRep;
										}
										 pNonRep2 =  (double) nonRep2/recu2;
										 if(pRep2*100<tb.getSeuil1()){
												dataA[i][4] = "#R#"+nf.format(pRep2);
											}else{
												dataA[i][4] = nf.format(pRep2);
											}
										
										dataA[i][5]=nonRep2+"" ;
										dataA[i][6]= nf.format(pNonRep2);
										
										dataA[i][7]=repLui2+"";
										dataA[i][8]=nf.format(pRepLui2);
										i++;
								}
								ajouterDonnerDansTable(dataA, aTable,longueurMax,null);
							rsA.getStatement().close();
							rsA.close();
							rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNivSup, periode, sourceacq, at);
							rsA.last();
							 nbreLignes = rsA.getRow();
							rsA.beforeFirst();							
						}
						rsA.getStatement().close();
						rsA.close();
				}//fin du else.
				
				// The total row reuses the level row's own counts from rs. With rupture 10 its
				// extension cell stays empty, so later columns line up under their headers.
				data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
				if(tb.getRupture()==10){
					data[0][1] = "";
					data[0][2] = recu + "";
					data[0][3] = repondu + "";
					data[0][4] = nf.format(pRep);
					data[0][5] = nonRep + "";
					data[0][6] = nf.format(pNonRep);
					
					data[0][7] = repLui + "";
					data[0][8] = nf.format(pRepLui);
				}else{
					data[0][1] = recu + "";
					data[0][2] = repondu + "";
					data[0][3] = nf.format(pRep);
					data[0][4] = nonRep + "";
					data[0][5] = nf.format(pNonRep);
					
					data[0][6] = repLui + "";
					data[0][7] = nf.format(pRepLui);
				}
				
				
				// The orange background, and the black bold font that ajouterDonnerDansTable uses
				// for coloured rows, set the total row apart.
				ajouterDonnerDansTable(data, aTable,longueurMax, WebColors.getRGBColor("#FBAD48"));
				
				this.validerTableauDansPDF(pdf, indentation, aTable, false,
						false, first, longueurMax,1);	
				
				// sautpage 1 gives each level table its own page.
				if(tb.getSautpage()!=null && tb.getSautpage()==1){
					pdf.newPage();
				}
				
			}
				
			rs.getStatement().close();
			rs.close();
		
	}

	@SuppressWarnings("resource")
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele4(Ateliertb tb, String idNiv, Hierarchique niv,
			Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf, int indentation, int[] longueurMax, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException {
		
		// Model 4 TB63 PDF. It follows the same flow as model 3, with direct calls (Trafic
		// containing 'D'), transferred calls and their shares of received calls in place of the
		// answered-at-extension columns.
		Atelier at=null;
		if (tb.getIdatelier()!=null && tb.getIdatelier()!=0){
					at = serviceA.getAtelierParId(tb.getIdatelier());
			}
			
		if (niv==null)
				niv = niveauService.getHierarchique(idNiv);
			
			ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
						
			String requete = requeteNiveauxTB63_modele4;
			
			// The workshop condition is used only when tb names one and it was found; otherwise
			// #ATELIER# is emptied.
			if(tb.getIdatelier()!=null && tb.getIdatelier()!=0){
				if (at!=null){
					requete = requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
				}
				else{
					requete = requete.replaceAll("#ATELIER#", 
							"");
				}
			}
			else{
				requete = requete.replaceAll("#ATELIER#", 
						"");
			}
			
			requete = requete.replaceAll("#PERIODE#",  periode.getConditionPostgreSql());
			
			if (sourceacq!=-1){
				requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq + " and");
			}
			else{
				requete = requete.replaceAll("#SOURCEACQ#", "");
			}
			
			// requete stays partly filled for reuse by the sub-level query; requete1 targets level
			// joker2 under idNiv.
			String requete1 = requete;
			
			String libelle=libelleNiveau(niv);
			
			if(libelle==null || libelle.equals(""))
				libelle=msg.getString("LIBELLE");
			requete1 = requete1.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
			requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau"+tb.getJoker2()+".apurger<>1 ");
			requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
			requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
			
			System.out.println(requete1);
			ResultSet rs = dao.executeRequete(requete1,false,false);	
			
			System.out.println("Requete execut\ufffd");

			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2);
			String[][] data ;
			String[] header;
			
			while(rs.next()){
				String libelleNiveau = rs.getString("libelle");
				int nombreColonnes;
				PdfPTable aTable ;
				
				// rupture 10 : detail par abonne, avec une colonne poste en plus
				if (tb.getRupture()!=10){
					nombreColonnes = 10;
					aTable = new PdfPTable(nombreColonnes);
					header = new String[]{
							libelleNiveau, 
							msg.getString("ID_LIB_recus"), msg.getString("ID_LIB_repondus"), msg.getString("ID_LIB_Pourcentrepondus"),
							msg.getString("ID_LIB_nonrepondus"),msg.getString("ID_LIB_Pourcentnonrepondus"),
							msg.getString("ID_LIB_DIRECTS"),"% " + msg.getString("ID_LIB_DIRECTS"),
							msg.getString("ID_LIB_TRANSFERES"),"% " + msg.getString("ID_LIB_TRANSFERES")
						};				
				}else{
					nombreColonnes = 11;
					aTable = new PdfPTable(nombreColonnes);
					header = new String[]{
							libelleNiveau,
							msg.getString("ID_LIB_poste"),msg.getString("ID_LIB_recus"), msg.getString("ID_LIB_repondus"), msg.getString("ID_LIB_Pourcentrepondus"),
							msg.getString("ID_LIB_nonrepondus"),msg.getString("ID_LIB_Pourcentnonrepondus"),
							msg.getString("ID_LIB_DIRECTS"),"% " + msg.getString("ID_LIB_DIRECTS"),
							msg.getString("ID_LIB_TRANSFERES"),"% " + msg.getString("ID_LIB_TRANSFERES")
						};	
				}
				
				// One-row array for the total line, sized to this table.
				data = new String[1][nombreColonnes];
				
				if (longueurMax==null)
					longueurMax = new int[nombreColonnes];
				
				aTable.setWidthPercentage(100f);
				// longueurMax is replaced by this table's header lengths and grows as rows are
				// added.
				longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);
				
				String idNivSup = rs.getString("idniv");

				int recu = rs.getInt("RECU");
				int repondu = rs.getInt("REP");
				double pRep = rs.getDouble("PREP");
				int nonRep = rs.getInt("NONREP");
				double pNonRep =rs.getDouble("PNONREP");
				int repDir = rs.getInt("REPDIR");
				double pRepDir = rs.getDouble("PREPDIR");
				int repTra =rs.getInt("REPTRA");
				double pRepTra = rs.getDouble("PREPTRA");
				// All four shares are over received calls: recu 60, repDir 30 and repTra 20 give
				// 50 % and about 33.33 %.
				pRep = pRep/recu;
				pNonRep = (double)nonRep/recu;
				pRepDir = (double)repDir/recu;
				pRepTra = (double)repTra/recu;

				/**			*
				 * SOUS NIVEAU 
				 * 
				 *			**/
				if (tb.getRupture()!=10){
					// Sub-level query for level rupture under the current row's id, run once per
					// level row.
					String requete2 = requete;
					requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
					requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
					requete2 = requete2.replaceAll("#COND_IDNIV#", clauseNiveau(idNivSup));
					requete2 = requete2.replaceAll("#NIV_APURGER#", " and vtp_stats.niveau"+tb.getRupture() +".apurger <> 1");
					
					ResultSet rs2 = dao.executeRequete(requete2,false,false);	
					System.out.println(requete2);
					System.out.println("Requete execut\ufffd");

					
					while (rs2.next()){

						String[][] data5 = new String[1][nombreColonnes];
						String libelleNiveau5 = rs2.getString("libelle");
						int recu5 = rs2.getInt("RECU");
						int repondu5 = rs2.getInt("REP");
						double pRep5 = rs2.getDouble("PREP");
						int nonRep5 = rs2.getInt("NONREP");
						double pNonRepondu5 =rs2.getDouble("PNONREP");
						int repDir5 = rs2.getInt("REPDIR");
						double pRepDir5 = rs2.getDouble("PREPDIR");
						int repTra5 =rs2.getInt("REPTRA");
						double pRepTra5 = rs2.getDouble("PREPTRA");
						data5[0][0] = libelleNiveau5;
						data5[0][1] = recu5 + "";
						data5[0][2] = repondu5 + "";
						// Shares are recomputed per sub-level from its own counts.
						pRep5 =   (double)repondu5/recu5;
						pNonRepondu5 = (double)nonRep5/recu5;
						pRepDir5 =  (double)repDir5/recu5;
						pRepTra5 =  (double)repTra5/recu5;
						
						// Only the answered share is checked against seuil1, and it is marked red
						// when below.
						if ((pRep5*100)<tb.getSeuil1())
							data5[0][3] = "#R#" + nf.format(pRep5);
						else
							data5[0][3] = nf.format(pRep5);
						
						data5[0][4] = nonRep5 + "";
						data5[0][5] = nf.format(pNonRepondu5);
						data5[0][6] = repDir5 + "";
						data5[0][7] = nf.format(pRepDir5);
						data5[0][8] = repTra5 + "";
						data5[0][9] = nf.format(pRepTra5);
						
						ajouterDonnerDansTable(data5, aTable, longueurMax, null);						
					}
					rs2.getStatement().close();
					rs2.close();					
				}
				/**			*
				 * RUPTURE Individu 
				 * NOM Prenom Poste
				 * 
				 *			**/
				else{
					// Subscriber detail in blocks, each added to the same table under the level
					// header.
					GestionParBlockTableau requetesAbonnes = new GestionParBlockTableau(this);
					
					ResultSet rsA = requetesAbonnes.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNivSup, periode, sourceacq, at);
					
					rsA.last();
					int nbreLignes = rsA.getRow();
					rsA.beforeFirst();

					while(rsA != null && nbreLignes>0){
						String [][] dataA = new String [nbreLignes][nombreColonnes];

						int i =0;
						while(rsA.next()){
							String nom = rsA.getString("NOM");
							String prenom= rsA.getString("PRENOM");
							int recu2 = rsA.getInt("RECU");
							String poste = rsA.getString("POSTE");
							int repondu2 = rsA.getInt("REP");
							double pRep2 = rsA.getDouble("PREP");
							int nonRepondu2 = rsA.getInt("NONREP");
							double pNonRep2 =rsA.getDouble("PNONREP");
							int repDir2 = rsA.getInt("REPDIR");
							double pRepDir2 = rsA.getDouble("PREPDIR");
							int repTra2 =rsA.getInt("REPTRA");
							double pRepTra2 = rsA.getDouble("PREPTRA");
							
							// A null first name leaves the name on its own.
							if (prenom!=null)
								dataA[i][0] = nom+ " " +prenom;
							else
								dataA[i][0] = nom;
								
							dataA[i][1] = poste + "";
							dataA[i][2] = recu2 + "";
							dataA[i][3] = repondu2 + "";
							pRep2 =   (double)repondu2/recu2;
							pRepDir2 = (double)repDir2/recu2;
							pRepTra2 =  (double)repTra2/recu2;
							pNonRep2 =  (double)nonRepondu2/recu2;
							
							if (pRep2*100<tb.getSeuil1())
								dataA[i][4] = "#R#" + nf.format(pRep2);
							else
								dataA[i][4] = nf.format(pRep2);
							
							dataA[i][5] = nonRepondu2 + "";
							dataA[i][6] = nf.format(pNonRep2);
							dataA[i][7] = repDir2 + "";
							dataA[i][8] = nf.format(pRepDir2);
							dataA[i][9] = repTra2 + "";
							dataA[i][10] = nf.format(pRepTra2);
							i++;
						}

						ajouterDonnerDansTable(dataA,aTable,longueurMax, null);
						rsA.getStatement().close();
						rsA.close();
						rsA = requetesAbonnes.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNivSup, periode, sourceacq, at);

						rsA.last();
						nbreLignes = rsA.getRow();
						rsA.beforeFirst();
					}
					rsA.getStatement().close();
					rsA.close();
										
				}

				// Total row from the level's own counts, with an empty extension cell under
				// rupture 10.
				data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
				
				if (tb.getRupture()==10){
					data[0][1] = "";
					data[0][2] = recu + "";
					data[0][3] = repondu + "";
					data[0][4] = nf.format(pRep);
					data[0][5] = nonRep + "";
					data[0][6] = nf.format(pNonRep);
					data[0][7] = repDir + "";
					data[0][8] = nf.format(pRepDir);
					data[0][9] = repTra + "";
					data[0][10] = nf.format(pRepTra);
		
				}else{
					data[0][1] = recu + "";
					data[0][2] = repondu + "";
					data[0][3] = nf.format(pRep);
					data[0][4] = nonRep + "";
					data[0][5] = nf.format(pNonRep);
					data[0][6] = repDir + "";
					data[0][7] = nf.format(pRepDir);
					data[0][8] = repTra + "";
					data[0][9] = nf.format(pRepTra);
				}
				ajouterDonnerDansTable(data, aTable, longueurMax, WebColors.getRGBColor("#FBAD48"));
				
				validerTableauDansPDF(pdf, indentation, aTable, false, false, first, longueurMax, 1);

				// sautpage 1 puts every level table on its own page.
				if (tb.getSautpage()!=null && tb.getSautpage()==1){
					pdf.newPage();
				}
			
				
		}
			
		
		rs.getStatement().close();
		rs.close();
		
	}
	
@Override
public void construitPDFHierarchiqueNiveauAbonnesTB63(Ateliertb tb, String idNiv, Hierarchique niv,final Periode periode, final Integer sourceacq, String filename,
			String titre, String niveau, OutputStream os, Document pdf, int indentation,int longueurMax[], Locale locale) throws SQLException, IOException,
			DocumentException, TorvavelException
	{
		// Model 2 TB63 PDF with a column list built per level: received, answered, answered share,
		// share answered elsewhere, an optional return-to-operator share, tickets ringing past
		// seuil2, average ring and average talk. Detail is by sub-level or, for rupture 10, by
		// subscriber blocks, followed by a total row.
		System.out.println("----------------------> TB 63 MODELE 2");
		Atelier at=null;
		
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0)
			at=(Atelier)serviceA.getAtelierParId(tb.getIdatelier());
		if(niv==null)
			niv=niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg=ResourceBundle.getBundle(Messages.BUNDLE_NAME,locale);
		String requete=requeteNiveauxTB63;
		// seuil2 becomes the SONSUP threshold and also appears in that column's header.
		requete=requete.replaceAll("#SEUIL_SONNERIE#",tb.getSeuil2()+"");
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0)
		{
			if(at!=null)
				requete=requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
			else//si atelier inexistant on ne traite pas la condition atelier
				requete=requete.replaceAll("#ATELIER#","");//on remplace par une chaine vide
		}
		else
			requete=requete.replaceAll("#ATELIER#","");
		requete=requete.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
		if(sourceacq!=-1)
			requete=requete.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq+" and");
		else
			requete=requete.replaceAll("#SOURCEACQ#","");
		String requete1=requete;
 		
		String libelle=libelleNiveau(niv);
		if(libelle==null || libelle.equals(""))
			libelle=msg.getString("LIBELLE");
		//on remplace le paramètre idniv par le réel
		requete1=requete1.replaceAll("#COND_IDNIV#",clauseNiveau(idNiv));
		requete1=requete1.replaceAll("#NIV_APURGER#"," and niveau"+tb.getJoker2()+".apurger<>1 ");
		requete1=requete1.replaceAll("#TABLE_NIVEAUX#","niveau"+tb.getJoker2());
		requete1=requete1.replaceAll("#COLONNE_IDNIV_FIN#","idniv"+tb.getJoker2());
		System.out.println(requete1);
		ResultSet rs=dao.executeRequete(requete1,false,false);
		System.out.println("Requete execut\ufffd");
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while(rs.next())
		{
			String libelleNiveau=rs.getString("libelle");
			
			// On crée la liste des libellés de colonnes *
			List<String> columns =  new LinkedList<String>();
			
			// Rupture 10 adds the extension column after the label.
			if (tb.getRupture()!=10){
				columns.add(libelleNiveau);
			} else {
				columns.add(libelleNiveau);
				columns.add(msg.getString("ID_LIB_poste"));
			}
			
			columns.add(msg.getString("ID_LIB_recus"));
			columns.add(msg.getString("ID_LIB_repondus"));
			columns.add(msg.getString("ID_LIB_Pourcentrepondus"));
			columns.add(msg.getString("ID_LIB_Pourcent_rep_autres"));
			// The return-to-operator column exists only when cachercolonnesretour is 0. The data
			// cells below are written with a running ++i index, so later cells shift with it and
			// stay under their headers.
			if (tb.getCachercolonnesretour()==0){
				columns.add(msg.getString("ID_LIB_Pourcent_retour_po"));
			}
			columns.add(msg.getString("ID_LIB_sonneriesup")+" "+tb.getSeuil2());
			columns.add(msg.getString("ID_LIB_sonneriemoy"));
			columns.add(msg.getString("ID_LIB_dureemoyFormate"));
			
			String header[]=new String[columns.size()];
			
			columns.toArray(header);
			
			// The column count follows the list: 8 without either optional column, 9 with one of
			// them, 10 with both.
			int nombreColonnes=header.length;
			PdfPTable aTable = new PdfPTable(nombreColonnes);
			String data[][] = new String[1][nombreColonnes];
			if(longueurMax==null)
					longueurMax=new int[nombreColonnes];
			aTable.setWidthPercentage(100);
			longueurMax=ajouteHeaderTable(header,aTable,null,fontWhiteBold);
			
			String idNivSup=rs.getString("idniv");
			int recus_idNivSup=rs.getInt("RECU");
			int rep_idNivSup=rs.getInt("REP");
			rs.getDouble("PREP");
			double prepautret_idNivSup=rs.getDouble("PREPAUTRET");
			double prepopt_idNivSup=rs.getDouble("PREPPOT");
			rs.getDouble("sonnerie");
			int sonsup_idNivSup=rs.getInt("sonsup");
			int savg_idNivSup=rs.getInt("SAVG");
			double davg_idNivSup=rs.getDouble("DAVG");
			
			// Answered share over received calls. The share answered elsewhere is over answered
			// calls and stays 0 when none was answered: recu 50, rep 40 and 10 answered elsewhere
			// give 80 % and 25 %.
			double pRep=(double)rep_idNivSup/(double)recus_idNivSup;// pourcentage de réponse
			double pRepAuto=0.0; // pourcentage de réponse auto
			if (rep_idNivSup!=0){
				pRepAuto=(double)prepautret_idNivSup/(double)rep_idNivSup;
			}
			// The 'H' share is over received calls.
			double pRepOp=(double)prepopt_idNivSup/(double)recus_idNivSup; // pourcentage de réponse op
			if (tb.getRupture()!=10){
			// Sub-level query for level rupture under the current row's id, reusing the partly
			// filled template.
			String requete2=requete;
			requete2=requete2.replaceAll("#TABLE_NIVEAUX#","niveau"+tb.getRupture());
			requete2=requete2.replaceAll("#COLONNE_IDNIV_FIN#","idniv"+tb.getRupture());
			//on remplace le paramètre idniv par le réel
			requete2=requete2.replaceAll("#COND_IDNIV#",clauseNiveau(idNivSup));
			requete2=requete2.replaceAll("#NIV_APURGER#"," and niveau"+tb.getRupture()+".apurger<>1 ");
			
			ResultSet rs2=dao.executeRequete(requete2,false,false);
			System.out.println(requete2);
			System.out.println("Requete exécuté");
			
			while(rs2.next())
			{
				int i=0;
				String data2[][]=new String[1][nombreColonnes];
				libelleNiveau=rs2.getString("libelle");
				int recu2=rs2.getInt("RECU");
				int repondu2=rs2.getInt("REP");
				int sonsup2=rs2.getInt("sonsup");
				rs2.getDouble("PREP");
				double prepautret2=rs2.getDouble("PREPAUTRET");
				double prepopt2=rs2.getDouble("PREPPOT");
				rs2.getInt("sonnerie");
				int savg2=rs2.getInt("SAVG");
				double davg2=rs2.getDouble("DAVG");

				// i starts at 0 on the label, and each ++i moves to the next column.
				data2[0][i]=libelleNiveau;
				data2[0][++i]=recu2+"";
				data2[0][++i]=repondu2+"";
				double pRep2=(double)repondu2/(double)recu2;
				double pRepAuto2=0.0;
				if (repondu2!=0){
					pRepAuto2=prepautret2/(double)repondu2;
				}
				double pRepOp2=prepopt2/(double)recu2;
				// le préfixe #R# signale une valeur hors seuil
				if(pRep2*(double)100<tb.getSeuil1()){
					data2[0][++i]="#R#"+nf.format(pRep2);
				}else
				{
					data2[0][++i]=nf.format(pRep2);
				}
				data2[0][++i]=nf.format(pRepAuto2);
				if (tb.getCachercolonnesretour()==0){
					data2[0][++i]=nf.format(pRepOp2);
				}

				data2[0][++i]=sonsup2+"";
				// An average ring above seuil3 prints red.
				if( savg2>tb.getSeuil3()){
					data2[0][++i]="#R#"+AbonnesCumul.formaterDuree(savg2);
				}
				else
				{
					data2[0][++i]=AbonnesCumul.formaterDuree(savg2);
				}
				data2[0][++i]=AbonnesCumul.formaterDuree((int)davg2);
				ajouterDonnerDansTable(data2, aTable,longueurMax,null);
			}
			rs2.getStatement().close();
			rs2.close();
			
			} else {
				
				// Subscriber detail; a data array is sized per block and appended to the same
				// table.
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);

				ResultSet rsA= blockManager.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNivSup, periode, sourceacq, at);

				rsA.last(); // on se place sur la dernière ligne
				int nbreLignes=rsA.getRow(); // on récupère le numéro de la ligne courante
				rsA.beforeFirst(); // on se replace au début de la sélection

				while (rsA !=null && nbreLignes > 0) // tant qu'il reste des résultats à traiter

				{


					String nom,prenom,poste;
					int recu;
					int repondu;
					int sonsup;
					double prepautret;
					double prepopt;
					int savg;
					double davg;
					
					String dataA[][] = new String[nbreLignes][nombreColonnes]; // nouveau data de la taille du petit block
					
					int i=0;
					
					while(rsA.next())
					{
						int j=0;
						nom=rsA.getString("NOM");
						prenom=rsA.getString("PRENOM");
						recu=rsA.getInt("RECU");
						poste=rsA.getString("POSTE");
						repondu=rsA.getInt("REP");
						sonsup=rsA.getInt("sonsup");
						rsA.getDouble("PREP");
						prepautret=rsA.getDouble("PREPAUTRET");
						prepopt=rsA.getDouble("PREPPOT");
						rsA.getInt("sonnerie");
						savg=rsA.getInt("SAVG");
						davg=rsA.getDouble("DAVG");

					
						if(prenom!=null)
							dataA[i][j]=nom+" "+prenom;
						else
							dataA[i][j]=nom;
						dataA[i][++j]=poste+"";
						dataA[i][++j]=recu+"";
						dataA[i][++j]=repondu+"";
						// The same share rules as the level rows, computed per subscriber.
						double pRep2=(double)repondu/(double)recu;
						double pRepAuto2=0.0;
						if (repondu!=0){
							pRepAuto2=prepautret/(double)repondu;
						}
						double pRepOp2=prepopt/(double)recu;
						if(pRep2*(double)100<tb.getSeuil1()){
							dataA[i][++j]="#R#"+nf.format(pRep2);
						}else
						{
							dataA[i][++j]=nf.format(pRep2);
						}
						dataA[i][++j]=nf.format(pRepAuto2);
						if (tb.getCachercolonnesretour()==0){
							dataA[i][++j]=nf.format(pRepOp2);
						}

						dataA[i][++j]=sonsup+"";
						if( savg>tb.getSeuil3()){
							dataA[i][++j]="#R#"+AbonnesCumul.formaterDuree(savg);
						}
						else
						{
							dataA[i][++j]=AbonnesCumul.formaterDuree(savg);
						}
						dataA[i][++j]=AbonnesCumul.formaterDuree((int)davg);
						
						i++;
					}
				
					ajouterDonnerDansTable(dataA, aTable,longueurMax,null);

					rsA.getStatement().close();
					rsA.close();


					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNivSup, periode, sourceacq, at); // On prend le block suivant

					rsA.last(); // on se place sur la dernière ligne
					nbreLignes=rsA.getRow(); // on récupère le numéro de la ligne courante
					rsA.beforeFirst(); // on se replace au début de la sélection

				}
				rsA.getStatement().close();
				rsA.close();
				
			}
			
		// on génère la ligne total
			
			int i=0;
			// The total row uses the counts read from the level row before the detail queries ran;
			// rupture 10 leaves its extension cell empty.
			data[0][0]=msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture()==10){
				data[0][++i]="";
			}
			data[0][++i]=recus_idNivSup+"";
			data[0][++i]=rep_idNivSup+"";
			data[0][++i]=nf.format(pRep);
			data[0][++i]=nf.format(pRepAuto);
			if (tb.getCachercolonnesretour()==0){
				data[0][++i]=nf.format(pRepOp);
			}
			data[0][++i]=sonsup_idNivSup+"";

			data[0][++i]=AbonnesCumul.formaterDuree(savg_idNivSup);
			
			data[0][++i]=AbonnesCumul.formaterDuree((int)davg_idNivSup);
			
			ajouterDonnerDansTable(data,aTable,longueurMax,WebColors.getRGBColor("#FBAD48"));


			//On dessine le tableau dans le doc *
			validerTableauDansPDF(pdf,indentation,aTable,false,false,first,longueurMax,1);

			// si le saut de page est demandé on passe à une nouvelle page
			if(tb.getSautpage()!=null && tb.getSautpage()==1){
				pdf.newPage();
			}
			
		}
		
		rs.getStatement().close();
		rs.close();
	}

	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele5( Ateliertb tb , String idNiv , Hierarchique niv , Periode periode , Integer sourceacq , 
			String filename , String titre , String niveau , OutputStream os , Document pdf , int indentation , int[]longueurMaxi , Locale locale ) 
	throws SQLException , IOException , DocumentException, TorvavelException
	{
		// Model 5 TB63 PDF. Each joker2 level gets a table with answered shares split by who
		// answered, transfer and loss shares, average ring and talk, and a total row, detailed by
		// sub-levels or subscribers. The optional return column follows cachercolonnesretour.
		Atelier at  = null;
		if(tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = serviceA.getAtelierParId(tb.getIdatelier());
		}
		
		if( niv == null) {
			niv = niveauService.getHierarchique(idNiv);
		}

		// Localisation et internalisation :
		java.util.ResourceBundle msg = java.util.ResourceBundle.getBundle( Messages.BUNDLE_NAME , locale );

		// Construction et execution de requete :
		String requete = requeteNiveauxTB63_modele5;
		// seuil2 replaces the threshold marker before the other filters.
		requete = requete.replaceAll("#SEUIL_SONNERIE#" , tb.getSeuil2()+"" );
		if( tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			if(at != null) {
				requete = requete.replaceAll("#ATELIER#" , at.construitConditionSQLAtelier() );
			}else {
				requete = requete.replaceAll("#ATELIER#" , "" );
			}
		}else {
			requete = requete.replaceAll("#ATELIER#" , "" );
		}
		requete = requete.replaceAll("#PERIODE#" , periode.getConditionPostgreSql() );
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#" , "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requete = requete.replaceAll("#SOURCEACQ#" , "");
		}
		String requete1 = requete;
		
		// initialisation :
		String libelle = libelleNiveau(niv);
		if( libelle == null || libelle.equals("") ) {
			libelle = msg.getString("LIBELLE");
		}
		// requete keeps the level markers open for the sub-level query; requete1 fills them for
		// joker2 under idNiv.
		requete1 = requete1.replaceAll("#COND_IDNIV#" , clauseNiveau(idNiv) );
		requete1 = requete1.replaceAll("#NIV_APURGER#" , " and niveau"+tb.getJoker2()+".apurger<>1 " );
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#" , "niveau"+tb.getJoker2() );
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#" , "idniv"+tb.getJoker2() );
		
		System.out.println(requete1); 
		ResultSet rs = dao.executeRequete( requete1 , false , false );
		System.out.println("Requete execut\ufffd");
				
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		
		while( rs.next() ) {

			String libelleNiveau = rs.getString("libelle" );
			
			// The header is built as a list, so the optional extension and return columns shift
			// the rest: 11 columns with neither, 13 with both.
			List<String>headerTable = new LinkedList<String>();
			headerTable.add( libelleNiveau );
			if (tb.getRupture() == 10) {
				headerTable.add( msg.getString("ID_LIB_poste" ) );
			}
			headerTable.add( msg.getString("ID_LIB_recus" ) );
			headerTable.add( msg.getString("ID_LIB_repondus" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcentrepondus" ) );
			headerTable.add( msg.getString("TB63_POURCENT_REPPOSTE" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcent_rep_autres" ) );
			if (tb.getCachercolonnesretour()==0 ) {
				headerTable.add( msg.getString("ID_LIB_Pourcent_retour_po" ) );
			}
			headerTable.add( msg.getString("ID_LIB_Pourcent_transfert_suite" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcent_perdus_occupation" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcent_perdus_raccroche" ) );
			headerTable.add( msg.getString("ID_LIB_sonneriemoy" ) );
			headerTable.add( msg.getString("ID_LIB_dureemoyFormate" ) );
			
			String[] header = new String[headerTable.size()];
			headerTable.toArray(header);
			int nombreColonnes = header.length;
			String data[][] = new String[1][nombreColonnes];

			PdfPTable aTable = new PdfPTable( nombreColonnes );
			
			// Determination en longueur max du tableau (en %) :
			if (longueurMaxi==null) {
				longueurMaxi = new int[nombreColonnes];
			}
			aTable.setWidthPercentage( 100 );
			longueurMaxi = ajouteHeaderTable(header , aTable, null , fontWhiteBold );

			String idNivSup =  rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pNonRepondu = rs.getDouble("PNONREP");
			double pReponduPoste = rs.getDouble("PREPLUIT");// Non precise si client ou poste
			double pRepAutre = rs.getDouble("PREPAUTRET");
			double pReponduPO= rs.getDouble("PREPPOT");
			double pTransfertSuite= rs.getDouble("PTRSUITET");
			double pPerdusOccupation= rs.getDouble("PPERDUSOCCT");
			double pPerdusRaccroche= rs.getDouble("PPERDUSRAC");
			int sonMoy= rs.getInt("SAVG");
			double dureeMoy = rs.getDouble("DAVG"); // Durree moyenne des appels

			// Manipulation du cumul :    
			double pRep = (double)repondu/(double)recu; // Ce champ peut etre calcule a partir du champ recu et repondu
			double pNonRep = (double)pNonRepondu/(double)recu; // Ce champ peut etre calcule a partir du champ recu et pNonRepondu
			double pRetOp = (double)pReponduPO/(double)recu;// Ce champ peut etre calcule a partir du champ recu et repondu
			double pRepLui = 0; // Ce champ peut etre calcule a partir du champ repondu et pReponduPoste
			double pRepAut = 0; // Ce champ peut etre calcule a partir du champ repondu et pRepAut
			double pTransfertS = 0; // Ce champ peut etre calcule a partir du champ repondu et pTransfertSuite
			// Shares of answered calls (answered at the extension, answered elsewhere, transferred
			// on) stay 0 when nothing was answered. 40 answered with 30 at the extension give 75
			// %.
			if (repondu!=0) {
				pRepLui = (double)pReponduPoste/(double)repondu;
				pRepAut = (double)pRepAutre/(double)repondu;
				pTransfertS = (double)pTransfertSuite/(double)repondu;
			}
			double pPerdusO = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusOccupation
			double pPerdusR = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusRaccroche
			// Loss shares are over unanswered calls, whose count PNONREP holds: 10 unanswered with
			// 4 having 'R' give 40 %.
			if (pNonRepondu!=0) {
				pPerdusO = (double)pPerdusOccupation/(double)pNonRepondu;
				pPerdusR = (double)pPerdusRaccroche/(double)pNonRepondu;
			}
			
			// Cas ou la rupture est au dernier niveau (poste)
			if (tb.getRupture() == 10) {
			
				// data is reallocated to each block's size here; the total row below uses its own
				// array.
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				ResultSet rsA =blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNivSup, periode, sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow(); 
				rsA.beforeFirst();
				while( rsA != null && nbreLignes > 0 ) {
					data = new String[nbreLignes][nombreColonnes];
					int i = 0;
					
					while( rsA.next() ) {
						// Running column index, so the optional return column shifts every later
						// cell.
						int nbreColonne1 = 0;
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu21 = rsA.getInt("RECU");
						String poste = rsA.getString("POSTE");
						int repondu21 = rsA.getInt("REP");
						double pNonRepondu21 = rsA.getDouble("PNONREP");
						double pReponduPoste21 = rsA.getDouble("PREPLUIT");// Non precise si client ou poste
						double pRepAutre21 = rsA.getDouble("PREPAUTRET");
						double pReponduPO21= rsA.getDouble("PREPPOT");
						double pTransfertSuite21= rsA.getDouble("PTRSUITET");
						double pPerdusOccupation21= rsA.getDouble("PPERDUSOCCT");
						double pPerdusRaccroche21= rsA.getDouble("PPERDUSRAC");
						int sonMoy2= rsA.getInt("SAVG");
						double dureeMoy2 = rsA.getDouble("DAVG"); // Durree moyenne des appels
						
						if(prenom!=null) {
							data[i][nbreColonne1] = nom + " " +prenom;
						}else {
							data[i][nbreColonne1] = nom;
						}

						nbreColonne1 ++;
						data[i][nbreColonne1] = poste   +"";
						nbreColonne1 ++;
						data[i][nbreColonne1] = recu21  +"";
						nbreColonne1 ++;
						data[i][nbreColonne1] = repondu21  +"";

						// Manipulation du cumul :    
						double pRep2 = (double)repondu21/(double)recu21; // Ce champ peut etre calcule a partir du champ recu et repondu
						double pNonRep2 = (double)pNonRepondu21/(double)recu21; // Ce champ peut etre calcule a partir du champ recu et pNonRepondu
						double pRetOp2 = (double)pReponduPO21/(double)recu21;// Ce champ peut etre calcule a partir du champ recu et repondu
						double pRepLui2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pReponduPoste
						double pRepAut2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pRepAut
						double pTransfertS2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pTransfertSuite
						if (repondu21!=0) {
							pRepLui2 = (double)pReponduPoste21/(double)repondu21;
							pRepAut2 = (double)pRepAutre21/(double)repondu21;
							pTransfertS2 = (double)pTransfertSuite21/(double)repondu21;
						}
						double pPerdusO2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusOccupation
						double pPerdusR2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusRaccroche
						if (pNonRepondu21!=0) {
							pPerdusO2 = (double)pPerdusOccupation21/(double)pNonRepondu21;
							pPerdusR2 = (double)pPerdusRaccroche21/(double)pNonRepondu21;
						}

						nbreColonne1 ++;
						// The answered share is marked red below seuil1, and the average ring
						// (further on) above seuil3.
						if (pRep2*100 < tb.getSeuil1()) {
							data[i][nbreColonne1] = "#R#" + nf.format(pRep2) ;
						}
						else {
							data[i][nbreColonne1] = nf.format(pRep2);
						}
						nbreColonne1 ++;
						data[i][nbreColonne1] =  nf.format(pRepLui2);
						nbreColonne1 ++;
						data[i][nbreColonne1] =  nf.format(pRepAut2);
						if (tb.getCachercolonnesretour()==0 ) {
							nbreColonne1 ++;
							data[i][nbreColonne1] =  nf.format(pRetOp2);
						}
						nbreColonne1 ++;
						data[i][nbreColonne1] = nf.format(pTransfertS2);
						nbreColonne1 ++;
						data[i][nbreColonne1] = nf.format(pPerdusO2);
						nbreColonne1 ++;
						data[i][nbreColonne1] =  nf.format(pPerdusR2);
						nbreColonne1 ++;
						if (sonMoy2 > tb.getSeuil3() ) {
							data[i][nbreColonne1] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
						}
						else {
							data[i][nbreColonne1] = AbonnesCumul.formaterDuree(sonMoy2);
						}
						nbreColonne1 ++;
						data[i][nbreColonne1] = AbonnesCumul.formaterDuree( (int)dureeMoy2 );
						i ++;
					}
					// Ajout du tableau au pdf et a la page :
					
					ajouterDonnerDansTable( data , aTable , longueurMaxi, null );
					rsA.getStatement().close();
					rsA.close();
					// Bloc suivant des abonnes du meme niveau
					rsA =blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow(); 
					rsA.beforeFirst();
				}							
				rsA.getStatement().close();
				rsA.close();
				
			}else {
				// Execution de la requete de niveau superieur :
				String requete2 = requete;
				// Sub-level query for level rupture under the current level id.
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#" , "niveau"+tb.getRupture() );
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#" , "idniv"+tb.getRupture() );
				requete2 = requete2.replaceAll("#COND_IDNIV#" , clauseNiveau(idNivSup) );
				requete2 = requete2.replaceAll("#NIV_APURGER#" , " and niveau"+tb.getRupture()+".apurger<>1 " );
				
				ResultSet rs2 = dao.executeRequete( requete2 , false , false );
				System.out.println(requete2);
				System.out.println("Requete exécutée");
				while( rs2.next() ) {
					// A fresh one-row array per sub-level, filled with the same running index as
					// the subscriber rows.
					int n2 = 0;
					String data2[][] = new String[1][nombreColonnes];
					
					String libelleNiveau2 = rs2.getString("libelle" );
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					double pNonRepondu2 = rs2.getDouble("PNONREP");
					double pReponduPoste2 = rs2.getDouble("PREPLUIT");// Non precise si client ou poste
					double pRepAutre2 = rs2.getDouble("PREPAUTRET");
					double pReponduPO2= rs2.getDouble("PREPPOT");
					double pTransfertSuite2= rs2.getDouble("PTRSUITET");
					double pPerdusOccupation2= rs2.getDouble("PPERDUSOCCT");
					double pPerdusRaccroche2= rs2.getDouble("PPERDUSRAC");
					int sonMoy2= rs2.getInt("SAVG");
					double dureeMoy2 = rs2.getDouble("DAVG"); // Durree moyenne des appels
					
					data2[0][n2] = libelleNiveau2;
					n2 ++;
					data2 [0][n2] = recu2 +"";
					n2 ++;
					data2[0][n2] = repondu2+"";
					
					// Manipulation du cumul :    
					double pRep2 = (double)repondu2/(double)recu2; // Ce champ peut etre calcule a partir du champ recu et repondu
					double pNonRep2 = (double)pNonRepondu2/(double)recu2; // Ce champ peut etre calcule a partir du champ recu et pNonRepondu
					double pRetOp2 = (double)pReponduPO2/(double)recu2;// Ce champ peut etre calcule a partir du champ recu et repondu
					double pRepLui2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pReponduPoste
					double pRepAut2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pRepAut
					double pTransfertS2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pTransfertSuite
					if (repondu2!=0) {
						pRepLui2 = (double)pReponduPoste2/(double)repondu2;
						pRepAut2 = (double)pRepAutre2/(double)repondu2;
						pTransfertS2 = (double)pTransfertSuite2/(double)repondu2;
					}
					double pPerdusO2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusOccupation
					double pPerdusR2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusRaccroche
					if (pNonRepondu2!=0) {
						pPerdusO2 = (double)pPerdusOccupation2/(double)pNonRepondu2;
						pPerdusR2 = (double)pPerdusRaccroche2/(double)pNonRepondu2;
					}
					n2 ++;
					if (pRep2*100 < tb.getSeuil1()) {
						data2[0][n2] = "#R#" + nf.format(pRep2);
					}
					else {
						data2[0][n2] = nf.format(pRep2);
					}
					n2 ++;
					data2[0][n2] = nf.format(pRepLui2);				
					n2 ++;
					data2[0][n2] = nf.format(pRepAut2);
					if (tb.getCachercolonnesretour()==0 ) {
						n2 ++;
						data2[0][n2] = nf.format(pRetOp2);
					}
					n2 ++;
					data2[0][n2] = nf.format(pTransfertS2);
					n2 ++;
					data2[0][n2] = nf.format(pPerdusO2);
					n2 ++;
					data2[0][n2] = nf.format(pPerdusR2);
					n2 ++;
					if (sonMoy2 > tb.getSeuil3() ) {
						data2[0][n2] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
					}
					else {
						data2[0][n2] = AbonnesCumul.formaterDuree(sonMoy2);
					}
					n2 ++;
					data2[0][n2] = AbonnesCumul.formaterDuree( (int)dureeMoy2 );
					
					// Ajout du tableau au pdf et a la page :
					
					ajouterDonnerDansTable( data2 , aTable , longueurMaxi, null);
				}
				
				// Fermeture du resultset : 
				rs2.getStatement().close();
				rs2.close();
			}
			
			
			// Total row from the level's own figures; with rupture 10 an empty extension cell
			// keeps the alignment.
			int n2 = 0;
			String data2[][] = new String[1][nombreColonnes];
			data2[0][n2] = msg.getString( "ID_LAB_TOTAL_SIMPLE" ) ;
			if (tb.getRupture() == 10) {
				n2 ++;
				data2[0][n2] = "";
			}
			n2 ++;
			data2[0][n2] = recu + "";
			n2 ++;
			data2[0][n2] = repondu  + "";
			n2 ++;
			data2[0][n2] = nf.format(pRep)  ;
			n2 ++;
			data2[0][n2] = nf.format(pRepLui);
			n2 ++;
			data2[0][n2] = nf.format(pRepAut);
			if (tb.getCachercolonnesretour()==0 ) {
				n2 ++;
				data2[0][n2] = nf.format(pRetOp);
			}
			n2 ++;
			data2[0][n2] = nf.format(pTransfertS);
			n2 ++;
			data2[0][n2] = nf.format(pPerdusO);
			n2 ++;
			data2[0][n2] = nf.format(pPerdusR);
			n2 ++;
			data2[0][n2] = AbonnesCumul.formaterDuree(sonMoy);
			n2 ++;
			data2[0][n2] = AbonnesCumul.formaterDuree((int)dureeMoy);
			
			// Ajout du tableau au pdf et a la page :
			
			ajouterDonnerDansTable( data2 , aTable , longueurMaxi, WebColors.getRGBColor("#FBAD48") );
				
			// Determination en longueur max du tableau (en %) et ecriture dans le PDF :
			validerTableauDansPDF( pdf , indentation , aTable , false , false , first , longueurMaxi, 1);
			
			// Saut de page apres la creation du tableau si elle est demandee dans la requete
			if(tb.getSautpage() != null && tb.getSautpage()==1 ) {
				// sautpage 1 puts each level table on its own page.
				pdf.newPage();
			}
			
		} 
		
		// Fermeture du resultset : 
		rs.getStatement().close();
		rs.close();
		
		
	}
	
	

	/**
	 * Model 5 subscriber block query, filled like the other block methods from
	 * requeteAbonnesTB63_modele5.
	 */
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele5( Ateliertb tb , String idNiv , Periode periode , Integer sourceacq , int debutBlock , int tailleBlock, Atelier at) {
		String requeteAbn = requeteAbonnesTB63_modele5;
		requeteAbn = requeteAbonnesTB63_modele5.replaceAll("#COND_IDNIV#" , clauseNiveau(idNiv) );
		
		if(at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier(); 
			requeteAbn = requeteAbn.replaceAll("#ATELIER#" , conditionSQLAtelier );
		}else {
			requeteAbn = requeteAbn.replaceAll("#ATELIER#" , "" );
		}
		
		if(tb.getSeuil2() != null) {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#" , tb.getSeuil2()+"" );
		}else {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#" , "" );
		}
		
		requeteAbn = requeteAbn.replaceAll("#PERIODE#" , periode.getConditionPostgreSql() );
		if (sourceacq != -1) {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#" , "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#" , "");
		}
		
		requeteAbn +=" LIMIT "+tailleBlock+" OFFSET "+debutBlock;
		System.out.println( requeteAbn );
		ResultSet rsA = dao.executeRequete( requeteAbn , false , false );
		return rsA;
	}
	
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele6(Ateliertb tb,String idNiv,Hierarchique niv, Periode periode,
			Integer sourceacq, String filename, String titre, String niveau,
			OutputStream os, Document pdf, int indentation, int[] longueurMax,
			Locale locale) throws SQLException, IOException, DocumentException, TorvavelException 
		{
		// Model 6 TB63 PDF whose columns are chosen at run time. tb.getAlias() lists column codes;
		// StatColumns maps each code to a SQL expression and a label key; each code is rendered by
		// its family (count, share of received, of answered or of unanswered, duration).
		// tb.getJoker1() selects incoming (0) or internal (1) calls and the matching maps.
		String alias[]=null;
			// The alias list is split on commas with no trimming, e.g. 'RECU,PREP,SAVG'.
			if (tb.getAlias()!=null)
				alias=tb.getAlias().split(",");
			
			String selectAlias="";
				boolean init=true;
			// Builds the extra select list. RECU, REP and NREP are skipped; the rest get their
			// expression with commas in between. For 'RECU,PREP,SAVG', RECU is skipped, PREP adds
			// ',' then its expression then ',', and SAVG adds its expression, giving
			// ',exprPREP,exprSAVG'.
			for (int i=0;i<alias.length;i++)
			{
				if (!"RECU".equals(alias[i]) && !"REP".equals(alias[i]) && !"NREP".equals(alias[i]))
				{
				if(init)
				{
					selectAlias=selectAlias+",";
					init=false;
				}
				if (tb.getJoker1()==0)
					selectAlias=selectAlias+StatColumns.SQL_EXPRESSIONS.get(alias[i]);
				else if (tb.getJoker1()==1)
					selectAlias=selectAlias+StatColumns.ALT_SQL_EXPRESSIONS.get(alias[i]);
				if (i<alias.length-1)
					selectAlias=selectAlias+",";
				}
			}
			// A list ending with a skipped code leaves a trailing comma, removed here: 'PREP,RECU'
			// gives ',exprPREP,' and then ',exprPREP'.
			if (selectAlias.endsWith(","))
				selectAlias=selectAlias.substring(0,selectAlias.length()-1);
			Atelier at=null;
			if (tb.getIdatelier()!=null && tb.getIdatelier()!=0)
				at=serviceA.getAtelierParId(tb.getIdatelier());
	
			if (niv==null)
				niv=niveauService.getHierarchique(idNiv);
			
			ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME,locale);
			
			String requete="";
			// joker1 0 selects incoming calls; any other value selects the internal template.
			if (tb.getJoker1()==0)	
				requete=requeteNiveauxTB63_modele6_entrant;
			else
				requete = requeteNiveauxTB63_modele6_interne;
			
			// #SELECT_ALIAS# is filled first, then the threshold, workshop, period and source
			// markers.
			requete=requete.replaceAll("#SELECT_ALIAS#",selectAlias);
			requete=requete.replaceAll("#SEUIL_SONNERIE#",tb.getSeuil2()+"");


			if (tb.getIdatelier()!=null && tb.getIdatelier()!=0)
			{
				if (at!=null)
					requete=requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
				else
					requete=requete.replaceAll("#ATELIER#","");
			}
			else
				requete=requete.replaceAll("#ATELIER#","");

			requete=requete.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
			if (sourceacq!=-1)
				requete=requete.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq+" and");
			else
				requete=requete.replaceAll("#SOURCEACQ#","");

			String requete1=requete;
							
			String libelle=libelleNiveau(niv);
			if (libelle==null || libelle.equals(""))
				libelle=msg.getString("LIBELLE");
			
			// requete keeps the level markers open for the sub-level query; requete1 fills them
			// for joker2 under idNiv.
			requete1=requete1.replaceAll("#COND_IDNIV#",clauseNiveau(idNiv));
			requete1=requete1.replaceAll("#NIV_APURGER#"," and niveau"+tb.getJoker2()+".apurger<>1 ");

			
			requete1=requete1.replaceAll("#TABLE_NIVEAUX#","niveau"+tb.getJoker2());
			requete1=requete1.replaceAll("#COLONNE_IDNIV_FIN#","idniv"+tb.getJoker2());
			

			System.out.println(requete1);
			ResultSet rs = dao.executeRequete(requete1, false, false);
			System.out.println("Requete execut\ufffd");
			
			
			NumberFormat nf=NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2);
			while (rs.next())
			{
			String libelleNiveau=rs.getString("libelle");
			
			PdfPTable aTable;
			String header[];
			int nombreColonnes;
			// One column per alias plus the label. Rupture 10 adds the extension column, so alias
			// index i maps to column i+1, or i+2 with rupture 10.
			if (tb.getRupture()!=10)
			{
				nombreColonnes = alias.length + 1;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[nombreColonnes];
				header[0] = libelleNiveau;
			
				for (int i=0;i<alias.length;i++)
				{
					// Labels come from LABEL_KEYS for incoming calls and ALT_LABEL_KEYS for
					// internal calls; SONSUP's label gets the seuil2 value appended, e.g. ' 15'.
					if (tb.getJoker1()==0)
						if ("SONSUP".equals(alias[i]))
							header[i+1]=msg.getString(StatColumns.LABEL_KEYS.get(alias[i]))+" "+tb.getSeuil2();
						else
							header[i+1]=msg.getString(StatColumns.LABEL_KEYS.get(alias[i]));
					else
						if (tb.getJoker1()==1)
							if ("SONSUP".equals(alias[i]))
								header[i+1]=msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i]))+" "+tb.getSeuil2();
							else
								header[i+1]=msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i]));
				}
			}
			else
			{
				// Rupture 10: one row per subscriber, with an extra column for the extension
				nombreColonnes = alias.length + 2;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[nombreColonnes];
				header[0] = libelleNiveau;
				header[1]=msg.getString("ID_LIB_poste");
				for (int i=0;i<alias.length;i++)
				{
					if (tb.getJoker1()==0)
						if ("SONSUP".equals(alias[i]))
							header[i+2]=msg.getString(StatColumns.LABEL_KEYS.get(alias[i]))+" "+tb.getSeuil2();
						else
							header[i+2]=msg.getString(StatColumns.LABEL_KEYS.get(alias[i]));
					else
						if (tb.getJoker1()==1)
							if ("SONSUP".equals(alias[i]))
								header[i+2]=msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i]))+" "+tb.getSeuil2();
							else
								header[i+2]=msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i]));
				}
			}
			String data[][] = new String[1][nombreColonnes];

			if (longueurMax==null)
				longueurMax=new int[nombreColonnes];
			aTable.setWidthPercentage(100f);
			longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);
			
			String idNivSup=rs.getString("idniv");
			
			
			// RECU, REP and NONREP are the template's fixed columns and the denominators of the
			// shares below.
			int recu=rs.getInt("RECU");
			int repondu=rs.getInt("REP");
			int nonRepondu=rs.getInt("NONREP");
			if (tb.getRupture()!=10)
			{
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#", clauseNiveau(idNivSup));
				requete2=requete2.replaceAll("#NIV_APURGER#"," and niveau"+tb.getRupture()+".apurger<>1 ");
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				while (rs2.next())
				{
					String data2[][] = new String[1][nombreColonnes];
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					int nonRepondu2 = rs2.getInt("NONREP");
					data2[0][0] = libelleNiveau2;
					// Each alias is rendered by family: raw counts; shares of received (PREP,
					// PNONREP, PREPTRA, PREPPOT, PREPDIR, PEMIS, PIRECU); shares of answered
					// (PREPLUI, PREPAUTRET, PTRSUITET, PMEVO); shares of unanswered (PPERDUSOCCT,
					// PPERDUSRAC); durations; and any other non-P code as an integer. A P code
					// outside these lists leaves its cell null.
					for (int i = 0; i < alias.length; i++) {
						String s=alias[i];
						if ("RECU".equals(s))
							data2[0][i + 1] = recu2 + "";
						else if ("REP".equals(s))
							data2[0][i + 1] = repondu2 + "";
						else if ("NONREP".equals(s))
							data2[0][i + 1] = nonRepondu2 + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							// A zero denominator gives 0 instead of a division. Only PREP is
							// compared with seuil1 and marked red; PREP 45 over recu2 60 gives 75
							// %.
							double valeur=0d;
							if (recu2!=0)
								valeur=rs2.getDouble(alias[i])/recu2;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								data2[0][i+1]="#R#"+nf.format(valeur);
							else
								data2[0][i+1]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu2!=0)
								valeur=rs2.getDouble(alias[i])/repondu2;
							data2[0][i+1]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu2!=0)
								valeur=rs2.getDouble(alias[i])/nonRepondu2;
							data2[0][i+1]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							// Average and maximum durations print through formaterDuree; only SAVG
							// above seuil3 is marked red.
							double valeur=rs2.getDouble(alias[i]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								data2[0][i+1]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								data2[0][i+1]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							// Summed ring and talk times can span days, so they use the localized
							// day, hour and minute formats.
							double valeur=rs2.getDouble(alias[i]);
							data2[0][i+1]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P"))
						{
							int valeur=rs2.getInt(alias[i]);
							data2[0][i+1]=valeur+"";
						}
					}
					ajouterDonnerDansTable(data2, aTable, longueurMax,null);
				}
				rs2.getStatement().close();
				rs2.close();
			}
			else
			{
				// Subscriber detail in blocks. selectAlias is passed along so the subscriber query
				// returns the same extra columns.
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb, idNivSup, periode, sourceacq, at, selectAlias);
				rsA.last();
				int nbreLignes=rsA.getRow();
				rsA.beforeFirst();
				while (rsA!=null && nbreLignes>0)
				{
					String dataA[][] = new String[nbreLignes][nombreColonnes];
					int i=0;
					while (rsA.next())
					{
					String nom=rsA.getString("NOM");
					String prenom=rsA.getString("PRENOM");
					String poste=rsA.getString("POSTE");
					int recu2 = rsA.getInt("RECU");
					int repondu2 = rsA.getInt("REP");
					int nonRepondu2 = rsA.getInt("NONREP");
					if (prenom!=null)
						dataA[i][0]=nom+" "+prenom;
					else
						dataA[i][0]=nom;
					// Name and extension take the first two columns, so alias j lands in column
					// j+2.
					dataA[i][1]=poste+"";
					for (int j = 0; j < alias.length; j++) {
						String s=alias[j];
						if ("RECU".equals(s))
							dataA[i][j + 2] = recu2 + "";
						else if ("REP".equals(s))
							dataA[i][j + 2] = repondu2 + "";
						else if ("NONREP".equals(s))
							dataA[i][j + 2] = nonRepondu2 + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							double valeur=0d;
							if (recu2!=0)
								valeur=rsA.getDouble(alias[j])/recu2;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								dataA[i][j+2]="#R#"+nf.format(valeur);
							else
								dataA[i][j+2]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu2!=0)
								valeur=rsA.getDouble(alias[j])/repondu2;
							dataA[i][j+2]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu2!=0)
								valeur=rsA.getDouble(alias[j])/nonRepondu2;
							dataA[i][j+2]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							double valeur=rsA.getDouble(alias[j]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								dataA[i][j+2]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								dataA[i][j+2]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							double valeur=rsA.getDouble(alias[j]);
							dataA[i][j+2]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P"))
						{
							int valeur=rsA.getInt(alias[j]);
							dataA[i][j+2]=valeur+"";
						}
						}
					i++;
					}
					ajouterDonnerDansTable(dataA, aTable, longueurMax,null);

					rsA.getStatement().close();
					rsA.close();

					rsA=blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb, idNivSup, periode, sourceacq,at, selectAlias);
					rsA.last();
					nbreLignes=rsA.getRow();
					rsA.beforeFirst();

				}
				rsA.getStatement().close();
				rsA.close();
			}
			// Total row built from the level row of rs with the same per-alias rules, one column
			// further right under rupture 10.
			data[0][0]=msg.getString("ID_LAB_TOTAL_SIMPLE");
			
				if (tb.getRupture()==10)
				{
					data[0][1]="";
					for (int i = 0; i < alias.length; i++) {
						String s=alias[i];
						if ("RECU".equals(s))
							data[0][i + 2] = recu + "";
						else if ("REP".equals(s))
							data[0][i + 2] = repondu + "";
						else if ("NONREP".equals(s))
							data[0][i + 2] = nonRepondu + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							double valeur=0d;
							if (recu!=0)
								valeur=rs.getDouble(alias[i])/recu;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								data[0][i+2]="#R#"+nf.format(valeur);
							else
								data[0][i+2]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu!=0)
								valeur=rs.getDouble(alias[i])/repondu;
							data[0][i+2]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu!=0)
								valeur=rs.getDouble(alias[i])/nonRepondu;
							data[0][i+2]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							double valeur=rs.getDouble(alias[i]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								data[0][i+2]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								data[0][i+2]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							double valeur=rs.getDouble(alias[i]);
							data[0][i+2]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P")) {
							int valeur = rs.getInt(alias[i]);
							data[0][i + 2] = valeur + "";

						}
					}
				}
				else
				{
					for (int i = 0; i < alias.length; i++) {
						String s=alias[i];
						if ("RECU".equals(s))
							data[0][i + 1] = recu + "";
						else if ("REP".equals(s))
							data[0][i + 1] = repondu + "";
						else if ("NONREP".equals(s))
							data[0][i + 1] = nonRepondu + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							double valeur=0d;
							if (recu!=0)
								valeur=rs.getDouble(alias[i])/recu;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								data[0][i+1]="#R#"+nf.format(valeur);
							else
								data[0][i+1]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu!=0)
								valeur=rs.getDouble(alias[i])/repondu;
							data[0][i+1]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu!=0)
								valeur=rs.getDouble(alias[i])/nonRepondu;
							data[0][i+1]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							double valeur=rs.getDouble(alias[i]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								data[0][i+1]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								data[0][i+1]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							double valeur=rs.getDouble(alias[i]);
							data[0][i+1]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P")) {
							int valeur = rs.getInt(alias[i]);
							data[0][i + 1] = valeur + "";

						}
					}
				}
			ajouterDonnerDansTable(data, aTable, longueurMax,WebColors.getRGBColor("#FBAD48"));
			
			validerTableauDansPDF(pdf, indentation, aTable,false, false, first, longueurMax,1);
			
			// sautpage 1 puts each level table on its own page.
			if (tb.getSautpage()!=null && tb.getSautpage()==1)
				pdf.newPage();

			}
			
			rs.getStatement().close();
			rs.close();

		}

	/**
	 *
	 * @param tb
	 * @param idNiv
	 *            id du niveau de rupture pour l'affichage des résultats
	 * @param niv
	 *            niveau niveaux sur lequel doit se faire l'affichage des
	 *            resultats
	 * @param periode
	 * @param sourceacq
	 * @param filename
	 * @param niveau
	 * @throws SQLException
	 * @throws IOException
	 * @throws TorvavelException
	 */
	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele6(
			Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename, String titre, String niveau,
			OutputStream os, Locale locale) throws SQLException, IOException,
			TorvavelException {
		// Writes model 6 as semicolon-separated UTF-8 text on os, with the same queries and alias
		// rules as the PDF version. There is a header line per level row, one line per sub-level
		// or subscriber, and a total line; every field is followed by ';'. Closing the writer at
		// the end also closes os.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));

		// magic bytes that allow Microsoft Office products to decode this file
		// as UTF-8
		byte[] bytes = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
		pw.print((char) 0xFEFF); // this is another way to print the magic bytes

		// A missing alias list gives an empty array, so only the label and extension columns
		// remain.
		String[] alias = new String[0];
		if (tb.getAlias() != null)
			alias = tb.getAlias().split(",");
		String selectAlias = "";
		boolean init = true;

		// Same select-list construction as the PDF version: 'RECU,PREP,SAVG' gives
		// ',exprPREP,exprSAVG'.
		for (int i = 0; i < alias.length; i++) {

			if (!("RECU".equals(alias[i])) && !("REP".equals(alias[i]))
					&& !("NREP".equals(alias[i]))) {
				if (init) {
					selectAlias += ",";
					init = false;
				}
				if (tb.getJoker1() == 0)
					selectAlias += StatColumns.SQL_EXPRESSIONS.get(alias[i]);
				else if (tb.getJoker1() == 1)
					selectAlias += StatColumns.ALT_SQL_EXPRESSIONS.get(alias[i]);
				if (i < alias.length - 1)
					selectAlias += ",";
			}
		}
		if (selectAlias.endsWith(","))
			selectAlias = selectAlias.substring(0, selectAlias.length() - 1);
		Atelier at = null;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = serviceA.getAtelierParId(tb.getIdatelier());
		}
		if (niv == null) {
			niv = niveauService.getHierarchique(idNiv);
		}
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME,
				locale);

		String requete = "";
		if (tb.getJoker1() == 0)
			requete = requeteNiveauxTB63_modele6_entrant;
		else
			requete = requeteNiveauxTB63_modele6_interne;

		requete = requete.replaceAll("#SELECT_ALIAS#", selectAlias);
		requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			if (at != null)
				requete = requete.replaceAll("#ATELIER#",
						at.construitConditionSQLAtelier());
			else
				requete = requete.replaceAll("#ATELIER#", "");
		} else
			requete = requete.replaceAll("#ATELIER#", "");
		requete = requete.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");
		String requete1 = requete;
		String libelle = libelleNiveau(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");

		requete1 = requete1.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
		requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau"
				+ tb.getJoker2() + ".apurger<>1 ");
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau"
				+ tb.getJoker2());
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#",
				"idniv" + tb.getJoker2());
		System.out.println(requete1);
		ResultSet rs = dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");

		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2); // limiting the places after the decimal

		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle");
			if (tb.getRupture() != 10) {
				// This assigns the instance field nombreColonnes, which closePdf also reads.
				nombreColonnes = alias.length + 1;
				StringBuffer header = new StringBuffer();
				header.append(libelleNiveau + ";");
				for (int i = 0; i < alias.length; i++) {
					if (tb.getJoker1() == 0) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(StatColumns.LABEL_KEYS.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(StatColumns.LABEL_KEYS.get(alias[i])) + ";");
					} else if (tb.getJoker1() == 1) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i])) + ";");
					}
				}
				pw.println(header.toString());
			} else {
				nombreColonnes = alias.length + 2;
				StringBuffer header = new StringBuffer();
				header.append(libelleNiveau + ";");
				header.append(msg.getString("ID_LIB_poste") + ";");
				for (int i = 0; i < alias.length; i++) {
					if (tb.getJoker1() == 0) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(StatColumns.LABEL_KEYS.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(StatColumns.LABEL_KEYS.get(alias[i])) + ";");
					} else if (tb.getJoker1() == 1) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(StatColumns.ALT_LABEL_KEYS.get(alias[i])) + ";");
					}
				}
				pw.println(header.toString());
			}

			StringBuilder data = new StringBuilder();
			String idNivSup = rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			int nonRepondu = rs.getInt("NONREP");

			if (tb.getRupture() != 10) {

				// Sub-level query for level rupture under the current row's id.
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau"
						+ tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"
						+ tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#",
						clauseNiveau(idNivSup));
				requete2 = requete2.replaceAll("#NIV_APURGER#", " and niveau"
						+ tb.getRupture() + ".apurger<>1 ");
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				while (rs2.next()) {
					StringBuilder data2 = new StringBuilder();
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					int nonRepondu2 = rs2.getInt("NONREP");
					data2.append(libelleNiveau2 + ";");
					// The continue chain follows the PDF's rendering rules, without red markers. P
					// codes outside the share lists are skipped without writing a field.
					for (int i = 0; i < alias.length; i++) {
						String s = alias[i];

						if ("RECU".equals(s)) {
							data2.append(recu2 + ";");
							continue;
						}
						if ("REP".equals(s)) {
							data2.append(repondu2 + ";");
							continue;
						}
						if ("NONREP".equals(s)) {
							data2.append(nonRepondu2 + ";");
							continue;
						}
						if ("PREP".equals(s) || "PNONREP".equals(s)
								|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
								|| "PREPDIR".equals(s) || "PEMIS".equals(s)
								|| "PIRECU".equals(s)) {
							// Shares fall back to 0 when the denominator is 0.
							double valeur = 0;
							if (recu2 != 0)
								valeur = (double) rs2.getDouble(alias[i])
										/ (double) recu2;

							if (s.equals("PREP")
									&& (valeur * 100.0) < tb.getSeuil1()) {
								data2.append(nf.format(valeur) + ";");
							} else
								data2.append(nf.format(valeur) + ";");

							continue;
						}
						if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
								|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
							double valeur = 0;
							if (repondu2 != 0)
								valeur = (double) rs2.getDouble(alias[i])
										/ (double) repondu2;
							data2.append(nf.format(valeur) + ";");
							continue;
						}
						if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s)) {
							double valeur = 0;
							if (nonRepondu2 != 0)
								valeur = (double) rs2.getDouble(alias[i])
										/ (double) nonRepondu2;
							data2.append(nf.format(valeur) + ";");
							continue;
						}
						if (s.equals("DAVG") || s.equals("DMAX")
								|| s.equals("SAVG") || s.equals("SMAX")) {
							double valeur = rs2.getDouble(alias[i]);
							if (s.equals("SAVG")
									&& valeur > tb.getSeuil3()
											.intValue()) {
								data2.append(AbonnesCumul
										.formaterDuree((int) valeur) + ";");
							} else {
								data2.append(AbonnesCumul
										.formaterDuree((int) valeur) + ";");
							}
							continue;
						}
						// Summed times use formaterDuree here, not the day-based format of the
						// PDF.
						if (s.equals("sonnerie") || s.equals("dureeconv")) {
							double valeur = rs2.getDouble(alias[i]);
							data2.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
							continue;
						}
						if (s.startsWith("P")) // colonne calculee
						{
							continue;
						}

						int valeur = rs2.getInt(alias[i]);
						data2.append(valeur + ";");
					}

					pw.println(data2.toString());

				}
				rs2.getStatement().close();
				rs2.close();
			} else {
				GestionParBlockTableau blockManager;

				// Subscriber lines are written straight to the writer as each row is read, block
				// after block.
				blockManager = new GestionParBlockTableau(
						this);
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb,
						idNivSup, periode, sourceacq, at, selectAlias);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					while (rsA.next()) {
						StringBuilder dataA = new StringBuilder();
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						String poste = rsA.getString("POSTE");
						int recu2 = rsA.getInt("RECU");
						int repondu2 = rsA.getInt("REP");
						int nonRepondu2 = rsA.getInt("NONREP");
						if (prenom != null)
							dataA.append(nom + " " + prenom + ";");
						else
							dataA.append(nom + ";");
						dataA.append(poste + ";");

						for (int j = 0; j < alias.length; j++) {
							String s = alias[j];

							if ("RECU".equals(s)) {
								dataA.append(recu2 + ";");
								continue;
							}
							if ("REP".equals(s)) {
								dataA.append(repondu2 + ";");
								continue;
							}
							if ("NONREP".equals(s)) {
								dataA.append(nonRepondu2 + ";");
								continue;
							}
							if ("PREP".equals(s) || "PNONREP".equals(s)
									|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
									|| "PREPDIR".equals(s) || "PEMIS".equals(s)
									|| "PIRECU".equals(s)) {
								double valeur = 0;
								if (recu2 != 0)
									valeur = (double) rsA.getDouble(alias[j])
											/ (double) recu2;

								if (s.equals("PREP")
										&& (valeur * 100.0) < tb.getSeuil1()) {
									dataA.append(nf.format(valeur) + ";");
								} else
									dataA.append(nf.format(valeur) + ";");

								continue;
							}
							if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
									|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
								double valeur = 0;
								if (repondu2 != 0)
									valeur = (double) rsA.getDouble(alias[j])
											/ (double) repondu2;
								dataA.append(nf.format(valeur) + ";");
								continue;
							}
							if ("PPERDUSOCCT".equals(s)
									|| "PPERDUSRAC".equals(s)) {
								double valeur = 0;
								if (nonRepondu2 != 0)
									valeur = (double) rsA.getDouble(alias[j])
											/ (double) nonRepondu2;
								dataA.append(nf.format(valeur) + ";");
								continue;
							}
							if (s.equals("DAVG") || s.equals("DMAX")
									|| s.equals("SAVG") || s.equals("SMAX")) {
								double valeur = rsA.getDouble(alias[j]);
								if (s.equals("SAVG")
										&& valeur > tb.getSeuil3()
												.intValue()) {
									dataA.append(AbonnesCumul
											.formaterDuree((int) valeur) + ";");
								} else {
									dataA.append(AbonnesCumul
											.formaterDuree((int) valeur) + ";");
								}
								continue;
							}
							if (s.equals("sonnerie") || s.equals("dureeconv")) {
								double valeur = rsA.getDouble(alias[j]);
								dataA.append(AbonnesCumul
										.formaterDuree((int) valeur) + ";");
								continue;
							}
							if (s.startsWith("P")) // colonne calculee
							{
								continue;
							}

							int valeur = rsA.getInt(alias[j]);
							dataA.append(valeur + ";");
						}
						pw.println(dataA.toString());
					}
					rsA.getStatement().close();
					rsA.close();

					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb, idNivSup,
							periode, sourceacq, at, selectAlias);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();

				}
				rsA.getStatement().close();
				rsA.close();
			}

			// ligne total
			data.append(msg.getString("ID_LAB_TOTAL_SIMPLE") + ";");
			// Under rupture 10 the total gets an empty extension field so its figures line up with
			// the subscriber lines.
			if (tb.getRupture() == 10)
			{
				data.append(";"); // on laisse la colonne des postes vide

				for (int i = 0; i < alias.length; i++) {
					String s = alias[i];

					if ("RECU".equals(s)) {
						data.append(recu + ";");
						continue;
					}
					if ("REP".equals(s)) {
						data.append(repondu + ";");
						continue;
					}
					if ("NONREP".equals(s)) {
						data.append(nonRepondu + ";");
						continue;
					}
					if ("PREP".equals(s) || "PNONREP".equals(s)
							|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
							|| "PREPDIR".equals(s) || "PEMIS".equals(s)
							|| "PIRECU".equals(s)) {
						double valeur = 0;
						if (recu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) recu;

						if (s.equals("PREP") && (valeur * 100.0) < tb.getSeuil1()) {
							data.append(nf.format(valeur) + ";");
						} else
							data.append(nf.format(valeur) + ";");

						continue;
					}
					if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
							|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
						double valeur = 0;
						if (repondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) repondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s)) {
						double valeur = 0;
						if (nonRepondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) nonRepondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if (s.equals("DAVG") || s.equals("DMAX")
							|| s.equals("SAVG") || s.equals("SMAX")) {
						double valeur = rs.getDouble(alias[i]);
						if (s.equals("SAVG")
								&& valeur > tb.getSeuil3().intValue()) {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						} else {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						}
						continue;
					}
					if (s.equals("sonnerie") || s.equals("dureeconv")) {
						double valeur = rs.getDouble(alias[i]);
						data.append(AbonnesCumul.formaterDuree((int) valeur)
								+ ";");
						continue;
					}
					if (s.startsWith("P")) // colonne calculee
					{
						continue;
					}

					int valeur = rs.getInt(alias[i]);
					data.append(valeur + ";");

				}
			} else
			{
				for (int i = 0; i < alias.length; i++) {
					String s = alias[i];

					if ("RECU".equals(s)) {
						data.append(recu + ";");
						continue;
					}
					if ("REP".equals(s)) {
						data.append(repondu + ";");
						continue;
					}
					if ("NONREP".equals(s)) {
						data.append(nonRepondu + ";");
						continue;
					}
					if ("PREP".equals(s) || "PNONREP".equals(s)
							|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
							|| "PREPDIR".equals(s) || "PEMIS".equals(s)
							|| "PIRECU".equals(s)) {
						double valeur = 0;
						if (recu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) recu;

						if (s.equals("PREP") && (valeur * 100.0) < tb.getSeuil1()) {
							data.append(nf.format(valeur) + ";");
						} else
							data.append(nf.format(valeur) + ";");

						continue;
					}
					if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
							|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
						double valeur = 0;
						if (repondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) repondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s)) {
						double valeur = 0;
						if (nonRepondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) nonRepondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if (s.equals("DAVG") || s.equals("DMAX")
							|| s.equals("SAVG") || s.equals("SMAX")) {
						double valeur = rs.getDouble(alias[i]);
						if (s.equals("SAVG")
								&& valeur > tb.getSeuil3().intValue()) {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						} else {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						}
						continue;
					}
					if (s.equals("sonnerie") || s.equals("dureeconv")) {
						double valeur = rs.getDouble(alias[i]);
						data.append(AbonnesCumul.formaterDuree((int) valeur)
								+ ";");
						continue;
					}
					if (s.startsWith("P")) // colonne calculee
					{
						continue;
					}

					int valeur = rs.getInt(alias[i]);
					data.append(valeur + ";");

				}
			}
			pw.println(data.toString());

		}
		rs.getStatement().close();
		rs.close();
		// Flushing before closing pushes the buffered text out; closing the PrintWriter also
		// closes os.
		pw.flush();
		pw.close();
	}

	/**
	 *
	 * @param tb
	 * @param idNiv
	 * @param periode
	 * @param sourceacq
	 * @param debutBlock
	 * @param tailleBlock
	 * @return
	 */
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele6(
			Ateliertb tb, String idNiv, Periode periode,
			Integer sourceacq, int debutBlock, int tailleBlock, Atelier at,
			String selectAlias) {
		// preparation de la requete avec les id de niveaux
		String requeteAbn = "";
		// Model 6 subscriber block query. It uses the incoming or internal template by joker1, the
		// same selectAlias as the level query so each subscriber row carries the alias columns,
		// then the usual filters and LIMIT/OFFSET.
		if (tb.getJoker1() == 0)
			requeteAbn = requeteAbonnesTB63_modele6_entrant;
		else
			requeteAbn = requeteAbonnesTB63_modele6_interne;

		requeteAbn = requeteAbn.replaceAll("#SELECT_ALIAS#", selectAlias);
		requeteAbn = requeteAbn.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));

		if (at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier();
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		} else
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");

		if (tb.getSeuil2() != null)
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#",
					tb.getSeuil2() + "");
		else
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", "");
		requeteAbn = requeteAbn.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and");
		else
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		requeteAbn += " LIMIT " + tailleBlock + " OFFSET " + debutBlock;
		System.out.println(requeteAbn);
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		return rsA;
	}

    /**
     * Writes each row of data as one line joined by ';', with null cells as empty fields. The
     * width comes from the first row: {"A", null, "3"} gives 'A;;3', with no trailing separator.
     */
    static public void writeCSVLine(PrintWriter pw, String[][] data) {
        for (int i = 0; i < data.length; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < data[0].length; j++) {
                if (j == 0) {
                    if (data[i][j] != null) {
                        sb.append(data[i][j]);
                    } else {
                        sb.append("");
                    }
                } else {
                    if (data[i][j] != null) {
                        sb.append(";" + data[i][j]);
                    } else {
                        sb.append(";");
                    }
                }
            }

            pw.println(sb.toString());
        }
    }

    @Override
    public void construitCSVHierarchiqueNiveauAbonnesTB63_modele5(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Locale locale) throws SQLException, IOException, TorvavelException {
        // Model 5 as semicolon-separated UTF-8 text: a header line per level row, sub-level or
        // subscriber lines through writeCSVLine, then a total line. Unlike the PDF it also carries
        // the unanswered share, and no #R# marker is written.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
        byte[] bytes = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        // UTF-8 byte order mark
        pw.print((char) 65279);
        Atelier at = null;
        if (tb.getIdatelier() != null && tb.getIdatelier().intValue() != 0) {
            at = serviceA.getAtelierParId(tb.getIdatelier());
        }
        if (niv == null) {
            niv = niveauService.getHierarchique(idNiv);
        }
        ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
        String requete = requeteNiveauxTB63_modele5;
        requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");
        if (tb.getIdatelier() != null && tb.getIdatelier().intValue() != 0) {
            if (at != null) {
                requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
            } else {
                requete = requete.replaceAll("#ATELIER#", "");
            }
        } else {
            requete = requete.replaceAll("#ATELIER#", "");
        }
        requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
        if (sourceacq.intValue() != -1) {
            requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
        } else {
            requete = requete.replaceAll("#SOURCEACQ#", "");
        }
        String requete1 = requete;
        String libelle = libelleNiveau(niv);
        if (libelle == null || libelle.equals("")) {
            libelle = msg.getString("LIBELLE");
        }

        // requete keeps the level markers open for the sub-level query; requete1 fills them for
        // joker2 under idNiv.
        requete1 = requete1.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
        requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau" + tb.getJoker2() + ".apurger<>1 ");
        requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getJoker2());
        requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getJoker2());
        System.out.println(requete1);
        ResultSet rs = dao.executeRequete(requete1, false, false);
        System.out.println("Requete execut\ufffd");
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
        while (rs.next()) {
            String libelleNiveau = rs.getString("libelle");
            List<String> columns = new LinkedList<String>();
            columns.add(libelleNiveau);
            if (tb.getRupture().intValue() == 10) {
                columns.add(msg.getString("ID_LIB_poste"));
            }
            columns.add(msg.getString("ID_LIB_recus"));
            columns.add(msg.getString("ID_LIB_repondus"));
            columns.add(msg.getString("ID_LIB_Pourcentrepondus"));
            columns.add(msg.getString("ID_LIB_Pourcentnonrepondus"));
            columns.add(msg.getString("TB63_POURCENT_REPPOSTE"));
            columns.add(msg.getString("ID_LIB_Pourcent_rep_autres"));
            if (tb.getCachercolonnesretour().intValue() == 0) {
                columns.add(msg.getString("ID_LIB_Pourcent_retour_po"));
            }
            columns.add(msg.getString("ID_LIB_Pourcent_transfert_suite"));
            columns.add(msg.getString("ID_LIB_Pourcent_perdus_occupation"));
            columns.add(msg.getString("ID_LIB_Pourcent_perdus_raccroche"));
            columns.add(msg.getString("ID_LIB_sonneriemoy"));
            columns.add(msg.getString("ID_LIB_dureemoyFormate"));
            // The header fields are joined with ';' and no trailing separator; this local first
            // shadows the field of the same name.
            boolean first = true;
            String header = "";
            for (String column : columns) {
                if (first) {
                    first = false;
                    header += column;
                } else {
                    header += ";" + column;
                }
            }
            pw.println(header);
            int nombreColonnes = columns.size();
            String[][] data = new String[1][nombreColonnes];
            if (longueurMax == null) {
                longueurMax = new int[nombreColonnes];
            }
            String idNivSup = rs.getString("idniv");
            int recu = rs.getInt("RECU");
            int repondu = rs.getInt("REP");
            double pNonRepondu = rs.getDouble("PNONREP");
            double pReponduPoste = rs.getDouble("PREPLUIT");
            double pRepAutre = rs.getDouble("PREPAUTRET");
            double pReponduPO = rs.getDouble("PREPPOT");
            double pTransfertSuite = rs.getDouble("PTRSUITET");
            double pPerdusOccupation = rs.getDouble("PPERDUSOCCT");
            double pPerdusRaccroche = rs.getDouble("PPERDUSRAC");
            int sonMoy = rs.getInt("SAVG");
            double dureeMoy = rs.getDouble("DAVG");
            // Shares of received calls: recu 60 and repondu 45 give 75 %.
            double pRep = (double) repondu / (double) recu;
            double pNonRep = (double) pNonRepondu / (double) recu;
            double pRetOp = (double) pReponduPO / (double) recu;
            double pRepLui = 0d;
            double pRepAut = 0d;
            double pTransfertS = 0d;

            // Shares of answered calls stay 0 when nothing was answered.
            if (repondu != 0) {
                pRepLui = (double) pReponduPoste / (double) repondu;
                pRepAut = (double) pRepAutre / (double) repondu;
                pTransfertS = (double) pTransfertSuite / (double) repondu;
            }
            double pPerdusO = 0d;
            double pPerdusR = 0d;
            // Loss shares are over unanswered calls, whose count PNONREP holds, and stay 0 without
            // any.
            if (pNonRepondu != 0) {
                pPerdusO = pPerdusOccupation / pNonRepondu;
                pPerdusR = pPerdusRaccroche / pNonRepondu;
            }

            if (tb.getRupture().intValue() != 10) {
                String requete2 = requete;
                requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
                requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
                requete2 = requete2.replaceAll("#COND_IDNIV#", clauseNiveau(idNivSup));
                requete2 = requete2.replaceAll("#NIV_APURGER#", " and niveau" + tb.getRupture() + ".apurger<>1 ");
                ResultSet rs2 = dao.executeRequete(requete2, false, false);
                System.out.println(requete2);
                System.out.println("Requete execut\ufffd");
                // One line per sub-level, written through writeCSVLine.
                while (rs2.next()) {
                    int colIndex = 0;
                    String[][] data2 = new String[1][nombreColonnes];
                    String libelleNiveau2 = rs2.getString("libelle");
                    int recu2 = rs2.getInt("RECU");
                    int repondu2 = rs2.getInt("REP");
                    double pNonRepondu2 = rs2.getDouble("PNONREP");
                    double pReponduPoste2 = rs2.getDouble("PREPLUIT");
                    double pRepAutre2 = rs2.getDouble("PREPAUTRET");
                    double pReponduPO2 = rs2.getDouble("PREPPOT");
                    double pTransfertSuite2 = rs2.getDouble("PTRSUITET");
                    double pPerdusOccupation2 = rs2.getDouble("PPERDUSOCCT");
                    double pPerdusRaccroche2 = rs2.getDouble("PPERDUSRAC");
                    int sonMoy2 = rs2.getInt("SAVG");
                    double dureeMoy2 = rs2.getDouble("DAVG");
                    data2[0][colIndex] = libelleNiveau2;
                    colIndex++;
                    data2[0][colIndex] = recu2 + "";
                    colIndex++;
                    data2[0][colIndex] = repondu2 + "";
                    double pRep2 = (double) repondu2 / (double) recu2;
                    double pNonRep2 = (double) pNonRepondu2 / (double) recu2;
                    double pRetOp2 = (double) pReponduPO2 / (double) recu2;
                    double pRepLui2 = 0d;
                    double pRepAut2 = 0d;
                    double pTransfertS2 = 0d;
                    if (repondu2 != 0) {
                        pRepLui2 = (double) pReponduPoste2 / (double) repondu2;
                        pRepAut2 = (double) pRepAutre2 / (double) repondu2;
                        pTransfertS2 = (double) pTransfertSuite2 / (double) repondu2;
                    }
                    double pPerdusO2 = 0d;
                    double pPerdusR2 = 0d;
                    if (pNonRepondu2 != 0) {
                        pPerdusO2 = pPerdusOccupation2 / pNonRepondu2;
                        pPerdusR2 = pPerdusRaccroche2 / pNonRepondu2;
                    }
                    colIndex++;
                    data2[0][colIndex] = nf.format(pRep2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pNonRep2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pRepLui2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pRepAut2);
                    if (tb.getCachercolonnesretour().intValue() == 0) {
                        colIndex++;
                        data2[0][colIndex] = nf.format(pRetOp2);
                    }
                    colIndex++;
                    data2[0][colIndex] = nf.format(pTransfertS2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pPerdusO2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pPerdusR2);
                    colIndex++;
                    data2[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
                    colIndex++;
                    data2[0][colIndex] = AbonnesCumul.formaterDuree((int) dureeMoy2);
                    writeCSVLine(pw, data2);
                }
                rs2.getStatement().close();
                rs2.close();
            } else {
                // Subscriber rows are read block by block until an empty block is returned
                GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
                ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNivSup, periode, sourceacq, at);
                rsA.last();
                int nbreLignes = rsA.getRow();
                rsA.beforeFirst();
                while (rsA != null && nbreLignes > 0) {
                    // Each block's lines are collected in dataA and written together.
                    String[][] dataA = new String[nbreLignes][nombreColonnes];
                    int i = 0;
                    while (rsA.next()) {
                        int colIndex = 0;
                        String nom = rsA.getString("NOM");
                        String prenom = rsA.getString("PRENOM");
                        int recu2 = rsA.getInt("RECU");
                        String poste = rsA.getString("POSTE");
                        int repondu2 = rsA.getInt("REP");
                        double pNonRepondu2 = rsA.getDouble("PNONREP");
                        double pReponduPoste2 = rsA.getDouble("PREPLUIT");
                        double pRepAutre2 = rsA.getDouble("PREPAUTRET");
                        double pReponduPO2 = rsA.getDouble("PREPPOT");
                        double pTransfertSuite2 = rsA.getDouble("PTRSUITET");
                        double pPerdusOccupation2 = rsA.getDouble("PPERDUSOCCT");
                        double pPerdusRaccroche2 = rsA.getDouble("PPERDUSRAC");
                        int sonMoy2 = rsA.getInt("SAVG");
                        double dureeMoy2 = rsA.getDouble("DAVG");

                        if (prenom != null) {
                            dataA[i][colIndex] = nom + " " + prenom;
                        } else {
                            dataA[i][colIndex] = nom;
                        }
                        colIndex++;
                        dataA[i][colIndex] = poste + "";
                        colIndex++;
                        dataA[i][colIndex] = recu2 + "";
                        colIndex++;
                        dataA[i][colIndex] = repondu2 + "";
                        double pRep2 = (double) repondu2 / (double) recu2;
                        double pNonRep2 = (double) pNonRepondu2 / (double) recu2;
                        double pRetOp2 = (double) pReponduPO2 / (double) recu2;
                        double pRepLui2 = 0d;
                        double pRepAut2 = 0d;
                        double pTransfertS2 = 0d;
                        if (repondu2 != 0) {
                            pRepLui2 = (double) pReponduPoste2 / (double) repondu2;
                            pRepAut2 = (double) pRepAutre2 / (double) repondu2;
                            pTransfertS2 = (double) pTransfertSuite2 / (double) repondu2;
                        }
                        double pPerdusO2 = 0d;
                        double pPerdusR2 = 0d;
                        if (pNonRepondu2 != 0) {
                            pPerdusO2 = pPerdusOccupation2 / pNonRepondu2;
                            pPerdusR2 = pPerdusRaccroche2 / pNonRepondu2;
                        }
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pRep2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pNonRep2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pRepLui2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pRepAut2);
                        if (tb.getCachercolonnesretour().intValue() == 0) {
                            colIndex++;
                            dataA[i][colIndex] = nf.format(pRetOp2);
                        }
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pTransfertS2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pPerdusO2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pPerdusR2);
                        colIndex++;
                        dataA[i][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
                        colIndex++;
                        dataA[i][colIndex] = AbonnesCumul.formaterDuree((int) dureeMoy2);
                        i++;
                    }
                    writeCSVLine(pw, dataA);

                    rsA.getStatement().close();
                    rsA.close();
                    rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNivSup, periode, sourceacq, at);
                    rsA.last();
                    nbreLignes = rsA.getRow();
                    rsA.beforeFirst();
                }
                rsA.getStatement().close();
                rsA.close();
            }
            // Total line from the level's own figures; rupture 10 leaves the extension field
            // empty.
            int colIndex = 0;
            data[0][colIndex] = msg.getString("ID_LAB_TOTAL_SIMPLE");
            if (tb.getRupture().intValue() == 10) {
                colIndex++;
                data[0][colIndex] = "";
            }
            colIndex++;
            data[0][colIndex] = recu + "";
            colIndex++;
            data[0][colIndex] = repondu + "";
            colIndex++;
            data[0][colIndex] = nf.format(pRep);
            colIndex++;
            data[0][colIndex] = nf.format(pNonRep);
            colIndex++;
            data[0][colIndex] = nf.format(pRepLui);
            colIndex++;
            data[0][colIndex] = nf.format(pRepAut);
            if (tb.getCachercolonnesretour().intValue() == 0) {
                colIndex++;
                data[0][colIndex] = nf.format(pRetOp);
            }
            colIndex++;
            data[0][colIndex] = nf.format(pTransfertS);
            colIndex++;
            data[0][colIndex] = nf.format(pPerdusO);
            colIndex++;
            data[0][colIndex] = nf.format(pPerdusR);
            colIndex++;
            data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy);
            colIndex++;
            data[0][colIndex] = AbonnesCumul.formaterDuree((int) dureeMoy);
            writeCSVLine(pw, data);
        }
        rs.getStatement().close();
        rs.close();
        pw.flush();
        pw.close();
    }

	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename,
			String titre, String niveau, OutputStream os,
			Locale locale
			) throws SQLException, IOException, TorvavelException {
		// Model 2 as CSV: a header line per level row, detail lines and a total line. The optional
		// extension and return-to-operator columns follow rupture and cachercolonnesretour as in
		// the PDF version.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		// BOM
		byte[] bytes = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
		pw.print('\ufeff');
		
		Atelier at = null;
		// equals(0) compares with a boxed 0, so an id of 0 counts as no workshop.
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0))
			at = serviceA.getAtelierParId(tb.getIdatelier());
		// niv est superieur
		if (niv==null)
			niv = niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
		
		String requete = this.requeteNiveauxTB63;
		requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2()+"");
		
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0)) {
			if (at != null)
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			else
				requete = requete.replaceAll("#ATELIER#", "");
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		// periode
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		// sourceacq
		if (!sourceacq.equals(-1))
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");
		
		String requete1 = requete;
	
		String libelle = this.libelleNiveau(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		
		// requete keeps the level markers open for the sub-level query; requete1 fills them for
		// joker2 under idNiv.
		requete1 = requete1.replaceAll( "#COND_IDNIV#", clauseNiveau(idNiv));
		requete1 = requete1.replaceAll( "#NIV_APURGER#", " and niveau"+tb.getJoker2()+".apurger<>1 ");
		
		requete1 = requete1.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
		requete1 = requete1.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
		
		// a ce niveau les champs recus etc sont ceux du niveau sup
		
		System.out.println(requete1);
		ResultSet rs = dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle"); // libelle du niveau superieur

			List<String> columns = new LinkedList<>();
			columns.add(libelleNiveau);
			if (tb.getRupture() == 10) {
				columns.add(msg.getString("ID_LIB_poste"));
			}
			columns.add(msg.getString("ID_LIB_recus"));
			columns.add(msg.getString("ID_LIB_repondus"));
			columns.add(msg.getString("ID_LIB_Pourcentrepondus"));
			columns.add(msg.getString("ID_LIB_Pourcent_rep_autres"));
			if (tb.getCachercolonnesretour() == 0){ 
				columns.add(msg.getString("ID_LIB_Pourcent_retour_po"));
			}
			columns.add(msg.getString("ID_LIB_sonneriesup")+" "+tb.getSeuil2());
			columns.add(msg.getString("ID_LIB_sonneriemoy"));
			columns.add(msg.getString("ID_LIB_dureemoyFormate"));
			
			boolean first = true;
			String header = "";
			for (String column : columns){
				if (first){
					first = false;
					header += column;
				}
				else
					header +=  ";"+column;
			}
			pw.println(header);
			
			int nombreColonnes = columns.size();
			String data [][] = new String[1][nombreColonnes]  ; 
			
			String idNivSup= rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pRep = rs.getDouble("PREP");
			// PREPAUTRET, read here into pNonRepondu, is the count answered at another extension;
			// divided by answered calls it gives the share answered elsewhere.
			double pNonRepondu = rs.getDouble("PREPAUTRET");
			double pReponduPO = rs.getDouble("PREPPOT");
			double sonnerie = rs.getDouble("sonnerie");
			int sonSup = rs.getInt("sonsup");
			int sonMoy = rs.getInt("SAVG");
			double dureeMoy = rs.getDouble("DAVG");
			
			// recu 50 and repondu 40 give an answered share of 80 %.
			pRep = (double)repondu/recu;
			double pRepAut = 0;
			if (repondu != 0)	
				pRepAut = pNonRepondu/repondu;
			double pRetOp = pReponduPO/recu;			
			
			if (tb.getRupture() != 10){
				
				String requete2 = requete;
				requete2 = requete2.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COND_IDNIV#", clauseNiveau(idNivSup));
				requete2 = requete2.replaceAll( "#NIV_APURGER#", " and niveau"+tb.getRupture()+".apurger<>1 ");
	
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				// une ligne par niveau de rupture
				while (rs2.next()){
					int colIndex = 0;
					data = new String[1][nombreColonnes]  ; 
					// on lit les nouveaux enregistrements
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					int sonSup2 = rs2.getInt("sonsup");
					double pRep2 = rs2.getDouble("PREP");
					double pNonRepondu2 = rs2.getDouble("PREPAUTRET");
					double pReponduPO2 = rs2.getDouble("PREPPOT");
					int sonnerie2 = rs2.getInt("sonnerie");
					int sonMoy2 = rs2.getInt("SAVG");
					double dureeMoy2 = rs2.getDouble("DAVG");
					
					data[0][colIndex] = libelleNiveau2;
					colIndex++;
					data[0][colIndex] = recu2+"";
					colIndex++;
					data[0][colIndex] = repondu2+"";
					// Shares recomputed per sub-level from its own counts.
					double pRep2b = (double)repondu2/recu2;
					double pRepAut2 = 0;
					if (repondu2 != 0)	
						pRepAut2 = pNonRepondu2/repondu2;
					double pRetOp2 = pReponduPO2/recu2;		
					colIndex++;
					if (pRep2b*100 < tb.getSeuil1())
						data[0][colIndex] = nf.format(pRep2b);
					else
						data[0][colIndex] = nf.format(pRep2b);
					colIndex++;
					data[0][colIndex] = nf.format(pRepAut2);
					if (tb.getCachercolonnesretour() == 0){
						colIndex++;
						data[0][colIndex] = nf.format(pRetOp2);
					}
					colIndex++;
					data[0][colIndex] = sonSup2+"";
					colIndex++;
					if (sonMoy2 > tb.getSeuil3())
						data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
					else
						data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
					colIndex++;
					
					data[0][colIndex] = AbonnesCumul.formaterDuree((int)dureeMoy2);
					writeCSVLine(pw,data);
				}
				
				rs2.getStatement().close();
				rs2.close();
			} else {
	
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				// Subscriber lines are gathered per block and written with writeCSVLine.
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNivSup, periode,sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					// tableau de donnees reinitialise a chaque passage
					 String dat[][] = new String[nbreLignes][nombreColonnes];
					
					int i = 0;
					while (rsA.next() ) {
						int colIndex = 0;
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu2 = rsA.getInt("RECU");
						String poste = rsA.getString("POSTE");
						int repondu2 = rsA.getInt("REP");
						
						int sonSup2 = rsA.getInt("sonsup");
						double pRep2 = rsA.getDouble("PREP");
						double pNonRepondu2 = rsA.getDouble("PREPAUTRET");
						double pReponduPO2 = rsA.getDouble("PREPPOT");
						int sonnerie2 = rsA.getInt("sonnerie");
						int sonMoy2 = rsA.getInt("SAVG");
						double dureeMoy2 = rsA.getDouble("DAVG");
						
						if (prenom != null) {
							dat[i][colIndex] = nom + " " + prenom;
						} else {
							dat[i][colIndex] = nom;
						}
						colIndex++;
						dat[i][colIndex] = poste + "";
						colIndex++;
						dat[i][colIndex] = recu2 + "";
						colIndex++;
						dat[i][colIndex] = repondu2 + "";
						double pRep2b = (double) repondu2 / recu2;
						double pRepAut2 = 0;
						if (repondu2 != 0)
							pRepAut2 = pNonRepondu2 / repondu2;
						double pRetOp2 = pReponduPO2 / recu2;
						colIndex++;
						if (pRep2b * 100 < tb.getSeuil1())
							dat[i][colIndex] = nf
									.format(pRep2b);
						else
							dat[i][colIndex] = nf.format(pRep2b);
						colIndex++;
						dat[i][colIndex] = nf.format(pRepAut2);
						if (tb.getCachercolonnesretour() == 0) {
							colIndex++;
							dat[i][colIndex] = nf.format(pRetOp2);
						}
						colIndex++;
						dat[i][colIndex] = sonSup2 + "";
						colIndex++;
						if (sonMoy2 > tb.getSeuil3())
							dat[i][colIndex] = AbonnesCumul
									.formaterDuree(sonMoy2);
						else
							dat[i][colIndex] = AbonnesCumul
									.formaterDuree(sonMoy2);
						colIndex++;
						dat[i][colIndex] = AbonnesCumul
								.formaterDuree((int) dureeMoy2);
						i++;
					}	
					writeCSVLine(pw,dat);
					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNivSup, periode,sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
				rsA.getStatement().close();
				rsA.close();
			}
					
			// Ligne totale
			int colIndex = 0;
			// Total line from the level row; rupture 10 leaves the extension field empty.
			data[0][colIndex] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture() == 10){
				colIndex++;
				data[0][colIndex] = "";
			}
			colIndex++;
			data[0][colIndex] = recu+"";
			colIndex++;
			data[0][colIndex] = repondu+"";
			colIndex++;
			data[0][colIndex] = nf.format(pRep);
			colIndex++;
			data[0][colIndex] = nf.format(pRepAut);
			if (tb.getCachercolonnesretour()==0){
				colIndex++;
				data[0][colIndex] = nf.format(pRetOp);
			}
			colIndex++;
			data[0][colIndex] = sonSup+"";
			colIndex++;
			data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy);	
			colIndex++;
			data[0][colIndex] = AbonnesCumul.formaterDuree((int)dureeMoy);	
			writeCSVLine(pw,data);
		}
		
		rs.getStatement().close();
		rs.close();
		
		pw.flush();
		pw.close();
	}
	
	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele3(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename,
			String titre, String niveau, OutputStream os,
			Locale locale
			) throws SQLException, IOException, TorvavelException {
		// Model 3 as CSV, with the same columns as the PDF version; here the answered-at-extension
		// share is taken over received calls.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		// BOM
		byte[] bytes = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
		pw.print('\ufeff');

		Atelier at = null;
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0))
			at = serviceA.getAtelierParId(tb.getIdatelier());
		// niv est superieur
		if (niv==null)
			niv = niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
		
		String requete = this.requeteNiveauxTB63_modele3;
		
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0)) {
			if (at != null)
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			else
				requete = requete.replaceAll("#ATELIER#", "");
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		// periode
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		// sourceacq
		if (!sourceacq.equals(-1))
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");
		
		String requete1 = requete;
	
		String libelle = this.libelleNiveau(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		
		// requete keeps the level markers open for the sub-level query; requete1 fills them for
		// joker2 under idNiv.
		requete1 = requete1.replaceAll( "#COND_IDNIV#", clauseNiveau(idNiv));
		requete1 = requete1.replaceAll( "#NIV_APURGER#", " and niveau"+tb.getJoker2()+".apurger<>1 ");
		
		requete1 = requete1.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
		requete1 = requete1.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
				
		System.out.println(requete1);
		ResultSet rs = dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle"); // libelle du niveau superieur
			
			int nombreColonnes;
			String header;
			if (tb.getRupture() != 10){
				nombreColonnes = 8;
				aTable = new PdfPTable(nombreColonnes);
				header = 
					libelleNiveau+";"+
					msg.getString("ID_LIB_recus")+";"+
					msg.getString("ID_LIB_repondus")+";"+
					msg.getString("ID_LIB_Pourcentrepondus")+";"+
					msg.getString("ID_LIB_nonrepondus")+";"+
					msg.getString("ID_LIB_Pourcentnonrepondus")+";"+
					msg.getString("TB63_REPPOSTE")+";"+
					msg.getString("TB63_POURCENT_REPPOSTE")+";";
			} else {
				nombreColonnes = 9;
				aTable = new PdfPTable(nombreColonnes);
				header =
					libelleNiveau+";"+
					msg.getString("ID_LIB_poste")+";"+
					msg.getString("ID_LIB_recus")+";"+
					msg.getString("ID_LIB_repondus")+";"+
					msg.getString("ID_LIB_Pourcentrepondus")+";"+
					msg.getString("ID_LIB_nonrepondus")+";"+
					msg.getString("ID_LIB_Pourcentnonrepondus")+";"+
					msg.getString("TB63_REPPOSTE")+";"+
					msg.getString("TB63_POURCENT_REPPOSTE")+";";
			}
			pw.println(header);
			
			String data [][] = new String[1][nombreColonnes]  ;
			
			if (longueurMax == null)
				longueurMax = new int[nombreColonnes];
			
			String idNivSup= rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pRep = rs.getDouble("PREP");
			int nonRep = rs.getInt("NONREP");
			double pNonRep = rs.getDouble("PNONREP");
			int repLui = rs.getInt("REPLUI");
			double pRepLui = rs.getDouble("PREPLUI");
			
			// recu 80, repondu 60 and repLui 45 give 75 % answered and 56.25 % answered at the
			// extension.
			pRep /= (double)recu;
			pNonRep = (double)nonRep/recu;	
			pRepLui = (double)repLui/recu;
			
			if (tb.getRupture() != 10){
				
				String requete2 = requete;
				requete2 = requete2.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COND_IDNIV#", clauseNiveau(idNivSup));
				// Sub-level query under the current row's id, keeping only niveau{rupture} entries
				// whose apurger is not 1.
				requete2 = requete2.replaceAll( "#NIV_APURGER#", " and vtp_stats.niveau"+tb.getRupture()+".apurger <> 1");
	
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				// une ligne par niveau de rupture
				while (rs2.next()){
					data = new String[1][nombreColonnes]  ; 
					// on lit les nouveaux enregistrements
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					
					double pRep2 = rs2.getDouble("PREP");
					int nonRep2 = rs2.getInt("NONREP");
					double pNonRepondu2 = rs2.getDouble("PNONREP");
					int repLui2 = rs2.getInt("REPLUI");
					double pRepLui2 = rs2.getDouble("PREPLUI");
					
					data[0][0] = libelleNiveau2;
					data[0][1] = recu2+"";
					data[0][2] = repondu2+"";
					pRep2 = (double)repondu2/recu2;
					pNonRepondu2 = (double)nonRep2 / recu2;
					pRepLui2 = (double)repLui2 / recu2;
					if (pRep2*100 < tb.getSeuil1())
						data[0][3] = nf.format(pRep2);
					else
						data[0][3] = nf.format(pRep2);
					data[0][4] = nonRep2 + "";
					data[0][5] = nf.format(pNonRepondu2);
					data[0][6] = repLui2 + "";
					data[0][7] = nf.format(pRepLui2);
					
					writeCSVLine(pw, data);
				}
				
				rs2.getStatement().close();
				rs2.close();
			} else {
	
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				// Subscriber lines read in blocks and written with writeCSVLine.
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNivSup, periode,sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					// tableau de donnees reinitialise a chaque passage
					 String dat[][] = new String[nbreLignes][nombreColonnes]; 

					int i = 0;
					while (rsA.next() ) {
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu2 = rsA.getInt("RECU");
						String poste = rsA.getString("POSTE");
						int repondu2 = rsA.getInt("REP");

						double pRep2 = rsA.getDouble("PREP");
						int nonRepondu2 = rsA.getInt("NONREP");
						double pNonRep2 = rsA.getDouble("PNONREP");
						int repLui2 = rsA.getInt("REPLUI");
						double pRepLui2 = rsA.getDouble("PREPLUI");

						if (prenom != null) {
							dat[i][0] = nom + " " + prenom;
						} else {
							dat[i][0] = nom;
						}
						dat[i][1] = poste + "";
						dat[i][2] = recu2 + "";
						dat[i][3] = repondu2 + "";
						pRep2 = (double) repondu2 / recu2;
						pRepLui2 = (double)repLui2 / recu2;
						pNonRep2 = (double)nonRepondu2 / recu2;
						if (pRep2 * 100 < tb.getSeuil1())
							dat[i][4] = nf.format(pRep2);
						else
							dat[i][4] = nf.format(pRep2);
						dat[i][5] = nonRepondu2 + "";
						dat[i][6] = nf.format(pNonRep2);
						dat[i][7] = repLui2 + "";
						dat[i][8] = nf.format(pRepLui2);
						i++;
					}

					writeCSVLine(pw,dat);
				
					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
				rsA.getStatement().close();
				rsA.close();
			}
			
			// Ligne totale
			data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture() == 10){	
				data[0][1] = "";
				data[0][2] = recu+"";
				data[0][3] = repondu+"";
				data[0][4] = nf.format(pRep);
				data[0][5] = nonRep + "";
				data[0][6] = nf.format(pNonRep);
				data[0][7] = repLui + "";
				data[0][8] = nf.format(pRepLui);
			} 
			else {
				data[0][1] = recu+"";
				data[0][2] = repondu+"";
				data[0][3] = nf.format(pRep);
				data[0][4] = nonRep + "";
				data[0][5] = nf.format(pNonRep);
				data[0][6] = repLui + "";
				data[0][7] = nf.format(pRepLui);
			}
			writeCSVLine(pw,data);
		}
		rs.getStatement().close();
		rs.close();
		
		pw.flush();
		pw.close();
	}

	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele4(Ateliertb tb, String idNiv,
			Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau,
			OutputStream os, Locale locale) throws SQLException, IOException, TorvavelException {
		// Model 4 as CSV, with the same columns as the PDF version: received, answered,
		// unanswered, direct and transferred counts with their shares of received calls.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		byte[] bytes = new byte[3];
		bytes[0] = (byte) 0xef;
		bytes[1] = (byte) 0xbb;
		bytes[2] = (byte) 0xbf;
		pw.print('\ufeff');
		Atelier at = null;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = this.serviceA.getAtelierParId(tb.getIdatelier());
		}
		if (niv == null)
			niv = niveauService.getHierarchique(idNiv);
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
	
		String requete = this.requeteNiveauxTB63_modele4;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			if (at != null) {
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			} else {
				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requete = requete.replaceAll("#SOURCEACQ#", "");
		}
		String requete1 = requete;
		String libelle = libelleNiveau(niv);
		if (libelle == null || libelle.equals("")) {
			libelle = msg.getString("LIBELLE");
		}
		
		// requete keeps the level markers open for the sub-level query; requete1 fills them for
		// joker2 under idNiv.
		requete1 = requete1.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
		requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau" + tb.getJoker2() + ".apurger<>1 ");
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getJoker2());
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getJoker2());
		System.out.println(requete1);
		ResultSet rs = this.dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle");
			int nombreColonnes;
			String header;
			if (tb.getRupture() != 10){
				nombreColonnes = 10;
				this.aTable = new PdfPTable(nombreColonnes);
				header = libelleNiveau + ";" + msg.getString("ID_LIB_recus") + ";"
						+ msg.getString("ID_LIB_repondus") + ";"
						+ msg.getString("ID_LIB_Pourcentrepondus") + ";"
						+ msg.getString("ID_LIB_nonrepondus") + ";"
						+ msg.getString("ID_LIB_Pourcentnonrepondus") + ";"
						+ msg.getString("ID_LIB_DIRECTS") + ";" + "% "
						+ msg.getString("ID_LIB_DIRECTS")+ ";" 
						+ msg.getString("ID_LIB_TRANSFERES") + ";"  
						+ "% "+ msg.getString("ID_LIB_TRANSFERES") ;
			}
			else{
				nombreColonnes = 11;
				this.aTable = new PdfPTable(nombreColonnes);
				header = libelleNiveau + ";" + msg.getString("ID_LIB_poste") + ";"
						+ msg.getString("ID_LIB_recus") + ";"
						+ msg.getString("ID_LIB_repondus") + ";"
						+ msg.getString("ID_LIB_Pourcentrepondus") + ";"
						+ msg.getString("ID_LIB_nonrepondus") + ";"
						+ msg.getString("ID_LIB_Pourcentnonrepondus") + ";"
						+ msg.getString("ID_LIB_DIRECTS") + ";" + "% "
						+ msg.getString("ID_LIB_DIRECTS")+ ";" 
						+ msg.getString("ID_LIB_TRANSFERES") + ";"  
						+ "% "+ msg.getString("ID_LIB_TRANSFERES");
			}

			pw.println(header);
			String[][] data = new String[1][nombreColonnes];
			if (this.longueurMax == null) {
				this.longueurMax = new int[nombreColonnes];
			}
			String idNivSup = rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pRep = rs.getDouble("PREP");
			int nonRep = rs.getInt("NONREP");
			double pNonRep = rs.getDouble("PNONREP");
			int repDir = rs.getInt("REPDIR");
			double pRepDir = rs.getDouble("PREPDIR");
			int repTra = rs.getInt("REPTRA");
			double pRepTra = rs.getDouble("PREPTRA");
			// All shares are over received calls: recu 60 and repDir 30 give 50 %.
			pRep = pRep / (double)recu;
			pNonRep = (double)nonRep/recu;
			pRepDir = (double)repDir/recu;
			pRepTra = (double)repTra/recu;
		
			if (tb.getRupture() != 10){
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				// Sub-level query under the current row's id.
				requete2 = requete2.replaceAll("#COND_IDNIV#", clauseNiveau(idNivSup));
				requete2 = requete2.replaceAll("#NIV_APURGER#", " and vtp_stats.niveau" + tb.getRupture()
						+ ".apurger <> 1");
				
				ResultSet rs2 = this.dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				while (rs2.next()) {
					String[][] data2 = new String[1][nombreColonnes];
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					double pRep2 = rs2.getDouble("PREP");
					int nonRep2 = rs2.getInt("NONREP");
					double pNonRepondu2 = rs2.getDouble("PNONREP");
					int repDir2 = rs2.getInt("REPDIR");
					double pRepDir2 = rs2.getDouble("PREPDIR");
					int repTra2 = rs2.getInt("REPTRA");
					double pRepTra2 = rs2.getDouble("PREPTRA");
					data2[0][0] = libelleNiveau2;
					data2[0][1] = recu2 + "";
					data2[0][2] = repondu2 + "";
					pRep2 = (double) repondu2 / recu2;
					pNonRepondu2 = (double) nonRep2 / recu2;
					pRepDir2 = (double) repDir2 / recu2;
					pRepTra2 = (double) repTra2 / recu2;
					if (pRep2 * 100 < tb.getSeuil1()) {
						data2[0][3] = nf.format(pRep2);
					} else {
						data2[0][3] = nf.format(pRep2);
					}
					data2[0][4] = nonRep2 + "";
					data2[0][5] = nf.format(pNonRepondu2);
					data2[0][6] = repDir2 + "";
					data2[0][7] = nf.format(pRepDir2);
					data2[0][8] = repTra2 + "";
					data2[0][9] = nf.format(pRepTra2);
					writeCSVLine(pw, data2);		
				}
				rs2.getStatement().close();
				rs2.close();
			}	
			else{
				// Obtention des postes
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				// Subscriber lines read in blocks and written with writeCSVLine.
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNivSup, periode, sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					String[][] dataA = new String[nbreLignes][nombreColonnes];
					int i = 0;

					while (rsA.next()) {
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu2 =rsA.getInt("RECU");								
						String poste = rsA.getString("POSTE");
						int repondu2 = rsA.getInt("REP");
						double pRepr = rsA.getDouble("PREP");
						int nonRepondu2 = rsA.getInt("NONREP");
						double pNonRep2 = rsA.getDouble("PNONREP");
						int repDir2= rsA.getInt("REPDIR");
						double pRepDir2= rsA.getDouble("PREPDIR");
						int repTra2= rsA.getInt("REPTRA");
						double pRepTra2= rsA.getDouble("PREPTRA");
						if (prenom != null)
							dataA[i][0] = nom + " " + prenom;
						else
							dataA[i][0] = nom;

						dataA[i][1] = poste + "";
						dataA[i][2] = recu2 + "";
						dataA[i][3] = repondu2 + "";
						double pRep2 = (double) repondu2 / recu2;
						pRepDir2 = (double) repDir2 / recu2;
						pRepTra2 = (double) repTra2 / recu2;
						pNonRep2 = (double) nonRepondu2 / recu2;
						if (pRep2 * 100 < tb.getSeuil1()) {
							dataA[i][4] = nf.format(pRep2);
						} else {
							dataA[i][4] = nf.format(pRep2);
						}
						dataA[i][5] = nonRepondu2 + "";
						dataA[i][6] = nf.format(pNonRep2);
						dataA[i][7] = repDir2 + "";
						dataA[i][8] = nf.format(pRepDir2);
						dataA[i][9] = repTra2 + "";
						dataA[i][10] = nf.format(pRepTra2);

						i++;
					}
					writeCSVLine(pw, dataA);

					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
				rsA.getStatement().close();
				rsA.close();
			}
		
			// Total line from the level row; rupture 10 leaves the extension field empty.
			data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture() == 10){
				data[0][1] = "";
				data[0][2] = recu + "";
				data[0][3] = repondu + "";
				data[0][4] = nf.format(pRep);
				data[0][5] = nonRep + "";
				data[0][6] = nf.format(pNonRep);
				data[0][7] = repDir + "";
				data[0][8] = nf.format(pRepDir);
				data[0][9] = repTra + "";
				data[0][10] = nf.format(pRepTra);
			}else {
				data[0][1] = recu + "";
				data[0][2] = repondu + "";
				data[0][3] = nf.format(pRep);
				data[0][4] = nonRep + "";
				data[0][5] = nf.format(pNonRep);
				data[0][6] = repDir + "";
				data[0][7] = nf.format(pRepDir);
				data[0][8] = repTra + "";
				data[0][9] = nf.format(pRepTra);
			}
			writeCSVLine(pw, data);

		}
	
		rs.getStatement().close();
		rs.close();

		pw.flush();
		pw.close();

	}

	// Table de niveaux correspondant à la longueur de l'identifiant de niveau
	private String tableNiveauSuivant(String idNiv) {
		// Returns ' vtp_stats.niveauN ' for the level after idNiv's, e.g. '001002' gives niveau3.
		// Ids of 24 and 27 characters both give niveau9; any other length leaves ' vtp_stats.'
		// alone.
		String retour = " vtp_stats.";
		if (idNiv.length() == 3) {
			retour = retour + "niveau2 ";
		} else if (idNiv.length() == 6) {
			retour = retour + "niveau3 ";
		} else if (idNiv.length() == 9) {
			retour = retour + "niveau4 ";
		} else if (idNiv.length() == 12) {
			retour = retour + "niveau5 ";
		} else if (idNiv.length() == 15) {
			retour = retour + "niveau6 ";
		} else if (idNiv.length() == 18) {
			retour = retour + "niveau7 ";
		} else if (idNiv.length() == 21) {
			retour = retour + "niveau8 ";
		} else if (idNiv.length() == 24) {
			retour = retour + "niveau9 ";
		} else if (idNiv.length() == 27) {
			retour = retour + "niveau9 ";
		}
		return retour;
	}

	@Override
	public void construitPDFHierarchiqueAbonnesComm(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf,
			int indentation, int[] longueurMax, boolean first, Locale locale) throws SQLException, IOException,
			DocumentException, TorvavelException {
		// Lists every subscriber of idNiv with outgoing totals, each followed by a table of its
		// tickets titled with the subscriber's level path and extension. Subscribers and tickets
		// are both read in blocks.
		DateFormat formatHeure = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
		// The date part uses DateUtil's localized format and the time part the locale's medium
		// time style; both are applied to the ticket timestamp.
		DateFormat dateFormat = DateUtil.getDateFormatLocalized();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Atelier at = null;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = this.serviceA.getAtelierParId(tb.getIdatelier());
		}
		GestionParBlockTableau blockManager=new GestionParBlockTableau(this);

		// Per-subscriber totals come through the block manager, using the model 4 template or the
		// inner-join one as chosen in getCumulParAbonnesParNiveauxParBlock.
		ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlock(tb, idNiv, periode, sourceacq, at);
		
		rsA.last();
		int nbreLignes = rsA.getRow();
		rsA.beforeFirst();
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
		while (rsA != null && nbreLignes > 0) {
			// Pour chaque poste
			int i = 0;
			while (rsA.next()) {
				// One six-column table per subscriber, header included.
				PdfPTable aTable = new PdfPTable(6);

				aTable.setWidthPercentage(100);
				String[][] dataAbonnes = new String[1][6];
				String[] header = { msg.getString("ID_LIB_poste"), msg.getString("ID_LIB_abonnes_nom"),
						msg.getString("ID_LIB_abonnes_prenom"), msg.getString("ID_LIB_ncom"), msg.getString("ID_LIB_dur"),
						msg.getString("ID_LIB_cout") };
				
				longueurMax = ajouteHeaderTable(header, aTable, HEADER_ABONNES,
						fontWhite);
				

				String idniv1 = rsA.getString("idniv1");
				String idniv2 = rsA.getString("idniv2");
				String idniv3 = rsA.getString("idniv3");
				String idniv4 = rsA.getString("idniv4");
				String idniv5 = rsA.getString("idniv5");
				String idniv6 = rsA.getString("idniv6");
				String idniv7 = rsA.getString("idniv7");
				String idniv8 = rsA.getString("idniv8");
				String idniv9 = rsA.getString("idniv9");
				// Path label of the deepest non-blank level, with ancestor labels separated by
				// '/'.
				String libelleNivTerminal = libelleNiveauTerminal(idniv1, idniv2, idniv3, idniv4,
						idniv5, idniv6, idniv7, idniv8, idniv9);
				Integer idcle = rsA.getInt("idcle");
				String nom = rsA.getString("NOM");
				String prenom = rsA.getString("PRENOM");
				String poste = rsA.getString("POSTE");
				int comms = rsA.getInt("comm");
				double cout = rsA.getDouble("cout");
				int duree = rsA.getInt("dureeconv");
			
						dataAbonnes[0][0] = poste;
						dataAbonnes[0][1] = nom;
						dataAbonnes[0][2] = prenom;
						dataAbonnes[0][3] = comms + "";
						dataAbonnes[0][4] = formatDuree(duree);
						dataAbonnes[0][5] = AbonnesCumul.formatCurrency(cout);

						ajouterDonnerDansTable(dataAbonnes, aTable, longueurMax, null);

						// Comms du poste correspondant à cet abonné
				        System.out.println(tb.getSautpage());
						GestionParBlockTableau blockManager2=new GestionParBlockTableau(this);
						// A second block manager reads this subscriber's tickets, so the
						// subscriber block stays open while tickets are read.
						ResultSet rsTicket = blockManager2.getTicketsParAbonnesParBlock(tb, idcle, periode, sourceacq, at);
						rsTicket.last();
						int nbreLignesTicket = rsTicket.getRow();
						rsTicket.beforeFirst();
						// The subscriber row goes into the PDF before its tickets, with no
						// indentation.
						validerTableauDansPDF(pdf,0, aTable, false, false, false, longueurMax,1);

						PdfPTable tFin = new PdfPTable(5);

						tFin.setWidthPercentage(100);
						String[] headerTicket = {msg.getString("ID_LIB_date1Str"), msg.getString("ID_LIB_ncomp"),msg.getString("ID_LIB_dur"), msg.getString("ID_LIB_cout"),
								msg.getString("ID_LIB_destination") };

						// Title cell spanning the five columns: level path, extension label and
						// extension number.
						PdfPCell celTitre = new PdfPCell(new Phrase(libelleNivTerminal + " - "
								+ msg.getString("ID_LIB_poste") + " : " + poste, fontBlack));
						celTitre.setHorizontalAlignment(Element.ALIGN_CENTER);
						celTitre.setBackgroundColor(new BaseColor(HEADER_COMM));
						celTitre.setColspan(5);
						tFin.addCell(celTitre);

						longueurMax = ajouteHeaderTable(headerTicket, tFin, HEADER_COMM,
								fontBlack);

						while (rsTicket != null && nbreLignesTicket > 0) {
							String[][] dataTicket = new String[(int) nbreLignesTicket][5];
							int k = 0;
							while (rsTicket.next()) {
								Timestamp date = rsTicket.getTimestamp("date1");
								java.sql.Date heure = rsTicket.getDate("heure");
								String ncomp = rsTicket.getString("NCOMP");
								String destination = rsTicket.getString("destination");
								// masquage des derniers chiffres du numéro composé
								if (ncomp != null) {
									// Numbers of 8 characters or more lose their last 4
									// characters, those of 6 or 7 their last 2, and shorter ones
									// stay whole: '0123456789' becomes '012345****'. The escaped
									// asterisks in the replacement are written literally.
									if (ncomp.length() >= 8) {
										ncomp = ncomp.replaceAll(".{4}$", "\\*\\*\\*\\*");
									} else if (ncomp.length() >= 6) {
										ncomp = ncomp.replaceAll(".{2}$", "\\*\\*");
									}
								}
								double coutTicket = rsTicket.getDouble("cout");
								int dureeTicket = rsTicket.getInt("dureeconv");

								dataTicket[k][0] = dateFormat.format(date) + " " + formatHeure.format(date);
								dataTicket[k][1] = ncomp;
								dataTicket[k][2] = formatDuree(dureeTicket);
								dataTicket[k][3] = AbonnesCumul.formatCurrency(coutTicket);
								dataTicket[k][4] = destination;
								k++;
							}
							ajouterDonnerDansTable(dataTicket, tFin, longueurMax, null);

							rsTicket.getStatement().close();
							rsTicket.close();
							rsTicket = blockManager2.getTicketsParAbonnesParBlock(tb, idcle, periode, sourceacq, at);
							rsTicket.last();
							nbreLignesTicket = rsTicket.getRow();
							rsTicket.beforeFirst();
						}
						rsTicket.getStatement().close();
						rsTicket.close();
						// sautpage 100 puts a page break after every ticket table; otherwise
						// tables follow each other. headerRow 2 repeats the title and column
						// header when a table spans pages.
						if (tb.getSautpage() != null && tb.getSautpage() == 100) {
							validerTableauDansPDF(pdf,10, tFin, false, true, false, longueurMax,2);
						}
						else{
							validerTableauDansPDF(pdf,10, tFin, false, false, false, longueurMax,2);
							first= false;
						}
				
				i++;
			}
		

			rsA.getStatement().close();
			rsA.close();
			rsA =  blockManager.getCumulParAbonnesParNiveauxParBlock(tb, idNiv, periode, sourceacq, at);
			
			rsA.last();
			nbreLignes = rsA.getRow();
			rsA.beforeFirst();
		}
		rsA.getStatement().close();
		rsA.close();

	}

	private String libelleNiveauTerminal(String idniv1, String idniv2, String idniv3, String idniv4, String idniv5,
			String idniv6, String idniv7, String idniv8, String idniv9) {
		// Checks idniv9 down to idniv1 and returns the label path of the first non-blank one, so
		// the deepest level set on the subscriber wins; all blank gives an empty string.
		if (idniv9 != null && !idniv9.trim().equals("")) {
			return cheminLibelle(idniv9);
		}  else if (idniv8 != null && !idniv8.trim().equals("")) {
				return cheminLibelle(idniv8);
		}  else if (idniv7 != null && !idniv7.trim().equals("")) {
			return cheminLibelle(idniv7);
	}  else if (idniv6 != null && !idniv6.trim().equals("")) {
		return cheminLibelle(idniv6);
	}  else if (idniv5 != null && !idniv5.trim().equals("")) {
		return cheminLibelle(idniv5);
	}  else if (idniv4 != null && !idniv4.trim().equals("")) {
		return cheminLibelle(idniv4);
	}  else if (idniv3 != null && !idniv3.trim().equals("")) {
		return cheminLibelle(idniv3);
	}  else if (idniv2 != null && !idniv2.trim().equals("")) {
		return cheminLibelle(idniv2);
	}  else if (idniv1 != null && !idniv1.trim().equals("")) {
		return cheminLibelle(idniv1);
	}  else
			return "";

	}

	private String cheminLibelle(String idNiv) {
		boolean domaine = false;
		String retour = "";
		// Starts from the label of idNiv and prepends each ancestor's label, found by cutting
		// three characters at a time: '001002003' gives
		// label('001')/label('001002')/label('001002003').
		Hierarchique h = niveauService.getHierarchique(idNiv);
		retour = h.getLibelle();
		String temp = idNiv;
		while (temp.length() > 3) {
			temp = temp.substring(0, temp.length() - 3);
			Hierarchique h1 = niveauService.getHierarchique(temp);
			retour = h1.getLibelle() + "/" + retour;
		}
		return retour;
	}

	private Font fontNiveau(String idNiv) {
		// Paired with couleurNiveau: 6, 12, 18 and 24-character ids get fontBlack, and the others,
		// including unmatched lengths, fontWhite.
		Font retour = fontWhite;
		if (idNiv.length() == 3) {
			retour = fontWhite;
		} else if (idNiv.length() == 6) {
			retour = fontBlack;
		} else if (idNiv.length() == 9) {
			retour = fontWhite;
		} else if (idNiv.length() == 12) {
			retour = fontBlack;
		} else if (idNiv.length() == 15) {
			retour = fontWhite;
		} else if (idNiv.length() == 18) {
			retour = fontBlack;
		} else if (idNiv.length() == 21) {
			retour = fontWhite;
		} else if (idNiv.length() == 24) {
			retour = fontBlack;
		} else if (idNiv.length() == 27) {
			retour = fontWhite;
		}
		return retour;
	}

	private Hierarchique getHierarchique(String id) {
		Hierarchique niv = niveauService.getHierarchique(id);
		return niv;
	}
		
		private String formatDuree(int duree){
			// Splits seconds into hours, minutes and seconds with integer arithmetic, each printed
			// with at least two digits: 3725 gives 01:02:05, and 59 gives 00:00:59.
			int conversation = Integer.valueOf( duree ); 
			double secondes = conversation % 60;
			double minutes = (conversation % 3600) / 60;
			double heures =  Math.floor(conversation / 3600);
			// DecimalFormat of the default locale, so hour counts of 1000 or more would also
			// receive grouping separators.
			NumberFormat bf = new DecimalFormat();
			bf.setMinimumIntegerDigits(2);
			String conversationFormate = bf.format(heures) +":" + bf.format(minutes) +":" + bf.format(secondes);
			return conversationFormate;
		}
		
		private String clauseNiveau(String idNiv){
			// Maps the id length to its abonnes column, 3 to 27 characters giving idniv1 to
			// idniv9: '001' gives "abonnes.idniv1 = '001'". Any other length returns an empty
			// string.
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
		
		private String groupByNiveau(String idNiv){
			// ' group by abonnes.idnivN' for the level of idNiv; any other length leaves just '
			// group by '.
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
		
		private String jointureNiveau(String idNiv){
			// Joins the level's own table to abonnes on its idniv column, e.g. '001002' gives
			// niveau2 joined on idniv2.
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
		
		private String filtreApurgerSuivant(String idNiv){
			// Purge filter on the next level's table; ids of 24 and 27 characters both stay on
			// niveau9.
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
		
		private String filtreApurger(String idNiv){
			// Purge filter on the table of idNiv's own level, keeping rows whose apurger is not 1.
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
		
		private String jointureNiveauSuivant(String idNiv){
			// Next-level join, e.g. '001' gives niveau2 joined to abonnes on idniv2; 24 and 27
			// characters both give niveau9.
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
		
		private String colonneNiveau(String idNiv){
			// Qualified abonnes column for idNiv's own level, selected as #ID_NIV# on the first
			// recursion step.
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
		
		private String groupByNiveauSuivant(String idNiv){
			// Next-level grouping; 24 and 27 characters both group by idniv9.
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
		
		private String colonneNiveauSuivant(String idNiv){
			// Next-level column. construitPDFHierarchiqueNiveauAbonnes strips 'abonnes.' from it
			// to read each child id back from the result set.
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
			// Pass-through to the DAO with the same fetch-size and forward-only flags.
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
		

		
		
	    private Color couleurNiveau(String idNiv){
	    	// Unmatched id lengths keep HEADER_ABONNES.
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
		
		private String libelleNiveau(Hierarchique hie) {
			// Returns the label of the level kind matching the depth of hie's key, read from
			// hie.getNiv1(): getLibniv1 for 3 characters up to getLibniv9 for 27. Callers fall
			// back to the LIBELLE message when it is null or empty.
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
		
		public void createTableauPDFRecursif(Tableau tableau, Document pdf, int profondeur) throws DocumentException, IOException{
			// Writes a Tableau and then its sub-tables depth-first, each nested table indented 10
			// points further. The first row of each table is styled as the header and repeated on
			// page breaks.
			PdfPTable aTable = new PdfPTable(tableau.getNombreColonnes());
			// A requested page break before the table is skipped for the first table this instance
			// writes.
			if(tableau.isSautDePageAvant() && !first){
				pdf.newPage();
			}
			first = false;
			Paragraph para = new Paragraph();
			aTable.setWidthPercentage(100f);
			int[] longueurMax = new int[tableau.getNombreColonnes()];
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
					// Only the first Ligne gets header styling; the others use the content font.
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
					// The longest text per column drives the column widths computed below.
					if(cellule.getContenue() != null && longueurMax[j] < cellule.getContenue().length()){
						longueurMax[j] = cellule.getContenue().length();
					}
					j++;
				}
				i++;
			}
			// Widths are relative to the shortest non-zero column maximum: maxima 12, 4 and 6 give
			// widths 3, 1 and 1.5.
			int longueurMini = 110000;
			for(int k = 0;k<longueurMax.length;k++){
				if(longueurMax[k]>0 && longueurMini> longueurMax[k]){
					longueurMini = longueurMax[k];
				}
			}
			float[] widths = new float[tableau.getColonnes().size()];
			for(int k = 0;k<widths.length;k++){
				widths[k] = (float)longueurMax[k]/longueurMini;
			}
			aTable.setWidths(widths);
			aTable.setLockedWidth(false);
			aTable.setHeaderRows(1);
			// With indentation, the table is wrapped in a paragraph indented by profondeur and
			// followed by a one-space chunk as spacing.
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
			// Sub-tables are written after this table and any page break it asked for.
			if(tableau.getSousTableau()!=null){
				for(Iterator iterator = tableau.getSousTableau().iterator();iterator.hasNext();){
					Tableau t = (Tableau)iterator.next();
					createTableauPDFRecursif(t, pdf, profondeur + 10);
				}
			}
		}
		
		public static int[] ajouteHeaderTable(String[] dataHeader, PdfPTable aTable, Color backgroundColor, Font font)
	    {
	        // Adds one centred header cell per entry, on backgroundColor or on headerColorVTP when
	        // that is null. Returns a new array holding each header's text length, which starts
	        // the column width tracking.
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
		
		
		public void validerTableauDansPDF(Document pdf, int profondeur, PdfPTable aTable, boolean sautPageAvant, boolean sautPageApres, boolean first, int [] longueurMax, int headerRow) throws DocumentException, IOException{
			// Finishes aTable: an optional break before (skipped when first), column widths from
			// longueurMax, headerRow rows repeated on page breaks, a left indentation of
			// profondeur points, a one-space chunk after the table as spacing, and an optional
			// break after.
			if(sautPageAvant && !first){
				pdf.newPage();
			}
			Paragraph para = new Paragraph();
			aTable.setWidthPercentage(100f);
			BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
			Font fontWhite = new Font(bf_helv, 8f, Font.BOLD);
			Font fontContenue = new Font(bf_helv, 8f);
			fontWhite.setColor(BaseColor.WHITE);
			// Each width is a column's maximum divided by the shortest non-zero maximum: 10, 5 and
			// 20 give 2, 1 and 4.
			int longueurMini = 110000;
			for(int k = 0;k<longueurMax.length;k++){
				if(longueurMax[k]>0 && longueurMini> longueurMax[k]){
					longueurMini = longueurMax[k];
				}
			}
			float[] widths = new float[longueurMax.length];
			for(int k = 0;k<widths.length;k++){
				widths[k] = (float)longueurMax[k]/longueurMini;
			}
			aTable.setWidths(widths);
			aTable.setLockedWidth(false);
			// 1 for ordinary tables; 2 for ticket tables, whose title row and column header both
			// repeat.
			aTable.setHeaderRows(headerRow);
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
	
	public PdfPTable createTableauPDF(Tableau tableau,
			Document pdf,
			int profondeur) throws DocumentException, IOException{

		// Non-recursive version of createTableauPDFRecursif that also returns the table;
		// sub-tables are not written.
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
       
    	// Adds every cell of data row by row, centred. A value containing #R# loses the marker and
    	// prints red; otherwise a coloured row uses black bold text and an uncoloured one the
    	// plain content font. longueurMax receives the longest text per column for
    	// validerTableauDansPDF.
    	if(data != null){
    		// With no table given, a local table is built whose first row is styled as the header.
    		if(aTable == null){
    			 aTable = new PdfPTable(data[0].length);
    			 
    	         aTable.setWidthPercentage(100);
    	         
    	         longueurMax = new int[data[0].length]; // longueur de chaque colonne ( servira à redimenssionner les colonnes
            
		         for (int i = 0; i < data.length; i++){
		             for (int j = 0; j < data[i].length; j++){
		            	 
		            	 if(i == 0){
		                	 PdfPCell cell = new PdfPCell();
		                	 // 15+31, 66+49 and 115+61 make 46, 115, 176, the same colour as
		                	 // HEADER_ABONNES.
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
		                	 // Every '#R#' in the value is removed before it is shown in red.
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
		         // With a table given, every row, the first included, is styled as content.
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
		            	
		                 // Null cells are added empty and leave the column's length unchanged.
		                 if(data[i][j] != null && longueurMax[j] < data[i][j].length()){
		                	 longueurMax[j] = data[i][j].length();
		                 }
					}
		         }
    		}
    	}
	}
    
    public void closePdf(){
	    
	    // Widths are relative to the shortest column length: 10, 5 and 20 give 2, 1 and 4. The
	    // table goes in with one repeated header row.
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
			// A DocumentException only prints its message to standard error; the document is
			// closed after it either way.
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
		// Sums the SORTANT, ENTRANT, INTERNE and RETOUR columns of requete per value of the
		// groupBy column: two rows for key 'A' with SORTANT 3 and 5 give SORTANT 8 for 'A'. The
		// rows are read once in order, which a forward-only result set allows.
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

			// A null group value is a valid HashMap key, so rows without one are summed together
			// under null.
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
		// TB69 PDF. Each level row of niveau{joker2} gets a table of received, answered and
		// unanswered counts, average talk time, and the share of tickets in each ringing band set
		// by seuil1 to seuil4. It is detailed by sub-level or by subscriber blocks and closed by
		// an orange total row.
		Atelier at = null;

		if (tb.getIdatelier() != null && tb.getIdatelier() != 0){
			at = this.serviceA.getAtelierParId(tb.getIdatelier());
		}


		if (niv == null)
			niv = this.niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);


		String requete = requeteNiveauxTB69;

		
		// Five bands: below seuil1, [seuil1, seuil2), [seuil2, seuil3), [seuil3, seuil4), and
		// seuil4 or more. With thresholds 5, 10, 15 and 20, a ring of 12 falls in SONBC and one of
		// 20 in SOND.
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
		String libelle = libelleNiveau(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		
		// requete keeps the level markers open for the sub-level query; requete1 fills them for
		// joker2 under idNiv.
		requete1 = requete1.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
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
			// Rupture 10 adds the extension column, giving 11 columns instead of 10; the band
			// headers carry the threshold values.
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
				// Sub-level query under the current row's id, with the same band columns.
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#", clauseNiveau(idNivSup));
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
		            // Band shares are over received calls: 6 tickets in a band out of 60 give 10
		            // %.
		            data2[0][5] = nf.format((double)SONA2/recu2);
		            data2[0][6] = nf.format((double)SONAB2/recu2);
		            data2[0][7] = nf.format((double)SONBC2/recu2);
		            data2[0][8] = nf.format((double)SONCD2/recu2);
		            data2[0][9] = nf.format((double)SOND2/recu2);
		            ajouterDonnerDansTable(data2, aTable, longueurMax, null);
				}
				rs2.getStatement().close();
				rs2.close();
			}else {
				// Subscriber detail in blocks, with the same band shares per subscriber.
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNivSup, periode, sourceacq, at);
				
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
					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();	
				}
				rsA.getStatement().close();
				rsA.close();
	        }
	        
	        // Total row from the level's own counts; rupture 10 leaves the extension cell empty.
	        data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
	        if(tb.getRupture() == 10){
	        	data[0][1] = "";
	        	data[0][2] = recu + "";
	        	data[0][3] = repondu + "";
	        	data[0][4] = nonrepondu + "";
	        	data[0][5] = AbonnesCumul.formaterDuree((int) dureeMoy);
	            data[0][6] = nf.format((double)SONA/recu);
	            data[0][7] = nf.format((double)SONAB/recu);
	            data[0][8] = nf.format((double)SONBC/recu);
	            data[0][9] = nf.format((double)SONCD/recu);
	            data[0][10] = nf.format((double)SOND/recu);
	        }else{
	        	data[0][1] = recu + "";
	        	data[0][2] = repondu + "";
	        	data[0][3] = nonrepondu + "";
	        	data[0][4] = AbonnesCumul.formaterDuree((int) dureeMoy);
	            data[0][5] = nf.format((double)SONA/recu);
	            data[0][6] = nf.format((double)SONAB/recu);
	            data[0][7] = nf.format((double)SONBC/recu);
	            data[0][8] = nf.format((double)SONCD/recu);
	            data[0][9] = nf.format((double)SOND/recu);
	        }
            ajouterDonnerDansTable(data, aTable, longueurMax, WebColors.getRGBColor("#FBAD48"));
            validerTableauDansPDF(pdf, indentation, aTable, false, false, first, longueurMax, 1);
            // sautpage 1 puts each level table on its own page.
            if(tb.getSautpage() != null && tb.getSautpage() == 1){
            	pdf.newPage();
            }
		}

		rs.getStatement().close();
		rs.close();
	}
	
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB69(Ateliertb tb, String idNiv,
			Periode periode,Integer sourceacq,int debutBlock,int tailleBlock,Atelier at) {
		
		// TB69 subscriber block query. The five band columns are rebuilt from tb's thresholds, so
		// level and subscriber rows use identical bands.
		String requeteAbn=requeteAbonnesTB69;
		
		requeteAbn=requeteAbonnesTB69.replaceAll("#COND_IDNIV#",clauseNiveau(idNiv));

		if(at!=null){
			String conditionSQLAtelier=at.construitConditionSQLAtelier();
			requeteAbn=requeteAbn.replaceAll("#ATELIER#",conditionSQLAtelier);
		} else
			requeteAbn=requeteAbn.replaceAll("#ATELIER#","");
		
		String SEUILS_CONDITION;
		SEUILS_CONDITION="SUM (CASE WHEN sonnerie < " + tb.getSeuil1() + " THEN 1 ELSE 0 END) AS SONA,"
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil1() + " AND sonnerie < " + tb.getSeuil2() + " THEN 1 ELSE 0 END) AS SONAB, "
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil2() + " AND sonnerie < " + tb.getSeuil3() + " THEN 1 ELSE 0 END) AS SONBC, "
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil3() + " AND sonnerie < " + tb.getSeuil4() + " THEN 1 ELSE 0 END) AS SONCD, "
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil4() + " THEN 1 ELSE 0 END) AS SOND";
		
		requeteAbn=requeteAbn.replaceAll("#SEUIL_SONNERIE#",SEUILS_CONDITION);
		
		requeteAbn=requeteAbn.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
		
		if(sourceacq!=-1)
			requeteAbn=requeteAbn.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq + " and");
		else
			requeteAbn=requeteAbn.replaceAll("#SOURCEACQ#","");
		
		requeteAbn+=" LIMIT " + tailleBlock + " OFFSET " + debutBlock;
		
		System.out.println(requeteAbn);
		
		ResultSet rsA = dao.executeRequete(requeteAbn,false,false);
		
		return rsA;
		
	}


	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele7(Ateliertb tb,String idNiv,
			Hierarchique niv,Periode periode,Integer sourceacq,String filename,String titre,
			String niveau,OutputStream os, Locale locale) 
					throws SQLException,IOException, com.torvavel.vtp.metier.exception.TorvavelException {
		
		// Model 7 as CSV: a header line per level row of niveau{joker2}, then sub-level or
		// subscriber lines, then a total line. Fields are calls, outgoing, incoming, lost incoming
		// and their share, total talk, average talk and average ring.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os,"UTF-8"));
		byte[] bytes = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
		pw.print((char)0xfeff);
		
		Atelier at = null;
		if (tb.getIdatelier()!=null && tb.getIdatelier()!=0)
			at = serviceA.getAtelierParId(tb.getIdatelier());

		if (niv==null)
			niv=niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME,locale);
		
		String requete=requeteNiveauxTB63_modele7;
		
		requete=requete.replaceAll("#SEUIL_SONNERIE#",tb.getSeuil2() +"");
		
		if(tb.getIdatelier()!=null && tb.getIdatelier() !=0){
			if (at!=null){
				requete=requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
			}
			else
				requete=requete.replaceAll("#ATELIER#","");
		} else {
			requete=requete.replaceAll("#ATELIER#","");
		}	
		
		requete=requete.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
		
		
		if(sourceacq!=-1)
			requete=requete.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq + " and");
		else
			requete=requete.replaceAll("#SOURCEACQ#","");
		
		String requete1=requete;
		
		String libelle = libelleNiveau(niv);
		
		 if (libelle==null || libelle.equals(""))
			 libelle=msg.getString("LIBELLE");
		 
		// requete keeps the level markers open for the sub-level query; requete1 fills them for
		// joker2 under idNiv.
		requete1=requete1.replaceAll("#COND_IDNIV#",clauseNiveau(idNiv));
		requete1=requete1.replaceAll("#NIV_APURGER#"," and niveau" + tb.getJoker2() + ".apurger<>1 ");
		requete1=requete1.replaceAll("#TABLE_NIVEAUX#","niveau" + tb.getJoker2());
		requete1=requete1.replaceAll("#COLONNE_IDNIV_FIN#","idniv" + tb.getJoker2());

		
		ResultSet rs = dao.executeRequete(requete1,false,false);
		
System.out.println("TB63 - MODELE 7 CSV - Requête sur niveaux executée");		
System.out.println(requete1);
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		
		while (rs.next()){
			String libelleNiveau=rs.getString("libelle");
			
			int nombreColonnes;
			PdfPTable aTable;
			// 9 columns, or 10 when rupture 10 adds the extension; header lines end with ';' while
			// data lines from writeCSVLine do not.
			if (tb.getRupture()!=10) {
				nombreColonnes=9;
		
				aTable = new PdfPTable(nombreColonnes);
				
				//EN-TETE
				String header=libelleNiveau+ ";" +
									msg.getString("ID_LIB_APPEL")+ ";" +
									msg.getString("ID_LIB_Sortant")+ ";" +
									msg.getString("ID_LIB_Entrant")+ ";" +
									msg.getString("ID_LIB_Entrant_perdu")+ ";" +
									msg.getString("ID_LIB_PEntrant_perdu")+ ";" +
									msg.getString("ID_LIB_dureeconvFormate")+ ";" +
									msg.getString("ID_LIB_dureemoyFormate")+ ";" +
									msg.getString("ID_LIB_sonneriemoy")+ ";";
				pw.println(header);
			
			} else {
				nombreColonnes=10;
				
				aTable = new PdfPTable(nombreColonnes);
				//EN-TETE
				String header=libelleNiveau+ ";" +
									msg.getString("ID_LIB_poste")+ ";" +
									msg.getString("ID_LIB_APPEL")+ ";" +
									msg.getString("ID_LIB_Sortant")+ ";" +
									msg.getString("ID_LIB_Entrant")+ ";" +
									msg.getString("ID_LIB_Entrant_perdu")+ ";" +
									msg.getString("ID_LIB_PEntrant_perdu")+ ";" +
									msg.getString("ID_LIB_dureeconvFormate")+ ";" +
									msg.getString("ID_LIB_dureemoyFormate")+ ";" +
									msg.getString("ID_LIB_sonneriemoy")+ ";";
				pw.println(header);
			}
			//DATA
			String[][] data=new String[1][nombreColonnes];
		
			// Longueurs maximales des colonnes
			if (longueurMax==null)
				longueurMax = new int[nombreColonnes];
		
			aTable.setWidthPercentage(100);
						
			String idNivSup=rs.getString("idniv");
			
			int ENTRANT,APPELS,SORTANT,ENTRANT_PERDU;
			int dureeconv;
			double dureeMoy;
			int sonMoy;
			double pentrant_perdu=0;
			
			APPELS=rs.getInt("APPELS"); ENTRANT=rs.getInt("ENTRANT");
			SORTANT=rs.getInt("SORTANT");ENTRANT_PERDU=rs.getInt("ENTRANT_PERDU");
			// Lost share is over incoming calls and stays 0 when there were none: 12 lost of 48
			// incoming give 25 %.
			if (ENTRANT!=0) pentrant_perdu=(double) ENTRANT_PERDU / ENTRANT;
			dureeconv=rs.getInt("dureeconv");
			sonMoy=rs.getInt("SAVG");dureeMoy=rs.getDouble("DAVG");
		
			//détailler jusqu'à rupture
			if(tb.getRupture()!=10) {
				// Sub-level query under the current row's id.
				String requete2=requete;
				requete2=requete2.replaceAll("#TABLE_NIVEAUX#","niveau" + tb.getRupture());
				requete2=requete2.replaceAll("#COLONNE_IDNIV_FIN#","idniv" + tb.getRupture());
				requete2=requete2.replaceAll("#COND_IDNIV#",clauseNiveau(idNivSup));
				requete2=requete2.replaceAll("#NIV_APURGER#"," and niveau" + tb.getRupture() +".apurger<>1 ");
				
				String libelle2;
	
				ResultSet rs2 = dao.executeRequete(requete2,false,false);
				
	System.out.println(requete2);
	System.out.println("TB63 - MODELE 7 CSV - Requete sur rupture niveau");
				
				while (rs2.next()){
					String[][] data2=new String[1][nombreColonnes];
					
					int ENTRANT2,APPELS2,SORTANT2,ENTRANT_PERDU2;
					double pentrant_perdu2=0;
							
					libelle2 =rs2.getString("libelle");
		
					APPELS2=rs2.getInt("APPELS");
					ENTRANT2=rs2.getInt("ENTRANT");
					SORTANT2=rs2.getInt("SORTANT");
					ENTRANT_PERDU2=rs2.getInt("ENTRANT_PERDU"); if (ENTRANT2!=0) pentrant_perdu2=(double) ENTRANT_PERDU2 / ENTRANT2;
					int dureeconv2=rs2.getInt("dureeconv");
					double dureeMoy2=rs2.getDouble("DAVG");
					int sonMoy2=rs2.getInt("SAVG");
				
					
					data2[0][0]=libelle2;
					data2[0][1]=APPELS2 + "";
					data2[0][2]=SORTANT2 + "";
					data2[0][3]=ENTRANT2 + "";
					data2[0][4]=ENTRANT_PERDU2 + "";
					data2[0][5]=nf.format(pentrant_perdu2);
					data2[0][6]=AbonnesCumul.formaterDuree(dureeconv2);
					data2[0][7]=AbonnesCumul.formaterDuree((int)dureeMoy2);
					data2[0][8]=AbonnesCumul.formaterDuree(sonMoy2);				
					
					writeCSVLine(pw,data2);

				}
				
				rs2.getStatement().close();
				rs2.close();
			} else {
				//On lit au BlockManager qui va lire chunk par chunk dans le ResultSet et récupérer
				//chaque TB69
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				// Subscriber lines come from the model 7 block query, written block by block.
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb,idNivSup,periode,sourceacq,at);
				
				rsA.last();
				int nbreLignes=rsA.getRow();
				rsA.beforeFirst();
				
				while ((rsA != null) && (nbreLignes>0)){
				
					String[][] dataA=new String[nbreLignes][nombreColonnes];
				
					int i=0;
					String nom,prenom,poste;

					while (rsA.next()) {					
						nom=rsA.getString("NOM");
						prenom=rsA.getString("PRENOM");
						poste=rsA.getString("POSTE");
						int ENTRANT2,APPELS2,SORTANT2,ENTRANT_PERDU2;
						APPELS2=rsA.getInt("APPELS");
						ENTRANT2=rsA.getInt("ENTRANT");
						SORTANT2=rsA.getInt("SORTANT");ENTRANT_PERDU2=rsA.getInt("ENTRANT_PERDU");
						double pentrant_perdu2=0;  if (ENTRANT2!=0) pentrant_perdu2=(double) ENTRANT_PERDU2 / ENTRANT2;
						int dureeconv2= rsA.getInt("dureeconv");
						int sonMoy2=rsA.getInt("SAVG");
						double dureeMoy2= rsA.getDouble("DAVG");
					
						// A non-blank first name is reduced to its upper-case initial, so a first
						// name starting with 'a' gives the name followed by ' A.'; otherwise the
						// name stands alone.
						if (prenom != null && !prenom.trim().isEmpty() && prenom.length()>0)
							dataA[i][0]=nom +" " + prenom.toUpperCase().charAt(0)+".";
						if (dataA[i][0]==null)
							dataA[i][0]=nom;
						dataA[i][1]= poste +"";
						dataA[i][2]= APPELS2 +"";
						dataA[i][3]= SORTANT2 +"";
						dataA[i][4]= ENTRANT2 +"";
						dataA[i][5]= ENTRANT_PERDU2 +"";
						dataA[i][6]= nf.format(pentrant_perdu2);
						dataA[i][7]=AbonnesCumul.formaterDuree(dureeconv2);
						dataA[i][8]=AbonnesCumul.formaterDuree((int)dureeMoy2);
						dataA[i][9]= AbonnesCumul.formaterDuree(sonMoy2);
					
						i++;
					}
					
					writeCSVLine(pw,dataA);
					
					// Fermer ce jeu d'enregistrements
					rsA.getStatement().close();
					rsA.close();
					
					// Exécuter le prochain bloc
					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb, idNivSup,periode,sourceacq,at);
					
					rsA.last();
					nbreLignes=rsA.getRow();
					rsA.beforeFirst();
				}
				rsA.getStatement().close();
				rsA.close();
			}
		
			data[0][0]=msg.getString("ID_LAB_TOTAL_SIMPLE");
		
			// Total line from the level row; rupture 10 leaves the extension field empty.
			if(tb.getRupture()==10) {
				data[0][1]="";
				data[0][2]= APPELS + "";
				data[0][3]=SORTANT + "";
				data[0][4]=ENTRANT + "";
				data[0][5]=ENTRANT_PERDU + "";
				data[0][6]=nf.format(pentrant_perdu);
				data[0][7]=AbonnesCumul.formaterDuree(dureeconv);
				data[0][8]=AbonnesCumul.formaterDuree((int)dureeMoy);
				data[0][9]=AbonnesCumul.formaterDuree(sonMoy);
			} else {			
				data[0][1]= APPELS + "";
				data[0][2]= SORTANT + "";
				data[0][3]= ENTRANT + "";
				data[0][4]= ENTRANT_PERDU + "";
				data[0][5]= nf.format(pentrant_perdu);
				data[0][6]= AbonnesCumul.formaterDuree(dureeconv);
				data[0][7]= AbonnesCumul.formaterDuree((int)dureeMoy);
				data[0][8]= AbonnesCumul.formaterDuree(sonMoy);
			}
			
			writeCSVLine(pw,data);

		}
		
		// Fermer ce jeu d'enregistrements
		rs.getStatement().close();
		rs.close();
		
		pw.flush();
		pw.close();
	}

	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele7(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf, int indentation, int[] longueurMax, Locale locale) throws SQLException, IOException, DocumentException, TorvavelException {
		// Model 7 PDF with the same figures as the CSV version. There is one table per level row,
		// with sub-level or subscriber detail and an orange total row; in detail rows an average
		// ring above seuil3 is marked red.
		ResultSet rs;
		Atelier at = null;
		if ((tb.getIdatelier() != null) && (tb.getIdatelier() != 0)) {
			at = serviceA.getAtelierParId(tb.getIdatelier());
		}
		if (niv == null) {
			niv = niveauService.getHierarchique(idNiv);// on recherche le
														// niveau courant si
														// jamais il est nul
		}
		ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE_NAME, locale);
		String requete = requeteNiveauxTB63_modele7;
		requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");

		if ((tb.getIdatelier() != null) && (tb.getIdatelier() != 0)) {
			if (at != null) {
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			} else {
				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");

		String requete1 = requete;

		String libelle = libelleNiveau(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		// requete keeps the level markers open for the sub-level query; requete1 fills them for
		// joker2 under idNiv.
		requete1 = requete1.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
		requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau" + tb.getJoker2() + ".apurger<>1 ");
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getJoker2());
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getJoker2());
		System.out.println("TB 63 / QUALITE ACCUEIL MODELE 7 PDF - Requete executée sur groupe niveaux");
		System.out.println(requete1);
		// on recherche les resultats pour le niveau selectionné (idNiv)
		// FILS CORRESPONDANT AU CRITERE
		rs = dao.executeRequete(requete1, false, false);
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle");
			int nombreColonnes;
			PdfPTable aTable;
			String[] header;
			if (tb.getRupture() != 10) {
				nombreColonnes = 9;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[] { libelleNiveau, msg.getString("ID_LIB_APPEL"), msg.getString("ID_LIB_Sortant"), msg.getString("ID_LIB_Entrant"), msg.getString("ID_LIB_Entrant_perdu"), msg.getString("ID_LIB_PEntrant_perdu"), msg.getString("ID_LIB_dureeconvFormate"), msg.getString("ID_LIB_dureemoyFormate"), msg.getString("ID_LIB_sonneriemoy") };
			} else {
				nombreColonnes = 10;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[] { libelleNiveau, msg.getString("ID_LIB_poste"), msg.getString("ID_LIB_APPEL"), msg.getString("ID_LIB_Sortant"), msg.getString("ID_LIB_Entrant"), msg.getString("ID_LIB_Entrant_perdu"), msg.getString("ID_LIB_PEntrant_perdu"), msg.getString("ID_LIB_dureeconvFormate"), msg.getString("ID_LIB_dureemoyFormate"), msg.getString("ID_LIB_sonneriemoy") };
			}

			String[][] data = new String[1][nombreColonnes];

			if (longueurMax == null) {
				longueurMax = new int[nombreColonnes];
			}
			aTable.setWidthPercentage(100);
			longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);

			String idNivSup = rs.getString("idniv");// on recupere l'idniv du
													// sup
			// Cumuls infos TB 63/64 supérieurs au niveau en cours
			int appels = rs.getInt("APPELS");
			int entrant = rs.getInt("ENTRANT");
			int sortant = rs.getInt("SORTANT");
			int entrant_perdu = rs.getInt("ENTRANT_PERDU");
			// Lost share over incoming calls, 0 when there were none.
			double pentrant_perdu = 0;
			if (entrant != 0)
				pentrant_perdu = (double) entrant_perdu / entrant;
			int dureeconv = rs.getInt("dureeconv");
			int sonMoy = rs.getInt("SAVG");
			double dureeMoy = rs.getDouble("DAVG");

			// Si le rupture n'est pas au même niveau que le sup, on zoome
			// d'un niveau
			if (tb.getRupture() != 10) {
				// Sub-level query under the current row's id.
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#", clauseNiveau(idNivSup));
				requete2 = requete2.replaceAll("#NIV_APURGER#", " and niveau" + tb.getRupture() + ".apurger<>1 ");
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println("TB 63 / QUALITE ACCUEIL MODELE 7 PDF - Requete executé sur groupe niveaux");
				System.out.println(requete2);
				while (rs2.next()) {
					String[][] data2 = new String[1][nombreColonnes];
					String libelleNiveau2 = rs2.getString("libelle");
					// Cumuls infos TB 63/64 par fils du niveau en cours
					int appels2 = rs2.getInt("APPELS");
					int entrant2 = rs2.getInt("ENTRANT");
					int sortant2 = rs2.getInt("SORTANT");
					int entrant_perdu2 = rs2.getInt("ENTRANT_PERDU");
					double pentrant_perdu2 = 0;
					if (entrant2 != 0)
						pentrant_perdu2 = (double) entrant_perdu2 / entrant2;
					int dureeconv2 = rs2.getInt("dureeconv");
					double dureeMoy2 = rs2.getDouble("DAVG");
					int sonMoy2 = rs2.getInt("SAVG");

					data2[0][0] = libelleNiveau2;
					data2[0][1] = appels2 + "";
					data2[0][2] = sortant2 + "";
					data2[0][3] = entrant2 + "";
					data2[0][4] = entrant_perdu2 + "";
					data2[0][5] = nf.format(pentrant_perdu2);
					data2[0][6] = AbonnesCumul.formaterDuree(dureeconv2);
					data2[0][7] = AbonnesCumul.formaterDuree((int) dureeMoy2);
					data2[0][8] = AbonnesCumul.formaterDuree(sonMoy2);

					// The average ring cell is rewritten with the #R# prefix when it exceeds
					// seuil3.
					if (sonMoy2 > tb.getSeuil3()) {
						data2[0][8] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
					} else {
						data2[0][8] = AbonnesCumul.formaterDuree(sonMoy2);
					}
					ajouterDonnerDansTable(data2, aTable, longueurMax, null);
				}
				rs2.getStatement().close();
				rs2.close();
			} else { // Sinon (rupture au niveau i) on affiche le cumuls des
						// tb par abonnés
				GestionParBlockTableau blockManager = new GestionParBlockTableau(this);
				// Subscriber detail in blocks, each added to the same table.
				ResultSet rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb, idNivSup, periode, sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					String[][] dataA = new String[nbreLignes][nombreColonnes];
					int i = 0;
					while (rsA.next()) {
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						String poste = rsA.getString("POSTE");
						int appels2 = rsA.getInt("APPELS");
						int entrant2 = rsA.getInt("ENTRANT");
						int sortant2 = rsA.getInt("SORTANT");
						int entrant_perdu2 = rsA.getInt("ENTRANT_PERDU");
						double pentrant_perdu2 = 0;
						if (entrant2 != 0)
							pentrant_perdu2 = (double) entrant_perdu2 / entrant2;
						int dureeconv2 = rsA.getInt("dureeconv");
						int sonMoy2 = rsA.getInt("SAVG");
						double dureeMoy2 = rsA.getDouble("DAVG");
						// A non-blank first name is shortened to its upper-case initial followed
						// by a dot.
						if (prenom != null && !prenom.trim().isEmpty() && prenom.length() > 0)
							dataA[i][0] = nom + " " + prenom.toUpperCase().charAt(0) + ".";
						if (dataA[i][0] == null)
							dataA[i][0] = nom;
						dataA[i][1] = poste + "";
						dataA[i][2] = appels2 + "";
						dataA[i][3] = sortant2 + "";
						dataA[i][4] = entrant2 + "";
						dataA[i][5] = entrant_perdu2 + "";
						dataA[i][6] = nf.format(pentrant_perdu2);
						dataA[i][7] = AbonnesCumul.formaterDuree(dureeconv2);
						dataA[i][8] = AbonnesCumul.formaterDuree((int) dureeMoy2);
						dataA[i][9] = AbonnesCumul.formaterDuree(sonMoy2);
						if (sonMoy2 > tb.getSeuil3()) {
							dataA[i][9] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
						} else {
							dataA[i][9] = AbonnesCumul.formaterDuree(sonMoy2);
						}
						i++;
					}
					ajouterDonnerDansTable(dataA, aTable, longueurMax, null);
					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
				rsA.getStatement().close();
				rsA.close();
			}
			// Ajout du cumul avec color #FBAD48 avant de passer au Developpement suivant
			data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			// Under rupture 10 the extension cell is left empty; the total's average ring carries
			// no red marker.
			if (tb.getRupture() == 10) {
				data[0][1] = "";
				data[0][2] = appels + "";
				data[0][3] = sortant + "";
				data[0][4] = entrant + "";
				data[0][5] = entrant_perdu + "";
				data[0][6] = nf.format(pentrant_perdu);
				data[0][7] = AbonnesCumul.formaterDuree(dureeconv);
				data[0][8] = AbonnesCumul.formaterDuree((int) dureeMoy);
				data[0][9] = AbonnesCumul.formaterDuree(sonMoy);
			} else {
				data[0][1] = appels + "";
				data[0][2] = sortant + "";
				data[0][3] = entrant + "";
				data[0][4] = entrant_perdu + "";
				data[0][5] = nf.format(pentrant_perdu);
				data[0][6] = AbonnesCumul.formaterDuree(dureeconv);
				data[0][7] = AbonnesCumul.formaterDuree((int) dureeMoy);
				data[0][8] = AbonnesCumul.formaterDuree(sonMoy);
			}

			ajouterDonnerDansTable(data, aTable, longueurMax, WebColors.getRGBColor("#FBAD48"));
			validerTableauDansPDF(pdf, indentation, aTable, false, false, first, longueurMax, 1);
			// sautpage 1 puts each level table on its own page.
			if (tb.getSautpage() != null && tb.getSautpage() == 1)
				pdf.newPage();
		}
		// on ferme la requete correspondant au niveau courant
		rs.getStatement().close();
		rs.close();

	}

	// TB 63 / QUALITE ACCUEIL MODELE 7 PDF - CUMUL DE LA TB PAR ABONNES PAR
	// NIVEAUX (POUR DECOUPAGE EN BLOCK)
	// cumuls par abonnés pour le niveau selectionné
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele7(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		// Fills requeteAbonnesTB63_modele7 for the subscribers under idNiv with the workshop,
		// period and source filters, then appends LIMIT tailleBlock OFFSET debutBlock after the
		// name ordering.
		String requeteAbn = requeteAbonnesTB63_modele7;
		requeteAbn = requeteAbonnesTB63_modele7.replaceAll("#COND_IDNIV#", clauseNiveau(idNiv));
		if (at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier();

			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		} else {
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
		}
		if (tb.getSeuil2() != null)
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");
		else
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", "");
		requeteAbn = requeteAbn.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		else
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		// On ajoute Taille_Block et on décale de debutBlock
		requeteAbn = requeteAbn + " LIMIT " + tailleBlock + " OFFSET " + debutBlock;
		System.out.println(requeteAbn);
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		return rsA;
	}	



	
}
