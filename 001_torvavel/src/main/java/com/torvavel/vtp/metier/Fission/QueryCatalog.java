/*
 * Holds the SQL templates for call-statistics reports and the marker strings that callers
 * substitute before running them. The static block fills one map once, when the class is loaded,
 * and nothing here changes it afterwards. Each key pairs a family prefix (421–428, 221–228, 31–38,
 * 21–28, 211–218) with a final digit that picks the time bucket. That digit is the same in every
 * family: 1 day, 2 weekday, 3 day of month, 4 month, 5 week, 6 hour, 7 half-hour, 8 quarter-hour.
 * A caller looks up a template by key, replaces every marker it contains with a SQL fragment, and
 * then executes the resulting PostgreSQL text.
 */
package com.torvavel.vtp.metier.Fission;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so a caller reads QUERIES and the marker constants directly and never
 * creates an instance. The templates join vtp_stats.abonnes to vtp_stats.ticket on idcle, so only
 * tickets that have a matching abonnes row are counted.
 */
public class QueryCatalog {
    // SQL templates by report id; the #...# markers are replaced before execution
    public static final Map<String, String> QUERIES = new HashMap<>();

    /**
     * This is the only marker spliced into the templates through the constant itself. Changing its
     * value therefore changes both the stored SQL and what callers search for. Every template uses
     * it as a complete boolean condition between AND keywords.
     */
    public static final String PERIOD_PLACEHOLDER = "#PERIODE#";
    /**
     * The templates spell this marker out literally as #NIV#, so this value and the template text
     * must be changed together. It must expand to a complete condition: it sits directly after
     * WHERE in the 421/221/31 families and after "apurger=0 and" in the 21/211 families.
     */
    public static final String LEVEL_PLACEHOLDER = "#NIV#";
    /**
     * "#GRP#" is not a substring of "#GRP_OBT#" or "#GRP_FICTIF#", because the closing # comes
     * right after GRP. Plain string replacement of one marker therefore leaves the others intact.
     * In the 221–228 templates it stands alone as a WHERE condition; in 211–218 it sits inside the
     * ENTRANT and RETOUR CASE tests.
     */
    public static final String GROUP_PLACEHOLDER = "#GRP#";
    public static final String FICTITIOUS_GROUP_PLACEHOLDER = "#GRP_FICTIF#";
    /**
     * Each template places #SOURCEACQ# immediately before "apurger<>1" with no AND in between. The
     * replacement must therefore be empty or a condition ending in its own AND. For example, "x =
     * 1 AND " is valid, while "x = 1" would produce invalid SQL.
     */
    public static final String SOURCE_ACQ_PLACEHOLDER = "#SOURCEACQ#";
    /**
     * #STANDART_EGALE# appears only in the 31–38 templates, inside the parenthesis after
     * "ltrim(Ticket.Pappele) = ''". The replacement must be empty or begin with a connective such
     * as OR, so that it extends the empty-number test.
     */
    public static final String STANDARD_EQUAL_PLACEHOLDER = "#STANDART_EGALE#";
    /**
     * #STANDART_DIFF# follows "ltrim(Ticket.Pappele) <> ''" inside a parenthesis in the 31–38 and
     * 21–28 templates. Like the equal variant, it must be empty or start with a connective.
     */
    public static final String STANDARD_DIFF_PLACEHOLDER = "#STANDART_DIFF#";
    /**
     * #ATELIER# is the last filter before GROUP BY in every template, so it must be empty or start
     * with a connective such as AND. In the 21 and 211 families it is glued to the period text
     * with no space between them. Its replacement must therefore also bring its own leading space.
     */
    public static final String WORKSHOP_PLACEHOLDER = "#ATELIER#";
    /**
     * #GRP_OBT# is used only in the INTERNE CASE of the 211–218 templates. It must be a complete
     * condition, because it sits between "AND" and "THEN".
     */
    public static final String OBTAINED_GROUP_PLACEHOLDER = "#GRP_OBT#";
    /**
     * #POSTES_GRP# sits directly before "(TypeAbonne = 3 OR TypeAbonne = 4)" in the 211–218
     * SORTANT CASE. As with #SOURCEACQ#, it must be empty or end with its own AND.
     */
    public static final String POSTS_GROUP_PLACEHOLDER = "#POSTES_GRP#";
    public static final String CALL_MODE_PLACEHOLDER = "#MODE_APPEL#";
    public static final String SIP_ANALYSIS_PLACEHOLDER = "#ANALYSE_SIP#";
    public static final String SIP_FROM_CLAUSE_PLACEHOLDER = "#CLAUSE_FROM_SIP#";
    public static final String PURGE_PLACEHOLDER = "#APURGER#";

    static {
        // The 421 family counts incoming tickets (es = 1) for subscriber types 0 or 1 whose Trafic
        // contains D, E or F, and excludes rows whose apurger is 1. TD buckets by calendar day as
        // a YYYY-MM-DD string. Because the sort is ascending, LIMIT 100 keeps the earliest 100
        // days. REP and NREP use CASE, so a NULL conversation is counted in RECU but in neither
        // REP nor NREP. For example, rows with conversation 30, 0 and NULL give RECU 3, REP 1 and
        // NREP 1.
        QUERIES.put("421", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER +
                " AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");

        // 'ID-TMDay' yields the ISO weekday number 1–7, a dash and the day name in the server's
        // locale, for example "3-Wednesday". Because the leading digit is a single character, the
        // text sort runs Monday to Sunday. Days from every week in the period merge into these at
        // most seven rows.
        QUERIES.put("422", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");

        // TJM is the day of the month, 1–31, as an integer. The same day number from different
        // months is summed together, so the fifth of two different months lands in one row 5.
        QUERIES.put("423", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");

        // TM is a YYYY-MM string, which sorts chronologically as text. This bucket has no LIMIT,
        // so a long period returns one row per month it covers.
        QUERIES.put("424", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");

        // This bucket adds 1 to the ISO week number, so ISO week 1 is reported as 2 and week 53 as
        // 54. The same week number from different years falls into one row. Note that 25 and 215
        // use the plain week number, so equal weeks carry labels that differ by one between
        // families.
        QUERIES.put("425", "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");

        // TH is the hour 0–23 taken from the heure column rather than date1. All days in the
        // period share the same 24 buckets.
        QUERIES.put("426", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");

        // Integer division by 30 gives half-hour slots from 0 to 47. For example, 14:45 gives 14*2
        // + 45/30 = 28 + 1 = 29, and 00:29 gives slot 0.
        QUERIES.put("427", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");

        // Integer division by 15 gives quarter-hour slots from 0 to 95. For example, 14:45 gives
        // 14*4 + 45/15 = 56 + 3 = 59, and 23:59 gives 92 + 3 = 95.
        QUERIES.put("428", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");

        // The 221 family has the same columns and Trafic filter as 421. It differs by requiring
        // #GRP# and TypeAbonne 6 or 7 instead of 0 or 1. Its day bucket also stops after the
        // earliest 100 days.
        QUERIES.put("221", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");

        // Weekday bucket as in 422, sorted 1–7 by the ISO prefix, restricted to the #GRP#
        // subscribers of type 6 or 7.
        QUERIES.put("222", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");

        // Day-of-month bucket 1–31 as in 423, merging the same day number across months, for the
        // group-filtered subscribers.
        QUERIES.put("223", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");

        // Month bucket as in 424, with no row limit, for types 6 or 7 under #GRP#.
        QUERIES.put("224", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");

        // Week bucket with the same +1 offset as 425, so ISO week 10 appears as 11.
        QUERIES.put("225", "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");

        // Hour bucket 0–23 from heure, as in 426, for the group-filtered subscribers.
        QUERIES.put("226", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");

        // Half-hour slots 0–47 as in 427; 09:30 gives 9*2 + 30/30 = 19.
        QUERIES.put("227", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");

        // Quarter-hour slots 0–95 as in 428; 09:30 gives 9*4 + 30/15 = 38.
        QUERIES.put("228", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and " +
                PERIOD_PLACEHOLDER + " AND es = 1 AND " +
                "(POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR " +
                "POSITION('F' in Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");

        QUERIES.put("31", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by TD order by TD asc LIMIT 100");

        // Weekday bucket "n-Dayname" sorted by its 1–7 prefix, over the Trafic I/P/J selection of
        // this family.
        QUERIES.put("32", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by TJS order by TJS asc");

        // Day-of-month bucket 1–31, merging the same day number across months, with the same I/P/J
        // selection.
        QUERIES.put("33", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by TJM order by TJM asc");

        // Month bucket YYYY-MM with no row limit, with the same I/P/J selection.
        QUERIES.put("34", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by TM order by TM asc");

        // Week bucket with the +1 offset, matching 425 and 225 rather than 25.
        QUERIES.put("35", "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by TS order by TS asc");

        // Hour bucket 0–23 from heure, with the same I/P/J selection.
        QUERIES.put("36", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by TH order by TH asc");

        // Half-hour slots 0–47; 18:10 gives 36 + 10/30 = 36.
        QUERIES.put("37", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by H2 order by H2 asc");

        // Quarter-hour slots 0–95; 18:10 gives 72 + 10/15 = 72.
        QUERIES.put("38", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, " +
                "sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, " +
                "sum(case when conversation <> 0 then 1 else 0 end) as REP, " +
                "sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, " +
                "AVG(conversation) AS DAVG, MAX(conversation) AS DMAX " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE " +
                "#NIV# AND " +
                "((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR " +
                "(POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND " +
                "#SOURCEACQ# apurger<>1 and " + PERIOD_PLACEHOLDER + " AND es = 1 " +
                "#ATELIER# group by H4 order by H4 asc");

        QUERIES.put("21", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TD order by TD asc LIMIT 100");

        // Weekday bucket "n-Dayname", sorted 1–7, carrying the four direction counts.
        QUERIES.put("22", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TJS order by TJS asc");

        // Day-of-month bucket 1–31 with the four direction counts.
        QUERIES.put("23", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TJM order by TJM asc");

        // Month bucket YYYY-MM with the four direction counts and no row limit.
        QUERIES.put("24", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TM order by TM asc");

        // Unlike 425, 225 and 35, this week bucket uses the plain ISO week number without +1. A
        // ticket from ISO week 7 therefore shows 7 here and 8 there.
        QUERIES.put("25", "SELECT CAST(extract(week from date1) AS INT) AS TS, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TS order by TS asc");

        // Hour bucket 0–23 from heure with the four direction counts.
        QUERIES.put("26", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TH order by TH asc");

        // Half-hour slots 0–47; 07:59 gives 14 + 59/30 = 15.
        QUERIES.put("27", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by H2 order by H2 asc");

        // Quarter-hour slots 0–95; 07:59 gives 28 + 59/15 = 31.
        QUERIES.put("28", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR " +
                "(POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by H4 order by H4 asc");

        // The 211 family keeps the four-column layout of 21 but selects rows through markers and
        // subscriber types instead of Trafic letters. SORTANT counts ES 0 with #POSTES_GRP# and
        // type 3 or 4. ENTRANT counts ES 1 with #GRP# and type 6 or 7. INTERNE counts ES 2 with
        // #GRP_OBT#, and RETOUR counts ENTRANT rows whose Trafic contains E. RETOUR is therefore a
        // subset of ENTRANT: an ES 1, type 6 row matching #GRP# with E in Trafic adds 1 to both.
        QUERIES.put("211", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TD order by TD asc LIMIT 100");

        // Weekday bucket "n-Dayname", sorted by its 1–7 prefix, with the group-filtered direction
        // counts.
        QUERIES.put("212", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TJS order by TJS asc");

        // Day-of-month bucket 1–31 with the group-filtered direction counts.
        QUERIES.put("213", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TJM order by TJM asc");

        // Month bucket YYYY-MM with the group-filtered direction counts and no row limit.
        QUERIES.put("214", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TM order by TM asc");

        // Plain ISO week number without +1, the same as 25, so its labels line up with 25 rather
        // than with 225.
        QUERIES.put("215", "SELECT CAST(extract(week from date1) AS INT) AS TS, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TS order by TS asc");

        // Hour bucket 0–23 from heure with the group-filtered direction counts.
        QUERIES.put("216", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by TH order by TH asc");

        // Half-hour slots 0–47; 12:00 gives 24 + 0 = 24.
        QUERIES.put("217", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by H2 order by H2 asc");

        // Quarter-hour slots 0–95; 12:00 gives 48 + 0 = 48.
        QUERIES.put("218", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, " +
                "SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, " +
                "SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, " +
                "SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) " +
                "AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR " +
                "from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle " +
                "WHERE apurger=0 and #NIV# and " + PERIOD_PLACEHOLDER + "" + "#ATELIER# " +
                "group by H4 order by H4 asc");
    }
}
