/*
 * Holds four static maps filled once by the static initializer: SQL select-list fragments keyed by
 * indicator code for traffic statistics (aggregates) and for execution statistics
 * (executionAggregates), each paired with a map from the same codes to label identifiers. Every
 * fragment ends in "AS <code>", so the result column takes the map key as its name. The key set of
 * each fragment map matches that of its label map, so adding a code means adding it to both.
 */
package com.torvavel.vtp.metier.Over;

import java.util.HashMap;
import java.util.Map;

public class StatisticsSql
{
	/**
	 * Keys are case-sensitive; "sonnerie" and "dureeconv" are lowercase while the others are
	 * uppercase.
	 */
	public static final Map<String, String> aggregates = new HashMap<String, String>();
	public static final Map<String, String> aggregateLabels = new HashMap<String, String>();
	public static final Map<String, String> executionAggregates = new HashMap<String, String>();
	public static final Map<String, String> executionLabels = new HashMap<String, String>();
	
	static
	{
		//Trafic
		
		//Comptages simple
		aggregates.put("RECU", " count(*) as RECU ");
		// A NULL conversation fails both the <> 0 and = 0 tests, so such a row counts in RECU but
		// in neither REP nor NONREP; otherwise REP + NONREP = RECU.
		aggregates.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
		// Same expression as REP under another alias, so the query returns the same count for both
		// columns; the other P-prefixed keys follow the same pattern.
		aggregates.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
		aggregates.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
		aggregates.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");
		
		//Réponse
		aggregates.put("REPLUI", " SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI ");
		aggregates.put("PREPLUI", " SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI ");
		
		aggregates.put("PREPAUTRET", " SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET ");
		// POSITION returns the 1-based index of the letter in Trafic or 0 when absent, so <> 0
		// means "contains H", e.g. 'DH' gives 2 and is counted.
		aggregates.put("PREPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT ");
		aggregates.put("PTRSUITET", " SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET ");

		// Together with PPERDUSRAC this splits unanswered rows on whether Trafic contains R; a
		// NULL Trafic makes POSITION NULL and falls into neither.
		aggregates.put("PPERDUSOCCT", " SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT ");
		aggregates.put("PPERDUSRAC", " SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC ");
		
		//Transferés
		aggregates.put("REPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
		aggregates.put("PREPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");
		aggregates.put("REPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
		aggregates.put("PREPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");
		
		//Autre
		aggregates.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
		aggregates.put("SAVG", " AVG(sonnerie) AS SAVG ");
		aggregates.put("DAVG", " AVG(conversation) AS DAVG ");
		aggregates.put("SMAX", " MAX(sonnerie) AS SMAX ");
		aggregates.put("DMAX", " MAX(conversation) AS DMAX ");
		// The alias equals the column name sonnerie, so the summed column comes back under the raw
		// column's name.
		aggregates.put("sonnerie", " sum(sonnerie) AS sonnerie ");
		aggregates.put("dureeconv", " sum(conversation) AS dureeconv ");
		
		
		aggregates.put("REPAUTRET", " SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPAUTRET ");
		aggregates.put("REPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPPOT ");
		aggregates.put("TRSUITET", " SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS TRSUITET ");
		
		aggregates.put("SOCCT", " SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS SOCCT ");
		aggregates.put("SRAC", " SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS SRAC ");
		
		// Searches for the character '0' in Trafic, not for a numeric zero.
		aggregates.put("MEVO", " SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS MEVO ");
		aggregates.put("PMEVO", " SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PMEVO ");
		
		aggregateLabels.put("RECU", "ID_LIB_recus");
		aggregateLabels.put("REP", "ID_LIB_repondus");
		aggregateLabels.put("PREP", "ID_LIB_Pourcentrepondus");
		aggregateLabels.put("NONREP", "ID_LIB_nonrepondus");
		aggregateLabels.put("PNONREP", "ID_LIB_Pourcentnonrepondus");
		aggregateLabels.put("REPLUI", "TB63_REPPOSTE"); //Specific!
		aggregateLabels.put("PREPLUI", "TB63_POURCENT_REPPOSTE"); //Specific!
		aggregateLabels.put("PREPAUTRET", "ID_LIB_Pourcent_rep_autres");
		aggregateLabels.put("PREPPOT", "ID_LIB_Pourcent_retour_po");
		aggregateLabels.put("PTRSUITET", "ID_LIB_Pourcent_transfert_suite");
		aggregateLabels.put("PPERDUSOCCT", "ID_LIB_Pourcent_perdus_occupation");
		aggregateLabels.put("PPERDUSRAC", "ID_LIB_Pourcent_perdus_raccroche");
		aggregateLabels.put("REPDIR", "ID_LIB_DIRECTS");
		aggregateLabels.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");
		aggregateLabels.put("REPTRA", "ID_LIB_TRANSFERES");
		aggregateLabels.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");
		aggregateLabels.put("SONSUP", "ID_LIB_sonneriesup");
		aggregateLabels.put("SAVG", "ID_LIB_sonneriemoy");
		aggregateLabels.put("DAVG", "ID_LIB_dureemoyFormate");
		aggregateLabels.put("SMAX", "ID_LIB_sonneriemaxFormate");
		aggregateLabels.put("DMAX", "ID_LIB_dureemaxFormate");
		aggregateLabels.put("sonnerie", "ID_LIB_sonnerieFormate");
		aggregateLabels.put("dureeconv", "ID_LIB_dureeconvFormate");
		aggregateLabels.put("REPAUTRET", "ID_LIB_rep_autres");
		aggregateLabels.put("REPPOT", "ID_LIB_retour_po");
		aggregateLabels.put("TRSUITET", "ID_LIB_suite");
		aggregateLabels.put("SOCCT", "ID_LIB_perdus_occupation");
		aggregateLabels.put("SRAC", "ID_LIB_perdus_raccroche");
		aggregateLabels.put("MEVO", "ID_LIB_MEVO");
		aggregateLabels.put("PMEVO", "ID_LIB_Pourcent_MEVO");
		
		//Execution
		
		//Comptages simple
		executionAggregates.put("RECU", " count(*) as RECU ");
		// Qualifying columns with abonnes and ticket means the surrounding query must expose
		// tables or aliases with exactly those names.
		executionAggregates.put("EMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS EMIS ");
		// Counts rows where the obtained extension of the ticket is the subscriber's own
		// extension.
		executionAggregates.put("IRECU", " SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS IRECU " );
		
		executionAggregates.put("PEMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS PEMIS ");
		executionAggregates.put("PIRECU", " SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS PIRECU " );
		
		executionAggregates.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
		executionAggregates.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
		executionAggregates.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
		executionAggregates.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");
		
		//Transferés
		executionAggregates.put("REPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
		executionAggregates.put("PREPDIR", " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");
		executionAggregates.put("REPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
		executionAggregates.put("PREPTRA", " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");
		
		//Autre
		executionAggregates.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
		executionAggregates.put("SAVG", " AVG(sonnerie) AS SAVG ");
		executionAggregates.put("DAVG", " AVG(conversation) AS DAVG ");
		executionAggregates.put("SMAX", " MAX(sonnerie) AS SMAX ");
		executionAggregates.put("DMAX", " MAX(conversation) AS DMAX ");
		executionAggregates.put("sonnerie", " sum(sonnerie) AS sonnerie ");
		executionAggregates.put("dureeconv", " sum(conversation) AS dureeconv ");
		
		// RECU takes a different label here than in aggregateLabels; the label used there for RECU
		// goes to IRECU in this map.
		executionLabels.put("RECU", "ID_LIB_comm");
		executionLabels.put("EMIS", "ID_LIB_EMIS");
		executionLabels.put("IRECU", "ID_LIB_recus");
		executionLabels.put("PEMIS", "ID_LIB_Pourcent_EMIS");
		executionLabels.put("PIRECU", "ID_LIB_Pourcent_RECUS");
		executionLabels.put("REP", "ID_LIB_repondus");
		executionLabels.put("PREP", "ID_LIB_Pourcentrepondus");
		executionLabels.put("NONREP", "ID_LIB_nonrepondus");
		executionLabels.put("PNONREP", "ID_LIB_Pourcentnonrepondus");
		executionLabels.put("REPDIR", "ID_LIB_DIRECTS");
		executionLabels.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");
		executionLabels.put("REPTRA", "ID_LIB_TRANSFERES");
		executionLabels.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");
		executionLabels.put("SONSUP", "ID_LIB_sonneriesup");
		executionLabels.put("SAVG", "ID_LIB_sonneriemoy");
		executionLabels.put("DAVG", "ID_LIB_dureemoyFormate");
		executionLabels.put("SMAX", "ID_LIB_sonneriemaxFormate");
		executionLabels.put("DMAX", "ID_LIB_dureemaxFormate");
		executionLabels.put("sonnerie", "ID_LIB_sonnerieFormate");
		executionLabels.put("dureeconv", "ID_LIB_dureeconvFormate");
		
	}
}
