/*
 * Holds a fixed catalogue of PostgreSQL report statements, keyed by short numeric codes, that
 * count and summarise rows of vtp_stats.ticket joined to vtp_stats.abonnes on idcle. The static
 * block fills the shared QUERIES map once, when the class is initialised. Each template still
 * contains #NAME# tokens, declared as the constants below, and they must be replaced with SQL
 * fragments before the text can run. The keys form five families (42x, 22x, 3x, 2x, 21x) that
 * differ in their row filter and measures. In every family the last digit, 1 to 8, picks the time
 * bucket: day, weekday, day of month, month, week, hour, half hour and quarter hour.
 */
package com.torvavel.vtp.metier.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything is exposed through static members, so no instance is needed. All 40 templates exist
 * as soon as the class is first initialised.
 */
public class QueryTemplates {
  
    /**
     * Maps a report code such as "421" to its SQL template. It is a plain writable HashMap, so a
     * put from any caller replaces that template for every later caller. A get on an unknown code
     * returns null rather than throwing.
     */
    public static final Map<String, String> QUERIES = new HashMap<>();
  
    // ======= Placeholders (tokens) =======
    public static final String PERIODE_PLACEHOLDER = "#PERIODE#";
    /**
     * Appears in the WHERE clause of every template with AND next to it, so its replacement must
     * be one complete boolean condition. Replaced by empty text, 421 would read "WHERE  AND
     * (typeabonne ..." and would fail to parse.
     */
    public static final String NIV_PLACEHOLDER = "#NIV#";
    /**
     * A complete boolean condition used in the 22x and 21x templates. Each token includes its
     * closing '#', so replacing "#GRP#" cannot touch "#GRP_OBT#" or "#GRP_FICTIF#", even though
     * they share the GRP prefix.
     */
    public static final String GRP_PLACEHOLDER = "#GRP#";
    /**
     * Every token is wrapped in '#', and the SQL text of the templates uses that character nowhere
     * else. A plain string replace therefore finds only the tokens.
     */
    public static final String GRP_FICTIF_PLACEHOLDER = "#GRP_FICTIF#";
    /**
     * Sits directly before "apurger<>1" with no AND of its own, as in "and #SOURCEACQ#
     * apurger<>1". Its replacement must therefore be empty or end with AND and a space; a bare
     * condition would run into apurger and break the syntax.
     */
    public static final String SOURCEACQ_PLACEHOLDER = "#SOURCEACQ#";
    /**
     * Used in the 3x templates inside "(ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)". The
     * replacement extends that comparison within the same parentheses, so it must be empty or
     * start with its own operator, for example OR.
     */
    public static final String STANDART_EGALE_PLACEHOLDER = "#STANDART_EGALE#";
    /**
     * Appended inside "(ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)" in the 3x templates and in
     * the RETOUR column of the 2x templates. The same rule applies: empty, or text that starts
     * with its own operator.
     */
    public static final String STANDART_DIFF_PLACEHOLDER = "#STANDART_DIFF#";
    /**
     * Placed after the last WHERE condition with no AND before it, so its replacement must be
     * empty or start with a space and AND. In the 2x and 21x templates it touches the previous
     * token directly ("#PERIODE##ATELIER#"), so the leading space is required there as well.
     */
    public static final String ATELIER_PLACEHOLDER = "#ATELIER#";
    /**
     * Used in the INTERNE column of the 21x templates, between AND and THEN, so its replacement
     * must be a complete boolean condition.
     */
    public static final String GRP_OBT_PLACEHOLDER = "#GRP_OBT#";
    /**
     * Used in the SORTANT column of the 21x templates, directly before "(TypeAbonne = 3 OR
     * TypeAbonne = 4)" with no AND. It must therefore be empty or end with AND and a space.
     */
    public static final String POSTES_GRP_PLACEHOLDER = "#POSTES_GRP#";
    public static final String MODE_APPEL_PLACEHOLDER = "#MODE_APPEL#";
    public static final String ANALYSE_SIP_PLACEHOLDER = "#ANALYSE_SIP#";
    public static final String CLAUSE_FROM_SIP_PLACEHOLDER = "#CLAUSE_FROM_SIP#";
    public static final String APURGER_PLACEHOLDER = "#APURGER#";

    static {
        // --------- CLASS 421 QRY -----------
        QUERIES.put("421",
        "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");
        // Same filter and measures as 421 above. 421 keys rows by 'YYYY-MM-DD' text, which sorts
        // chronologically, and LIMIT 100 keeps only the first 100 days in ascending order. Here
        // 'ID-TMDay' yields the ISO day number 1 (Monday) to 7, a dash and the day name translated
        // by the TM prefix, such as "3-Wednesday". The digit comes first, so the text sort runs
        // Monday to Sunday whatever the language.
        QUERIES.put("422",
        "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");
        // In the 42x family a row qualifies when typeabonne is 0 or 1, es = 1, apurger is not 1
        // and Trafic contains D, E or F. POSITION returns 0 when the letter is absent and is
        // case-sensitive. The bucket here is the day of month, 1 to 31, cast from the double that
        // date_part returns, so day 5 of two different months adds to the same row.
        QUERIES.put("423",
        "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");
        // RECU counts the joined rows in a bucket. REP counts those with a non-zero conversation
        // and NREP those with zero, so 10 rows of which 3 have conversation 0 give REP 7 and NREP
        // 3. A null conversation falls into neither, because both comparisons yield null and the
        // CASE takes ELSE 0. The bucket is 'YYYY-MM' text, whose zero padding makes text order
        // match calendar order.
        QUERIES.put("424",
        "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");
        // extract(week) gives the ISO week number, 1 to 53, and the +1 shifts it, so ISO week 1 is
        // shown as 2 and week 53 as 54. Days near the turn of the year can belong to an ISO week
        // of the neighbouring year, and equal week numbers from different years share one row.
        QUERIES.put("425",
        "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");
        // Hour bucket 0 to 23, read from the separate heure column rather than from date1; every
        // day in the period adds to the same hour row. SAVG, DAVG and the maxima cover all rows in
        // the bucket, answered or not, so conversations of 0, 60 and 120 give a DAVG of 60.
        QUERIES.put("426",
        "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " 
                + "from vtp_stats.abonnes " 
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");
        // Half-hour bucket 0 to 47: the hour times 2 plus the minutes divided by 30, using integer
        // division because both operands are INT. For 14:45 this gives 14*2 + 45/30 = 28 + 1 = 29,
        // while 14:29 gives 28.
        QUERIES.put("427",
        "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, "
                + "COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " 
                + "from vtp_stats.abonnes " 
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");
        // Quarter-hour bucket 0 to 95: the hour times 4 plus the minutes divided by 15 with
        // integer division. For 14:45 this gives 14*4 + 45/15 = 56 + 3 = 59, and 09:14 gives 36 +
        // 0 = 36.
        QUERIES.put("428",
        "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, "
                + "COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " 
                + "from vtp_stats.abonnes " 
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");
        // --------- END CLASS 421 QRY -----------
        // ---------- CLASS 221 QRY -----------
        QUERIES.put("221",
                "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");
        // The 22x family repeats the 42x measures and buckets key for key (221 by day with LIMIT
        // 100, 222 by weekday, and so on). It replaces typeabonne 0 or 1 with TypeAbonne 6 or 7
        // and adds the #GRP# condition. Unquoted SQL identifiers are case-insensitive, so
        // TypeAbonne and typeabonne name the same column.
        QUERIES.put("222",
                "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");
        // Day of month, 1 to 31, under the 22x filter. As in 423, the same day number from
        // different months shares one row.
        QUERIES.put("223",
                "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");
        // Month bucket as 'YYYY-MM' text under the 22x filter. Rows from different years stay
        // apart because the year leads the text.
        QUERIES.put("224",
                "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");
        // ISO week plus one, as in 425, so week 10 is shown as 11. #SOURCEACQ# again precedes
        // apurger<>1 directly and must end with AND if it is not empty.
        QUERIES.put("225",
                "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");
        // Hour bucket 0 to 23 from heure. Only tickets with es = 1 and Trafic containing D, E or F
        // are counted, the same as in 426.
        QUERIES.put("226",
                "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");
        // Half-hour bucket: for 08:30 it is 8*2 + 30/30 = 17, and for 08:29 it is 16.
        QUERIES.put("227",
                "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, "
                + "COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");
        // Quarter-hour bucket, with 23:59 giving 92 + 3 = 95 at most. The WHERE text is split
        // between "POSITION('F' in " and "Trafic) <> 0)". The trailing space in the first piece
        // keeps the words apart once Java joins the literals, so the resulting SQL matches that of
        // the other keys.
        QUERIES.put("228",
                "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, "
                + "COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                + "from vtp_stats.abonnes "
                + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                + "WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in "
                + "Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");
        // ---------- END CLASS 221 QRY -----------
        // ------- CLASS 31 QRY ----------
        QUERIES.put("31",
                        "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TD order by TD asc LIMIT 100");
        QUERIES.put("32",
                        "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TJS order by TJS asc");
        QUERIES.put("33",
                        "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TJM order by TJM asc");
        // Month bucket as 'YYYY-MM' text under the 3x filter. The whole letter test is wrapped in
        // one pair of parentheses, so the AND conditions that follow it apply to every
        // alternative.
        QUERIES.put("34",
                        "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TM order by TM asc");
        // ISO week plus one under the 3x filter; the shift works the same way as in 425.
        QUERIES.put("35",
                        "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TS order by TS asc");
        // Hour bucket 0 to 23 under the 3x filter. #SOURCEACQ# again precedes apurger<>1 directly,
        // so any non-empty replacement must end with AND.
        QUERIES.put("36",
                        "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TH order by TH asc");
        // Half-hour bucket 0 to 47: 12:15 gives 24 + 0 = 24 and 12:30 gives 25.
        QUERIES.put("37",
                        "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, "
                        + "COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by H2 order by H2 asc");
        // Quarter-hour bucket 0 to 95: 12:15 gives 48 + 1 = 49 and 12:14 gives 48.
        QUERIES.put("38",
                        "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, "
                        + "COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, "
                        + "sum(case when conversation <> 0 then 1 else 0 end) as REP, "
                        + "sum(case when conversation = 0 then 1 else 0 end) as NREP, "
                        + "sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX "
                        + "from vtp_stats.abonnes "
                        + "inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) "
                        + "WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 "
                        + "OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)))"
                        + " AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by H4 order by H4 asc");
        // ------- END CLASS 31 QRY ----------
        // ----------CLASS 21 QRY ----------
        QUERIES.put("21",
        "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, "
                + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TD order by TD asc LIMIT 100");
        QUERIES.put("22",
              "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                   + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJS order by TJS asc");
        // WHERE uses apurger=0 rather than apurger<>1 and has no #SOURCEACQ# token. For example, a
        // row with apurger 2 would pass apurger<>1 but not apurger=0. A null apurger is excluded
        // by both forms because the comparison yields null.
        QUERIES.put("23",
                        "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                   + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJM order by TJM asc");
        // Month bucket as 'YYYY-MM' text. Each CASE adds 0 or 1, so every column is a plain count:
        // a month with 5 es-0 rows carrying L and 2 es-1 rows carrying H gives SORTANT 5 and
        // ENTRANT 2.
        QUERIES.put("24",
                        "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                   + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TM order by TM asc");
        // Week bucket as the ISO week number 1 to 53, exactly as extract returns it, with no
        // offset added.
        QUERIES.put("25",
                        "SELECT CAST(extract(week from date1) AS INT) AS TS, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                   + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TS order by TS asc");
        // Hour bucket 0 to 23 from heure. A bucket appears only if at least one joined row passes
        // WHERE, even when all four counts are 0.
        QUERIES.put("26",
                        "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                   + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TH order by TH asc");
        // Half-hour bucket 0 to 47: 00:10 gives 0 + 10/30 = 0, and 00:40 gives 1.
        QUERIES.put("27",
                        "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                   + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H2 order by H2 asc");
        // Quarter-hour bucket 0 to 95: 00:40 gives 0 + 40/15 = 2, and 01:00 gives 4.
        QUERIES.put("28",
                        "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 "
                   + "OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H4 order by H4 asc");
        // ---------END CLASS 21 QRY ----------
        // ---------CLASS 211 QRY --------
        QUERIES.put("211",
                        "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TD order by TD asc LIMIT 100");
        // The 21x family has the 2x columns but different tests. SORTANT needs es 0, TypeAbonne 3
        // or 4 and #POSTES_GRP#; ENTRANT needs es 1, TypeAbonne 6 or 7 and #GRP#; INTERNE needs es
        // 2 and #GRP_OBT#. RETOUR repeats the ENTRANT test and adds E in Trafic, so with the same
        // #GRP# text in both, RETOUR never exceeds ENTRANT in a bucket. 211 above is the day
        // version.
        QUERIES.put("212",
                        "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, "
                   + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
                   + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
                   + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
                   + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
                   + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJS order by TJS asc");
          // Day-of-month bucket 1 to 31. #GRP# appears twice in each 21x template, so a
          // replacement step that changes only the first occurrence would leave a raw token and
          // produce invalid SQL.
          QUERIES.put("213",
                  "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, "
             + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
             + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
             + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
             + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
             + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
             + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJM order by TJM asc");
          // Month bucket as 'YYYY-MM' text. The filters on subscriber type live inside the CASE
          // expressions, not in WHERE, so rows of other types still create buckets that count 0.
          QUERIES.put("214",
                 "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, "
            + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
            + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
            + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
            + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
            + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
             + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TM order by TM asc");
           // Week bucket as the ISO week number 1 to 53, with no offset, matching the 2x family.
           QUERIES.put("215",
                "SELECT CAST(extract(week from date1) AS INT) AS TS, "
           + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
           + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
           + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
           + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
           + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
           + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TS order by TS asc");
       // Hour bucket 0 to 23 from heure. In every 21x column, es selects the direction and a group
       // token narrows the rows.
       QUERIES.put("216",
                "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, "
           + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
           + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
           + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
           + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
           + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
           + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TH order by TH asc");
      // Half-hour bucket 0 to 47: 17:59 gives 34 + 59/30 = 35.
      QUERIES.put("217",
               "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, "
           + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
           + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
           + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
           + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
           + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
           + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H2 order by H2 asc");

     // Quarter-hour bucket 0 to 95: 17:59 gives 68 + 59/15 = 71. After this put, QUERIES holds 40
     // templates, eight for each of the five families.
     QUERIES.put("218",
              "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, "
          + "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, "
          + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, "
          + "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, "
          + "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR "
          + "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle "
          + "WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H4 order by H4 asc");
    }
}
