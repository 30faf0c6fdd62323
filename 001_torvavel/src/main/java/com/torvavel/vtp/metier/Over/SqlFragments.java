/*
 * Returns fixed pieces of SQL text for queries on the vtp_stats schema: a select list of nine
 * correlated subqueries that fetch the label for each level, the matching column list, and two
 * joins of abonnes on idcle.
 */
package com.torvavel.vtp.metier.Over;

public class SqlFragments {
	
	/**
	 * retourne " (select libelle from vtp_stats.niveau1 where idniv1 = s2.niveau1 limit 1) as niveau1, ..." pour les niveaux 1 à 9
	 */
	public static String niveauxSelect() {
		String result = "";
		for(int i=1;i<=9;i++){
			// Every fragment, the ninth included, ends with ", ", so the caller must follow it
			// with another select item.
			result += " (select libelle from vtp_stats.niveau"+i+" where idniv"+i+" = s2.niveau"+i+" limit 1) as niveau"+i+", " ;
		}
		return result;
	}
	
	/**
	 * retourne "niveau1,niveau2,..."
	 */
	public static String niveauxColumns(){
		String result = "";
		for(int i=1;i<=9;i++){
			// Only the ninth column has no trailing comma, so the list can end a select clause.
			if (i<9){
				result+= " niveau"+i+"," ;
			}else{
				result+= " niveau"+i+" " ;
			}
		}
		return result;
	}
	
	public static String ticketJoin(){
		String result=" vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) " ;
		return result;
	}
	public static String globalticJoin(){
		String result=" vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " ;
		return result;
	}

}
