/*
 * Holds, in four static maps filled once when the class loads, the SQL select fragments and label
 * keys for call statistics indicators. Each indicator key maps to a fragment whose column alias
 * equals the key. The same key then finds its label in the matching label map, so a query built
 * from chosen keys returns columns that can be labelled by name. The two ABONNE maps repeat the
 * scheme for queries that join an abonnes table with a ticket table. Keys are case-sensitive, and
 * "sonnerie" and "dureeconv" are lower case.
 */
package com.torvavel.vtp.metier.util;

import java.util.HashMap;
import java.util.Map;

public class Manhattan {
	/**
	 * Every fragment starts and ends with a space, so fragments joined with commas or other SQL
	 * stay separate tokens.
	 */
	public final static Map<String, String> SELECT_EXPRESSIONS = new HashMap<String, String>();
	/**
	 * Keyed like SELECT_EXPRESSIONS; values are label keys, not display text.
	 */
	public final static Map<String, String> LABEL_KEYS = new HashMap<String, String>();
	/**
	 * Some fragments here name abonnes and ticket columns, so they only parse inside a query that
	 * joins both tables.
	 */
	public final static Map<String, String> ABONNE_SELECT_EXPRESSIONS = new HashMap<String, String>();
	/**
	 * Shares most label keys with LABEL_KEYS, but RECU maps to a different key here.
	 */
	public final static Map<String, String> ABONNE_LABEL_KEYS = new HashMap<String, String>();

	static {
		// RECU counts every row; the conditional sums below each count a subset of those rows.
		SELECT_EXPRESSIONS.put("RECU", " count(*) as RECU ");
		// conversation <> 0 marks an answered call and NONREP uses = 0, so for non-null
		// conversation REP plus NONREP equals RECU.
		SELECT_EXPRESSIONS.put("REP",
				" SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
		// Same sum as REP under another alias: percentage keys such as PREP carry raw counts, so
		// no ratio is computed in this SQL.
		SELECT_EXPRESSIONS
				.put("PREP",
						" SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
		SELECT_EXPRESSIONS.put("NONREP",
				" SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
		SELECT_EXPRESSIONS
				.put("PNONREP",
						" SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");

		// Splits answered calls by whether poste equals pobtenu; REPLUI plus REPAUTRET equals REP
		// when both columns are non-null.
		SELECT_EXPRESSIONS
				.put("REPLUI",
						" SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPLUI ");
		SELECT_EXPRESSIONS
				.put("PREPLUI",
						" SUM (CASE WHEN poste = pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPLUI ");

		SELECT_EXPRESSIONS
				.put("PREPAUTRET",
						" SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS PREPAUTRET ");
		// POSITION returns 0 when the letter is absent, so <> 0 means the letter occurs anywhere
		// in Trafic; e.g. Trafic 'DS' with conversation 5 counts in REPDIR and in TRSUITET.
		SELECT_EXPRESSIONS
				.put("PREPPOT",
						" SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPPOT ");
		SELECT_EXPRESSIONS
				.put("PTRSUITET",
						" SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PTRSUITET ");
		// Unanswered calls split on whether Trafic contains 'R', so PPERDUSOCCT plus PPERDUSRAC
		// equals NONREP for non-null Trafic.
		SELECT_EXPRESSIONS
				.put("PPERDUSOCCT",
						" SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSOCCT ");
		SELECT_EXPRESSIONS
				.put("PPERDUSRAC",
						" SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS PPERDUSRAC ");

		// REPDIR and REPTRA do not test conversation, so together they cover every row with
		// non-null Trafic, answered or not.
		SELECT_EXPRESSIONS
				.put("REPDIR",
						" SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
		SELECT_EXPRESSIONS
				.put("PREPDIR",
						" SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");

		SELECT_EXPRESSIONS
				.put("REPTRA",
						" SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
		SELECT_EXPRESSIONS
				.put("PREPTRA",
						" SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");

		// '#SEUIL_SONNERIE#' is a token inside quotes: replacing it with a threshold makes this
		// count the rows whose sonnerie exceeds that threshold, while left as is it compares
		// sonnerie with the literal text.
		SELECT_EXPRESSIONS
				.put("SONSUP",
						" SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");

		// Over zero rows these return NULL, as the SUM expressions do, while count(*) in RECU
		// returns 0.
		SELECT_EXPRESSIONS.put("SAVG", " AVG(sonnerie) AS SAVG ");
		SELECT_EXPRESSIONS.put("DAVG", " AVG(conversation) AS DAVG ");
		SELECT_EXPRESSIONS.put("SMAX", " MAX(sonnerie) AS SMAX ");
		SELECT_EXPRESSIONS.put("DMAX", " MAX(conversation) AS DMAX ");

		// Totals rather than counts; the alias reuses the column name, in lower case.
		SELECT_EXPRESSIONS.put("sonnerie", " sum(sonnerie) AS sonnerie ");
		SELECT_EXPRESSIONS
				.put("dureeconv", " sum(conversation) AS dureeconv ");

		SELECT_EXPRESSIONS
				.put("REPAUTRET",
						" SUM (CASE WHEN poste <> pobtenu and conversation <> 0 THEN 1 ELSE 0 END) AS REPAUTRET ");
		SELECT_EXPRESSIONS
				.put("REPPOT",
						" SUM (CASE WHEN POSITION('H' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPPOT ");
		SELECT_EXPRESSIONS
				.put("TRSUITET",
						" SUM (CASE WHEN POSITION('S' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS TRSUITET ");
		SELECT_EXPRESSIONS
				.put("SOCCT",
						" SUM (CASE WHEN POSITION('R' in Trafic) <> 0 and conversation = 0 THEN 1 ELSE 0 END) AS SOCCT ");
		SELECT_EXPRESSIONS
				.put("SRAC",
						" SUM (CASE WHEN POSITION('R' in Trafic) = 0 and conversation = 0 THEN 1 ELSE 0 END) AS SRAC ");
		// Tests for the character '0' anywhere in Trafic, not for a numeric zero.
		SELECT_EXPRESSIONS
				.put("MEVO",
						" SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS MEVO ");
		SELECT_EXPRESSIONS
				.put("PMEVO",
						" SUM (CASE WHEN POSITION('0' in Trafic) <> 0 and conversation <> 0 THEN 1 ELSE 0 END) AS PMEVO ");

		// Holds exactly the 30 keys of SELECT_EXPRESSIONS, so a lookup by any selected key finds a
		// label.
		LABEL_KEYS.put("RECU", "ID_LIB_recus");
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

		LABEL_KEYS.put("REPAUTRET", "ID_LIB_rep_autres");
		LABEL_KEYS.put("REPPOT", "ID_LIB_retour_po");
		LABEL_KEYS.put("TRSUITET", "ID_LIB_suite");
		LABEL_KEYS.put("SOCCT", "ID_LIB_perdus_occupation");
		LABEL_KEYS.put("SRAC", "ID_LIB_perdus_raccroche");
		LABEL_KEYS.put("MEVO", "ID_LIB_MEVO");
		LABEL_KEYS.put("PMEVO", "ID_LIB_Pourcent_MEVO");

		// The 20 keys here match those of ABONNE_LABEL_KEYS one for one.
		ABONNE_SELECT_EXPRESSIONS.put("RECU", " count(*) as RECU ");
		// EMIS counts joined rows whose idcle is equal in both tables, and IRECU counts rows where
		// the abonnes poste is the one reached; RECU still counts every joined row.
		ABONNE_SELECT_EXPRESSIONS
				.put("EMIS",
						" SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS EMIS ");
		ABONNE_SELECT_EXPRESSIONS
				.put("IRECU",
						" SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS IRECU ");

		ABONNE_SELECT_EXPRESSIONS
				.put("PEMIS",
						" SUM (CASE WHEN abonnes.idcle = ticket.idcle THEN 1 ELSE 0 END) AS PEMIS ");
		ABONNE_SELECT_EXPRESSIONS
				.put("PIRECU",
						" SUM (CASE WHEN abonnes.poste=ticket.pobtenu THEN 1 ELSE 0 END) AS PIRECU ");

		ABONNE_SELECT_EXPRESSIONS
				.put("REP",
						" SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS REP ");
		ABONNE_SELECT_EXPRESSIONS
				.put("PREP",
						" SUM (CASE WHEN conversation <> 0 THEN 1 ELSE 0 END) AS PREP ");
		ABONNE_SELECT_EXPRESSIONS.put("NONREP",
				" SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS NONREP ");
		ABONNE_SELECT_EXPRESSIONS
				.put("PNONREP",
						" SUM (CASE WHEN conversation = 0 THEN 1 ELSE 0 END) AS PNONREP ");

		ABONNE_SELECT_EXPRESSIONS
				.put("REPDIR",
						" SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS REPDIR ");
		ABONNE_SELECT_EXPRESSIONS
				.put("PREPDIR",
						" SUM (CASE WHEN POSITION('D' in Trafic) <> 0 THEN 1 ELSE 0 END) AS PREPDIR ");

		ABONNE_SELECT_EXPRESSIONS
				.put("REPTRA",
						" SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS REPTRA ");
		ABONNE_SELECT_EXPRESSIONS
				.put("PREPTRA",
						" SUM (CASE WHEN POSITION('D' in Trafic) = 0 THEN 1 ELSE 0 END) AS PREPTRA ");

		ABONNE_SELECT_EXPRESSIONS
				.put("SONSUP",
						" SUM (CASE WHEN sonnerie > '#SEUIL_SONNERIE#' THEN 1 ELSE 0 END) AS SONSUP ");

		ABONNE_SELECT_EXPRESSIONS.put("SAVG", " AVG(sonnerie) AS SAVG ");
		ABONNE_SELECT_EXPRESSIONS.put("DAVG", " AVG(conversation) AS DAVG ");
		ABONNE_SELECT_EXPRESSIONS.put("SMAX", " MAX(sonnerie) AS SMAX ");
		ABONNE_SELECT_EXPRESSIONS.put("DMAX", " MAX(conversation) AS DMAX ");

		ABONNE_SELECT_EXPRESSIONS.put("sonnerie", " sum(sonnerie) AS sonnerie ");
		ABONNE_SELECT_EXPRESSIONS.put("dureeconv", " sum(conversation) AS dureeconv ");

		// RECU is labelled ID_LIB_comm here, while IRECU takes ID_LIB_recus, the label that RECU
		// has in LABEL_KEYS.
		ABONNE_LABEL_KEYS.put("RECU", "ID_LIB_comm");
		ABONNE_LABEL_KEYS.put("EMIS", "ID_LIB_EMIS");
		ABONNE_LABEL_KEYS.put("IRECU", "ID_LIB_recus");
		ABONNE_LABEL_KEYS.put("PEMIS", "ID_LIB_Pourcent_EMIS");
		ABONNE_LABEL_KEYS.put("PIRECU", "ID_LIB_Pourcent_RECUS");

		ABONNE_LABEL_KEYS.put("REP", "ID_LIB_repondus");
		ABONNE_LABEL_KEYS.put("PREP", "ID_LIB_Pourcentrepondus");
		ABONNE_LABEL_KEYS.put("NONREP", "ID_LIB_nonrepondus");
		ABONNE_LABEL_KEYS.put("PNONREP", "ID_LIB_Pourcentnonrepondus");

		ABONNE_LABEL_KEYS.put("REPDIR", "ID_LIB_DIRECTS");
		ABONNE_LABEL_KEYS.put("PREPDIR", "ID_LIB_Pourcent_DIRECTS");
		ABONNE_LABEL_KEYS.put("REPTRA", "ID_LIB_TRANSFERES");
		ABONNE_LABEL_KEYS.put("PREPTRA", "ID_LIB_Pourcent_TRANSFERES");
		ABONNE_LABEL_KEYS.put("SONSUP", "ID_LIB_sonneriesup");

		ABONNE_LABEL_KEYS.put("SAVG", "ID_LIB_sonneriemoy");
		ABONNE_LABEL_KEYS.put("DAVG", "ID_LIB_dureemoyFormate");
		ABONNE_LABEL_KEYS.put("SMAX", "ID_LIB_sonneriemaxFormate");
		ABONNE_LABEL_KEYS.put("DMAX", "ID_LIB_dureemaxFormate");
		ABONNE_LABEL_KEYS.put("sonnerie", "ID_LIB_sonnerieFormate");
		ABONNE_LABEL_KEYS.put("dureeconv", "ID_LIB_dureeconvFormate");
	}
}
