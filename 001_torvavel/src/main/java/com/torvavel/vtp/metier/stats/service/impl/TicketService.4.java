package com.torvavel.vtp.metier.stats.service.impl;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.service.ITicketService;

public class TicketService implements ITicketService {

	/* construction de la requete externe des statistiques de tickets, groupee selon la repartition */
	@Override
	public String constructionRequeteExterne(Integer repartition, String idNiv, Periode periode, boolean domaine, RechercheSQL recherche, Integer sourceAcq, Atelier atelierRecupere, String[] colonnes, Hierarchique hie){
		String colonne = null;
		if (colonnes != null) colonne = colonnes[0];		
		String requete="";
		String select="";
		String from="";
		String where="";
		String conditionAtelierTic="";
		String conditionAtelierAb= "";
		
		/* construction des conditions d'atelier */
		if (atelierRecupere != null )  {
			conditionAtelierAb = atelierRecupere.getReqabonnes();
			if ( (conditionAtelierAb != null) && (conditionAtelierAb.trim().length()>0) ) conditionAtelierAb = " AND " + conditionAtelierAb;
			conditionAtelierTic = atelierRecupere.getReqticket();
			if ((conditionAtelierTic !=null) && (conditionAtelierTic.trim().length()>0)) conditionAtelierTic = " AND " + conditionAtelierTic;
		}
		
		/* construction de la condition de recherche */
		String conditionRecherche = " ";
		if (recherche != null) {
			conditionRecherche = recherche.construitConditionsSQL();
			if ((conditionRecherche != null) && (conditionRecherche.trim().length()>0))  {
				conditionRecherche= " AND "+conditionRecherche;
				conditionRecherche = conditionRecherche.replace("this_.codeaffaire", "ticket.codeaffaire");
			}
		}	
		switch (repartition){
			case 1:	
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";					
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TJS order by TJS asc";
				break;
			case 3:
				select = "select CAST(date_part('day' , date1) AS INT) AS TJM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TJM order by TJM asc";
				break;
			case 4:
				select = "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TM order by TM asc";
				break;
			case 5:
				select = "select CAST(extract(week from date1)+1 AS INT) AS TS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TS order by TS asc";
				break;
			case 6:	
				select ="select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";		
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TH order by TH asc";
				break;
			case 7:
				select ="select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by H2 order by H2 asc";
				break;
			case 8:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";	
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by H4 order by H4 asc";
				break;

			case 11:	
				select = "select ncomp AS NCOMP, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by NCOMP, NOM, PRENOM order by comm desc LIMIT 100";		
				break;	
			case 12:	
				select = "select ncomp AS NCOMP, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by NCOMP, NOM, PRENOM order by comm desc LIMIT 3000";		
				break;
			case 1000:
				String innerJoinColonne1, innerJoinColonne2, innerJoinColonne3, innerJoinColonne4;
				innerJoinColonne1=null;
				String[] retour = a(colonne);
				colonne=retour[0];
				innerJoinColonne1=retour[1];
				String colonne1="";
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				select = "select "+colonne1+" "+colonne+" AS COLONNE1, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";			
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by COLONNE1 order by comm desc LIMIT 300 ";
				break;
			case 1001:	
				innerJoinColonne1=null;
				innerJoinColonne2=null;
				String[] retour2 = Fission(colonnes);
				colonne=retour2[0];
				String colonneX= retour2[2] ;
				colonne1="";
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				else if(colonneX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne2,";
				
				innerJoinColonne1=retour2[1];
				innerJoinColonne2=retour2[3];
				select =select+ "select "+colonne1+" "+colonne+" AS colonne1"+","+colonneX+" AS colonne2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";			
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				if(innerJoinColonne2!= null) from += innerJoinColonne2;
				
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where+ " where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2 order by comm desc LIMIT 300";
				
				break;
			case 1002:	
				innerJoinColonne1=null;
				innerJoinColonne2=null;
				innerJoinColonne3=null;
				String[] retour3 = Fission(colonnes);
				colonne=retour3[0];
				colonne1="";
				colonneX= retour3[2] ;
				String colonneXX= retour3[4] ;
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				else if(colonneX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne2,";
					else if(colonneXX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne3,";
					
				innerJoinColonne1=retour3[1];
				innerJoinColonne2=retour3[3];
				innerJoinColonne3=retour3[5];
				select =select+ "select "+colonne1+" "+colonne+" AS colonne1"+","+colonneX+" AS colonne2,"+colonneXX+" AS colonne3, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";			
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				if(innerJoinColonne2!= null) from += innerJoinColonne2;
				if (innerJoinColonne3 != null) from += innerJoinColonne3;
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where+ " where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
									
				break;
			case 1003:
				innerJoinColonne1=null;
				innerJoinColonne2=null;
				innerJoinColonne3=null;
				innerJoinColonne4=null;
				String[] retour4 = Fission(colonnes);
				colonne=retour4[0];
				colonne1="";
				colonneX= retour4[2] ;
				colonneXX= retour4[4] ;
				String colonneXXX= retour4[6] ;
				
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				else if(colonneX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne2,";
				else if(colonneXX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne3,";
				else if(colonneXXX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne4,";
				
				innerJoinColonne1=retour4[1];
				innerJoinColonne2=retour4[3];
				innerJoinColonne3=retour4[5];
				innerJoinColonne4=retour4[7];
				select =select+ "select "+colonne1+" "+colonne+" AS colonne1"+","+colonneX+" AS colonne2,"+colonneXX+" AS colonne3,"+colonneXXX+" AS colonne4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				if(innerJoinColonne2!= null) from += innerJoinColonne2;
				if (innerJoinColonne3 != null) from += innerJoinColonne3;
				if (innerJoinColonne4 !=null) from += innerJoinColonne4;
				
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where+ " where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+Fission(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
												
				break;
			default:
				break;
		}
		
			
		requete = select+from+where;
			
		return requete;		
	}

}
