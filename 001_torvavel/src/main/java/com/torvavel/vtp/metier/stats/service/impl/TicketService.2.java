package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Fission.A;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.service.ITicketService;

public class TicketService implements ITicketService {

	/*
	 * Builds the SQL request for the statistics, choosing the select, from and
	 * where clauses by ticket type and by breakdown.
	 */
	@Override
	public String constructionRequete(final Integer type, final Integer repartition, final String idNiv, final Periode periode, final boolean domaine, final RechercheSQL recherche, final Integer sourceacq, final Atelier atelier, final String[] columns, final Hierarchique hie) {
		String column = null;
		if (columns != null) {
			column = columns[0];
		}
		String requete = "";
		String select = "";
		String from = "";
		String where = "";
		String conditionAtelierTic = "";
		String conditionAtelierAb = "";
		if (atelier != null) {
			conditionAtelierAb = atelier.getReqabonnes();
			if (conditionAtelierAb != null && conditionAtelierAb.trim().length() > 0) {
				conditionAtelierAb = " AND " + conditionAtelierAb;
			}
			conditionAtelierTic = atelier.getReqticket();
			conditionAtelierTic = conditionAtelierTic.replace("this_.", "");
			if (conditionAtelierTic != null && conditionAtelierTic.trim().length() > 0) {
				conditionAtelierTic = " AND " + conditionAtelierTic;
			}
		}
		String conditionRecherche = " ";
		if (recherche != null) {
			conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null && conditionRecherche.trim().length() > 0) {
				conditionRecherche = " AND " + conditionRecherche;
				conditionRecherche = conditionRecherche.replace("this_.codeaffaire", "ticket.codeaffaire");
			}
		}
		if (type.intValue() == 0) {
			switch (repartition) {
			case 1:
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJS order by TJS asc";
				break;
			case 3:
				select = "select CAST(date_part('day' , date1) AS TEXT) AS TJM, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJM order by TJM asc";
				break;
			case 4:
				select = select + "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TM order by TM asc";
				break;
			case 5:
				select = select + "select CAST(extract(week from date1)+1 AS TEXT) AS TS, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TS order by TS asc";
				break;
			case 6:
				select = select + "select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TH order by TH asc";
				break;
			case 7:
				select = select + "select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H2 order by H2 asc LIMIT 48";
				break;
			case 8:
				select = select + "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H4 order by H4 asc LIMIT 96";
				break;
			case 9:
				select = select + "select SUBSTRING(ncomp, 1, 2) AS ZONE, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by ZONE order by ZONE asc";
				break;
			case 10:
				select = select + "select libelle AS OPERATEUR, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)" + " inner join vtp_config.listeop on (listeop.operateur=ticket.operateur)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by libelle order by libelle asc";
				break;
			case 11:
				select = select + "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by cout desc LIMIT 100";
				break;
			case 12:
				select = select + "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
				break;
			case 13:
				final String nivInf = a(idNiv, domaine);
				select = select + "select libelle AS NIVEAU, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_stats.niveau" + nivInf + " on (niveau" + nivInf + ".idniv" + nivInf + "=abonnes.idniv" + nivInf + ") ";
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by NIVEAU order by comm desc LIMIT 300";
				break;
			case 17:
				select = select + "select " + A.Fission() + " s2.comm as comm, s2.cout as cout, s2.coutmoy as coutmoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + A.inside();
				from = from + ", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String where2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + A.a() + " order by comm desc LIMIT 100) as S2";
				from = from + where2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + A.a() + ", comm, s2.cout, coutmoy, dureeconv, dureemoy order by comm desc LIMIT 300";
				break;
			case 18:
				select = select + "select s2.poste as poste, s2.nom as nom, s2.prenom as prenom, " + A.Fission() + " s2.comm as comm, s2.cout as cout, s2.coutmoy as coutmoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + A.inside();
				from = from + ", (select poste, nom, prenom, idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String whereS2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by poste, nom, prenom, " + A.a() + " order by comm desc) as S2";
				from = from + whereS2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by s2.poste, s2.nom, s2.prenom, " + A.a() + ", comm, s2.cout, coutmoy, dureeconv, dureemoy order by comm desc";
				break;
			case 70:
				select = select + "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by NOM, PRENOM desc LIMIT 3000";
				break;
			case 1000:
				String innerJoinColonne1 = null;
				final String[] retour = Fission(column);
				column = retour[0];
				String columnTypeAbonne = "";
				if (column.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				}
				innerJoinColonne1 = retour[1];
				select = select + "select " + columnTypeAbonne + " " + column + " AS colonne1, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + Fission(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1 order by comm desc LIMIT 300";
				break;
			case 1001:
				String innerJoinColonne2 = null;
				final String[] retour1001 = a(columns);
				final String column1 = retour1001[0];
				final String column2 = retour1001[2];
				columnTypeAbonne = "";
				if (column1.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
				}
				innerJoinColonne1 = retour1001[1];
				innerJoinColonne2 = retour1001[3];
				select = select + "select " + columnTypeAbonne + " " + column1 + " AS colonne1," + column2 + " AS colonne2, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				if (innerJoinColonne2 != null) {
					from = from + innerJoinColonne2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + Fission(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2 order by comm desc LIMIT 300";
				break;
			case 1002:
				String innerJoinColonne3 = null;
				final String[] retour1002 = a(columns);
				final String column31 = retour1002[0];
				final String column32 = retour1002[2];
				final String column33 = retour1002[4];
				columnTypeAbonne = "";
				if (column31.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column32.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column33.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						}
					}
				}
				innerJoinColonne1 = retour1002[1];
				innerJoinColonne2 = retour1002[3];
				innerJoinColonne3 = retour1002[5];
				select = select + "select " + columnTypeAbonne + " " + column31 + " AS colonne1," + column32 + " AS colonne2," + column33 + " AS colonne3, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				if (innerJoinColonne2 != null) {
					from = from + innerJoinColonne2;
				}
				if (innerJoinColonne3 != null) {
					from = from + innerJoinColonne3;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + Fission(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
				break;
			case 1003:
				String innerJoinColonne4 = null;
				final String[] retour1003 = a(columns);
				final String column41 = retour1003[0];
				final String column42 = retour1003[2];
				final String column43 = retour1003[4];
				final String column44 = retour1003[6];
				columnTypeAbonne = "";
				if (column41.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column42.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column43.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						} else {
							if (column44.equals("typeabonne")) {
								columnTypeAbonne = "typeabonne AS typeabonne4,";
							}
						}
					}
				}
				innerJoinColonne1 = retour1003[1];
				innerJoinColonne2 = retour1003[3];
				innerJoinColonne3 = retour1003[5];
				innerJoinColonne4 = retour1003[7];
				select = select + "select " + columnTypeAbonne + " " + column41 + " AS colonne1," + column42 + " AS colonne2," + column43 + " AS colonne3," + column44 + " AS colonne4, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				if (innerJoinColonne2 != null) {
					from = from + innerJoinColonne2;
				}
				if (innerJoinColonne3 != null) {
					from = from + innerJoinColonne3;
				}
				if (innerJoinColonne4 != null) {
					from = from + innerJoinColonne4;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + Fission(idNiv, domaine) + " and es=0 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
				break;
			}
		}
		else if (type.intValue() == 1) {
			switch (repartition) {
			case 1:
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep , sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJS order by TJS asc";
				break;
			case 3:
				select = "select CAST(date_part('day' , date1) AS INT) AS TJM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJM order by TJM asc";
				break;
			case 4:
				select = "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TM order by TM asc";
				break;
			case 5:
				select = "select CAST(extract(week from date1)+1 AS INT) AS TS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TS order by TS asc";
				break;
			case 6:
				select = "select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TH order by TH asc";
				break;
			case 7:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H2 order by H2 asc";
				break;
			case 8:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H4 order by H4 asc";
				break;
			case 11:
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 100";
				break;
			case 12:
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
				break;
			case 13:
				final String nivInf2 = a(idNiv, domaine);
				select += "select libelle AS NIVEAU, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from += " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_stats.niveau" + nivInf2 + " on (niveau" + nivInf2 + ".idniv" + nivInf2 + "=abonnes.idniv" + nivInf2 + ") ";
				where += " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by NIVEAU order by comm desc LIMIT 300";
				break;
			case 17:
				select = select + "select " + A.Fission() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + A.inside();
				from += ", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String where2_1 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by " + A.a() + " order by comm desc LIMIT 100) as S2";
				from = from + where2_1;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + A.a() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc LIMIT 300";
				break;
			case 18:
				select = select + "select s2.poste as poste, s2.nom as nom, s2.prenom as prenom, " + A.Fission() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + A.inside();
				from += ", (select  poste, nom, prenom, idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String whereS2_1 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by poste, nom, prenom, " + A.a() + " order by comm desc) as S2";
				from = from + whereS2_1;
				where += " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by s2.poste, s2.nom, s2.prenom, " + A.a() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc";
				break;
			case 1000:
				String innerJoinColonne1_1 = null;
				final String[] retour1000_1 = Fission(column);
				column = retour1000_1[0];
				innerJoinColonne1_1 = retour1000_1[1];
				String columnTypeAbonne = "";
				if (column.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				}
				select += "select " + columnTypeAbonne + " " + column + " AS COLONNE1, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from += " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1 != null) {
					from += innerJoinColonne1_1;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += "where " + Fission(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by COLONNE1 order by comm desc LIMIT 300 ";
				break;
			case 1001:
				String innerJoinColonne1_1001 = null;
				String innerJoinColonne2_1001 = null;
				final String[] retour1001_1 = a(columns);
				final String column1_1001 = retour1001_1[0];
				final String column2_1001 = retour1001_1[2];
				columnTypeAbonne = "";
				if (column1_1001.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1001.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
				}
				innerJoinColonne1_1001 = retour1001_1[1];
				innerJoinColonne2_1001 = retour1001_1[3];
				select = select + "select " + columnTypeAbonne + " " + column1_1001 + " AS colonne1," + column2_1001 + " AS colonne2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1001 != null) {
					from += innerJoinColonne1_1001;
				}
				if (innerJoinColonne2_1001 != null) {
					from += innerJoinColonne2_1001;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + Fission(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2 order by comm desc LIMIT 300";
				break;
			case 1002:
				String innerJoinColonne1_1002 = null;
				String innerJoinColonne2_1002 = null;
				String innerJoinColonne3_1002 = null;
				final String[] retour1002_1 = a(columns);
				final String column1_1002 = retour1002_1[0];
				final String column2_1002 = retour1002_1[2];
				final String column3_1002 = retour1002_1[4];
				columnTypeAbonne = "";
				if (column1_1002.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1002.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1002.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						}
					}
				}
				innerJoinColonne1_1002 = retour1002_1[1];
				innerJoinColonne2_1002 = retour1002_1[3];
				innerJoinColonne3_1002 = retour1002_1[5];
				select = select + "select " + columnTypeAbonne + " " + column1_1002 + " AS colonne1," + column2_1002 + " AS colonne2," + column3_1002 + " AS colonne3, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1002 != null) {
					from += innerJoinColonne1_1002;
				}
				if (innerJoinColonne2_1002 != null) {
					from += innerJoinColonne2_1002;
				}
				if (innerJoinColonne3_1002 != null) {
					from += innerJoinColonne3_1002;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + Fission(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
				break;
			case 1003:
				String innerJoinColonne1_1003 = null;
				String innerJoinColonne2_1003 = null;
				String innerJoinColonne3_1003 = null;
				String innerJoinColonne4_1003 = null;
				final String[] retour1003_1 = a(columns);
				final String column1_1003 = retour1003_1[0];
				final String column2_1003 = retour1003_1[2];
				final String column3_1003 = retour1003_1[4];
				final String column4_1003 = retour1003_1[6];
				columnTypeAbonne = "";
				if (column1_1003.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1003.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1003.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						} else {
							if (column4_1003.equals("typeabonne")) {
								columnTypeAbonne = "typeabonne AS typeabonne4,";
							}
						}
					}
				}
				innerJoinColonne1_1003 = retour1003_1[1];
				innerJoinColonne2_1003 = retour1003_1[3];
				innerJoinColonne3_1003 = retour1003_1[5];
				innerJoinColonne4_1003 = retour1003_1[7];
				select = select + "select " + columnTypeAbonne + " " + column1_1003 + " AS colonne1," + column2_1003 + " AS colonne2," + column3_1003 + " AS colonne3," + column4_1003 + " AS colonne4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1003 != null) {
					from += innerJoinColonne1_1003;
				}
				if (innerJoinColonne2_1003 != null) {
					from += innerJoinColonne2_1003;
				}
				if (innerJoinColonne3_1003 != null) {
					from += innerJoinColonne3_1003;
				}
				if (innerJoinColonne4_1003 != null) {
					from += innerJoinColonne4_1003;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + Fission(idNiv, domaine) + " and es=1 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
				break;
			}
		}
		else if (type.intValue() == 2) {
			switch (repartition) {
			case 1:
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJS order by TJS asc";
				break;
			case 3:
				select = "select CAST(date_part('day' , date1) AS INT) AS TJM, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJM order by TJM asc";
				break;
			case 4:
				select = "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + conditionRecherche + conditionAtelierAb + conditionAtelierTic + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ " group by TM order by TM asc";
				break;
			case 5:
				select = "select CAST(extract(week from date1)+1 AS INT) AS TS, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TS order by TS asc";
				break;
			case 6:
				select = "select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TH order by TH asc";
				break;
			case 7:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H2 order by H2 asc";
				break;
			case 8:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H4 order by H4 asc";
				break;
			case 11:
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 100";
				break;
			case 12:
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
				break;
			case 13:
				final String nivInf3 = a(idNiv, domaine);
				select = select + "select libelle AS NIVEAU, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_stats.niveau" + nivInf3 + " on (niveau" + nivInf3 + ".idniv" + nivInf3 + "=abonnes.idniv" + nivInf3 + ") ";

				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by NIVEAU order by comm desc LIMIT 300";
				break;
			case 17:
				select = select + "select " + A.Fission() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + A.inside();
				from = from + ", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String where2_2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + A.a() + " order by comm desc LIMIT 100) as S2";
				from = from + where2_2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + A.a() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc LIMIT 300";
				break;
			case 18:
				select = select + "select s2.poste as poste, s2.nom as nom, s2.prenom as prenom, " + A.Fission() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + A.inside();
				from = from + ", (select poste, nom, prenom, idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String whereS2_2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by poste, nom, prenom, " + A.a() + " order by comm desc) as S2";
				from = from + whereS2_2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + a(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by s2.poste, s2.nom, s2.prenom, " + A.a() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc";
				break;
			case 1000:
				String innerJoinColonne1_2 = null;
				final String[] retour1000_2 = Fission(column);
				column = retour1000_2[0];
				innerJoinColonne1_2 = retour1000_2[1];
				String columnTypeAbonne = "";
				if (column.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				}
				select += "select " + columnTypeAbonne + " " + column + " AS COLONNE1, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from += " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_2 != null) {
					from += innerJoinColonne1_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += "where " + Fission(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by COLONNE1 order by comm desc LIMIT 300";
				break;
			case 1001:
				String innerJoinColonne1_1001_2 = null;
				String innerJoinColonne2_1001_2 = null;
				final String[] retour1001_2 = a(columns);
				final String column1_1001_2 = retour1001_2[0];
				final String column2_1001_2 = retour1001_2[2];
				columnTypeAbonne = "";
				if (column1_1001_2.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1001_2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
				}
				innerJoinColonne1_1001_2 = retour1001_2[1];
				innerJoinColonne2_1001_2 = retour1001_2[3];
				select = select + "select " + columnTypeAbonne + " " + column1_1001_2 + " AS colonne1," + column2_1001_2 + " AS colonne2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1001_2 != null) {
					from += innerJoinColonne1_1001_2;
				}
				if (innerJoinColonne2_1001_2 != null) {
					from += innerJoinColonne2_1001_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + Fission(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2 order by comm desc LIMIT 300";
				break;
			case 1002:
				String innerJoinColonne1_1002_2 = null;
				String innerJoinColonne2_1002_2 = null;
				String innerJoinColonne3_1002_2 = null;
				final String[] retour1002_2 = a(columns);
				final String column1_1002_2 = retour1002_2[0];
				final String column2_1002_2 = retour1002_2[2];
				final String column3_1002_2 = retour1002_2[4];
				columnTypeAbonne = "";
				if (column1_1002_2.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1002_2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1002_2.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						}
					}
				}
				innerJoinColonne1_1002_2 = retour1002_2[1];
				innerJoinColonne2_1002_2 = retour1002_2[3];
				innerJoinColonne3_1002_2 = retour1002_2[5];
				select = select + "select " + columnTypeAbonne + " " + column1_1002_2 + " AS colonne1," + column2_1002_2 + " AS colonne2," + column3_1002_2 + " AS colonne3, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1002_2 != null) {
					from += innerJoinColonne1_1002_2;
				}
				if (innerJoinColonne2_1002_2 != null) {
					from += innerJoinColonne2_1002_2;
				}
				if (innerJoinColonne3_1002_2 != null) {
					from += innerJoinColonne3_1002_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + Fission(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
				break;
			case 1003:
				String innerJoinColonne1_1003_2 = null;
				String innerJoinColonne2_1003_2 = null;
				String innerJoinColonne3_1003_2 = null;
				String innerJoinColonne4_1003_2 = null;
				final String[] retour1003_2 = a(columns);
				final String column1_1003_2 = retour1003_2[0];
				final String column2_1003_2 = retour1003_2[2];
				final String column3_1003_2 = retour1003_2[4];
				final String column4_1003_2 = retour1003_2[6];
				columnTypeAbonne = "";
				if (column1_1003_2.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1003_2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1003_2.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						} else {
							if (column4_1003_2.equals("typeabonne")) {
								columnTypeAbonne = "typeabonne AS typeabonne4,";
							}
						}
					}
				}
				innerJoinColonne1_1003_2 = retour1003_2[1];
				innerJoinColonne2_1003_2 = retour1003_2[3];
				innerJoinColonne3_1003_2 = retour1003_2[5];
				innerJoinColonne4_1003_2 = retour1003_2[7];
				select = select + "select " + columnTypeAbonne + " " + column1_1003_2 + " AS colonne1," + column2_1003_2 + " AS colonne2," + column3_1003_2 + " AS colonne3," + column4_1003_2 + " AS colonne4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1003_2 != null) {
					from += innerJoinColonne1_1003_2;
				}
				if (innerJoinColonne2_1003_2 != null) {
					from += innerJoinColonne2_1003_2;
				}
				if (innerJoinColonne3_1003_2 != null) {
					from += innerJoinColonne3_1003_2;
				}
				if (innerJoinColonne4_1003_2 != null) {
					from += innerJoinColonne4_1003_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + Fission(idNiv, domaine) + " and es=2 " + Fission(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
				break;
			}
		}
		requete = select + from + where;
		return requete;
	}

}
