/*
 * Builds SQL text fragments for nine levels, plus joins of abonnes to ticket or globaltic on
 * idcle.
 */
package com.torvavel.vtp.metier.Over;

public class RequetesNiveaux {
	
	public static String selectNiveaux(){
		String result = "";
		for (int i = 1;i<=9;i++){
			// Each piece ends with ", "; for example, i=1 gives "(select libelle from
			// vtp_stats.niveau1 where idniv1 = s2.niveau1 limit 1) as niveau1, ". The outer query
			// must therefore alias its source s2 and put another column after these.
			result = result + " (select libelle from vtp_stats.niveau"+i+" " +
					"where idniv"+i+" = s2.niveau"+i+" limit 1) as niveau"+i+", ";
		}
		return result ;
	}
	
	public static String colonnesNiveaux(){
		String result = "";
		for (int i = 1;i<=9;i++){
			// Only niveau9 has no trailing comma.
			if (i<9)
			result = result + " niveau"+i+",";
			else{
				result = result + " niveau"+i+" ";	
			}
		}
		return result ;
	}
	public static String jointureTicket(){
		String result = " vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
		
		return result ;
	}
	public static String jointureGlobaltic(){
		String result = " vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) ";
		
		return result ;
	}
}
