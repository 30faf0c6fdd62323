package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import java.io.IOException;
import java.sql.ResultSet;

/**
 * Holds the SQL templates of the statistics tables and builds from them the paged queries
 * whose result sets are returned.
 */
public class TableauExportService implements ITableauExportService {

	private ITableauExportDao dao;
	
	public static BaseFont bf_helv;
	
	public static Font fontWhite;
	public static Font fontWhiteBold;
	public static Font fontBlack;
	public static Font fontContenue;
	public static Font fontContenueRouge;



	static {

		try {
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


	
	private String requeteCommParAbonne = "select  date1 as DATE1,heure, ncomp as NCOMP, postetic as POSTE, cout*#COEFF# as COUT, conversation as dureeconv,destination from vtp_stats.ticket where #SOURCEACQ# #CONDITION_ABONNES# and es=0 and #PERIODE##ATELIER_TICKET#  order by DATE1";
	
	private String requeteNiveauxTB63_modele7 = "SELECT #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , count(*) as APPELS , "
		+ "SUM (CASE WHEN es = 1 THEN 1 ELSE 0 END) AS ENTRANT, "
		+ "SUM (CASE WHEN es = 0 THEN 1 ELSE 0 END) AS SORTANT, "
		+ "SUM (CASE WHEN conversation = 0 and es = 1 THEN 1 ELSE 0 END) AS ENTRANT_PERDU, "
		+ "SUM(sonnerie) as sonnerie, SUM(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " 
		+ " FROM vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# WHERE #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es<>2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# GROUP BY abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";

	private String requeteAbonnesTB63_modele7 = "SELECT abonnes.nom as NOM, abonnes.prenom as PRENOM , abonnes.poste as POSTE, count(*) as APPELS , "
		+ "SUM (CASE WHEN es = 1 THEN 1 ELSE 0 END) AS ENTRANT, "
		+ "SUM (CASE WHEN es = 0 THEN 1 ELSE 0 END) AS SORTANT, "
		+ "SUM (CASE WHEN conversation = 0 and es = 1 THEN 1 ELSE 0 END) AS ENTRANT_PERDU, "
		+ "sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " 
		+ " FROM vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE  es<>2 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";



	private String requeteNiveauxTB69 = ""
		+ "select #TABLE_NIVEAUX#.libelle as libelle, abonnes.#COLONNE_IDNIV_FIN# as idniv , count(*) as RECU , "
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, "
		+ "SUM (CASE WHEN conversation <= 0 THEN 1 ELSE 0 END) AS NREP,"
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, "
		+ "SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, "
		+ "SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, #SEUIL_SONNERIE#, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " + 
		"from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle), vtp_stats.#TABLE_NIVEAUX# where #TABLE_NIVEAUX#.#COLONNE_IDNIV_FIN#=abonnes.#COLONNE_IDNIV_FIN# and es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #NIV_APURGER# #ATELIER# group by abonnes.#COLONNE_IDNIV_FIN#,#TABLE_NIVEAUX#.libelle order by #TABLE_NIVEAUX#.libelle";
	
	private String requeteAbonnesTB69 = "select abonnes.nom as NOM, abonnes.prenom as PRENOM ,abonnes.poste as POSTE, count(*) as RECU , "
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP, "
		+ " SUM (CASE WHEN conversation <= 0 THEN 1 ELSE 0 END) AS NREP, "
		+ "SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP, "
		+ "SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET, "
		+ "SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT, #SEUIL_SONNERIE#, sum(sonnerie) as sonnerie, sum(conversation) as dureeconv, AVG(sonnerie) AS SAVG, AVG(conversation) AS DAVG " + 
		"from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where  es=1 and #SOURCEACQ# abonnes.apurger<>1 and #PERIODE# and #COND_IDNIV# #ATELIER# group by abonnes.idcle,abonnes.nom,abonnes.prenom,abonnes.poste order by abonnes.nom";

	private INiveauxService niveauService;

	
	

	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele3(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
				
		String requeteAbn = requeteAbonnesTB63_modele3;
		requeteAbn = requeteAbonnesTB63_modele3.replaceAll("#COND_IDNIV#", material(idNiv));
		
		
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

	
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele4(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		String requeteAbn = requeteAbonnesTB63_modele4;
		requeteAbn = requeteAbonnesTB63_modele4.replaceAll("#COND_IDNIV#", material(idNiv));
				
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
	
	
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		
		String requeteAbn = requeteAbonnesTB63;
		requeteAbn = requeteAbonnesTB63.replaceAll("#COND_IDNIV#", material(idNiv));
		
		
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
	

	

	
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlock(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		String requeteAbn = "";
		
		if (tb.getModele().intValue() == 4) {
			requeteAbn = requeteCumulParAbonne.replaceAll("#COND_IDNIV#", material(idNiv));
			
			if (tb.getCoeffmultiplicateur()>0) requeteAbn = requeteAbn.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
			else requeteAbn = requeteAbn.replaceAll("#COEFF#", "1");
			
			if (at != null) {
				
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
			requeteAbn = requeteCumulParAbonneSansConsoZero.replaceAll("#COND_IDNIV#", material(idNiv));

			if (tb.getCoeffmultiplicateur()>0) requeteAbn = requeteAbn.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
			else requeteAbn = requeteAbn.replaceAll("#COEFF#", "1");
			
			
			if (at != null) {
				String conditionSQLAtelier = at.construitConditionSQLAtelier();
				requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
			} else {
				requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
			}
		}
		
		requeteAbn = requeteAbn.replaceAll("#GRP_BY#", as(idNiv)+", POSTE,NOM,PRENOM");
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
	
	
	
	@Override
	public ResultSet getTicketsParAbonnesParBlock(Ateliertb tb, Integer idCle, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		
		String requeteTickets = requeteCommParAbonne;

		if (tb.getCoeffmultiplicateur()>0) requeteTickets = requeteTickets.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
		else requeteTickets = requeteTickets.replaceAll("#COEFF#", "1");
		
		if (idCle!=null) requeteTickets = requeteTickets.replaceAll("#CONDITION_ABONNES#", "idcle="+idCle);

		if (at != null) {
			if (at.getReqticket()!=null && !"".equals(at.getReqticket().trim())) requeteTickets = requeteTickets.replaceAll("#ATELIER_TICKET#", " AND "+at.getReqticket());
			else requeteTickets = requeteTickets.replaceAll("#ATELIER_TICKET#", "");
		} else requeteTickets = requeteTickets.replaceAll("#ATELIER_TICKET#", "");

		
		requeteTickets = requeteTickets.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (!(sourceacq.intValue()==-1)) {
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
	

	
	
}
