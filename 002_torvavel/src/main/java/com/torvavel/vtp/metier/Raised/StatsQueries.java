/*
 * Maps report codes to SQL text templates for call statistics, filled once by the static
 * initializer when the class is first loaded. Every template joins vtp_stats.abonnes to
 * vtp_stats.ticket on idcle, filters the joined rows and groups them by one time bucket, so each
 * result row is one bucket with its counts. The templates carry #...# tokens that must be replaced
 * with SQL fragments before the text can run, and the string constants hold those token texts.
 * Codes come in families that share a WHERE clause and differ only in the bucket expression: day,
 * weekday, day of month, month, week, hour, half hour and quarter hour.
 */
package com.torvavel.vtp.metier.Raised;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and a static initializer, so no instance is needed and every lookup goes
 * straight through QUERIES.
 */
public class StatsQueries {
    /**
     * Keyed by the code as a string, so "421" matches but "0421" does not, and get returns null
     * for any code not put below. The static block fills this public, mutable HashMap during class
     * initialisation, which completes before other threads can read it. Any later put or remove
     * from other code changes the template for every caller. Each put replaces the earlier value,
     * so a repeated key would keep only the last template.
     */
    public static final Map<String, String> QUERIES = new HashMap<>();

    // ---- Placeholders de base ----
    public static final String PERIOD_PLACEHOLDER = "#PERIODE#";
    /**
     * Stands as a whole predicate between ANDs in every template ("WHERE #NIV# AND" or "and #NIV#
     * and"), so its substitute must be a complete boolean expression. An empty substitute would
     * leave two ANDs side by side and the SQL would not parse.
     */
    public static final String LEVEL_PLACEHOLDER = "#NIV#";
    /**
     * Appears only in the 22x and 21x codes, always between AND and AND, including inside the CASE
     * tests of 21x, so it also needs a complete boolean expression. The 4xx, 3x and 2x codes have
     * no group filter.
     */
    public static final String GROUP_PLACEHOLDER = "#GRP#";
    public static final String FICTIVE_GROUP_PLACEHOLDER = "#GRP_FICTIF#";
    /**
     * Sits directly before "apurger<>1" with no AND of its own, so its substitute must be empty or
     * a condition that ends in AND, for example "<condition> AND " giving "... and <condition> AND
     * apurger<>1". It appears only in the 4xx, 22x and 3x codes.
     */
    public static final String SOURCE_ACQ_PLACEHOLDER = "#SOURCEACQ#";
    /**
     * Sits inside "(ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)". An empty substitute keeps the
     * test to an empty trimmed Pappele, and one that begins with OR widens it. Text without a
     * leading operator would not parse. It is used only in the 3x codes.
     */
    public static final String STANDARD_EQUAL_PLACEHOLDER = "#STANDART_EGALE#";
    /**
     * Mirrors the token above inside "(ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#)" and follows
     * the same rule. It is used in the 3x codes and in the RETOUR column of the 2x codes.
     */
    public static final String STANDARD_DIFF_PLACEHOLDER = "#STANDART_DIFF#";
    /**
     * Always follows a finished condition with no AND in front: "es = 1 #ATELIER# group by" in the
     * 4xx, 22x and 3x codes, and glued to the period token as "#PERIODE##ATELIER#" in the 2x and
     * 21x codes. Its substitute must therefore be empty or begin with whitespace and AND.
     */
    public static final String WORKSHOP_PLACEHOLDER = "#ATELIER#";
    /**
     * Forms the whole extra test of the INTERNE column in the 21x codes, standing between AND and
     * THEN, so it must be a complete boolean expression.
     */
    public static final String GROUP_OBT_PLACEHOLDER = "#GRP_OBT#";
    /**
     * Precedes "(TypeAbonne = 3 OR TypeAbonne = 4)" in the SORTANT column of the 21x codes with no
     * AND after it, so it must be empty or a condition ending in AND.
     */
    public static final String POSTS_GROUP_PLACEHOLDER = "#POSTES_GRP#";
    public static final String CALL_MODE_PLACEHOLDER = "#MODE_APPEL#";
    public static final String SIP_ANALYSIS_PLACEHOLDER = "#ANALYSE_SIP#";
    public static final String SIP_FROM_CLAUSE_PLACEHOLDER = "#CLAUSE_FROM_SIP#";
    public static final String PURGE_PLACEHOLDER = "#APURGER#";

    static {
        // === Codes 421 à 428 et 221 à 228 : appels reçus par période ===
        // 421 / 221 : par jour (date complète)
        QUERIES.put("421", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");
        // The 22x codes repeat the 42x code just above them, adding #GRP# and requiring subscriber
        // type 6 or 7 instead of 0 or 1. Both families keep only es = 1 rows whose Trafic contains
        // D, E or F, and they drop rows whose apurger is 1 or NULL. The 'YYYY-MM-DD' text sorts in
        // date order, so LIMIT 100 returns the first 100 days of the period that have a matching
        // row and leaves out any later ones. Only the day codes carry this limit.
        QUERIES.put("221", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");

        // 422 / 222 : par jour de semaine
        QUERIES.put("422", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");
        // TJS is the ISO weekday number (1 for Monday to 7 for Sunday), a dash and the localized
        // day name. Sorting this text ascending therefore runs Monday to Sunday whatever the
        // language. In every 4xx, 22x and 3x code, REP counts conversation <> 0, NREP counts
        // conversation = 0, and DAVG averages over all rows, zeros included. Conversations of 0,
        // 60 and 120 give RECU 3, REP 2, NREP 1, dureeconv 180 and DAVG 60.
        QUERIES.put("222", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");

        // 423 / 223 : par jour du mois
        QUERIES.put("423", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");
        // TJM is the day of the month, 1 to 31, so the same day number from different months falls
        // into one bucket. The INT cast makes the sort numeric, so 10 follows 9 rather than 1.
        QUERIES.put("223", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");

        // 424 / 224 : par mois
        QUERIES.put("424", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");
        // TM is 'YYYY-MM' text. Grouping keeps the same month of different years apart, and the
        // year comes first, so ascending text order is chronological and a December sorts before
        // the following January.
        QUERIES.put("224", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");

        // 425 / 225 : par semaine
        QUERIES.put("425", "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");
        // TS is the ISO week number (1 to 53) plus one, giving 2 to 54. The 25 and 215 codes
        // further down use the plain week number, so the same week carries a label one higher
        // here. The week number has no year in it: the same week of two years shares a bucket, and
        // early-January rows that ISO places in week 52 or 53 sort after December ones.
        QUERIES.put("225", "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");

        // 426 / 226 : par heure (créneau horaire)
        QUERIES.put("426", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");
        // TH is the hour taken from heure, 0 to 23, so rows from every day in the period share the
        // same 24 buckets.
        QUERIES.put("226", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");

        // 427 / 227 : demi-heure
        QUERIES.put("427", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");
        // H2 numbers half-hour slots from 0 to 47. It takes the hour times 2 plus the minute
        // integer-divided by 30, which is 0 or 1. For 14:45 this gives 14 * 2 + 45 / 30 = 28 + 1 =
        // 29, and 14:29 gives 28.
        QUERIES.put("227", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");

        // 428 / 228 : quart d'heure
        QUERIES.put("428", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");
        // H4 numbers quarter-hour slots from 0 to 95 in the same way. For 14:45 it gives 14 * 4 +
        // 45 / 15 = 56 + 3 = 59, and 14:14 gives 56 + 0 = 56.
        QUERIES.put("228", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");

        // === Codes 31 à 38 : appels par période (trafic I, P ou J) ===
        QUERIES.put("31", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TD order by TD asc LIMIT 100");
        QUERIES.put("32", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TJS order by TJS asc");
        // Uses the same day-of-month bucket as 423 with the 3x filter. Of the 3x codes only 31
        // carries LIMIT 100, so this one and the other non-day codes return every bucket.
        QUERIES.put("33", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TJM order by TJM asc");
        // Uses the month bucket of 424 with the 3x filter. REP + NREP equals RECU for each month
        // unless some conversation values are NULL, because a NULL fails both CASE tests and falls
        // to ELSE 0.
        QUERIES.put("34", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TM order by TM asc");
        // Uses the week bucket with the same +1 shift as 425, so its labels line up with the 4xx
        // and 22x week codes rather than with 25 and 215.
        QUERIES.put("35", "SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TS order by TS asc");
        // Uses the hour bucket of 426. SAVG and DAVG are averages over the rows of the bucket, so
        // a bucket with a single call reports that call's own ringing and talk times.
        QUERIES.put("36", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TH order by TH asc");
        // Uses half-hour slots 0 to 47 as in 427. A slot with no matching row is absent from the
        // result rather than returned with zero counts, because only existing groups produce rows.
        QUERIES.put("37", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by H2 order by H2 asc");
        // Uses quarter-hour slots 0 to 95 as in 428 and closes the 3x family. Like every 3x code,
        // it places #SOURCEACQ# after an AND and #ATELIER# right after es = 1.
        QUERIES.put("38", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by H4 order by H4 asc");

        // === Codes 21 à 28 et 211 à 218 : sortants / entrants / internes / retours par période ===
        // 211 / 21 : par jour (date complète)
        QUERIES.put("21", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TD order by TD asc LIMIT 100");
        QUERIES.put("211", "SELECT to_char(date1, 'YYYY-MM-DD') AS TD, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TD order by TD asc LIMIT 100");

        // 212 / 22
        QUERIES.put("22", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJS order by TJS asc");
        // Uses the weekday bucket of 222. Each row adds 1 to every CASE it satisfies, so the four
        // columns do not split the rows. In 212 an es 1, type 6 row with E in Trafic adds to both
        // ENTRANT and RETOUR, while es 1 rows of other types add to neither.
        QUERIES.put("212", "SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJS order by TJS asc");

        // 213 / 23
        QUERIES.put("23", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJM order by TJM asc");
        // Uses the day-of-month bucket, 1 to 31. The WHERE clause here tests apurger = 0, which is
        // narrower than the apurger <> 1 of the 4xx, 22x and 3x codes: a row with apurger 2 counts
        // there but not here.
        QUERIES.put("213", "SELECT CAST(date_part('day' , date1) AS INT) AS TJM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJM order by TJM asc");

        // 214 / 24
        QUERIES.put("24", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TM order by TM asc");
        // Uses the month bucket as 'YYYY-MM' text. In 214 SORTANT needs es 0 and type 3 or 4 after
        // #POSTES_GRP#, whereas ENTRANT and RETOUR need #GRP# and type 6 or 7. The outgoing side
        // and the incoming side can therefore be limited by different group fragments.
        QUERIES.put("214", "SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TM order by TM asc");

        // 215 / 25
        QUERIES.put("25", "SELECT CAST(extract(week from date1) AS INT) AS TS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TS order by TS asc");
        // Uses the week bucket without the +1 of 225, 425 and 35. Here TS runs from 1 to 53, and
        // the same week is one lower than in those codes.
        QUERIES.put("215", "SELECT CAST(extract(week from date1) AS INT) AS TS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TS order by TS asc");

        // 216 / 26
        QUERIES.put("26", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TH order by TH asc");
        // Uses the hour bucket, 0 to 23. In the 2x codes ENTRANT and INTERNE both test for H in
        // Trafic and differ only by es 1 against es 2, while RETOUR needs es 1 but not H.
        QUERIES.put("216", "SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TH order by TH asc");

        // 217 / 27
        QUERIES.put("27", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H2 order by H2 asc");
        // Uses the half-hour slot, 0 to 47, computed exactly as in 427. #PERIODE##ATELIER# has no
        // gap between the tokens, so the workshop substitute must supply the leading whitespace.
        QUERIES.put("217", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H2 order by H2 asc");

        // 218 / 28
        QUERIES.put("28", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H4 order by H4 asc");
        // Uses the quarter-hour slot, 0 to 95, and closes the 21x family and the map. The INTERNE
        // column has no subscriber-type test, so in 218 any es 2 row counts there whenever
        // #GRP_OBT# holds for it.
        QUERIES.put("218", "SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H4 order by H4 asc");
    }
}
