/*
 * Holds four fixed lookup tables, filled once in the static initializer, that map statistic column
 * codes to SQL select-list fragments and to label keys. SQL_EXPRESSIONS and LABEL_KEYS hold the
 * same 30 codes, and ALT_SQL_EXPRESSIONS and ALT_LABEL_KEYS the same 20, so a code found in one
 * map of a pair is also in the other. Each fragment is an aggregate whose alias equals its code,
 * meant for the select list of a grouped query.
 */
package com.torvavel.vtp.metier.Raised;

import java.util.HashMap;
import java.util.Map;

public class StatColumns {

	/** Expression SQL (avec alias) pour chaque champ de statistique */
	public static final Map<String, String> SQL_EXPRESSIONS;

	/** cle pour le libelle d'alias */
	public static final Map<String, String> LABEL_KEYS;

	/** Alias de remplacements pour les champs de statisitques */
	public static final Map<String, String> ALT_LABEL_KEYS;
	/**
	 * Alternative fragments; EMIS, IRECU and their P variants qualify columns with abonnes and
	 * ticket, so they need a query in which both of those names are in scope.
	 */
	public static final Map<String, String> ALT_SQL_EXPRESSIONS;

	static {
		// The final modifier fixes only the references: the maps themselves stay modifiable, and
		// as HashMaps their iteration order is unspecified, so a column order has to come from the
		// caller.
		SQL_EXPRESSIONS = new HashMap<String, String>();
		LABEL_KEYS = new HashMap<String, String>();
		ALT_LABEL_KEYS = new HashMap<String, String>();
		ALT_SQL_EXPRESSIONS = new HashMap<String, String>();

		/*
		 * Mappe les colonnes de statistiques avec les alias SQL à utiliser
		 */

		// Familly A
		SQL_EXPRESSIONS.put("RECU", " count(*) as RECU ");
		// NONREP counts the rows that REP leaves out, so for 10 rows of which 7 have conversation
		// 0, REP is 3 and NONREP is 7, summing to RECU when no conversation is null.
		SQL_EXPRESSIONS.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
		// P-prefixed codes reuse the same count under their own alias, so the query returns a
		// count for them, not a ratio.
		SQL_EXPRESSIONS.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
		SQL_EXPRESSIONS.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
		SQL_EXPRESSIONS.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");

		// REPLUI and REPAUTRET split the answered rows on whether poste equals pobtenu.
		SQL_EXPRESSIONS.put("REPLUI",
				" SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI ");
		SQL_EXPRESSIONS.put("PREPLUI",
				" SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI ");

		SQL_EXPRESSIONS.put("PREPAUTRET",
				" SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET ");

		// POSITION(x in Trafic) <> 0 holds when Trafic contains the letter x; unlike TRSUITET,
		// this count does not also require a conversation.
		SQL_EXPRESSIONS.put("PREPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT ");

		SQL_EXPRESSIONS.put("PTRSUITET",
				" SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET ");

		// Both PERDU codes count rows with conversation = 0 and split them on whether Trafic
		// contains R, so together they match NONREP for rows with a non-null Trafic.
		SQL_EXPRESSIONS.put("PPERDUSOCCT",
				" SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT ");
		SQL_EXPRESSIONS.put("PPERDUSRAC",
				" SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC ");
		
		 // REPDIR and REPTRA split all rows, answered or not, on whether Trafic contains D, so
		 // their sum is RECU for rows with a non-null Trafic.
		 SQL_EXPRESSIONS.put("REPDIR",
				 " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
		
		 SQL_EXPRESSIONS.put("PREPDIR",
			 " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");

		 SQL_EXPRESSIONS.put("REPTRA",
				 " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
		 
		 SQL_EXPRESSIONS.put("PREPTRA",
				 " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");
		 
		 // The threshold is the quoted token #SEUIL_SONNERIE#; unless that text is replaced with a
		 // value before the query runs, sonnerie is compared with the token string itself.
		 SQL_EXPRESSIONS.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
		
		// AVG skips nulls but counts zeros, so unanswered rows with conversation 0 pull DAVG down.
		SQL_EXPRESSIONS.put("SAVG", " AVG(sonnerie) AS SAVG ");
		SQL_EXPRESSIONS.put("DAVG", " AVG(conversation) AS DAVG ");
		SQL_EXPRESSIONS.put("SMAX", " MAX(sonnerie) AS SMAX ");
		SQL_EXPRESSIONS.put("DMAX", " MAX(conversation) AS DMAX ");

		// Famille B
		SQL_EXPRESSIONS.put("sonnerie", " sum(sonnerie) AS sonnerie ");
		// Codes are case-sensitive: these lower-case keys are separate from the upper-case ones
		// and alias each sum under the name of the column it adds up.
		SQL_EXPRESSIONS.put("dureeconv", " sum(conversation) AS dureeconv ");

		SQL_EXPRESSIONS.put("REPAUTRET",
				" SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPAUTRET ");
		SQL_EXPRESSIONS.put("REPPOT", " SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPPOT ");
		

		SQL_EXPRESSIONS.put("TRSUITET",
			" SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS TRSUITET ");
		SQL_EXPRESSIONS.put("SOCCT",
				" SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS SOCCT ");
		
		SQL_EXPRESSIONS.put("SRAC",
				" SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS SRAC ");

		// MEVO tests for the character zero in Trafic, not the letter O.
		SQL_EXPRESSIONS.put("MEVO",
				" SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS MEVO ");

		SQL_EXPRESSIONS.put("PMEVO",
				" SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PMEVO ");

		// Labels Key

		LABEL_KEYS.put("RECU", "ID_LIB_recus");
		// Values are label identifiers rather than text; several codes share an identifier in both
		// label maps, e.g. REPDIR maps to ID_LIB_DIRECTS in each.
		LABEL_KEYS.put("REP", "ID_LIB_repondus");
		LABEL_KEYS.put("PREP", "ID_LIB_Pourcentrepondus");
		LABEL_KEYS.put("NONREP", "ID_LIB_nonrepondus");
		LABEL_KEYS.put("PNONREP", "ID_LIB_Pourcentnonrepondus");
		LABEL_KEYS.put("REPLUI", "TB63_REPPOSTE");
		LABEL_KEYS.put("PREPLUI", "TB63_POURCENT_REPPOSTE");
		LABEL_KEYS.put("PREPAUTRET", "ID_LIB_Pourcent_rep_autres");
		LABEL_KEYS.put("PREPPOT", "ID_LIB_Pourcent_retour_po");
		LABEL_KEYS.put("PTRSUITET", "ID_LIB_Pourcent_transfert_suite");
		LABEL_KEYS.put("PPERDUSOCCT", "ID_LIB_Pourcent_perdus_occupation");
		LABEL_KEYS.put("PPERDUSRAC", "ID_LIB_Pourcent_perdus_raccroche");
		
		LABEL_KEYS.put("REPDIR", "ID_LIB_DIRECTS");		
		LABEL_KEYS.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");	
        LABEL_KEYS.put("REPTRA", "ID_LIB_TRANSFERES");		
		LABEL_KEYS.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");			

		LABEL_KEYS.put("SONSUP", "ID_LIB_sonneriesup");
		LABEL_KEYS.put("SAVG", "ID_LIB_sonneriemoy");
		LABEL_KEYS.put("DAVG", "ID_LIB_dureemoyFormate");
		LABEL_KEYS.put("SMAX", "ID_LIB_sonneriemaxFormate");
		LABEL_KEYS.put("DMAX", "ID_LIB_dureemaxFormate");
		LABEL_KEYS.put("sonnerie", "ID_LIB_sonnerieFormate");
		LABEL_KEYS.put("dureeconv", "ID_LIB_dureeconvFormate");

		// nouvelles versions

		LABEL_KEYS.put("REPAUTRET", "ID_LIB_rep_autres");
		LABEL_KEYS.put("REPPOT", "ID_LIB_retour_po");
		LABEL_KEYS.put("TRSUITET", "ID_LIB_suite");
		LABEL_KEYS.put("SOCCT", "ID_LIB_perdus_occupation");
		LABEL_KEYS.put("SRAC", "ID_LIB_perdus_raccroche");
		LABEL_KEYS.put("MEVO", "ID_LIB_MEVO");
		LABEL_KEYS.put("PMEVO", "ID_LIB_Pourcent_MEVO");

		// ===========================================================
		// Alias de remplacements pour les champs de statisitques
		// ===========================================================

		// SQL
		ALT_SQL_EXPRESSIONS.put("RECU", " count(*) as RECU ");
		// EMIS counts rows where abonnes.idcle equals ticket.idcle and IRECU rows where
		// abonnes.poste equals ticket.pobtenu; a row can count toward both or neither, so the two
		// need not add up to RECU.
		ALT_SQL_EXPRESSIONS.put("EMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS EMIS ");
		ALT_SQL_EXPRESSIONS.put("IRECU",
				" SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS IRECU ");
		ALT_SQL_EXPRESSIONS.put("PEMIS", " SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS PEMIS ");
		ALT_SQL_EXPRESSIONS.put("PIRECU",
				" SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS PIRECU ");
		ALT_SQL_EXPRESSIONS.put("REP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
		ALT_SQL_EXPRESSIONS.put("PREP", " SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
		ALT_SQL_EXPRESSIONS.put("NONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
		ALT_SQL_EXPRESSIONS.put("PNONREP", " SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");

		 ALT_SQL_EXPRESSIONS.put("REPDIR",
				 " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
		
		 ALT_SQL_EXPRESSIONS.put("PREPDIR",
			 " SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");

		 ALT_SQL_EXPRESSIONS.put("REPTRA",
				 " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
		 
		 ALT_SQL_EXPRESSIONS.put("PREPTRA",
				 " SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");

		 ALT_SQL_EXPRESSIONS.put("SONSUP", " SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");
		
		 ALT_SQL_EXPRESSIONS.put("SAVG", " AVG(sonnerie) AS SAVG ");
		 ALT_SQL_EXPRESSIONS.put("DAVG", " AVG(conversation) AS DAVG ");
		 ALT_SQL_EXPRESSIONS.put("SMAX", " MAX(sonnerie) AS SMAX ");
		 ALT_SQL_EXPRESSIONS.put("DMAX", " MAX(conversation) AS DMAX ");

		ALT_SQL_EXPRESSIONS.put("sonnerie", " sum(sonnerie) AS sonnerie ");
		ALT_SQL_EXPRESSIONS.put("dureeconv", " sum(conversation) AS dureeconv ");

		// TITRES

		ALT_LABEL_KEYS.put("RECU", "ID_LIB_comm");
		// In the alternative labels RECU gets ID_LIB_comm, while the received label ID_LIB_recus
		// moves to IRECU.
		ALT_LABEL_KEYS.put("EMIS", "ID_LIB_EMIS");
		ALT_LABEL_KEYS.put("IRECU", "ID_LIB_recus");
		ALT_LABEL_KEYS.put("PEMIS", "ID_LIB_Pourcent_EMIS");
		ALT_LABEL_KEYS.put("PIRECU", "ID_LIB_Pourcent_RECUS");
		ALT_LABEL_KEYS.put("REP", "ID_LIB_repondus");
		ALT_LABEL_KEYS.put("PREP", "ID_LIB_Pourcentrepondus");
		ALT_LABEL_KEYS.put("NONREP", "ID_LIB_nonrepondus");
		ALT_LABEL_KEYS.put("PNONREP", "ID_LIB_Pourcentnonrepondus");
		
		ALT_LABEL_KEYS.put("REPDIR", "ID_LIB_DIRECTS");		
		ALT_LABEL_KEYS.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");	
		ALT_LABEL_KEYS.put("REPTRA", "ID_LIB_TRANSFERES");		
		ALT_LABEL_KEYS.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");

		ALT_LABEL_KEYS.put("SONSUP", "ID_LIB_sonneriesup");
		ALT_LABEL_KEYS.put("SAVG", "ID_LIB_sonneriemoy");
		ALT_LABEL_KEYS.put("DAVG", "ID_LIB_dureemoyFormate");
		ALT_LABEL_KEYS.put("SMAX", "ID_LIB_sonneriemaxFormate");
		ALT_LABEL_KEYS.put("DMAX", "ID_LIB_dureemaxFormate");
		ALT_LABEL_KEYS.put("sonnerie", "ID_LIB_sonnerieFormate");
		ALT_LABEL_KEYS.put("dureeconv", "ID_LIB_dureeconvFormate");

	}

}
