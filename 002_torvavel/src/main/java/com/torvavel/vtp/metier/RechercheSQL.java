package com.torvavel.vtp.metier;

import java.io.Serializable;

/**
 * Search criteria bean. Every criterion is a String, and construitConditionsSQL turns the ones
 * that are set into one SQL WHERE fragment with no leading WHERE. For list-type criteria, "-1"
 * means no filter; for free-text criteria, null or blank means no filter.
 */
public class RechercheSQL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nom, prenom, poste, codeAffaire, destination, liberation, ligne, 
							modeAppel, numAppele, numCompose, numObtenue,							
							sourceacq,sourceacqAbo, idfrais, idfonction, idgenre, idlangue, idsite, attribut, filtre, typeAbo;
	private String bat ,etage   ,bureau ,numsec  ,numpart ,codecompl ,attributmessage ,notes    ,email ,libre1  ,libre2    ,libre3  ,
			                    libre4   ,libre5    ,libre6  ,libre7   ,libre8   ,message1   ,message2 ,clemessagerie ,cleinterne ,
			                    attache  ,numcomp   ,adresse ,etype    ,joker1   ,joker2     ,joker3   ,joker4     ,joker5    ,
			                    joker6   ,joker7    ,joker8  ,pappele  ,pobtenu  ,phase      ,numsite   ,numsitees  ,typeappel ,
			                    typedemande,privee  ,cout    ,conversation,garde ,sonnerie   ,taxes     , operateur  ,gsm1      ,gsm2       , gsm3; 

	/**
	 * Constructeur par defaut
	 */
	public RechercheSQL() {
		super();
	}

	/**
	 * @return the sourceacq
	 */
	public String getSourceacq() {
		return sourceacq;
	}

	/**
	 * @param sourceacq the sourceacq to set
	 */
	public void setSourceacq(String sourceacq) {
		this.sourceacq = sourceacq;
	}

	/**
	 * @return the nom
	 */
	public String getNom() {
		return nom;
	}

	/**
	 * @param nom
	 *            the nom to set
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * @return the prenom
	 */
	public String getPrenom() {
		return prenom;
	}

	/**
	 * @param prenom
	 *            the prenom to set
	 */
	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	/**
	 * @return the poste
	 */
	public String getPoste() {
		return poste;
	}

	/**
	 * @param poste
	 *            the poste to set
	 */
	public void setPoste(String poste) {
		this.poste = poste;
	}

	/**
	 * Double les apostrophes d'une valeur placee entre quotes dans la condition SQL
	 * @param valeur Valeur a inserer
	 * @return Valeur echappee
	 */
	private static String echappe(String valeur) {
		// Only the apostrophe is doubled, so the value stays inside its quoted SQL literal:
		// "O'Brien" becomes "O''Brien". Percent and underscore are left as they are, so in a LIKE
		// they still act as wildcards. A null value throws, which is why every caller checks for
		// null first.
		return valeur.replace("'", "''");
	}

	/**
	 * Construit une egalite sur une colonne numerique
	 * @param colonne Nom de la colonne
	 * @param valeur Valeur entiere attendue
	 * @return La condition, ou null si la valeur n'est pas un entier
	 */
	private static String conditionNumerique(String colonne, String valeur) {
		try {
			// The value is trimmed and then parsed as a long, so only the number itself reaches
			// the SQL. For example, (" idfrais", " 42 ") gives " idfrais=42". Decimals, letters,
			// blanks and values beyond the long range throw NumberFormatException.
			return " " + colonne + "=" + Long.parseLong(valeur.trim());
		} catch (NumberFormatException e) {
			// When the value is not an integer the criterion is dropped rather than failing the
			// whole search. A null result is later skipped by the AND assembly.
			return null;
		}
	}

	/**
	 * Construction de la condition SQL
	 * 
	 * @return La chaine de condition SQL
	 */
	public String construitConditionsSQL() {
		// Stays empty when no criterion is set, so callers receive "" rather than null and must
		// handle the no-filter case themselves.
		String condition = "";
		String lkNom = null, // nom de l'abonne
				lkPrenom = null, // prenom de l'abonne
				lkPoste = null, // poste de l'abonne
				lkCodeAffaire = null, // code affaire : ticket
				lkDestination = null, // destination : ticket
				lkliberation = null, // liberation (grace) : ticket
				lkLigne = null, // ligne : ticket
				lkModeAppel = null, // mode d'appel : ticket
				lkNumAppele = null, // numero appele : ticket
				lkNumComp = null; // numero compose : ticket
									
		String conditionSource = null, conditionSourceAbo = null, 
				conditionIdfrais = null, 
				conditionIdfonction = null, 
				conditionIdgenre = null, 
				conditionIdsite = null, 
				conditionIdlangue = null, 
				conditionAttribut = null, 
				conditionTypeAbo = null, 
				conditionFiltre = null, 
				conditionAttache = null;
										
				
		String conditionBat = null,   
			conditionEtage = null,    
			conditionBureau = null,  
			conditionNumsec = null,   
			conditionNumpart = null, 
			conditionCodecompl = null, 
			conditionAttributmessage = null, 
			conditionNotes = null,   
			conditionEmail = null, 
			conditionTypeabonne = null, 
			conditionLibre1 = null,  
			conditionLibre2 = null,  
			conditionLibre3 = null,  
			conditionLibre4 = null,  
			conditionLibre5 = null,  
			conditionLibre6 = null,  
			conditionLibre7 = null,  
			conditionLibre8 = null,  
			conditionMessage1 = null, 
			conditionMessage2 = null, 
			conditionClemessagerie = null, 
			conditionCleinterne = null, 
			conditionNumcomp = null,  
			conditionAdresse = null, 
			conditionEtype = null,     
			conditionJoker1 = null,   
			conditionJoker2 = null,  
			conditionJoker3 = null,  
			conditionJoker4 = null,  
			conditionJoker5 = null,  
			conditionJoker6 = null,  
			conditionJoker7 = null,  
			conditionJoker8 = null,  
			conditionPappele = null, 
			conditionPobtenu = null, 
			conditionPhase = null,   
			conditionNumsite = null, 
			conditionNumsitees = null,
			conditionTypeappel = null, 
			conditionTypedemande = null, 
			conditionPrivee = null,    
			conditionCout = null, 
			conditionConversation = null, 
			conditionGarde = null,     
			conditionSonnerie = null,  
			conditionTaxes = null, conditionOperateur = null,
                        conditionGsm1 = null,conditionGsm2 = null,conditionGsm3 = null; 
			
			
		

		// "-1" is the no-selection value for list criteria. Any other value must be an integer,
		// otherwise conditionNumerique returns null and no operateur condition is added.
		if (operateur != null && ! operateur.equals("-1")) {
			conditionOperateur = conditionNumerique("operateur", operateur);
		}
		

		

		
		// The blank test uses the trimmed value, but the pattern uses the untrimmed one. For
		// example, "  du" matches on "  DU%", with the leading spaces kept. Text criteria compare
		// upper(column) with the upper-cased input, so matching is case-insensitive and
		// prefix-only.
		if (nom != null && nom.trim().length() > 0) {
			lkNom = "  upper(nom) like '" + echappe(nom.toUpperCase()) + "%'";
		}
		if (prenom != null && prenom.trim().length() > 0) {
			lkPrenom = "  upper(prenom) like '" + echappe(prenom.toUpperCase()) + "%'";
		}		
		if (poste != null && poste.trim().length() > 0) {
			lkPoste = "  upper(poste) like '" + echappe(poste.toUpperCase()) + "%'";
		}
		
		if (codeAffaire != null && codeAffaire.trim().length() > 0) {
			// This column is qualified with the ticket table, unlike the other columns here, so
			// the surrounding query must name a table or alias "ticket".
			lkCodeAffaire = " upper(ticket.codeaffaire) like '" + echappe(codeAffaire.toUpperCase()) + "%'";
		}
		
		if (destination != null && destination.trim().length() > 0) {
			lkDestination = " upper(destination) like '" + echappe(destination.toUpperCase()) + "%'";

		}		
		if (liberation != null && liberation.trim().length() > 0) {
			lkliberation = " upper(liberation) like '" + echappe(liberation.toUpperCase()) + "%'";
		}		
		if (ligne != null && ligne.trim().length() > 0) {
			lkLigne = " upper(ligne) like '" + echappe(ligne.toUpperCase()) + "%'";
		}		
		if (modeAppel != null && modeAppel.trim().length() > 0) {
			lkModeAppel = " upper(modeappel) like '" + echappe(modeAppel.toUpperCase()) + "%'";
		}		
		if (numAppele != null && numAppele.trim().length() > 0) {
			// The numAppele criterion is matched against the ncomp column. The numCompose and
			// numObtenue fields are not read anywhere in this method.
			lkNumAppele = " upper(ncomp) like '" + echappe(numAppele.toUpperCase()) + "%'";
		}

		// Numeric criteria use the same "-1" convention as operateur. Each value is passed through
		// conditionNumerique, so only a parsed integer is written into the SQL.
		if (sourceacq != null && !sourceacq.equals("-1")) {
			conditionSource = conditionNumerique("sourceacqtic", sourceacq);

		}
		if (sourceacqAbo != null && ! sourceacqAbo.equals("-1")) {
			conditionSourceAbo = conditionNumerique("sourceacq", sourceacqAbo);

		}
		if (idfrais != null && !idfrais.equals("-1")) {
			conditionIdfrais = conditionNumerique("idfrais", idfrais);
        }
		if (idfonction != null && ! idfonction.equals("-1")) {
			conditionIdfonction = conditionNumerique("idfonction", idfonction);
		}		
		if (idgenre != null && ! idgenre.equals("-1")) {
			conditionIdgenre = conditionNumerique("idgenre", idgenre);
		}		
		if (idlangue != null&& ! idlangue.equals("-1")) {
			conditionIdlangue = conditionNumerique("idlangue", idlangue);
		}
		if (idsite != null&& ! idsite.equals("-1")) {
			conditionIdsite = conditionNumerique("idsite", idsite);
		}
		if (attribut != null &&  ! attribut.equals("-1")) {
			// attribut is the one list criterion compared as a quoted text value instead of a
			// number. It is an exact equality, not a LIKE, and only the apostrophe escaping is
			// applied.
			conditionAttribut = " attribut='" + echappe(attribut) + "'";
		}
		if (filtre != null &&  ! filtre.equals("-1")) {
			conditionFiltre = conditionNumerique("filtre", filtre);
		}		
		if (typeAbo != null &&  ! typeAbo.equals("-1")) {
			conditionTypeAbo = conditionNumerique("typeabonne", typeAbo);
		}	
		//
		//	batiment
		//
		if (bat != null && bat.trim().length() > 0) {
			conditionBat = " upper(bat) like '" + echappe(bat.toUpperCase()) + "%'";
		}		
		//
		//	etage
		//
		if (etage != null && etage.trim().length() > 0) {
			conditionEtage = " upper(etage) like '" + echappe(etage.toUpperCase()) + "%'";
		}		
		//
		//	bureau
		//
		if (bureau != null && bureau.trim().length() > 0) {
			conditionBureau = " upper(bureau) like '" + echappe(bureau.toUpperCase()) + "%'";
		}		
		//
		//	numsec
		//
		if (numsec != null && numsec.trim().length() > 0) {
			conditionNumsec = " upper(numsec) like '" + echappe(numsec.toUpperCase()) + "%'";
		}		
		//
		//	numpart
		//
		if (numpart != null && numpart.trim().length() > 0) {
			conditionNumpart = " upper(numpart) like '" + echappe(numpart.toUpperCase()) + "%'";
		}		
		//
		//	codecompl
		//
		if (codecompl != null && codecompl.trim().length() > 0) {
			conditionCodecompl = " upper(codecompl) like '" + echappe(codecompl.toUpperCase()) + "%'";
		}	
		//
		//	attributmessage
		//
		if (attributmessage != null && attributmessage.trim().length() > 0) {
			conditionAttributmessage = " upper(attributmessage) like '" + echappe(attributmessage.toUpperCase()) + "%'";
		}	
		//
		//	notes
		//
		if (notes != null && notes.trim().length() > 0) {
			conditionNotes = " upper(notes) like '" + echappe(notes.toUpperCase()) + "%'";
		}		
		//
		//	email
		//
		if (email != null && email.trim().length() > 0) {
			conditionEmail = " upper(email) like '" + echappe(email.toUpperCase()) + "%'";
		}		
		//
		//	libre1
		//
		if (libre1 != null && libre1.trim().length() > 0) {
			conditionLibre1 = " upper(libre1) like '" + echappe(libre1.toUpperCase()) + "%'";
		}		
		//
		//	libre2
		//
		if (libre2 != null && libre2.trim().length() > 0) {
			conditionLibre2 = " upper(libre2) like '" + echappe(libre2.toUpperCase()) + "%'";
		}		
		//
		//	libre3
		//
		if (libre3 != null && libre3.trim().length() > 0) {
			conditionLibre3 = " upper(libre3) like '" + echappe(libre3.toUpperCase()) + "%'";
		}	
		//
		//	libre4
		//
		if (libre4 != null && libre4.trim().length() > 0) {
			conditionLibre4 = " upper(libre4) like '" + echappe(libre4.toUpperCase()) + "%'";
		}	
		//
		//	libre5
		//
		if (libre5 != null && libre5.trim().length() > 0) {
			conditionLibre5 = " upper(libre5) like '" + echappe(libre5.toUpperCase()) + "%'";
		}			
		//
		//	libre6
		//
		if (libre6 != null && libre6.trim().length() > 0) {
			conditionLibre6 = " upper(libre6) like '" + echappe(libre6.toUpperCase()) + "%'";
		}	
		//
		//	libre7
		//
		if (libre7 != null && libre7.trim().length() > 0) {
			conditionLibre7 = " upper(libre7) like '" + echappe(libre7.toUpperCase()) + "%'";
		}	
		//
		//	libre8
		//
		if (libre8 != null && libre8.trim().length() > 0) {
			conditionLibre8 = " upper(libre8) like '" + echappe(libre8.toUpperCase()) + "%'";
		}	
		//
		//	message 1
		//
		if (message1 != null && message1.trim().length() > 0) {
			conditionMessage1 = " upper(message1) like '" + echappe(message1.toUpperCase()) + "%'";
		}	
		//
		//	message2
		//
		if (message2 != null && message2.trim().length() > 0) {
			conditionMessage2 = " upper(message2) like '" + echappe(message2.toUpperCase()) + "%'";
		}	
		//
		//	clemessagerie
		//
		if (clemessagerie != null && clemessagerie.trim().length() > 0) {
			conditionClemessagerie = " upper(clemessagerie) like '" + echappe(clemessagerie.toUpperCase()) + "%'";
		}	
		//
		//	cleinterne
		//
		if (cleinterne != null && cleinterne.trim().length() > 0) {
			conditionCleinterne = " upper(cleinterne) like '" + echappe(cleinterne.toUpperCase()) + "%'";
		}			
		//
		//	attache
		//
		if (attache != null && attache.trim().length() > 0) {
			conditionAttache = " upper(attache) like '" + echappe(attache.toUpperCase()) + "%'";
		}			
		//
		//	numcomp
		//
		if (numcomp != null && numcomp.trim().length() > 0) {
			conditionNumcomp = " upper(numcomp) like '" + echappe(numcomp.toUpperCase()) + "%'";
		}			
		//
		//	adresse
		//
		if (adresse != null && adresse.trim().length() > 0) {
			conditionAdresse = " upper(adresse) like '" + echappe(adresse.toUpperCase()) + "%'";
		}			
		//
		//	etype
		//
		if (etype != null && etype.trim().length() > 0) {
			conditionEtype = " upper(etype) like '" + echappe(etype.toUpperCase()) + "%'";
		}			
		//
		//	joker1
		//
		if (joker1 != null && joker1.trim().length() > 0) {
			conditionJoker1 = " upper(joker1) like '" + echappe(joker1.toUpperCase()) + "%'";
		}			
		//
		//	joker2
		//
		if (joker2 != null && joker2.trim().length() > 0) {
			conditionJoker2 = " upper(joker2) like '" + echappe(joker2.toUpperCase()) + "%'";
		}			
		//
		//	joker3
		//
		if (joker3 != null && joker3.trim().length() > 0) {
			conditionJoker3 = " upper(joker3) like '" + echappe(joker3.toUpperCase()) + "%'";
		}	
		//
		//	joker4
		//
		if (joker4 != null && joker4.trim().length() > 0) {
			conditionJoker4 = " upper(joker4) like '" + echappe(joker4.toUpperCase()) + "%'";
		}	
		//
		//	joker5
		//
		if (joker5 != null && joker5.trim().length() > 0) {
			conditionJoker5 = " upper(joker5) like '" + echappe(joker5.toUpperCase()) + "%'";
		}	
		//
		//	joker6
		//
		if (joker6 != null && joker6.trim().length() > 0) {
			conditionJoker6 = " upper(joker6) like '" + echappe(joker6.toUpperCase()) + "%'";
		}	
		//
		//	joker7
		//
		if (joker7 != null && joker7.trim().length() > 0) {
			conditionJoker7 = " upper(joker7) like '" + echappe(joker7.toUpperCase()) + "%'";
		}	
		//
		//	joker8
		//
		if (joker8 != null && joker8.trim().length() > 0) {
			conditionJoker8 = " upper(joker8) like '" + echappe(joker8.toUpperCase()) + "%'";
		}	
		//
		//	pappele
		//
		if (pappele != null && pappele.trim().length() > 0) {
			conditionPappele = " upper(pappele) like '" + echappe(pappele.toUpperCase()) + "%'";
		}	
		//
		//	pobtenu
		//
		if (pobtenu != null && pobtenu.trim().length() > 0) {
			conditionPobtenu = " upper(pobtenu) like '" + echappe(pobtenu.toUpperCase()) + "%'";
		}	
		//
		//	phase
		//
		if (phase != null && phase.trim().length() > 0) {
			conditionPhase = " upper(phase) like '" + echappe(phase.toUpperCase()) + "%'";
		}			
		//
		//	numsite
		//
		if (numsite != null && numsite.trim().length() > 0) {
			conditionNumsite = " upper(numsite) like '" + echappe(numsite.toUpperCase()) + "%'";
		}	
		//
		//	numsitees
		//
		if (numsitees != null && numsitees.trim().length() > 0) {
			conditionNumsitees = " upper(numsitees) like '" + echappe(numsitees.toUpperCase()) + "%'";
		}	
		//
		//	typeappel
		//
		if (typeappel != null && typeappel.trim().length() > 0) {
			conditionTypeappel = " upper(typeappel) like '" + echappe(typeappel.toUpperCase()) + "%'";
		}			
		//
		//	typedemande
		//
		if (typedemande != null && typedemande.trim().length() > 0) {
			conditionTypedemande = " upper(typedemande) like '" + echappe(typedemande.toUpperCase()) + "%'";
		}			
			
		//
		//	Privee, cout, conv., garde, sonnerie, taxes
		//
		if (privee != null && privee.trim().length() > 0) {
			// The field itself is rewritten, so after this call getPrivee returns the value with a
			// dot instead of a comma. A decimal comma is accepted: "12,5" becomes "12.5".
			privee = privee.replace(",", ".");
			try {
				// Double.parseDouble is used only as a check. If it throws, the criterion is
				// silently left out. If it succeeds, the text (after the comma replacement) is
				// copied into the SQL as it stands.
				Double.parseDouble(privee);
				// Amount and duration criteria are lower bounds (>=), not equalities. For example,
				// "12,5" gives " privee >= 12.5 ".
				conditionPrivee = " privee >= " + privee + " ";
			} catch (Exception e) {

			} 
		}			
		//
		//	cout
		//
		if (cout != null && cout.trim().length() > 0) {
			// The same rule as privee applies: the cout field is rewritten with a dot, and values
			// that do not parse are dropped.
			cout = cout.replace(",", ".");
			try {
				Double.parseDouble(cout);
				conditionCout = " cout >= " + cout + " ";
			} catch (Exception e) {

			} 
		}
		//
		//	conversation
		//
		if (conversation != null && conversation.trim().length() > 0) {
			// The same rule as privee applies: the conversation field is rewritten, and the value
			// becomes a >= bound.
			conversation = conversation.replace(",", ".");
			try {
				Double.parseDouble(conversation);
				conditionConversation = " conversation >= " + conversation + " ";
			} catch (Exception e) {

			} 
		}
		//
		//	garde
		//
		if (garde != null && garde.trim().length() > 0) {
			// The same rule as privee applies: the garde field is rewritten, and the value becomes
			// a >= bound.
			garde = garde.replace(",", ".");
			try {
				Double.parseDouble(garde);
				conditionGarde = " garde >= " + garde + " ";
			} catch (Exception e) {

			} 
		}
		//
		//	sonnerie
		//
		if (sonnerie != null && sonnerie.trim().length() > 0) {
			// The same rule as privee applies: the sonnerie field is rewritten, and the value
			// becomes a >= bound.
			sonnerie = sonnerie.replace(",", ".");
			try {
				Double.parseDouble(sonnerie);
				conditionSonnerie = " sonnerie >= " + sonnerie + " ";
			} catch (Exception e) {

			} 
		}	
		//
		//	taxes
		//
		if (taxes != null && taxes.trim().length() > 0) {
			// The same rule as privee applies: the taxes field is rewritten, and the value becomes
			// a >= bound.
			taxes = taxes.replace(",", ".");
			try {
				Double.parseDouble(taxes);
				conditionTaxes = " taxes >= " + taxes + " ";
			} catch (Exception e) {

			} 
		}	
		//
		//	gsm1
		//
		if (gsm1 != null && gsm1.trim().length() > 0) {
			conditionGsm1 = " upper(gsm1) like '" + echappe(gsm1.toUpperCase()) + "%'";
		}		
		//
		//	gsm2
		//
		if (gsm2 != null && gsm2.trim().length() > 0) {
			conditionGsm2 = " upper(gsm2) like '" + echappe(gsm2.toUpperCase()) + "%'";
		}		
		//
		//	gsm3
		//
		if (gsm3 != null && gsm3.trim().length() > 0) {
			conditionGsm3 = " upper(gsm3) like '" + echappe(gsm3.toUpperCase()) + "%'";
		}		
		// start records whether a condition has already been written, so " AND " goes only between
		// conditions and never at the front. For example, nom "du" and idsite "3" give "
		// upper(nom) like 'DU%' AND  idsite=3".
		Boolean start = false;

		// Conditions are appended in a fixed order, not in the order the setters were called.
		// Changing the order changes the SQL text but not its meaning, because every condition is
		// joined with AND.
		if (lkNom != null) {
			condition += lkNom;
			start = true;
		} 
		if (lkPrenom != null) {
			if (start) {
				condition += " AND " + lkPrenom;
			} else {
				condition += lkPrenom;
				start = true;
			}
		}
		if (lkPoste != null) {
			if (start) {
				condition += " AND " + lkPoste;
			} else {
				condition += lkPoste;
				start = true;
			}
		}		
		if (lkCodeAffaire != null) {
			if (start) {
				condition += " AND " + lkCodeAffaire;
			} else {
				condition += lkCodeAffaire;
				start = true;
			}
		}
		if (lkDestination != null) {
			if (start) {
				condition += " AND " + lkDestination;
			} else {
				condition += lkDestination;
				start = true;
			}
		}
		if (lkliberation != null) {
			if (start) {
				condition += " AND " + lkliberation;
			} else {
				condition += lkliberation;
				start = true;
			}
		}
		if (lkLigne != null) {
			if (start) {
				condition += " AND " + lkLigne;
			} else {
				condition += lkLigne;
				start = true;
			}
		}
		if (lkModeAppel!= null) {
			if (start) {
				condition += " AND " + lkModeAppel;
			} else {
				condition += lkModeAppel;
				start = true;
			}
		}
		if (lkNumAppele != null) {
			if (start) {
				condition += " AND " + lkNumAppele;
			} else {
				condition += lkNumAppele;
				start = true;
			}
		}
		// The criteria not yet written go through ConditionResult below, which applies the same
		// start/AND rule. The current text and flag must be handed over exactly as they are, or an
		// extra or missing " AND " appears.
		if (conditionSource != null) {
			if (start) {
				condition += " AND " + conditionSource;
			} else {
				condition += conditionSource;
				start = true;
			}
		}	
		if (conditionSourceAbo != null) {
			if (start) {
				condition += " AND " + conditionSourceAbo;
			} else {
				condition += conditionSourceAbo;
				start = true;
			}
		}
		if (conditionIdfrais != null) {
			if (start) {
				condition += " AND " + conditionIdfrais;
			} else {
				condition += conditionIdfrais;
				start = true;
			}
		}
		if (conditionIdsite != null) {
			if (start) {
				condition += " AND " + conditionIdsite;
			} else {
				condition += conditionIdsite;
				start = true;
			}
		}
		if (conditionIdlangue != null) {
			if (start) {
				condition += " AND " + conditionIdlangue;
			} else {
				condition += conditionIdlangue;
				start = true;
			}
		}
		if (conditionIdgenre!= null) {
			if (start) {
				condition += " AND " + conditionIdgenre;
			} else {
				condition += conditionIdgenre;
				start = true;
			}
		}
		if (conditionIdfonction != null) {
			if (start) {
				condition += " AND " + conditionIdfonction;
			} else {
				condition += conditionIdfonction;
				start = true;
			}
		}	
		// Carries the text built so far and the start flag, so that buildCondition can update both
		// through a single object.
		ConditionResult conditionResult=new ConditionResult(condition,start);	
		// Each call appends the condition only when it is not null. The calls run in sequence, so
		// the order of these lines is the order of the conditions in the final SQL.
		buildCondition(conditionResult,conditionOperateur);
		buildCondition(conditionResult,conditionTypeAbo);
		buildCondition(conditionResult,conditionFiltre);
		buildCondition(conditionResult,conditionAttribut);
		buildCondition(conditionResult,conditionBat);
		buildCondition(conditionResult,conditionEtage);
		buildCondition(conditionResult,conditionBureau);
		buildCondition(conditionResult,conditionNumsec);
		buildCondition(conditionResult,conditionNumpart);
		buildCondition(conditionResult,conditionCodecompl);
		buildCondition(conditionResult,conditionAttributmessage);
		buildCondition(conditionResult,conditionNotes);
		buildCondition(conditionResult,conditionEmail);
		buildCondition(conditionResult,conditionLibre1);
		buildCondition(conditionResult,conditionLibre2);
		buildCondition(conditionResult,conditionLibre3);
		buildCondition(conditionResult,conditionLibre4);
		buildCondition(conditionResult,conditionLibre5);
		buildCondition(conditionResult,conditionLibre6);
		buildCondition(conditionResult,conditionLibre7);
		buildCondition(conditionResult,conditionLibre8);
		buildCondition(conditionResult,conditionMessage1);
		buildCondition(conditionResult,conditionMessage2);
		buildCondition(conditionResult,conditionClemessagerie);
		buildCondition(conditionResult,conditionCleinterne);
		buildCondition(conditionResult,conditionAttache);
		buildCondition(conditionResult,conditionNumcomp);
		buildCondition(conditionResult,conditionAdresse);
		buildCondition(conditionResult,conditionEtype);
		buildCondition(conditionResult,conditionJoker1);
		buildCondition(conditionResult,conditionJoker2);
		buildCondition(conditionResult,conditionJoker3);
		buildCondition(conditionResult,conditionJoker4);
		buildCondition(conditionResult,conditionJoker5);
		buildCondition(conditionResult,conditionJoker6);
		buildCondition(conditionResult,conditionJoker7);
		buildCondition(conditionResult,conditionJoker8);
		buildCondition(conditionResult,conditionPappele);
		buildCondition(conditionResult,conditionPobtenu);
		buildCondition(conditionResult,conditionPhase);
		buildCondition(conditionResult,conditionNumsite);
		buildCondition(conditionResult,conditionNumsitees);
		buildCondition(conditionResult,conditionTypeappel);
		buildCondition(conditionResult,conditionTypedemande);
		buildCondition(conditionResult,conditionPrivee);
		buildCondition(conditionResult,conditionCout);
		buildCondition(conditionResult,conditionConversation);
		buildCondition(conditionResult,conditionGarde);
		buildCondition(conditionResult,conditionSonnerie);
		buildCondition(conditionResult,conditionTaxes);
		buildCondition(conditionResult,conditionGsm1);
		buildCondition(conditionResult,conditionGsm2);
		buildCondition(conditionResult,conditionGsm3);
		
		// Returns only the assembled AND chain, which is empty when no criterion produced a
		// condition.
		return conditionResult.getCondition() ;
	}
	
	/**
	 * Ajout une condition a la condition globale
	 * @param condition Condition globale
	 * @param conditionId Nouvelle condition
	 * @return Condition globale
	 */
	private ConditionResult buildCondition(ConditionResult condition, String conditionId) {
		// A null condition means the criterion was absent, blank, "-1" or unparsable, and it is
		// skipped. The first non-null condition is written without " AND " and sets start. Later
		// ones are prefixed with " AND ".
		if (conditionId != null) {
			if (condition.isStart()) {
				condition.concat(" AND " + conditionId);
			} else {
				condition.concat(conditionId);
				condition.setStart(true);
			}
		}
		// Returns the same object it received, already modified, so the return value can be
		// ignored.
		return condition;
	}

	/**
	 * @return the codeAffaire
	 */
	public String getCodeAffaire() {
		return codeAffaire;
	}

	/**
	 * @param codeAffaire the codeAffaire to set
	 */
	public void setCodeAffaire(String codeAffaire) {
		this.codeAffaire = codeAffaire;
	}

	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @param destination the destination to set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * @return the liberation
	 */
	public String getLiberation() {
		return liberation;
	}

	/**
	 * @param liberation the liberation to set
	 */
	public void setLiberation(String liberation) {
		this.liberation = liberation;
	}

	/**
	 * @return the ligne
	 */
	public String getLigne() {
		return ligne;
	}

	/**
	 * @param ligne the ligne to set
	 */
	public void setLigne(String ligne) {
		this.ligne = ligne;
	}

	/**
	 * @return the modeAppel
	 */
	public String getModeAppel() {
		return modeAppel;
	}

	/**
	 * @param modeAppel the modeAppel to set
	 */
	public void setModeAppel(String modeAppel) {
		this.modeAppel = modeAppel;
	}

	/**
	 * @return the numAppele
	 */
	public String getNumAppele() {
		return numAppele;
	}

	/**
	 * @param numAppele the numAppele to set
	 */
	public void setNumAppele(String numAppele) {
		this.numAppele = numAppele;
	}

	/**
	 * @return the numCompose
	 */
	public String getNumCompose() {
		return numCompose;
	}

	/**
	 * @param numCompose the numCompose to set
	 */
	public void setNumCompose(String numCompose) {
		this.numCompose = numCompose;
	}

	/**
	 * @return the numObtenue
	 */
	public String getNumObtenue() {
		return numObtenue;
	}

	/**
	 * @param numObtenue the numObtenue to set
	 */
	public void setNumObtenue(String numObtenue) {
		this.numObtenue = numObtenue;
	}

	/**
	 * @return the idfrais
	 */
	public String getIdfrais() {
		return idfrais;
	}

	/**
	 * @param idfrais the idfrais to set
	 */
	public void setIdfrais(String idfrais) {
		this.idfrais = idfrais;
	}

	/**
	 * @return the idfonction
	 */
	public String getIdfonction() {
		return idfonction;
	}

	/**
	 * @param idfonction the idfonction to set
	 */
	public void setIdfonction(String idfonction) {
		this.idfonction = idfonction;
	}

	/**
	 * @return the idgenre
	 */
	public String getIdgenre() {
		return idgenre;
	}

	/**
	 * @param idgenre the idgenre to set
	 */
	public void setIdgenre(String idgenre) {
		this.idgenre = idgenre;
	}

	/**
	 * @return the idlangue
	 */
	public String getIdlangue() {
		return idlangue;
	}

	/**
	 * @param idlangue the idlangue to set
	 */
	public void setIdlangue(String idlangue) {
		this.idlangue = idlangue;
	}

	/**
	 * @return the idsite
	 */
	public String getIdsite() {
		return idsite;
	}

	/**
	 * @param idsite the idsite to set
	 */
	public void setIdsite(String idsite) {
		this.idsite = idsite;
	}

	/**
	 * @return the sourceacqAbo
	 */
	public String getSourceacqAbo() {
		return sourceacqAbo;
	}

	/**
	 * @param sourceacqAbo the sourceacqAbo to set
	 */
	public void setSourceacqAbo(String sourceacqAbo) {
		this.sourceacqAbo = sourceacqAbo;
	}

	/**
	 * @return the attribut
	 */
	public String getAttribut() {
		return attribut;
	}

	/**
	 * @param attribut the attribut to set
	 */
	public void setAttribut(String attribut) {
		this.attribut = attribut;
	}

	/**
	 * @return the filtre
	 */
	public String getFiltre() {
		return filtre;
	}

	/**
	 * @param filtre the filtre to set
	 */
	public void setFiltre(String filtre) {
		this.filtre = filtre;
	}

	/**
	 * @return the typeAbo
	 */
	public String getTypeAbo() {
		return typeAbo;
	}

	/**
	 * @param typeAbo the typeAbo to set
	 */
	public void setTypeAbo(String typeAbo) {
		this.typeAbo = typeAbo;
	}

	/**
	 * La condition de recherche et son statut
	 */
	private class ConditionResult  implements Serializable {
		private String condition=""; 
		private boolean start=false;

		public ConditionResult() { 
		}
		/**
		 * @param condition
		 * @param start
		 */
		public ConditionResult(String condition, boolean start) {
			// The initial values must match each other: a non-empty condition must come with start
			// true, otherwise the next concat joins two conditions with no " AND " between them.
			super();
			this.condition = condition;
			this.start = start;
		} 

		/**
		 * @return the condition
		 */
		public String getCondition() {
			return condition;
		}
		/**
		 * @param condition the condition to set
		 */
		public void setCondition(String condition) {
			this.condition = condition;
		}
		/**
		 * @return the start
		 */
		public boolean isStart() {
			return start;
		}
		/**
		 * @param start the start to set
		 */
		public void setStart(boolean start) {
			this.start = start;
		}
		/**
		 * Ajout la condition specifiee
		 * @param condition Condition
		 */
		public void concat(String condition) {
			// Plain string append with no separator. Callers are responsible for adding " AND "
			// according to start.
			this.condition+=condition;
			
		}
	}
	/**
	 * @return the bat
	 */
	public String getBat() {
		return bat;
	}
	/**
	 * @param bat the bat to set
	 */
	public void setBat(String bat) {
		this.bat = bat;
	}
	/**
	 * @return the etage
	 */
	public String getEtage() {
		return etage;
	}
	/**
	 * @param etage the etage to set
	 */
	public void setEtage(String etage) {
		this.etage = etage;
	}
	/**
	 * @return the bureau
	 */
	public String getBureau() {
		return bureau;
	}
	/**
	 * @param bureau the bureau to set
	 */
	public void setBureau(String bureau) {
		this.bureau = bureau;
	}
	/**
	 * @return the numsec
	 */
	public String getNumsec() {
		return numsec;
	}
	/**
	 * @param numsec the numsec to set
	 */
	public void setNumsec(String numsec) {
		this.numsec = numsec;
	}
	/**
	 * @return the numpart
	 */
	public String getNumpart() {
		return numpart;
	}
	/**
	 * @param numpart the numpart to set
	 */
	public void setNumpart(String numpart) {
		this.numpart = numpart;
	}
	/**
	 * @return the codecompl
	 */
	public String getCodecompl() {
		return codecompl;
	}
	/**
	 * @param codecompl the codecompl to set
	 */
	public void setCodecompl(String codecompl) {
		this.codecompl = codecompl;
	}
	/**
	 * @return the attributmessage
	 */
	public String getAttributmessage() {
		return attributmessage;
	}
	/**
	 * @param attributmessage the attributmessage to set
	 */
	public void setAttributmessage(String attributmessage) {
		this.attributmessage = attributmessage;
	}
	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}
	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @return the libre1
	 */
	public String getLibre1() {
		return libre1;
	}
	/**
	 * @param libre1 the libre1 to set
	 */
	public void setLibre1(String libre1) {
		this.libre1 = libre1;
	}
	/**
	 * @return the libre2
	 */
	public String getLibre2() {
		return libre2;
	}
	/**
	 * @param libre2 the libre2 to set
	 */
	public void setLibre2(String libre2) {
		this.libre2 = libre2;
	}
	/**
	 * @return the libre3
	 */
	public String getLibre3() {
		return libre3;
	}
	/**
	 * @param libre3 the libre3 to set
	 */
	public void setLibre3(String libre3) {
		this.libre3 = libre3;
	}
	/**
	 * @return the libre4
	 */
	public String getLibre4() {
		return libre4;
	}
	/**
	 * @param libre4 the libre4 to set
	 */
	public void setLibre4(String libre4) {
		this.libre4 = libre4;
	}
	/**
	 * @return the libre5
	 */
	public String getLibre5() {
		return libre5;
	}
	/**
	 * @param libre5 the libre5 to set
	 */
	public void setLibre5(String libre5) {
		this.libre5 = libre5;
	}
	/**
	 * @return the libre6
	 */
	public String getLibre6() {
		return libre6;
	}
	/**
	 * @param libre6 the libre6 to set
	 */
	public void setLibre6(String libre6) {
		this.libre6 = libre6;
	}
	/**
	 * @return the libre7
	 */
	public String getLibre7() {
		return libre7;
	}
	/**
	 * @param libre7 the libre7 to set
	 */
	public void setLibre7(String libre7) {
		this.libre7 = libre7;
	}
	/**
	 * @return the libre8
	 */
	public String getLibre8() {
		return libre8;
	}
	/**
	 * @param libre8 the libre8 to set
	 */
	public void setLibre8(String libre8) {
		this.libre8 = libre8;
	}
	/**
	 * @return the message1
	 */
	public String getMessage1() {
		return message1;
	}
	/**
	 * @param message1 the message1 to set
	 */
	public void setMessage1(String message1) {
		this.message1 = message1;
	}
	/**
	 * @return the message2
	 */
	public String getMessage2() {
		return message2;
	}
	/**
	 * @param message2 the message2 to set
	 */
	public void setMessage2(String message2) {
		this.message2 = message2;
	}
	/**
	 * @return the clemessagerie
	 */
	public String getClemessagerie() {
		return clemessagerie;
	}
	/**
	 * @param clemessagerie the clemessagerie to set
	 */
	public void setClemessagerie(String clemessagerie) {
		this.clemessagerie = clemessagerie;
	}
	/**
	 * @return the cleinterne
	 */
	public String getCleinterne() {
		return cleinterne;
	}
	/**
	 * @param cleinterne the cleinterne to set
	 */
	public void setCleinterne(String cleinterne) {
		this.cleinterne = cleinterne;
	}
	/**
	 * @return the attache
	 */
	public String getAttache() {
		return attache;
	}
	/**
	 * @param attache the attache to set
	 */
	public void setAttache(String attache) {
		this.attache = attache;
	}
	/**
	 * @return the numcomp
	 */
	public String getNumcomp() {
		return numcomp;
	}
	/**
	 * @param numcomp the numcomp to set
	 */
	public void setNumcomp(String numcomp) {
		this.numcomp = numcomp;
	}
	/**
	 * @return the adresse
	 */
	public String getAdresse() {
		return adresse;
	}
	/**
	 * @param adresse the adresse to set
	 */
	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}
	/**
	 * @return the etype
	 */
	public String getEtype() {
		return etype;
	}
	/**
	 * @param etype the etype to set
	 */
	public void setEtype(String etype) {
		this.etype = etype;
	}
	/**
	 * @return the joker1
	 */
	public String getJoker1() {
		return joker1;
	}
	/**
	 * @param joker1 the joker1 to set
	 */
	public void setJoker1(String joker1) {
		this.joker1 = joker1;
	}
	/**
	 * @return the joker2
	 */
	public String getJoker2() {
		return joker2;
	}
	/**
	 * @param joker2 the joker2 to set
	 */
	public void setJoker2(String joker2) {
		this.joker2 = joker2;
	}
	/**
	 * @return the joker3
	 */
	public String getJoker3() {
		return joker3;
	}
	/**
	 * @param joker3 the joker3 to set
	 */
	public void setJoker3(String joker3) {
		this.joker3 = joker3;
	}
	/**
	 * @return the joker4
	 */
	public String getJoker4() {
		return joker4;
	}
	/**
	 * @param joker4 the joker4 to set
	 */
	public void setJoker4(String joker4) {
		this.joker4 = joker4;
	}
	/**
	 * @return the joker5
	 */
	public String getJoker5() {
		return joker5;
	}
	/**
	 * @param joker5 the joker5 to set
	 */
	public void setJoker5(String joker5) {
		this.joker5 = joker5;
	}
	/**
	 * @return the joker6
	 */
	public String getJoker6() {
		return joker6;
	}
	/**
	 * @param joker6 the joker6 to set
	 */
	public void setJoker6(String joker6) {
		this.joker6 = joker6;
	}
	/**
	 * @return the joker7
	 */
	public String getJoker7() {
		return joker7;
	}
	/**
	 * @param joker7 the joker7 to set
	 */
	public void setJoker7(String joker7) {
		this.joker7 = joker7;
	}
	/**
	 * @return the joker8
	 */
	public String getJoker8() {
		return joker8;
	}
	/**
	 * @param joker8 the joker8 to set
	 */
	public void setJoker8(String joker8) {
		this.joker8 = joker8;
	}
	/**
	 * @return the pappele
	 */
	public String getPappele() {
		return pappele;
	}
	/**
	 * @param pappele the pappele to set
	 */
	public void setPappele(String pappele) {
		this.pappele = pappele;
	}
	/**
	 * @return the pobtenu
	 */
	public String getPobtenu() {
		return pobtenu;
	}
	/**
	 * @param pobtenu the pobtenu to set
	 */
	public void setPobtenu(String pobtenu) {
		this.pobtenu = pobtenu;
	}
	/**
	 * @return the phase
	 */
	public String getPhase() {
		return phase;
	}
	/**
	 * @param phase the phase to set
	 */
	public void setPhase(String phase) {
		this.phase = phase;
	}
	/**
	 * @return the numsite
	 */
	public String getNumsite() {
		return numsite;
	}
	/**
	 * @param numsite the numsite to set
	 */
	public void setNumsite(String numsite) {
		this.numsite = numsite;
	}
	/**
	 * @return the numsitees
	 */
	public String getNumsitees() {
		return numsitees;
	}
	/**
	 * @param numsitees the numsitees to set
	 */
	public void setNumsitees(String numsitees) {
		this.numsitees = numsitees;
	}
	/**
	 * @return the typeappel
	 */
	public String getTypeappel() {
		return typeappel;
	}
	/**
	 * @param typeappel the typeappel to set
	 */
	public void setTypeappel(String typeappel) {
		this.typeappel = typeappel;
	}
	/**
	 * @return the typedemande
	 */
	public String getTypedemande() {
		return typedemande;
	}
	/**
	 * @param typedemande the typedemande to set
	 */
	public void setTypedemande(String typedemande) {
		this.typedemande = typedemande;
	}
	/**
	 * @return the privee
	 */
	public String getPrivee() {
		return privee;
	}
	/**
	 * @param privee the privee to set
	 */
	public void setPrivee(String privee) {
		this.privee = privee;
	}
	/**
	 * @return the cout
	 */
	public String getCout() {
		return cout;
	}
	/**
	 * @param cout the cout to set
	 */
	public void setCout(String cout) {
		this.cout = cout;
	}
	/**
	 * @return the conversation
	 */
	public String getConversation() {
		return conversation;
	}
	/**
	 * @param conversation the conversation to set
	 */
	public void setConversation(String conversation) {
		this.conversation = conversation;
	}
	/**
	 * @return the garde
	 */
	public String getGarde() {
		return garde;
	}
	/**
	 * @param garde the garde to set
	 */
	public void setGarde(String garde) {
		this.garde = garde;
	}
	/**
	 * @return the sonnerie
	 */
	public String getSonnerie() {
		return sonnerie;
	}
	/**
	 * @param sonnerie the sonnerie to set
	 */
	public void setSonnerie(String sonnerie) {
		this.sonnerie = sonnerie;
	}
	/**
	 * @return the taxes
	 */
	public String getTaxes() {
		return taxes;
	}
	/**
	 * @param taxes the taxes to set
	 */
	public void setTaxes(String taxes) {
		this.taxes = taxes;
	}
	/**
	 * @return the operateur
	 */
	public String getOperateur() {
		return operateur;
	}
	/**
	 * @param operateur the operateur to set
	 */
	public void setOperateur(String operateur) {
		this.operateur = operateur;
	}
	/**
	 * @return the gsm1
	 */
	public String getGsm1() {
		return gsm1;
	}
	/**
	 * @param gsm1 the gsm1 to set
	 */
	public void setGsm1(String gsm1) {
		this.gsm1 = gsm1;
	}
	/**
	 * @return the gsm2
	 */
	public String getGsm2() {
		return gsm2;
	}
	/**
	 * @param gsm2 the gsm2 to set
	 */
	public void setGsm2(String gsm2) {
		this.gsm2 = gsm2;
	}
	/**
	 * @return the gsm3
	 */
	public String getGsm3() {
		return gsm3;
	}
	/**
	 * @param gsm3 the gsm3 to set
	 */
	public void setGsm3(String gsm3) {
		this.gsm3 = gsm3;
	}
}
