/*
 * Holds SQL aggregate fragments and their label keys for call statistics, keyed by a column code.
 * One pair of maps serves the call table alone, and the other pair serves queries that join the
 * subscribers table. Each select fragment aliases its result to its own key, so a result column
 * can be matched back to its entry in the paired label map. The two maps of each pair hold the
 * same key set: 30 codes in the plain pair and 20 in the joined pair. Fragments carry leading and
 * trailing spaces so they can be concatenated into a select list.
 */
package com.torvavel.vtp.metier.Over;

import java.util.HashMap;
import java.util.Map;

public class StatColumns {
    
    /**
     * Maps each column code to its select fragment for queries over the call table. As HashMaps
     * these give no fixed iteration order, and final only fixes the reference, so any caller can
     * still change the entries.
     */
    public final static Map<String,String> selectExpressions = new HashMap<String,String>();
    /**
     * Maps the same codes as selectExpressions to label keys; adding a column means adding it to
     * both maps.
     */
    public final static Map<String,String> labelKeys = new HashMap<String,String>();
    
    // Expressions and labels for statistics joined with the subscribers table
    public final static Map<String,String> subscriberLabelKeys = new HashMap<String,String>();
    /**
     * Four of its fragments (EMIS, IRECU and their P forms) name columns through abonnes and
     * ticket, so the query must expose those table names or aliases.
     */
    public final static Map<String,String> subscriberSelectExpressions = new HashMap<String,String>();
    
    static {
        selectExpressions.put("RECU", " count(*) as RECU ");
        // Rows whose conversation is NULL satisfy neither <> 0 nor = 0, so REP plus NONREP equals
        // RECU only when conversation is never NULL. For example, 10 rows with 6 nonzero, 3 zero
        // and 1 NULL give RECU 10, REP 6 and NONREP 3.
        selectExpressions.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
        // A P code returns exactly the same count as its plain code, here PREP equals REP; no
        // division happens in this SQL.
        selectExpressions.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
        selectExpressions.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
        selectExpressions.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");
        // REPLUI counts answered rows where poste equals pobtenu, while PREPAUTRET and REPAUTRET
        // count the answered rows where the two differ.
        selectExpressions.put("REPLUI", " SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI ");
        selectExpressions.put("PREPLUI", " SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI ");
        selectExpressions.put("PREPAUTRET", " SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET ");
        // POSITION returns 0 when the letter is absent, so each such test checks whether Trafic
        // contains a given character. A NULL Trafic yields NULL, and the row then counts in
        // neither branch.
        selectExpressions.put("PREPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT ");
        // PTRSUITET adds conversation <> 0 to the 'S' test, whereas PREPPOT counts any row
        // containing 'H' whatever its conversation.
        selectExpressions.put("PTRSUITET", " SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET ");
        // The two lost-call codes split unanswered rows (conversation = 0) by whether Trafic
        // contains 'R'. With a non-NULL Trafic, PPERDUSOCCT plus PPERDUSRAC therefore equals
        // NONREP.
        selectExpressions.put("PPERDUSOCCT", " SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT ");
        selectExpressions.put("PPERDUSRAC", " SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC ");
        // REPDIR and REPTRA split all rows, answered or not, on whether Trafic contains 'D'.
        selectExpressions.put("REPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
        selectExpressions.put("PREPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");
        selectExpressions.put("REPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
        selectExpressions.put("PREPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");
        // '#SEUIL_SONNERIE#' is a token kept inside quotes in the SQL text; unless it is replaced
        // before the query runs, sonnerie is compared with that literal string.
        selectExpressions.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
        selectExpressions.put("SAVG", " AVG(sonnerie) AS SAVG ");
        selectExpressions.put("DAVG", " AVG(conversation) AS DAVG ");
        selectExpressions.put("SMAX", " MAX(sonnerie) AS SMAX ");
        selectExpressions.put("DMAX", " MAX(conversation) AS DMAX ");
        // These two keys are lowercase and map keys are case-sensitive, so lookups must use
        // sonnerie and dureeconv exactly.
        selectExpressions.put("sonnerie", " sum(sonnerie) AS sonnerie ");
        selectExpressions.put("dureeconv", " sum(conversation) AS dureeconv ");
        
        selectExpressions.put("REPAUTRET", " SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPAUTRET ");
        selectExpressions.put("REPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPPOT ");
        selectExpressions.put("TRSUITET", " SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS TRSUITET ");
        selectExpressions.put("SOCCT", " SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS SOCCT ");
        selectExpressions.put("SRAC", " SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS SRAC ");
        // MEVO and PMEVO test for the character '0' in Trafic, not the number zero.
        selectExpressions.put("MEVO", " SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS MEVO ");
        selectExpressions.put("PMEVO", " SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PMEVO ");

        
        labelKeys.put("RECU", "ID_LIB_recus");
        labelKeys.put("REP", "ID_LIB_repondus");
        labelKeys.put("PREP", "ID_LIB_Pourcentrepondus");
        labelKeys.put("NONREP", "ID_LIB_nonrepondus");
        labelKeys.put("PNONREP", "ID_LIB_Pourcentnonrepondus");
        labelKeys.put("REPLUI", "TB63_REPPOSTE");
        labelKeys.put("PREPLUI", "TB63_POURCENT_REPPOSTE");
        labelKeys.put("PREPAUTRET", "ID_LIB_Pourcent_rep_autres");
        labelKeys.put("PREPPOT", "ID_LIB_Pourcent_retour_po");
        labelKeys.put("PTRSUITET", "ID_LIB_Pourcent_transfert_suite");
        labelKeys.put("PPERDUSOCCT", "ID_LIB_Pourcent_perdus_occupation");
        labelKeys.put("PPERDUSRAC", "ID_LIB_Pourcent_perdus_raccroche");
        labelKeys.put("REPDIR", "ID_LIB_DIRECTS");
        labelKeys.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");
        labelKeys.put("REPTRA", "ID_LIB_TRANSFERES");
        labelKeys.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");
        labelKeys.put("SONSUP", "ID_LIB_sonneriesup");
        labelKeys.put("SAVG", "ID_LIB_sonneriemoy");
        labelKeys.put("DAVG", "ID_LIB_dureemoyFormate");
        labelKeys.put("SMAX", "ID_LIB_sonneriemaxFormate");
        labelKeys.put("DMAX", "ID_LIB_dureemaxFormate");
        labelKeys.put("sonnerie", "ID_LIB_sonnerieFormate");
        labelKeys.put("dureeconv", "ID_LIB_dureeconvFormate");
        
        labelKeys.put("REPAUTRET", "ID_LIB_rep_autres");
        labelKeys.put("REPPOT", "ID_LIB_retour_po");
        labelKeys.put("TRSUITET", "ID_LIB_suite");
        labelKeys.put("SOCCT", "ID_LIB_perdus_occupation");
        labelKeys.put("SRAC", "ID_LIB_perdus_raccroche");
        labelKeys.put("MEVO", "ID_LIB_MEVO");
        labelKeys.put("PMEVO", "ID_LIB_Pourcent_MEVO");
        
        
        
        
        
        subscriberSelectExpressions.put("RECU", " count(*) as RECU ");
        // EMIS counts rows where abonnes.idcle equals ticket.idcle, and IRECU counts rows where
        // abonnes.poste equals ticket.pobtenu; PEMIS and PIRECU repeat those counts.
        subscriberSelectExpressions.put("EMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS EMIS ");
        subscriberSelectExpressions.put("IRECU", " SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS IRECU ");
        subscriberSelectExpressions.put("PEMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS PEMIS ");
        subscriberSelectExpressions.put("PIRECU", " SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS PIRECU ");
        subscriberSelectExpressions.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
        subscriberSelectExpressions.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
        subscriberSelectExpressions.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
        subscriberSelectExpressions.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");
        subscriberSelectExpressions.put("REPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
        subscriberSelectExpressions.put("PREPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");
        subscriberSelectExpressions.put("REPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
        subscriberSelectExpressions.put("PREPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");
        subscriberSelectExpressions.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
        subscriberSelectExpressions.put("SAVG", " AVG(sonnerie) AS SAVG ");
        subscriberSelectExpressions.put("DAVG", " AVG(conversation) AS DAVG ");
        subscriberSelectExpressions.put("SMAX", " MAX(sonnerie) AS SMAX ");
        subscriberSelectExpressions.put("DMAX", " MAX(conversation) AS DMAX ");
        subscriberSelectExpressions.put("sonnerie", " sum(sonnerie) AS sonnerie ");
        subscriberSelectExpressions.put("dureeconv", " sum(conversation) AS dureeconv ");
        
        // RECU is labelled ID_LIB_comm here. ID_LIB_recus, which labels RECU in labelKeys, labels
        // IRECU instead.
        subscriberLabelKeys.put("RECU","ID_LIB_comm");
        subscriberLabelKeys.put("EMIS","ID_LIB_EMIS");
        subscriberLabelKeys.put("IRECU","ID_LIB_recus");
        subscriberLabelKeys.put("PEMIS","ID_LIB_Pourcent_EMIS");
        subscriberLabelKeys.put("PIRECU","ID_LIB_Pourcent_RECUS");
        subscriberLabelKeys.put("REP","ID_LIB_repondus");
        subscriberLabelKeys.put("PREP","ID_LIB_Pourcentrepondus");
        subscriberLabelKeys.put("NONREP","ID_LIB_nonrepondus");
        subscriberLabelKeys.put("PNONREP","ID_LIB_Pourcentnonrepondus");
        subscriberLabelKeys.put("REPDIR","ID_LIB_DIRECTS");
        subscriberLabelKeys.put("PREPDIR","ID_LIB_Pourcent_DIRECTS");
        subscriberLabelKeys.put("REPTRA","ID_LIB_TRANSFERES");
        subscriberLabelKeys.put("PREPTRA","ID_LIB_Pourcent_TRANSFERES");
        subscriberLabelKeys.put("SONSUP","ID_LIB_sonneriesup");
        subscriberLabelKeys.put("SAVG","ID_LIB_sonneriemoy");
        subscriberLabelKeys.put("DAVG","ID_LIB_dureemoyFormate");
        subscriberLabelKeys.put("SMAX","ID_LIB_sonneriemaxFormate");
        subscriberLabelKeys.put("DMAX","ID_LIB_dureemaxFormate");
        subscriberLabelKeys.put("sonnerie","ID_LIB_sonnerieFormate");
        subscriberLabelKeys.put("dureeconv","ID_LIB_dureeconvFormate");
        
        
    }
}
