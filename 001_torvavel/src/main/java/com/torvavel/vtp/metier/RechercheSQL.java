/*
 * Holds the criteria of a search form as strings and turns them into the body of an SQL WHERE
 * clause. Callers fill the fields through the setters and then call construitConditionsSQL. That
 * method tests each field, builds one clause for each filled field, and joins the clauses with AND
 * in a fixed order. Text fields become case-insensitive prefix matches with LIKE, code fields
 * become equality tests on unquoted numbers, and amount fields become lower bounds. The result has
 * no WHERE keyword and is empty when nothing is set, and the build rewrites the amount fields in
 * place.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

public class RechercheSQL implements Serializable
{
	
	 private static final long serialVersionUID = 1L;
	/**
	 * Each criterion is kept as the caller's raw text. For text fields, null or a value made only
	 * of spaces adds no clause; for code fields, null or "-1" adds none.
	 */
	private String nom;
	private String prenom;
	private String poste;
	/**
	 * Matched against ticket.codeaffaire, so the query that uses the condition must have a table
	 * or alias named ticket.
	 */
	private String codeAffaire;
	private String destination;
	private String liberation;
	private String ligne;
	private String modeAppel;
	private String numAppele;
	private String numCompose;
	private String numObtenue;
	/**
	 * sourceacq filters column sourceacqtic, while sourceacqAbo filters column sourceacq, so the
	 * field and column names cross over.
	 */
	private String sourceacq;
	private String sourceacqAbo;
	/**
	 * idfrais, idfonction, idgenre, idlangue, idsite, filtre and typeAbo hold numeric codes that
	 * are written unquoted into the condition; "-1" means no filter.
	 */
	private String idfrais;
	private String idfonction;
	private String idgenre;
	private String idlangue;
	private String idsite;
	private String attribut;
	private String filtre;
	private String typeAbo;
	private String bat;
	private String etage;
	private String bureau;
	private String numsec;
	private String numpart;
	private String codecompl;
	private String attributmessage;
	private String notes;
	private String email;
	private String libre1;
	private String libre2;
	private String libre3;
	private String libre4;
	private String libre5;
	private String libre6;
	private String libre7;
	private String libre8;
	private String message1;
	private String message2;
	private String clemessagerie;
	private String cleinterne;
	private String attache;
	private String numcomp;
	private String adresse;
	private String etype;
	private String joker1;
	private String joker2;
	private String joker3;
	private String joker4;
	private String joker5;
	private String joker6;
	private String joker7;
	private String joker8;
	private String pappele;
	private String pobtenu;
	private String phase;
	private String numsite;
	private String numsitees;
	private String typeappel;
	private String typedemande;
	/**
	 * privee, cout, conversation, garde, sonnerie and taxes are lower bounds.
	 * construitConditionsSQL replaces a decimal comma with a dot and stores the result back into
	 * the field.
	 */
	private String privee;
	private String cout;
	private String conversation;
	private String garde;
	private String sonnerie;
	private String taxes;
	/**
	 * Numeric code like the id fields, compared with = and skipped when it is "-1" or not a plain
	 * number.
	 */
	private String operateur;
	private String gsm1;
	private String gsm2;
	private String gsm3;

	public String getSourceacq() {
		return sourceacq;
	}

	/**
	 * The value set here filters column sourceacqtic, not sourceacq.
	 */
	public void setSourceacq(String sourceacq) {
		this.sourceacq = sourceacq;
	}

	public String getNom()
	{
		return nom;
	}

	/**
	 * Any value is accepted; it becomes a prefix match on upper(nom) only when it holds a
	 * non-space character.
	 */
	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public String getPrenom()
	{
		return prenom;
	}

	public void setPrenom(String prenom)
	{
		this.prenom = prenom;
	}

	public String getPoste()
	{
		return poste;
	}

	public void setPoste(String poste)
	{
		this.poste = poste;
	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeQuotes(String value) {
		// Example: O'Neil becomes O''Neil, so the quote cannot close the literal early. The
		// argument must not be null; every caller checks for null first.
		return value.replace("'", "''");
	}

	// Tells whether a value is a plain number that can sit unquoted in SQL
	private static boolean isNumeric(String value) {
		// Examples: "12", " -3 " and "1.5" pass; "1,5", ".5", "+4" and "1e3" fail. trim() would
		// throw on null, so callers test for null before calling.
		return value.trim().matches("-?\\d+(\\.\\d+)?");
	}
	
	/**
	 * First gives each qualifying field its own clause string, then joins the clauses with AND,
	 * partly inline and partly through appendCondition. Returns "" when no field qualifies.
	 * Otherwise the text starts with spaces and has no WHERE. Example: nom "dup'ont" and idsite
	 * "3" give "  upper(nom) like 'DUP''ONT%' AND  idsite=3". It also writes the comma-converted
	 * amounts back into their fields.
	 */
	public String construitConditionsSQL(){
		// Grows by concatenation. Each local below stays null unless its field qualifies, and a
		// null local is skipped during the join.
		String condition = "";
		String lkNom = null;
		String lkPrenom = null;
		String lkPoste = null;
		String lkCodeAffaire = null;
		String lkDestination = null;
		String lkliberation = null;
		String lkLigne = null;
		String lkModeAppel = null;
		String lkNumAppele = null;
		String lkNumComp = null;
		String conditionSource = null;
		String conditionSourceAbo = null;
		String conditionIdfrais = null;
		String conditionIdfonction = null;
		String conditionIdgenre = null;
		String conditionIdsite = null;
		String conditionIdlangue = null;
		String conditionAttribut = null;
		String conditionTypeAbo = null;
		String conditionFiltre = null;
		String conditionAttache = null;
		String conditionBat = null;
		String conditionEtage = null;
		String conditionBureau = null;
		String conditionNumsec = null;
		String conditionNumpart = null;
		String conditionCodecompl = null;
		String conditionAttributmessage = null;
		String conditionNotes = null;
		String conditionEmail = null;
		String conditionTypeabonne = null;
		String conditionLibre1 = null;
		String conditionLibre2 = null;
		String conditionLibre3 = null;
		String conditionLibre4 = null;
		String conditionLibre5 = null;
		String conditionLibre6 = null;
		String conditionLibre7 = null;
		String conditionLibre8 = null;
		String conditionMessage1 = null;
		String conditionMessage2 = null;
		String conditionClemessagerie = null;
		String conditionCleinterne = null;
		String conditionNumcomp = null;
		String conditionAdresse = null;
		String conditionEtype = null;
		String conditionJoker1 = null;
		String conditionJoker2 = null;
		String conditionJoker3 = null;
		String conditionJoker4 = null;
		String conditionJoker5 = null;
		String conditionJoker6 = null;
		String conditionJoker7 = null;
		String conditionJoker8 = null;
		String conditionPappele = null;
		String conditionPobtenu = null;
		String conditionPhase = null;
		String conditionNumsite = null;
		String conditionNumsitees = null;
		String conditionTypeappel = null;
		String conditionTypedemande = null;
		String conditionPrivee = null;
		String conditionCout = null;
		String conditionConversation = null;
		String conditionGarde = null;
		String conditionSonnerie = null;
		String conditionTaxes = null;
		String conditionOperateur = null;
		String conditionGsm1 = null;
		String conditionGsm2 = null;
		String conditionGsm3 = null;
		
		// Numeric codes go in unquoted, so the value must pass isNumeric. "-1" means no filter,
		// and a value that fails the pattern is dropped without any error.
		if (operateur!=null && !operateur.equals("-1") && isNumeric(operateur)) {
			conditionOperateur = " operateur=" + operateur;
		}
		
		// Column and value are both upper-cased, so the match ignores case, and the trailing %
		// matches any remainder. The blank test trims but the value goes in untrimmed, so "  ab"
		// only matches values that start with two spaces then AB. A % or _ in the value keeps its
		// LIKE meaning.
		if (nom!=null && nom.trim().length() > 0) {
			lkNom = "  upper(nom) like '"  + escapeQuotes(nom.toUpperCase()) + "%'";
		}
		if (prenom !=null && prenom.trim().length() > 0) {
			lkPrenom = "  upper(prenom) like '"  + escapeQuotes(prenom.toUpperCase()) + "%'";  
		}
		if (poste !=null && poste.trim().length() > 0) {
			lkPoste = "  upper(poste) like '"  + escapeQuotes(poste.toUpperCase()) + "%'";  
		}
		if (codeAffaire !=null && codeAffaire.trim().length() > 0) {
			// The column carries the ticket prefix, unlike the other text clauses.
			lkCodeAffaire = " upper(ticket.codeaffaire) like '"  + escapeQuotes(codeAffaire.toUpperCase()) + "%'";  
		}
		if (destination !=null && destination.trim().length() > 0) {
			lkDestination = " upper(destination) like '"  + escapeQuotes(destination.toUpperCase()) + "%'";  
		}
		if (liberation !=null && liberation.trim().length() > 0) {
			lkliberation = " upper(liberation) like '"  + escapeQuotes(liberation.toUpperCase()) + "%'";  
		}
		if (ligne !=null && ligne.trim().length() > 0) {
			lkLigne = " upper(ligne) like '"  + escapeQuotes(ligne.toUpperCase()) + "%'";  
		}
		if (modeAppel !=null && modeAppel.trim().length() > 0) {
			lkModeAppel = " upper(modeappel) like '"  + escapeQuotes(modeAppel.toUpperCase()) + "%'";  
		}
		if (numAppele !=null && numAppele.trim().length() > 0) {
			// numAppele is matched against column ncomp.
			lkNumAppele = " upper(ncomp) like '"  + escapeQuotes(numAppele.toUpperCase()) + "%'";  
		}

		if (sourceacq !=null && !sourceacq.equals("-1") && isNumeric(sourceacq)) {
			// Column sourceacqtic receives the sourceacq field.
			conditionSource = " sourceacqtic=" + sourceacq;
		}
		if (sourceacqAbo !=null && !sourceacqAbo.equals("-1") && isNumeric(sourceacqAbo)) {
			// Column sourceacq receives the sourceacqAbo field.
			conditionSourceAbo = " sourceacq=" + sourceacqAbo;
		}
		if (idfrais !=null && !idfrais.equals("-1") && isNumeric(idfrais)) {
			conditionIdfrais = " idfrais=" + idfrais;
		}
		if (idfonction !=null && !idfonction.equals("-1") && isNumeric(idfonction)) {
			conditionIdfonction = " idfonction=" + idfonction;
		}
		if (idgenre !=null && !idgenre.equals("-1") && isNumeric(idgenre)) {
			conditionIdgenre = " idgenre=" + idgenre;
		}
		if (idlangue !=null && !idlangue.equals("-1") && isNumeric(idlangue)) {
			conditionIdlangue = " idlangue=" + idlangue;  
		}
		if (idsite !=null && !idsite.equals("-1") && isNumeric(idsite)) {
			conditionIdsite = " idsite=" + idsite;  
		}
		// Compared as a quoted string. Only null and "-1" skip it, with no blank or numeric test,
		// so an empty value produces attribut=''.
		if (attribut !=null && !attribut.equals("-1")) {
			conditionAttribut = " attribut='" + escapeQuotes(attribut) + "'";  
		}
		if (filtre !=null && !filtre.equals("-1") && isNumeric(filtre)) {
			conditionFiltre = " filtre=" + filtre;  
		}
		if (typeAbo !=null && !typeAbo.equals("-1") && isNumeric(typeAbo)) {
			// typeAbo filters column typeabonne.
			conditionTypeAbo = " typeabonne=" + typeAbo;  
		}
		// Building, floor, office and the following text fields use the same upper-cased prefix
		// match as the name fields.
		if (bat !=null && bat.trim().length() > 0) {
			conditionBat = " upper(bat) like '"  + escapeQuotes(bat.toUpperCase()) + "%'";  
		}
		if (etage !=null && etage.trim().length() > 0) {
			conditionEtage = " upper(etage) like '"  + escapeQuotes(etage.toUpperCase()) + "%'";  
		}
		if (bureau !=null && bureau.trim().length() > 0) {
			conditionBureau = " upper(bureau) like '"  + escapeQuotes(bureau.toUpperCase()) + "%'";  
		}
		if (numsec !=null && numsec.trim().length() > 0) {
			conditionNumsec = " upper(numsec) like '"  + escapeQuotes(numsec.toUpperCase()) + "%'";  
		}
		if (numpart !=null && numpart.trim().length() > 0) {
			conditionNumpart = " upper(numpart) like '"  + escapeQuotes(numpart.toUpperCase()) + "%'";  
		}
		if (codecompl !=null && codecompl.trim().length() > 0) {
			conditionCodecompl = " upper(codecompl) like '"  + escapeQuotes(codecompl.toUpperCase()) + "%'";  
		}
		if (attributmessage !=null && attributmessage.trim().length() > 0) {
			conditionAttributmessage = " upper(attributmessage) like '"  + escapeQuotes(attributmessage.toUpperCase()) + "%'";  
		}
		if (notes !=null && notes.trim().length() > 0) {
			conditionNotes = " upper(notes) like '"  + escapeQuotes(notes.toUpperCase()) + "%'";  
		}
		if (email !=null && email.trim().length() > 0) {
			conditionEmail = " upper(email) like '"  + escapeQuotes(email.toUpperCase()) + "%'";  
		}
		if (libre1 !=null && libre1.trim().length() > 0) {
			conditionLibre1 = " upper(libre1) like '"  + escapeQuotes(libre1.toUpperCase()) + "%'";  
		}		
		if (libre2 !=null && libre2.trim().length() > 0) {
			conditionLibre2 = " upper(libre2) like '"  + escapeQuotes(libre2.toUpperCase()) + "%'";  
		}		
		if (libre3 !=null && libre3.trim().length() > 0) {
			conditionLibre3 = " upper(libre3) like '"  + escapeQuotes(libre3.toUpperCase()) + "%'";  
		}		
		if (libre4 !=null && libre4.trim().length() > 0) {
			conditionLibre4 = " upper(libre4) like '"  + escapeQuotes(libre4.toUpperCase()) + "%'";  
		}
		if (libre5 !=null && libre5.trim().length() > 0) {
			conditionLibre5 = " upper(libre5) like '"  + escapeQuotes(libre5.toUpperCase()) + "%'";  
		}
		if (libre6 !=null && libre6.trim().length() > 0) {
			conditionLibre6 = " upper(libre6) like '"  + escapeQuotes(libre6.toUpperCase()) + "%'";  
		}
		if (libre7 !=null && libre7.trim().length() > 0) {
			conditionLibre7 = " upper(libre7) like '"  + escapeQuotes(libre7.toUpperCase()) + "%'";  
		}
		if (libre8 !=null && libre8.trim().length() > 0) {
			conditionLibre8 = " upper(libre8) like '"  + escapeQuotes(libre8.toUpperCase()) + "%'";  
		}
		if (message1 !=null && message1.trim().length() > 0) {
			conditionMessage1 = " upper(message1) like '"  + escapeQuotes(message1.toUpperCase()) + "%'";  
		}
		if (message2 !=null && message2.trim().length() > 0) {
			conditionMessage2 = " upper(message2) like '"  + escapeQuotes(message2.toUpperCase()) + "%'";  
		}
		if (clemessagerie !=null && clemessagerie.trim().length() > 0) {
			conditionClemessagerie = " upper(clemessagerie) like '"  + escapeQuotes(clemessagerie.toUpperCase()) + "%'";  
		}
		if (cleinterne !=null && cleinterne.trim().length() > 0) {
			conditionCleinterne = " upper(cleinterne) like '"  + escapeQuotes(cleinterne.toUpperCase()) + "%'";  
		}
		if (attache !=null && attache.trim().length() > 0) {
			conditionAttache = " upper(attache) like '"  + escapeQuotes(attache.toUpperCase()) + "%'";  
		}
		if (numcomp !=null && numcomp.trim().length() > 0) {
			conditionNumcomp = " upper(numcomp) like '"  + escapeQuotes(numcomp.toUpperCase()) + "%'";  
		}
		if (adresse !=null && adresse.trim().length() > 0) {
			conditionAdresse = " upper(adresse) like '"  + escapeQuotes(adresse.toUpperCase()) + "%'";  
		}
		if (etype !=null && etype.trim().length() > 0) {
			conditionEtype = " upper(etype) like '"  + escapeQuotes(etype.toUpperCase()) + "%'";  
		}
		if (joker1 !=null && joker1.trim().length() > 0) {
			conditionJoker1 = " upper(joker1) like '"  + escapeQuotes(joker1.toUpperCase()) + "%'";  
		}
		if (joker2 !=null && joker2.trim().length() > 0) {
			conditionJoker2 = " upper(joker2) like '"  + escapeQuotes(joker2.toUpperCase()) + "%'";  
		}
		if (joker3 !=null && joker3.trim().length() > 0) {
			conditionJoker3 = " upper(joker3) like '"  + escapeQuotes(joker3.toUpperCase()) + "%'";  
		}
		if (joker4 !=null && joker4.trim().length() > 0) {
			conditionJoker4 = " upper(joker4) like '"  + escapeQuotes(joker4.toUpperCase()) + "%'";  
		}
		if (joker5 !=null && joker5.trim().length() > 0) {
			conditionJoker5 = " upper(joker5) like '"  + escapeQuotes(joker5.toUpperCase()) + "%'";  
		}
		if (joker6 !=null && joker6.trim().length() > 0) {
			conditionJoker6 = " upper(joker6) like '"  + escapeQuotes(joker6.toUpperCase()) + "%'";  
		}
		if (joker7 !=null && joker7.trim().length() > 0) {
			conditionJoker7 = " upper(joker7) like '"  + escapeQuotes(joker7.toUpperCase()) + "%'";  
		}
		if (joker8 !=null && joker8.trim().length() > 0) {
			conditionJoker8 = " upper(joker8) like '"  + escapeQuotes(joker8.toUpperCase()) + "%'";  
		}
		if (pappele !=null && pappele.trim().length() > 0) {
			conditionPappele = " upper(pappele) like '"  + escapeQuotes(pappele.toUpperCase()) + "%'";  
		}
		if (pobtenu !=null && pobtenu.trim().length() > 0) {
			conditionPobtenu = " upper(pobtenu) like '"  + escapeQuotes(pobtenu.toUpperCase()) + "%'";  
		}
		if (phase !=null && phase.trim().length() > 0) {
			conditionPhase = " upper(phase) like '"  + escapeQuotes(phase.toUpperCase()) + "%'";  
		}
		if (numsite !=null && numsite.trim().length() > 0) {
			conditionNumsite = " upper(numsite) like '"  + escapeQuotes(numsite.toUpperCase()) + "%'";  
		}
		if (numsitees !=null && numsitees.trim().length() > 0) {
			conditionNumsitees = " upper(numsitees) like '"  + escapeQuotes(numsitees.toUpperCase()) + "%'";  
		}
		if (typeappel !=null && typeappel.trim().length() > 0) {
			conditionTypeappel = " upper(typeappel) like '"  + escapeQuotes(typeappel.toUpperCase()) + "%'";  
		}
		if (typedemande !=null && typedemande.trim().length() > 0) {
			conditionTypedemande = " upper(typedemande) like '"  + escapeQuotes(typedemande.toUpperCase()) + "%'";  
		}
		if (privee!=null && privee.trim().length() > 0) {
			// The comma is replaced before parsing because Double.parseDouble accepts only a dot
			// as decimal separator. The cleaned value replaces the field, so getPrivee returns it
			// afterwards and a second build gives the same clause.
			privee = privee.replace(",", ".");
   		 try
   		    {
   			 // The parse is only a test. If it throws, the empty catch leaves conditionPrivee null
   			 // and no clause is added. Example: "1,5" gives " privee >= 1.5 ", while "abc" adds
   			 // nothing.
   			 Double.parseDouble(privee);
   			 conditionPrivee = " privee >= " + privee+ " ";	  
   		    }
   		    catch (Exception e)
   		    {
   		    }
		}
		if (cout!=null && cout.trim().length() > 0) {
			// Same steps as privee. "10" keeps rows whose cout is 10 or more, and the cleaned text
			// is stored back into cout.
			cout = cout.replace(",", ".");
   		 try
   		    {
   			 Double.parseDouble(cout);
   			 conditionCout = " cout >= " + cout+" ";
   		    }
   		    catch (Exception e)
   		    {
   		    }
		
		}
		// conversation, garde, sonnerie and taxes repeat the privee steps, each writing its
		// cleaned value back to its own field and adding a >= bound only when the parse succeeds.
		if (conversation!=null && conversation.trim().length() > 0) {
			conversation = conversation.replace(",", ".");
   		 try
   		    {
   			 Double.parseDouble(conversation);
   			 conditionConversation = " conversation >= " + conversation+" ";
   		    }
   		    catch (Exception e)
   		    {
   		    }
		}
		if (garde!=null && garde.trim().length() > 0) {
			garde = garde.replace(",", ".");
   		 try
   		    {
   			 Double.parseDouble(garde);
   			 conditionGarde = " garde >= " + garde+" ";
   		    }
   		    catch (Exception e)
   		    {
   		    }
		}
		if (sonnerie!=null && sonnerie.trim().length() > 0) {
			sonnerie = sonnerie.replace(",", ".");
   		 try
   		    {
   			 Double.parseDouble(sonnerie);
   			 conditionSonnerie = " sonnerie >= " + sonnerie+" ";
   		    }
   		    catch (Exception e)
   		    {
   		    }
		}
		if (taxes!=null && taxes.trim().length() > 0) {
			taxes = taxes.replace(",", ".");
   		 try
   		    {
   			 Double.parseDouble(taxes);
   			 conditionTaxes = " taxes >= " + taxes+" ";
   		    }
   		    catch (Exception e)
   		    {
   		    }
		}
		// The three gsm fields are upper-cased prefix matches, skipped when null or blank.
		if (gsm1 !=null && gsm1.trim().length() > 0) {
			conditionGsm1 = " upper(gsm1) like '"  + escapeQuotes(gsm1.toUpperCase()) + "%'";  
		}
		if (gsm2 !=null && gsm2.trim().length() > 0) {
			conditionGsm2 = " upper(gsm2) like '"  + escapeQuotes(gsm2.toUpperCase()) + "%'";  
		}
		if (gsm3 !=null && gsm3.trim().length() > 0) {
			conditionGsm3 = " upper(gsm3) like '"  + escapeQuotes(gsm3.toUpperCase()) + "%'";  
		}
		// Records whether a clause has already been written, so AND goes only between clauses and
		// never before the first.
		Boolean start = false;
		// This inline chain fixes the order of the first clauses: name and call fields, then both
		// sources, then idfrais, idsite, idlangue, idgenre and idfonction. That last order differs
		// from the order in which the locals were filled. Reordering changes only the text, since
		// all clauses are ANDed.
		if (lkNom != null){
			condition += lkNom;
			start = true;
		}
		if (lkPrenom != null){
			if (start){
				condition += " AND " + lkPrenom;
			} else {
				condition += lkPrenom;
				start = true;
			}
		}
		if (lkPoste != null){
			if (start){
				condition += " AND " + lkPoste;
			} else {
				condition += lkPoste;
				start = true;
			}
		}
		if (lkCodeAffaire != null){
			if (start){
				condition += " AND " + lkCodeAffaire;
			} else {
				condition += lkCodeAffaire;
				start = true;
			}
		}
		if (lkDestination != null){
			if (start){
				condition += " AND " + lkDestination;
			} else {
				condition += lkDestination;
				start = true;
			}
		}
		if (lkliberation != null){
			if (start){
				condition += " AND " + lkliberation;
			} else {
				condition += lkliberation;
				start = true;
			}
		}
		if (lkLigne != null){
			if (start){
				condition += " AND " + lkLigne;
			} else {
				condition += lkLigne;
				start = true;
			}
		}
		if (lkModeAppel != null){
			if (start){
				condition += " AND " + lkModeAppel;
			} else {
				condition += lkModeAppel;
				start = true;
			}
		}
		if (lkNumAppele != null){
			if (start){
				condition += " AND " + lkNumAppele;
			} else {
				condition += lkNumAppele;
				start = true;
			}
		}
		if (conditionSource != null){
			if (start){
				condition += " AND " + conditionSource;
			} else {
				condition += conditionSource;
				start = true;
			}
		}
		if (conditionSourceAbo != null){
			if (start){
				condition += " AND " + conditionSourceAbo;
			} else {
				condition += conditionSourceAbo;
				start = true;
			}
		}

		if (conditionIdfrais != null){
			if (start){
				condition += " AND " + conditionIdfrais;
			} else {
				condition += conditionIdfrais;
				start = true;
			}
		}
		if (conditionIdsite != null){
			if (start){
				condition += " AND " + conditionIdsite;
			} else {
				condition += conditionIdsite;
				start = true;
			}
		}
		if (conditionIdlangue != null){
			if (start){
				condition += " AND " + conditionIdlangue;
			} else {
				condition += conditionIdlangue;
				start = true;
			}
		}
		if (conditionIdgenre != null){
			if (start){
				condition += " AND " + conditionIdgenre;
			} else {
				condition += conditionIdgenre;
				start = true;
			}
		}
		if (conditionIdfonction != null){
			if (start){
				condition += " AND " + conditionIdfonction;
			} else {
				condition += conditionIdfonction;
				start = true;
			}
		}
		// The rest of the join uses a ConditionResult that is seeded with the text and flag so
		// far. Passing start on is required; without it the next clause would lose its leading
		// AND. The order that follows is operateur, typeAbo, filtre, attribut, then the prefix
		// fields, then the amount bounds, then the gsm fields.
		ConditionResult conditionResult = new ConditionResult(condition, start);
		appendCondition(conditionResult, conditionOperateur);
		appendCondition(conditionResult, conditionTypeAbo );
		appendCondition(conditionResult, conditionFiltre );
		appendCondition(conditionResult, conditionAttribut );
		appendCondition(conditionResult, conditionBat );
		appendCondition(conditionResult, conditionEtage );
		appendCondition(conditionResult, conditionBureau );
		appendCondition(conditionResult, conditionNumsec );
		appendCondition(conditionResult, conditionNumpart );
		appendCondition(conditionResult, conditionCodecompl );
		appendCondition(conditionResult, conditionAttributmessage );
		appendCondition(conditionResult, conditionNotes );
		appendCondition(conditionResult, conditionEmail );
		appendCondition(conditionResult, conditionLibre1 );
		appendCondition(conditionResult, conditionLibre2 );
		appendCondition(conditionResult, conditionLibre3 );
		appendCondition(conditionResult, conditionLibre4 );
		appendCondition(conditionResult, conditionLibre5 );
		appendCondition(conditionResult, conditionLibre6 );
		appendCondition(conditionResult, conditionLibre7 );
		appendCondition(conditionResult, conditionLibre8 );
		appendCondition(conditionResult, conditionMessage1 );
		appendCondition(conditionResult, conditionMessage2 );
		appendCondition(conditionResult, conditionClemessagerie );
		appendCondition(conditionResult, conditionCleinterne );
		appendCondition(conditionResult, conditionAttache );
		appendCondition(conditionResult, conditionNumcomp );
		appendCondition(conditionResult, conditionAdresse );
		appendCondition(conditionResult, conditionEtype );
		appendCondition(conditionResult, conditionJoker1 );
		appendCondition(conditionResult, conditionJoker2 );
		appendCondition(conditionResult, conditionJoker3 );
		appendCondition(conditionResult, conditionJoker4 );
		appendCondition(conditionResult, conditionJoker5 );
		appendCondition(conditionResult, conditionJoker6 );
		appendCondition(conditionResult, conditionJoker7 );
		appendCondition(conditionResult, conditionJoker8 );
		appendCondition(conditionResult, conditionPappele );
		appendCondition(conditionResult, conditionPobtenu );
		appendCondition(conditionResult, conditionPhase );
		appendCondition(conditionResult, conditionNumsite );
		appendCondition(conditionResult, conditionNumsitees );
		appendCondition(conditionResult, conditionTypeappel );
		appendCondition(conditionResult, conditionTypedemande );
		appendCondition(conditionResult, conditionPrivee );
		appendCondition(conditionResult, conditionCout );
		appendCondition(conditionResult, conditionConversation );
		appendCondition(conditionResult, conditionGarde );
		appendCondition(conditionResult, conditionSonnerie );
		appendCondition(conditionResult, conditionTaxes );
		appendCondition(conditionResult, conditionGsm1 );
		appendCondition(conditionResult, conditionGsm2 );
		appendCondition(conditionResult, conditionGsm3 );
		// The accumulated text, or "" if neither the inline chain nor appendCondition added
		// anything.
		return conditionResult.getCondition();
	}
	
	/**
	 * Adds conditionId to the shared accumulator, preceded by " AND " unless no clause exists yet,
	 * in which case it sets start. A null conditionId leaves the accumulator unchanged. It mutates
	 * and returns the same object, so callers may ignore the result.
	 */
	private ConditionResult appendCondition(ConditionResult condition,String conditionId) {
		if (conditionId != null){
			if (condition.isStart()){
				condition.append( " AND " + conditionId);
			} else {
				condition.append(conditionId);
				condition.setStart(true);
			}
		}
		return condition;
	}
	
	public String getCodeAffaire() {
		return codeAffaire;
	}

	/**
	 * Stored as given; matched as an upper-cased prefix of ticket.codeaffaire when non-blank.
	 */
	public void setCodeAffaire(String codeAffaire) {
		this.codeAffaire = codeAffaire;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLiberation() {
		return liberation;
	}

	public void setLiberation(String liberation) {
		this.liberation = liberation;
	}

	public String getLigne() {
		return ligne;
	}

	public void setLigne(String ligne) {
		this.ligne = ligne;
	}

	public String getModeAppel() {
		return modeAppel;
	}

	public void setModeAppel(String modeAppel) {
		this.modeAppel = modeAppel;
	}

	public String getNumAppele() {
		return numAppele;
	}

	/**
	 * Stored as given; construitConditionsSQL matches it against column ncomp.
	 */
	public void setNumAppele(String numAppele) {
		this.numAppele = numAppele;
	}

	public String getNumCompose() {
		return numCompose;
	}

	public void setNumCompose(String numCompose) {
		this.numCompose = numCompose;
	}

	public String getNumObtenue() {
		return numObtenue;
	}

	public void setNumObtenue(String numObtenue) {
		this.numObtenue = numObtenue;
	}

	public String getIdfrais() {
		return idfrais;
	}

	public void setIdfrais(String idfrais) {
		this.idfrais = idfrais;
	}

	public String getIdfonction() {
		return idfonction;
	}

	public void setIdfonction(String idfonction) {
		this.idfonction = idfonction;
	}

	public String getIdgenre() {
		return idgenre;
	}

	public void setIdgenre(String idgenre) {
		this.idgenre = idgenre;
	}

	public String getIdlangue() {
		return idlangue;
	}

	public void setIdlangue(String idlangue) {
		this.idlangue = idlangue;
	}

	public String getIdsite() {
		return idsite;
	}

	public void setIdsite(String idsite) {
		this.idsite = idsite;
	}

	public String getSourceacqAbo() {
		return sourceacqAbo;
	}

	/**
	 * Filters column sourceacq when it is a plain number other than "-1".
	 */
	public void setSourceacqAbo(String sourceacqAbo) {
		this.sourceacqAbo = sourceacqAbo;
	}

	public String getAttribut() {
		return attribut;
	}

	/**
	 * Only null and "-1" keep this out of the condition; any other value, even blank, adds an
	 * equality test.
	 */
	public void setAttribut(String attribut) {
		this.attribut = attribut;
	}

	public String getFiltre() {
		return filtre;
	}

	public void setFiltre(String filtre) {
		this.filtre = filtre;
	}

	public String getTypeAbo() {
		return typeAbo;
	}

	/**
	 * Filters column typeabonne when it is a plain number other than "-1".
	 */
	public void setTypeAbo(String typeAbo) {
		this.typeAbo = typeAbo;
	}

	/**
	 * Mutable accumulator for the condition text and the start flag. construitConditionsSQL
	 * creates a single instance on each call and passes it through every appendCondition call.
	 */
	private class ConditionResult implements Serializable {
		
		private String condition = "";
		private boolean start = false;
		
		public ConditionResult() {
			super();
		}

		/**
		 * Seeds the accumulator with the text and flag produced by the inline chain.
		 */
		public ConditionResult(String condition, boolean start) {
			super();
			this.condition = condition;
			this.start = start;
		}
		
		public String getCondition() {
			return condition;
		}
		public void setCondition(String condition) {
			this.condition = condition;
		}
		/**
		 * True once any clause is in the text, which tells appendCondition to add the AND
		 * separator.
		 */
		public boolean isStart() {
			return start;
		}
		public void setStart(boolean start) {
			this.start = start;
		}
		/**
		 * Concatenates the text as is; the caller supplies the leading AND and any spaces.
		 */
		public void append(String condition) {
			this.condition = this.condition + condition;
		}
		
	}

	public String getBat() {
		return bat;
	}

	public void setBat(String bat) {
		this.bat = bat;
	}

	public String getEtage() {
		return etage;
	}

	public void setEtage(String etage) {
		this.etage = etage;
	}

	public String getBureau() {
		return bureau;
	}

	public void setBureau(String bureau) {
		this.bureau = bureau;
	}

	public String getNumsec() {
		return numsec;
	}

	public void setNumsec(String numsec) {
		this.numsec = numsec;
	}

	public String getNumpart() {
		return numpart;
	}

	public void setNumpart(String numpart) {
		this.numpart = numpart;
	}

	public String getCodecompl() {
		return codecompl;
	}

	public void setCodecompl(String codecompl) {
		this.codecompl = codecompl;
	}

	public String getAttributmessage() {
		return attributmessage;
	}

	public void setAttributmessage(String attributmessage) {
		this.attributmessage = attributmessage;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLibre1() {
		return libre1;
	}

	public void setLibre1(String libre1) {
		this.libre1 = libre1;
	}

	public String getLibre2() {
		return libre2;
	}

	public void setLibre2(String libre2) {
		this.libre2 = libre2;
	}

	public String getLibre3() {
		return libre3;
	}

	public void setLibre3(String libre3) {
		this.libre3 = libre3;
	}

	public String getLibre4() {
		return libre4;
	}

	public void setLibre4(String libre4) {
		this.libre4 = libre4;
	}

	public String getLibre5() {
		return libre5;
	}

	public void setLibre5(String libre5) {
		this.libre5 = libre5;
	}

	public String getLibre6() {
		return libre6;
	}

	public void setLibre6(String libre6) {
		this.libre6 = libre6;
	}

	public String getLibre7() {
		return libre7;
	}

	public void setLibre7(String libre7) {
		this.libre7 = libre7;
	}

	public String getLibre8() {
		return libre8;
	}

	public void setLibre8(String libre8) {
		this.libre8 = libre8;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public String getMessage2() {
		return message2;
	}

	public void setMessage2(String message2) {
		this.message2 = message2;
	}

	public String getClemessagerie() {
		return clemessagerie;
	}

	public void setClemessagerie(String clemessagerie) {
		this.clemessagerie = clemessagerie;
	}

	public String getCleinterne() {
		return cleinterne;
	}

	public void setCleinterne(String cleinterne) {
		this.cleinterne = cleinterne;
	}

	public String getAttache() {
		return attache;
	}

	public void setAttache(String attache) {
		this.attache = attache;
	}

	public String getNumcomp() {
		return numcomp;
	}

	public void setNumcomp(String numcomp) {
		this.numcomp = numcomp;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getEtype() {
		return etype;
	}

	public void setEtype(String etype) {
		this.etype = etype;
	}

	public String getJoker1() {
		return joker1;
	}

	public void setJoker1(String joker1) {
		this.joker1 = joker1;
	}

	public String getJoker2() {
		return joker2;
	}

	public void setJoker2(String joker2) {
		this.joker2 = joker2;
	}

	public String getJoker3() {
		return joker3;
	}

	public void setJoker3(String joker3) {
		this.joker3 = joker3;
	}

	public String getJoker4() {
		return joker4;
	}

	public void setJoker4(String joker4) {
		this.joker4 = joker4;
	}

	public String getJoker5() {
		return joker5;
	}

	public void setJoker5(String joker5) {
		this.joker5 = joker5;
	}

	public String getJoker6() {
		return joker6;
	}

	public void setJoker6(String joker6) {
		this.joker6 = joker6;
	}

	public String getJoker7() {
		return joker7;
	}

	public void setJoker7(String joker7) {
		this.joker7 = joker7;
	}

	public String getJoker8() {
		return joker8;
	}

	public void setJoker8(String joker8) {
		this.joker8 = joker8;
	}

	public String getPappele() {
		return pappele;
	}

	public void setPappele(String pappele) {
		this.pappele = pappele;
	}

	public String getPobtenu() {
		return pobtenu;
	}

	public void setPobtenu(String pobtenu) {
		this.pobtenu = pobtenu;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getNumsite() {
		return numsite;
	}

	public void setNumsite(String numsite) {
		this.numsite = numsite;
	}

	public String getNumsitees() {
		return numsitees;
	}

	public void setNumsitees(String numsitees) {
		this.numsitees = numsitees;
	}

	public String getTypeappel() {
		return typeappel;
	}

	public void setTypeappel(String typeappel) {
		this.typeappel = typeappel;
	}

	public String getTypedemande() {
		return typedemande;
	}

	public void setTypedemande(String typedemande) {
		this.typedemande = typedemande;
	}

	public String getPrivee() {
		return privee;
	}

	/**
	 * Any text is accepted here. It is comma-converted and checked only when
	 * construitConditionsSQL runs, which may change the stored value.
	 */
	public void setPrivee(String privee) {
		this.privee = privee;
	}

	/**
	 * After a build, returns the dot form of a comma value, for example "2.5" for "2,5".
	 */
	public String getCout() {
		return cout;
	}

	public void setCout(String cout) {
		this.cout = cout;
	}

	public String getConversation() {
		return conversation;
	}

	public void setConversation(String conversation) {
		this.conversation = conversation;
	}

	public String getGarde() {
		return garde;
	}

	public void setGarde(String garde) {
		this.garde = garde;
	}

	public String getSonnerie() {
		return sonnerie;
	}

	public void setSonnerie(String sonnerie) {
		this.sonnerie = sonnerie;
	}

	public String getTaxes() {
		return taxes;
	}

	/**
	 * Same handling as cout: a lower bound on taxes, rewritten with a dot during the build.
	 */
	public void setTaxes(String taxes) {
		this.taxes = taxes;
	}

	public String getOperateur() {
		return operateur;
	}

	/**
	 * Pass "-1" or a value that is not a plain number to leave operateur out of the condition.
	 */
	public void setOperateur(String operateur) {
		this.operateur = operateur;
	}

	public String getGsm1() {
		return gsm1;
	}

	public void setGsm1(String gsm1) {
		this.gsm1 = gsm1;
	}

	public String getGsm2() {
		return gsm2;
	}

	public void setGsm2(String gsm2) {
		this.gsm2 = gsm2;
	}

	public String getGsm3() {
		return gsm3;
	}

	/**
	 * Null or blank leaves gsm3 out; otherwise it is matched as an upper-cased prefix.
	 */
	public void setGsm3(String gsm3) {
		this.gsm3 = gsm3;
	}

	
}
