/*
 * Holds a fixed catalogue of 40 SQL text templates for traffic statistics, keyed by short numeric
 * strings and filled once by the static initializer when the class is first initialised. Callers
 * look up a template in QUERIES by id, replace each #...# marker with a SQL fragment, and only
 * then run it; the constants below hold exactly those marker strings. The final digit of each id
 * picks the time bucket: 1 day, 2 weekday, 3 day of month, 4 month, 5 week, 6 hour, 7 half hour, 8
 * quarter hour. The leading digits pick the family of filters and output columns. All keys are
 * distinct, so no put overwrites another.
 */
package com.torvavel.vtp.metier.Over;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe contenant tous les templates de requêtes utilisées pour les
 * statistiques de trafic
 *
 */
public class QueryTemplates 
{
	
	/**
     * Mapping des id / template des requêtes
     */
    public static final Map<String, String> QUERIES = new HashMap<>();
	
	/**
     * Filtres dynamiques
     */
	
	public static final String PERIOD = "#PERIODE#";
	
	/**
	 * Every template uses this marker as a complete boolean predicate between keywords, for
	 * example "WHERE #NIV# AND". Its replacement must therefore be a non-empty condition; an empty
	 * one would leave "WHERE  AND" and the statement would not parse.
	 */
	public static final String LEVEL = "#NIV#";
		
	/**
	 * Used in the 221–228 and 211–218 templates as a standalone predicate, so it needs a full
	 * non-empty condition. In 211–218 it occurs twice per statement (ENTRANT and RETOUR). A
	 * substitution that replaces only the first occurrence would leave a raw marker in the SQL.
	 */
	public static final String GROUP = "#GRP#";
	
	public static final String FICTITIOUS_GROUP = "#GRP_FICTIF#";
	
	/**
	 * Sits directly before "apurger<>1" with no AND between them. A replacement must be either
	 * empty or a condition that ends with its own trailing AND, e.g. "<cond> AND " giving "<cond>
	 * AND apurger<>1". It appears only in the 42x, 22x and 3x families.
	 */
	public static final String SOURCE_ACQ = "#SOURCEACQ#";
	
	/**
	 * Appears inside the parentheses right after "ltrim(Ticket.Pappele) = ''" in the 31–38
	 * templates. Its replacement must be empty or start with a logical operator, so that it
	 * extends that comparison instead of breaking the syntax.
	 */
	public static final String STANDARD_EQUAL = "#STANDART_EGALE#";
	
	/**
	 * Follows "ltrim(Ticket.Pappele) <> ''" inside parentheses in the 31–38 and 21–28 templates.
	 * The same rule applies: it must be empty or begin with an operator such as OR or AND.
	 */
	public static final String STANDARD_DIFF = "#STANDART_DIFF#";
	
	/**
	 * Always the last item of the WHERE clause, just before "group by". In the 21–28 and 211–218
	 * templates it is glued to the period marker with no space ("#PERIODE##ATELIER#"), so a
	 * non-empty replacement must begin with a space and a connective, e.g. " AND <cond>".
	 */
	public static final String WORKSHOP = "#ATELIER#";
	
	/**
	 * Forms the whole test of the INTERNE branch in 211–218, between AND and THEN. It must
	 * therefore be a complete predicate; an empty value would produce "AND  THEN".
	 */
	public static final String GROUP_OBTAINED = "#GRP_OBT#";
	
	/**
	 * In 211–218 it sits just before "(TypeAbonne = 3 OR TypeAbonne = 4)" with no AND after it. A
	 * replacement is either empty or a condition ending in AND, e.g. "<cond> AND " giving "<cond>
	 * AND (TypeAbonne = 3 ...)".
	 */
	public static final String STATIONS_GROUP = "#POSTES_GRP#";
	
	public static final String CALL_MODE = "#MODE_APPEL#";
	
	public static final String SIP_ANALYSIS = "#ANALYSE_SIP#";
	
	public static final String SIP_CLAUSE = "#CLAUSE_FROM_SIP#";
	
	public static final String PURGE = "#APURGER#";
			
	/*Initialisation des templates de requêtes*/
	static {
			// The 421–428 templates join abonnes to ticket on idcle and keep TypeAbonne 0 or 1, es
			// = 1, and Trafic containing D, E or F. Per bucket they return RECU (row count), the
			// sum, average and maximum of sonnerie and of conversation, and REP/NREP, which split
			// rows by whether conversation is non-zero. This one buckets by calendar day as
			// 'YYYY-MM-DD' text, which sorts chronologically. LIMIT 100 caps the output at 100
			// days; only the day-level template of each family has a row cap.
			QUERIES.put
			("421","SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");
			// Buckets by 'ID-TMDay', which gives the ISO weekday number from 1 (Monday) to 7
			// (Sunday), a hyphen, then the day name translated through the server locale. Because
			// the text starts with that digit, ordering it as text still lists Monday first. A row
			// with NULL conversation counts in RECU but in neither REP nor NREP, because both CASE
			// tests are unknown and fall to ELSE 0.
			QUERIES.put
			("422","SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");
			// date_part('day') yields 1 to 31, so rows from different months merge: every 5th of
			// the month in the period lands in bucket 5. The cast to INT makes the order numeric
			// (2 before 10) instead of textual.
			QUERIES.put
			("423","SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");
			// 'YYYY-MM' is zero-padded, so text order equals chronological order even across a
			// year boundary. There is no LIMIT, so a long period returns one row per month.
			QUERIES.put
			("424","SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");
			// extract(week) returns the ISO week 1 to 53, and the +1 shifts the label, so ISO week
			// 1 is reported as 2 and week 53 as 54. ISO weeks restart each year, so in a period
			// spanning two years, weeks with the same number fall into one bucket.
			QUERIES.put
			("425","SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");
			// Takes the hour 0 to 23 from the heure column rather than from date1, merging all
			// days. Bucket 9 therefore sums every row between 09:00 and 09:59 over the whole
			// period. Hours with no rows are absent from the result, not returned as zero.
			QUERIES.put
			("426","SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");
			// The half-hour index is hour*2 + minute/30 using integer division, so it ranges from
			// 0 to 47. Example: 14:45 gives 28 + 45/30 = 28 + 1 = 29, while 14:29 gives 28 + 0 =
			// 28.
			QUERIES.put
			("427","SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");
			// The quarter-hour index is hour*4 + minute/15 with integer division, ranging from 0
			// to 95. Example: 14:45 gives 56 + 3 = 59, and 00:14 gives 0.
			QUERIES.put
			("428","SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND (typeabonne = 0 OR typeabonne = 1) and #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");
			// The 221–228 templates return the same columns as 421–428 with the same es = 1,
			// Trafic D/E/F and apurger<>1 filters. They keep TypeAbonne 6 or 7 instead of 0 or 1
			// and add the #GRP# predicate. This is the day-level member, capped at 100 rows.
			QUERIES.put
			("221","SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TD order by TD asc LIMIT 100");
			// Only the grouping differs from 221, so the RECU values summed over all weekday
			// buckets equal the RECU values summed over 221's day buckets. That holds as long as
			// the LIMIT 100 on 221 has not dropped any days.
			QUERIES.put
			("222","SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJS order by TJS asc");
			// Day-of-month grouping, so bucket 31 only receives rows from months in the period
			// that have a 31st day. Its count can therefore be lower than bucket 30 for reasons of
			// the calendar alone.
			QUERIES.put
			("223","SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TJM order by TJM asc");
			// The AVG columns are computed over all rows in the month, not as an average of daily
			// averages. For example, three rows with sonnerie 10, 20 and 60 give SAVG 30 however
			// they are spread across days.
			QUERIES.put
			("224","SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TM order by TM asc");
			// Applies the same +1 shift as 425, so the 42x and 22x families report the same week
			// label for a given date.
			QUERIES.put
			("225","SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TS order by TS asc");
			// SMAX and DMAX here are the largest single row value within that hour, taken across
			// every day of the period.
			QUERIES.put
			("226","SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by TH order by TH asc");
			// Example: 08:30 gives 16 + 30/30 = 17, 08:59 also gives 17, and 09:00 moves to 18.
			QUERIES.put
			("227","SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H2 order by H2 asc");
			// 23:59 gives 92 + 59/15 = 92 + 3 = 95, the last possible bucket.
			QUERIES.put
			("228","SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 AND (POSITION('D' in Trafic) <> 0 OR POSITION('E' in Trafic) <> 0 OR POSITION('F' in Trafic) <> 0) #ATELIER# group by H4 order by H4 asc");
			// The 31–38 templates have no TypeAbonne or D/E/F test. Inside the second alternative,
			// AND binds tighter than OR, so it reads P OR J OR (I AND Pappele not blank). The
			// first alternative is I AND Pappele blank. ltrim removes leading spaces, so a Pappele
			// of only spaces counts as blank, and a NULL Pappele matches neither Pappele test.
			// This is the day-level member, capped at 100 rows.
			QUERIES.put
			("31","SELECT to_char(date1, 'YYYY-MM-DD') AS TD, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TD order by TD asc LIMIT 100");
			QUERIES.put
			("32","SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TJS order by TJS asc");
			// Only the WHERE clause differs from 423; the output columns and the 1 to 31
			// day-of-month buckets are the same.
			QUERIES.put
			("33","SELECT CAST(date_part('day' , date1) AS INT) AS TJM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TJM order by TJM asc");
			// Zero-padded 'YYYY-MM' text buckets, one row per month of the period, with no row
			// cap.
			QUERIES.put
			("34","SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TM order by TM asc");
			// Uses the +1 week shift, matching 425 and 225, so ISO week 10 is labelled 11 in all
			// three families.
			QUERIES.put
			("35","SELECT CAST(extract(week from date1)+1 AS INT) AS TS, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TS order by TS asc");
			// Hour buckets 0 to 23 taken from heure. Empty hours are omitted, so a caller
			// expecting 24 rows must fill the gaps itself.
			QUERIES.put
			("36","SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by TH order by TH asc");
			// Example: 12:15 gives 24 + 15/30 = 24 + 0 = 24.
			QUERIES.put
			("37","SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by H2 order by H2 asc");
			// Example: 12:15 gives 48 + 15/15 = 48 + 1 = 49.
			QUERIES.put
			("38","SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, COUNT(*) AS RECU, sum(sonnerie) as sonnerie, AVG(sonnerie) AS SAVG, MAX(sonnerie) AS SMAX, sum(case when conversation <> 0 then 1 else 0 end) as REP, sum(case when conversation = 0 then 1 else 0 end) as NREP, sum(conversation) as dureeconv, AVG(conversation) AS DAVG, MAX(conversation) AS DMAX from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE #NIV# AND ((POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) = '' #STANDART_EGALE#)) OR (POSITION('P' in Trafic) <> 0 OR POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0) AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) AND #SOURCEACQ# apurger<>1 and #PERIODE# AND es = 1 #ATELIER# group by H4 order by H4 asc");
			QUERIES.put
			("21","SELECT to_char(date1, 'YYYY-MM-DD') AS TD, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TD order by TD asc LIMIT 100");
			// A weekday bucket appears whenever any row passes the WHERE clause, even if no row
			// matches a CASE branch. Such a bucket shows 0 in all four sums instead of being
			// omitted.
			QUERIES.put
			("22","SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJS order by TJS asc");
			// Day-of-month buckets 1 to 31, with the four direction counts added across all months
			// of the period.
			QUERIES.put
			("23","SELECT CAST(date_part('day' , date1) AS INT) AS TJM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJM order by TJM asc");
			// Monthly buckets. Each count is a plain row tally, so a month's ENTRANT equals the
			// sum of ENTRANT over that month's days in template 21, when no days were dropped by
			// its LIMIT.
			QUERIES.put
			("24","SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TM order by TM asc");
			// This week bucket has no +1, so the same date gets a label one lower than in 425, 225
			// and 35. For example, ISO week 10 is labelled 10 here and 11 there.
			QUERIES.put
			("25","SELECT CAST(extract(week from date1) AS INT) AS TS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TS order by TS asc");
			// Hour buckets 0 to 23 from heure, with the four direction counts.
			QUERIES.put
			("26","SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TH order by TH asc");
			// Example: 23:30 gives 46 + 30/30 = 47, the last half-hour bucket.
			QUERIES.put
			("27","SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H2 order by H2 asc");
			// Example: 06:50 gives 24 + 50/15 = 24 + 3 = 27.
			QUERIES.put
			("28","SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND POSITION('L' in Trafic) <> 0 THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND (POSITION('J' in Trafic) <> 0 OR (POSITION('I' in Trafic) <> 0 AND (ltrim(Ticket.Pappele) <> '' #STANDART_DIFF#))) THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H4 order by H4 asc");
			// The 211–218 templates return the same four columns as 21–28, but classify rows by
			// subscriber type and group markers instead of Trafic letters. SORTANT counts es = 0
			// with TypeAbonne 3 or 4, ENTRANT es = 1 with #GRP# and TypeAbonne 6 or 7, and INTERNE
			// es = 2 with #GRP_OBT#. RETOUR is the ENTRANT test plus E in Trafic, so RETOUR never
			// exceeds ENTRANT in any bucket. This is the day-level member, capped at 100 rows.
			QUERIES.put
			("211","SELECT to_char(date1, 'YYYY-MM-DD') AS TD, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TD order by TD asc LIMIT 100");
			// Buckets by weekday like 22; RETOUR stays a subset of ENTRANT in every weekday
			// bucket.
			QUERIES.put
			("212","SELECT CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJS order by TJS asc");
			// Day-of-month buckets 1 to 31, merging the same day number across months.
			QUERIES.put
			("213","SELECT CAST(date_part('day' , date1) AS INT) AS TJM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TJM order by TJM asc");
			// Month buckets as zero-padded 'YYYY-MM' text, with no row cap.
			QUERIES.put
			("214","SELECT CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TM order by TM asc");
			// Like 25, this uses no +1, so its week labels line up with the 21–28 family rather
			// than with 425, 225 or 35.
			QUERIES.put
			("215","SELECT CAST(extract(week from date1) AS INT) AS TS, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TS order by TS asc");
			// Hour buckets 0 to 23 from the heure column.
			QUERIES.put
			("216","SELECT CAST(to_char(heure, 'HH24') AS INT) AS TH, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by TH order by TH asc");
			// Example: 10:31 gives 20 + 31/30 = 20 + 1 = 21.
			QUERIES.put
			("217","SELECT CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H2 order by H2 asc");
			// Example: 10:31 gives 40 + 31/15 = 40 + 2 = 42.
			QUERIES.put
			("218","SELECT CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, SUM (CASE WHEN ES = 0 and abonnes.idcle=ticket.idcle AND #POSTES_GRP# (TypeAbonne = 3 OR TypeAbonne = 4) THEN 1 ELSE 0 END) AS SORTANT, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) THEN 1 ELSE 0 END) AS ENTRANT, SUM (CASE WHEN ES = 2 AND abonnes.idcle=ticket.idcle AND #GRP_OBT# THEN 1 ELSE 0 END) AS INTERNE, SUM (CASE WHEN ES = 1 and abonnes.idcle=ticket.idcle AND #GRP# AND (TypeAbonne = 6 OR TypeAbonne = 7) AND POSITION('E' in Trafic) <> 0 THEN 1 ELSE 0 END) AS RETOUR from vtp_stats.abonnes inner join vtp_stats.ticket on abonnes.idcle=ticket.idcle WHERE apurger=0 and #NIV# and #PERIODE##ATELIER# group by H4 order by H4 asc");
			
	}// fin static
}// fin QueryTemplates
