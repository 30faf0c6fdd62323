/*
 * Builds SQL fragments for statistics queries over nine niveau levels and for the abonnes table
 * joined on idcle.
 */
package com.torvavel.vtp.metier.util;

public class StatsSql {

    /**
     * Each level adds a subquery like (select libelle from vtp_stats.niveau1 where idniv1 =
     * s2.niveau1 limit 1) as niveau1, so the enclosing query needs the alias s2; the result ends
     * with a comma.
     */
    public static String niveauLibelles() {
        String result = "";
        for (int i = 1 ; i <= 9 ; ++i) {
            result = result + " (select libelle from vtp_stats.niveau" + i + " where idniv" + i + " = s2.niveau" + i + " limit 1) as niveau" + i + ", ";
        }
        return result;
    }

    public static String niveauColumns() {
        String result = "";
        for (int i = 1 ; i <= 9 ; ++i) {
            if (i < 9) {
                result = result + " niveau" + i + ",";
            }
            else {
                result = result + " niveau" + i + " ";
            }
        }
        return result;
    }

    public static String ticketJoin() {
        String result = " vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
        return result;
    }

    public static String globalticJoin() {
        String result = " vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) ";
        return result;
    }
}
