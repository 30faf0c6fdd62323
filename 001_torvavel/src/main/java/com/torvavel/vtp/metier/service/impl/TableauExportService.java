package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IAtelierService;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Builds the export tables: shared constants, colours, PDF fonts and the SQL query
 * templates whose #...# markers are replaced before execution.
 */
public class TableauExportService implements  ITableauExportService {
	/**
	 * These markers are matched as exact text in the query templates, so renaming one here without
	 * changing every template leaves that marker unreplaced.
	 */
	private static final String CONDITION_IDNIV	="#COND_IDNIV#";
	private static final String GRP_BY="#GRP_BY#";
	private static final String BLOC_PERIODE  ="#PERIODE#";
	private static final String ID_NIV_SELECT	="#ID_NIV#";
	private static final String COEFF_MULTI		="#COEFF#";
	private static final String RED ="#R#";
	
	private ITableauExportDao dao;
	private static final Color HEADER_NIV1 = new Color(31, 73, 125);
	private static final Color HEADER_NIV2 = new Color(251, 173, 72);
	private static final Color HEADER_NIV3 = new Color(128, 100, 162);
	private static final Color HEADER_NIV4 = new Color(146, 208, 80); 
	private static final Color HEADER_NIV5 = new Color(192, 80, 77);  
	private static final Color HEADER_NIV6 = new Color(255, 213, 79); 
	private static final Color HEADER_NIV7 =new Color(118, 146, 60);
	private static final Color HEADER_NIV8 =new Color(75, 172, 198); 
	private static final Color HEADER_NIV9 =new Color(217, 149, 148); 
	private static final Color HEADER_ABONNES =new Color(46, 115, 176);
	private static final Color HEADER_COMM = new Color(196, 188, 150);
	private static final Color BLEU =new Color(81, 81, 237);
	
	/**
	 * This holds the same RGB value as HEADER_ABONNES.
	 */
	private static final Color headerColorVTP=new Color(46, 115, 176);
	
	private static final String INNER_JOIN_NIV ="#INNER_JOIN_NIV#";
	private static final String TABLE_NIVEAUX ="#TABLE_NIVEAUX#";
	private static final String ATELIER_TICKET	= "#ATELIER_TICKET#";
	private static final String ATELIER_ABONNES = "#ATELIER_ABONNES#";
	private static final String CONDITION_ABONNES ="#CONDITION_ABONNES#";
	private static final String COLONNE_IDNIV_FIN ="#COLONNE_IDNIV_FIN#";
	public static final String SEUIL_SONNERIE ="#SEUIL_SONNERIE#"; 
	private static final String CONDITION_NIV_APURGER="#NIV_APURGER#";
	private static final String SELECT_ALIAS="#SELECT_ALIAS#";
	
	public  General general;
	private Document pdf;
	private PdfPTable aTable;
	private IAtelierService serviceA;
	/**
	 * The array is never created here; it has to be allocated, sized to the number of columns,
	 * before anything indexes into it.
	 */
	private int longueurMax[];
	/**
	 * The fonts are static and shared across all instances, so setting them from one export
	 * changes them for every other export, including ones running at the same time.
	 */
	public static BaseFont bf_helv;
	private int nombreColonnes;
	
	/**
	 * Starts true on each new instance, so an instance reused for a second export keeps whatever
	 * value the first one left.
	 */
	private boolean first = true;
	public static Font fontWhite;
	public static Font fontWhiteBold;
	public static Font fontBlack;
	public static Font fontContenue;
	public static Font fontContenueRouge;
	

	
	/**
	 * Every #...# marker must be replaced before the query runs, or the database receives the
	 * literal marker and rejects the SQL. The text around #SOURCEACQ#, #NIV_APURGER# and #ATELIER#
	 * puts no "and" after them, so each replacement must either be empty or carry its own trailing
	 * or leading "and".
	 */
	private String requeteCumulParNiveau="select libelle,#ID_NIV#,count(postetic) as comm , sum(cout)*#COEFF# as cout, sum(conversation) as dureeconv from #INNER_JOIN_NIV# inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where es=0 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# #GRP_BY#,libelle order by libelle";
	/**
	 * Because of the inner join on ticket, a subscriber with no matching ticket in the period
	 * yields no row at all, which is the difference from requeteCumulParAbonne.
	 */
	private String requeteCumulParAbonneSansConsoZero ="select  abonnes.idcle,abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9,poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout)*#COEFF# as cout, sum(conversation) as dureeconv from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where es=0 and #SOURCEACQ# apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# #GRP_BY#,abonnes.idcle,abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9,abonnes.idcle order by POSTE";
	/**
	 * Each total comes from a correlated subquery per subscriber, so subscribers with no ticket
	 * still appear; on such a row comm is 0 while cout and dureeconv are null, since sum over no
	 * rows gives null.
	 */
	private String requeteCumulParAbonne ="select  abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9,s1.idcle as IDCLE , poste AS POSTE, nom as NOM, prenom as PRENOM, (select count(*) from vtp_stats.ticket where #SOURCEACQ# idcle = S1.idcle and es=0 and #PERIODE# #ATELIER_TICKET#) as comm , (select sum(cout)*#COEFF# from vtp_stats.ticket where idcle = S1.idcle and es=0 and #SOURCEACQ# #PERIODE# #ATELIER_TICKET#) as cout, (select sum(conversation) from vtp_stats.ticket where idcle = S1.idcle and es=0 and #SOURCEACQ# #PERIODE# #ATELIER_TICKET# ) as dureeconv from vtp_stats.abonnes, (select idcle from vtp_stats.abonnes where #SOURCEACQ# apurger<>1 and #COND_IDNIV# #ATELIER_ABONNES#) AS S1 where #SOURCEACQ# apurger<>1 and (abonnes.idcle = S1.idcle) and #COND_IDNIV# #ATELIER_ABONNES# #GRP_BY#,s1.idcle,sourceacq,abonnes.idniv1,abonnes.idniv2,abonnes.idniv3,abonnes.idniv4,abonnes.idniv5,abonnes.idniv6,abonnes.idniv7,abonnes.idniv8,abonnes.idniv9 order by POSTE";
	/**
	 * #PERIODE# and #ATELIER_TICKET# touch with no space between them, so a non-empty
	 * #ATELIER_TICKET# must begin with a space and its own "and".
	 */
	private  String requeteCommParAbonne="select  date1 as DATE1,heure, ncomp as NCOMP, postetic as POSTE, cout*#COEFF# as COUT, conversation as dureeconv,destination from vtp_stats.ticket where #SOURCEACQ# #CONDITION_ABONNES# and es=0 and #PERIODE##ATELIER_TICKET#  order by DATE1";
	/**
	 * REP and PREP are the same expression, as are the other paired columns below; the P columns
	 * hold counts, not ratios, so any percentage has to be worked out from RECU by the caller.
	 */
	private String requeteNiveauxTB63="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	/**
	 * count(*) counts joined ticket rows per subscriber; grouping by idcle keeps two subscribers
	 * with the same name and extension apart.
	 */
	private String requeteAbonnesTB63="select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";	

	private String requeteNiveauxTB63_modele3="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) , vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	private String requeteAbonnesTB63_modele3="select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";	
	/**
	 * This query groups by POSTE, NOM and PRENOM rather than by idcle, so two subscriber records
	 * sharing all three are merged into one row.
	 */
	private String requeteAbonnesTB63_modele4="select poste AS POSTE, nom as NOM, abonnes.prenom as PRENOM, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)  where es=1 and #SOURCEACQ# apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by POSTE, NOM, PRENOM order by NOM ";
	private String requeteNiveauxTB63_modele4="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR, SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA, SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA  from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) , vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	/**
	 * Each ticket without conversation falls into exactly one of PPERDUSOCCT and PPERDUSRAC,
	 * depending on whether Trafic holds 'R', so those two sum to PNONREP.
	 */
	private String requeteNiveauxTB63_modele5="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUIT, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET, SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT, SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	private String requeteAbonnesTB63_modele5="select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP, SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUIT, SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET, SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT, SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";	
	/**
	 * #SELECT_ALIAS# comes right after the NONREP column, so a non-empty replacement must start
	 * with a comma; an empty one leaves a valid select list.
	 */
	private String requeteNiveauxTB63_modele6_entrant="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	private String requeteAbonnesTB63_modele6_entrant="select abonnes.nom as NOM, abonnes.prenom as PRENOM , abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";
	/**
	 * The join also matches tickets whose pobtenu equals the subscriber's extension, so one
	 * internal ticket can be counted for both the caller and the extension reached, and again for
	 * each subscriber sharing that extension.
	 */
	private String requeteNiveauxTB63_modele6_interne="select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle or abonnes.poste=ticket.pobtenu), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	private String requeteAbonnesTB63_modele6_interne="select abonnes.nom as NOM, abonnes.prenom as PRENOM , abonnes.poste as POSTE, count(*) as RECU , SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP , SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP #SELECT_ALIAS# from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle or abonnes.poste=ticket.pobtenu) where  es=2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";	



	
}
