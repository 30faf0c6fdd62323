/*
 * SQL fragments for statistics queries: level labels, level column lists, and joins of abonnes
 * with ticket or globaltic on idcle.
 */
package com.torvavel.vtp.metier.Fission;

public class StatsQueries
{
	/**
	 * Each of the nine subqueries ends with ", ", so another select item must follow, and the
	 * query must alias a table as s2.
	 */
	public static String selectNiveaux(){
		String result = "";
		for(int i=1;i<=9;i++){
			result = result+" (select libelle from vtp_stats.niveau" +i+ " where idniv"+i+" = s2.niveau"+i+" limit 1) as niveau"+i+", ";
		}
		return result;
	}
	public static String colonnesNiveaux(){
		String result = "";
		for(int i=1;i<9;i++){
			result = result+ " niveau"+i+",";
		}
		result = result + " niveau9 ";
		return result;
	}
	public static String jointureTicket(){
		String result = " vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
		return result;
	}
	public static String jointureGlobaltic(){
		String result = " vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) ";
		return result;
	}
}
