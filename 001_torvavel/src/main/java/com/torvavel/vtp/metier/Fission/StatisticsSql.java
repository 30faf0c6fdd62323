/*
 * Static lookup tables that map a statistic code to the select-list fragment of an SQL aggregate
 * and to a label key, in one pair for general call statistics and another for the specific
 * emitted/received statistics. All four maps are filled once by the static initializer when the
 * class loads. Every code in a SQL map uses itself as the column alias, so a caller can take a
 * code, add its fragment to a select clause, then read the result column and look up the label by
 * that same code. Keys are case-sensitive: "sonnerie" and "dureeconv" are lowercase, unlike the
 * rest.
 */
package com.torvavel.vtp.metier.Fission;

import java.util.HashMap;
import java.util.Map;

/**
 * externalise les parties select des requêtes SQL de statistiques
 *
 */
public class StatisticsSql{
    /**
     * statisticsSql and statisticsLabels share the same set of codes; adding a code to one without
     * the other leaves a column with no label or a label with no column.
     */
    public static final Map<String,String> statisticsSql = new HashMap();
    public static final Map<String,String> statisticsLabels = new HashMap();

    /**
     * Specific statistics expect a query where the tables are referenced as abonnes and ticket,
     * since some fragments qualify columns with those names.
     */
    public static final Map<String,String> specificLabels = new HashMap();
    public static final Map<String,String> specificSql = new HashMap();


    static{
        // Each fragment begins and ends with a space so fragments can be concatenated with commas
        // without gluing to neighbouring tokens.
        statisticsSql.put("RECU", " count(*) as RECU ");
        // Percentage codes (PREP, PNONREP, PREPLUI, etc.) carry the very same SQL as their count
        // counterparts; only the alias differs, so the query returns a raw count and any ratio is
        // not computed in this SQL.
        statisticsSql.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
        statisticsSql.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
        // REP and NONREP split the rows on conversation being zero or not, so for rows with a
        // non-null conversation they add up to RECU; e.g. 10 rows with 7 nonzero conversations
        // give REP 7, NONREP 3.
        statisticsSql.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
        statisticsSql.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");
        // REPLUI and REPAUTRET split answered calls on whether poste equals pobtenu; a row with
        // conversation 0 falls in neither.
        statisticsSql.put("REPLUI", " SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI ");
        statisticsSql.put("PREPLUI", " SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI ");
        statisticsSql.put("PREPAUTRET", " SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET ");
        // POSITION returns the 1-based index of the letter in Trafic or 0 when absent, so "<> 0"
        // tests that Trafic contains the letter; Trafic "HD" gives POSITION('H') = 1 and the row
        // counts here.
        statisticsSql.put("PREPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT ");

        // Combines a Trafic letter with the answered/unanswered test: 'S' with a conversation
        // counts here, while 'R' without a conversation goes to PPERDUSOCCT.
        statisticsSql.put("PTRSUITET", " SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET ");
        statisticsSql.put("PPERDUSOCCT", " SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT ");
        // PPERDUSOCCT and PPERDUSRAC partition unanswered rows on the presence of 'R' in Trafic,
        // so together they equal NONREP.
        statisticsSql.put("PPERDUSRAC", " SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC ");

        // REPDIR counts rows whose Trafic contains 'D' and REPTRA those without it, so the two add
        // up to RECU; e.g. Trafic "DS" is direct, "S" is transferred.
        statisticsSql.put("REPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
        statisticsSql.put("PREPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");
        statisticsSql.put("REPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
        statisticsSql.put("PREPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");
        // The threshold is the literal token #SEUIL_SONNERIE# inside quotes, so the fragment
        // compares sonnerie against a real threshold only after that token is replaced in the
        // query text.
        statisticsSql.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
        statisticsSql.put("SAVG", " AVG(sonnerie) AS SAVG ");
        statisticsSql.put("DAVG", " AVG(conversation) AS DAVG ");
        statisticsSql.put("SMAX", " MAX(sonnerie) AS SMAX ");
        statisticsSql.put("DMAX", " MAX(conversation) AS DMAX ");
        // These two are sums rather than averages or maxima, giving total ringing and total
        // conversation time over the grouped rows.
        statisticsSql.put("sonnerie", " sum(sonnerie) AS sonnerie ");
        statisticsSql.put("dureeconv", " sum(conversation) AS dureeconv ");
        statisticsSql.put("REPAUTRET", " SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPAUTRET ");
        statisticsSql.put("REPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPPOT ");
        statisticsSql.put("TRSUITET", " SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS TRSUITET ");
        statisticsSql.put("SOCCT", " SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS SOCCT ");
        statisticsSql.put("SRAC", " SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS SRAC ");
        // Matches the character '0' (zero) in Trafic, not the letter O, and only for answered
        // rows.
        statisticsSql.put("MEVO", " SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS MEVO ");
        statisticsSql.put("PMEVO", " SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PMEVO ");

        // Values are label keys rather than display text; they are resolved elsewhere, so a key
        // with no matching entry there shows no proper label.
        statisticsLabels.put("RECU", "ID_LIB_recus");
        statisticsLabels.put("REP", "ID_LIB_repondus");
        statisticsLabels.put("PREP", "ID_LIB_Pourcentrepondus");
        statisticsLabels.put("NONREP", "ID_LIB_nonrepondus");
        statisticsLabels.put("PNONREP", "ID_LIB_Pourcentnonrepondus");
        statisticsLabels.put("REPLUI", "TB63_REPPOSTE");
        statisticsLabels.put("PREPLUI", "TB63_POURCENT_REPPOSTE");
        statisticsLabels.put("PREPAUTRET", "ID_LIB_Pourcent_rep_autres");

        statisticsLabels.put("PREPPOT", "ID_LIB_Pourcent_retour_po");

        statisticsLabels.put("PTRSUITET", "ID_LIB_Pourcent_transfert_suite");
        statisticsLabels.put("PPERDUSOCCT", "ID_LIB_Pourcent_perdus_occupation");
        statisticsLabels.put("PPERDUSRAC", "ID_LIB_Pourcent_perdus_raccroche");
        statisticsLabels.put("REPDIR", "ID_LIB_DIRECTS");
        statisticsLabels.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");
        statisticsLabels.put("REPTRA", "ID_LIB_TRANSFERES");
        statisticsLabels.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");
        statisticsLabels.put("SONSUP", "ID_LIB_sonneriesup");
        statisticsLabels.put("SAVG", "ID_LIB_sonneriemoy");
        statisticsLabels.put("DAVG", "ID_LIB_dureemoyFormate");
        statisticsLabels.put("SMAX", "ID_LIB_sonneriemaxFormate");
        statisticsLabels.put("DMAX", "ID_LIB_dureemaxFormate");
        statisticsLabels.put("sonnerie", "ID_LIB_sonnerieFormate");
        statisticsLabels.put("dureeconv", "ID_LIB_dureeconvFormate");
        statisticsLabels.put("REPAUTRET", "ID_LIB_rep_autres");
        statisticsLabels.put("REPPOT", "ID_LIB_retour_po");
        statisticsLabels.put("TRSUITET", "ID_LIB_suite");
        statisticsLabels.put("SOCCT", "ID_LIB_perdus_occupation");
        statisticsLabels.put("SRAC", "ID_LIB_perdus_raccroche");
        statisticsLabels.put("MEVO", "ID_LIB_MEVO");
        statisticsLabels.put("PMEVO", "ID_LIB_Pourcent_MEVO");

        // ---------------------------

        // Colonnes et libellés des statistiques spécifiques (émis / reçus)

        specificSql.put("RECU", " count(*) as RECU ");
        // EMIS counts rows where the ticket's idcle matches the subscriber's idcle, and IRECU
        // those where the subscriber's poste is the obtained extension; a row can satisfy both, so
        // EMIS plus IRECU need not equal RECU.
        specificSql.put("EMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS EMIS ");
        specificSql.put("IRECU", " SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS IRECU ");
        specificSql.put("PEMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS PEMIS ");
        specificSql.put("PIRECU", " SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS PIRECU ");


        specificSql.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
        specificSql.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
        specificSql.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
        specificSql.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");
        specificSql.put("REPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
        specificSql.put("PREPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");

        specificSql.put("REPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
        specificSql.put("PREPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");
        // Same placeholder rule as the general SONSUP fragment: the token must be replaced before
        // the query runs.
        specificSql.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
        specificSql.put("SAVG", " AVG(sonnerie) AS SAVG ");
        specificSql.put("DAVG", " AVG(conversation) AS DAVG ");
        specificSql.put("SMAX", " MAX(sonnerie) AS SMAX ");
        specificSql.put("DMAX", " MAX(conversation) AS DMAX ");
        specificSql.put("sonnerie", " sum(sonnerie) AS sonnerie ");
        specificSql.put("dureeconv", " sum(conversation) AS dureeconv ");





        // RECU keeps the same SQL as in the general table (count of all rows) but is labelled
        // ID_LIB_comm here, while IRECU takes the ID_LIB_recus label.
        specificLabels.put("RECU", "ID_LIB_comm");
        specificLabels.put("EMIS", "ID_LIB_EMIS");
        specificLabels.put("IRECU", "ID_LIB_recus");
        specificLabels.put("PEMIS", "ID_LIB_Pourcent_EMIS");
        specificLabels.put("PIRECU", "ID_LIB_Pourcent_RECUS");


        specificLabels.put("REP", "ID_LIB_repondus");
        specificLabels.put("PREP", "ID_LIB_Pourcentrepondus");
        specificLabels.put("NONREP", "ID_LIB_nonrepondus");
        specificLabels.put("PNONREP", "ID_LIB_Pourcentnonrepondus");
        specificLabels.put("REPDIR", "ID_LIB_DIRECTS");
        specificLabels.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");
        specificLabels.put("REPTRA", "ID_LIB_TRANSFERES");
        specificLabels.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");
        specificLabels.put("SONSUP", "ID_LIB_sonneriesup");
        specificLabels.put("SAVG", "ID_LIB_sonneriemoy");
        specificLabels.put("DAVG", "ID_LIB_dureemoyFormate");
        specificLabels.put("SMAX", "ID_LIB_sonneriemaxFormate");
        specificLabels.put("DMAX", "ID_LIB_dureemaxFormate");
        specificLabels.put("sonnerie", "ID_LIB_sonnerieFormate");
        specificLabels.put("dureeconv", "ID_LIB_dureeconvFormate");

    }
}
