/*
 * Holds one internal directory record as a set of fixed-width Regle fields and converts it in both
 * directions. It is filled from a Chambre or an Abonnes entity, with level and annex ids replaced
 * by their libelles through the services, or parsed from a response frame. getTrameFiche writes
 * the fields into a 225-character frame, and getRelationBaseAnnuaire maps parsed sigles to
 * directory columns using reference tables. Every other constructor first runs the no-argument
 * one, which builds and sorts the regles list that both the parser and the writer walk.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

import com.torvavel.vtp.metier.Raised.TextNormalizer;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FicheInterne {
	
	/**
	 * Added to each index when a frame is parsed, so nom is read from positions 7 to 26, while
	 * getTrameFiche writes at the bare index, so the same field is written at 5 to 24.
	 */
	private int offset = 2;
	
	/**
	 * At 233 it also lies beyond the 225-character frame built by getTrameFiche, which skips it.
	 */
	public Regle numOrdre = new Regle(5, 233, 0); //le num d'ordre est toujours en dehors de l'offset
	
	public Regle genre = new Regle(5, 0, offset);
	public Regle nom = new Regle(20, 5, offset);
	public Regle prenom = new Regle(12, 25, offset);
	public Regle poste = new Regle(6, 37, offset);
	public Regle fonction = new Regle(8, 43, offset);
	public Regle niv2 = new Regle(8, 51, offset);
	public Regle societe = new Regle(8, 59, offset);
	public Regle site = new Regle(8, 67, offset);
	public Regle attribut = new Regle(2, 75, offset);
	public Regle batiment = new Regle(2, 77, offset);
	public Regle etage = new Regle(2, 79, offset);
	public Regle piece = new Regle(2, 81, offset);
	public Regle numSec = new Regle(6, 83, offset);
	public Regle numComp = new Regle(12, 89, offset);
	public Regle codeComp = new Regle(8, 101, offset);
	public Regle attrMsg = new Regle(2, 109, offset);
	public Regle msg1 = new Regle(32, 111, offset);
	public Regle msg2 = new Regle(32, 143, offset);
	public Regle clefMsg = new Regle(10, 175, offset);
	public Regle frais = new Regle(8, 185, offset);
	/**
	 * niv3 to niv6 come after frais and end at 217 + 8 = 225, exactly the length of the written
	 * frame.
	 */
	public Regle niv3 = new Regle(8, 193, offset);
	public Regle niv4 = new Regle(8, 201, offset);
	public Regle niv5 = new Regle(8, 209, offset);
	public Regle niv6 = new Regle(8, 217, offset);
	
	/**
	 * Holds all 25 fields and drives both frame parsing and frame writing; a field declared above
	 * but not added here would be neither read nor written.
	 */
	private List<Regle> regles = new LinkedList<Regle>();

	public FicheInterne() {
		//les règles sont ensuite triées par index
		regles.add(numOrdre);
		regles.add(nom);
		regles.add(prenom);
		regles.add(poste);
		regles.add(societe);
		regles.add(niv2);
		regles.add(niv3);
		regles.add(niv4);
		regles.add(niv5);
		regles.add(niv6);
		regles.add(genre);
		regles.add(site);
		regles.add(fonction);
		regles.add(frais);
		regles.add(attribut);
		regles.add(batiment);
		regles.add(etage);
		regles.add(piece);
		regles.add(numSec);
		regles.add(numComp);
		regles.add(codeComp);
		regles.add(attrMsg);
		regles.add(msg1);
		regles.add(msg2);
		regles.add(clefMsg);
		
		// Sorts ascending by index, so genre (0) comes first and numOrdre (233) last; the
		// subtraction cannot overflow with indices this small.
		Collections.sort(regles, new Comparator() {
			public int compareRegles(Regle regle1, Regle regle2) {
				return (regle1.getIndex() - regle2.getIndex());
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareRegles((Regle)o1, (Regle)o2); 
			}
		});
	}

	/**
	 * Fills only nom, prenom, poste and the first two levels; every other field stays null and is
	 * written as spaces by getTrameFiche. societe and niv2 receive libelles from the service, not
	 * sigles.
	 */
	public FicheInterne(Chambre chambre, String nom, String prenom, String poste,
			INiveauxService niveauxService) {
		
		this();
		
		String niv1Lib = "";
		String niv2Lib = "";
		
		String idniv = chambre.getIdniv1();
		// A null level id leaves the libelle empty; a non-null id must resolve in the service,
		// since its result is dereferenced directly.
		if (idniv != null) {
			niv1Lib = niveauxService.getNiveau1(idniv).getLibelle();
		}
		idniv = chambre.getIdniv2();
		if (idniv != null) {
			niv2Lib = niveauxService.getNiveau2(idniv).getLibelle();
		}
		
		// Both names pass through TextNormalizer.sanitize before being stored.
		nom = TextNormalizer.sanitize(nom);
		prenom = TextNormalizer.sanitize(prenom);
		
		this.nom.setValeur(nom);
		this.prenom.setValeur(prenom);
		this.poste.setValeur(poste);
		this.societe.setValeur(niv1Lib);
		this.niv2.setValeur(niv2Lib);
	}
	
	/**
	 * Copies every field from the subscriber, numOrdre included from its cleinterne; the six
	 * levels and the four annexes are stored as libelles looked up through the services.
	 */
	public FicheInterne(Abonnes abonne,
			INiveauxService niveauxService, IAnnexesService annexesService) {
		
		this();
		
		String niv1Lib = "";
		String niv2Lib = "";
		String niv3Lib = "";
		String niv4Lib = "";
		String niv5Lib = "";
		String niv6Lib = "";
		String fonctionLib = "";
		String genreLib = "";
		String siteLib = "";
		String fraisLib = "";
		
		String idniv = abonne.getIdniv1();
		if (idniv != null) {
			niv1Lib = niveauxService.getNiveau1(idniv).getLibelle();
		}
		idniv = abonne.getIdniv2();
		if (idniv != null) {
			niv2Lib = niveauxService.getNiveau2(idniv).getLibelle();
		}
		idniv = abonne.getIdniv3();
		if (idniv != null) {
			niv3Lib = niveauxService.getNiveau3(idniv).getLibelle();
		}
		idniv = abonne.getIdniv4();
		if (idniv != null) {
			niv4Lib = niveauxService.getNiveau4(idniv).getLibelle();
		}
		idniv = abonne.getIdniv5();
		if (idniv != null) {
			niv5Lib = niveauxService.getNiveau5(idniv).getLibelle();
		}
		idniv = abonne.getIdniv6();
		if (idniv != null) {
			niv6Lib = niveauxService.getNiveau6(idniv).getLibelle();
		}
		

		Integer idannexe = abonne.getIdfonction();
		// An annex id of null or 0 counts as absent and leaves the libelle empty, e.g. an
		// idfonction of 0 gives fonction the empty string.
		if (idannexe != null && idannexe != 0)
		fonctionLib = annexesService.getFonctionParIdEager(idannexe).getLibelle();
		idannexe = abonne.getIdsite();
		if (idannexe != null && idannexe != 0)
		siteLib = annexesService.getSiteParIdEager(idannexe).getLibelle();
		idannexe = abonne.getIdgenre();
		if (idannexe != null && idannexe != 0)
		genreLib = annexesService.getGenreParIdEager(idannexe).getLibelle();
		idannexe = abonne.getIdfrais();
		if (idannexe != null && idannexe != 0)
		fraisLib = annexesService.getFraisParIdEager(idannexe).getLibelle();
		
		String nomAbo = abonne.getNom();
		String prenomAbo = abonne.getPrenom();
		
		nomAbo = TextNormalizer.sanitize(nomAbo);
		prenomAbo = TextNormalizer.sanitize(prenomAbo);
		
		this.numOrdre.setValeur(abonne.getCleinterne());
		this.nom.setValeur(nomAbo);
		this.prenom.setValeur(prenomAbo);
		this.poste.setValeur(abonne.getPoste());
		this.societe.setValeur(niv1Lib);
		this.niv2.setValeur(niv2Lib);
		this.niv3.setValeur(niv3Lib);
		this.niv4.setValeur(niv4Lib);
		this.niv5.setValeur(niv5Lib);
		this.niv6.setValeur(niv6Lib);
		this.genre.setValeur(genreLib);
		this.site.setValeur(siteLib);
		this.fonction.setValeur(fonctionLib);
		this.frais.setValeur(fraisLib);
		this.attribut.setValeur(abonne.getAttribut());
		this.batiment.setValeur(abonne.getBat());
		this.etage.setValeur(abonne.getEtage());
		this.piece.setValeur(abonne.getBureau());
		this.numSec.setValeur(abonne.getNumsec());
		this.numComp.setValeur(abonne.getNumpart());
		this.codeComp.setValeur(abonne.getCodecompl());
		this.attrMsg.setValeur(abonne.getAttributmessage());
		this.msg1.setValeur(abonne.getMessage1());
		this.msg2.setValeur(abonne.getMessage2());
		this.clefMsg.setValeur(abonne.getClemessagerie());
		
	}

	/**
	 * Reads every field, numOrdre included, in ascending index order; fields past the end of a
	 * short frame stay null.
	 */
	public FicheInterne(TrameReponse trame) {

		this();

		for (Regle regle : regles) {
			trame.initValeur(regle);
		}
	}
	
	/**
	 * Same lookups as for external records, extended to six levels; the frais sigle goes into
	 * idfrais as read, without a lookup.
	 */
	public Map<String, String> getRelationBaseAnnuaire(final Map<String, Societe> societes,
			final Map<String, Groupement> groupements, final Map<String, Fonction> fonctions,
			final Map<String, Genre> genres, final Map<String, Site> sites, final Map<String, Frais> frais) {
		
		//l'id des annexes de la borne est le sigle
		//la clef des groupements est le num de société suivi des sigles des niveaux
		String genreSigle = this.genre.getValeur();
		String fonctionSigle = this.fonction.getValeur();
		String siteSigle = this.site.getValeur();
		String fraisSigle = this.frais.getValeur();
		
		String niv1 = this.societe.getValeur();
		String niv2 = this.niv2.getValeur();
		String niv3 = this.niv3.getValeur();
		String niv4 = this.niv4.getValeur();
		String niv5 = this.niv5.getValeur();
		String niv6 = this.niv6.getValeur();
		
		// The societe sigle must be present in societes, as the lookup is dereferenced directly;
		// its numSociete prefixes every groupement key.
		String clefNiv1 = societes.get(niv1).numSociete.getValeur();

		//on récup les valeurs de l'annuaire
		String genreLib = "";
		String fonctionLib = "";
		String siteLib = "";
		String niv1Lib = societes.get(niv1).libelle.getValeur();
		String niv2Lib = "";
		String niv3Lib = "";
		String niv4Lib = "";
		String niv5Lib = "";
		String niv6Lib = "";

		String clef = null;
		
		if (niv2 != null && !niv2.isEmpty()) {
			clef = clefNiv1 + niv2;
			Groupement grp = groupements.get(clef);
			if(grp != null) {
				niv2Lib = grp.libelle.getValeur();
				// A blank libelle falls back to the groupement sigle.
				niv2Lib = niv2Lib==null || niv2Lib.isEmpty() ? grp.sigle.getValeur() : niv2Lib;
			}
		}
		// Each deeper level's key appends its sigle to all the sigles above it, e.g. numSociete
		// "001" with niv2 "A" and niv3 "B" gives "001AB"; a level is looked up only when its own
		// sigle is non-empty, whatever the levels above hold.
		if (niv3 != null && !niv3.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3;
			Groupement grp = groupements.get(clef);
			if(grp != null) {
				niv3Lib = grp.libelle.getValeur();
				niv3Lib = niv3Lib==null || niv3Lib.isEmpty() ? grp.sigle.getValeur() : niv3Lib;
			}
		}
		if (niv4 != null && !niv4.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3 + niv4;
			Groupement grp = groupements.get(clef);
			if(grp != null) {
				niv4Lib = grp.libelle.getValeur();
				niv4Lib = niv4Lib==null || niv4Lib.isEmpty() ? grp.sigle.getValeur() : niv4Lib;
			}
		}
		if (niv5 != null && !niv5.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3 + niv4 + niv5;
			Groupement grp = groupements.get(clef);
			if(grp != null) {
				niv5Lib = grp.libelle.getValeur();
				niv5Lib = niv5Lib==null || niv5Lib.isEmpty() ? grp.sigle.getValeur() : niv5Lib;
			}
		}
		if (niv6 != null && !niv6.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3 + niv4 + niv5 + niv6;
			Groupement grp = groupements.get(clef);
			if(grp != null) {
				niv6Lib = grp.libelle.getValeur();
				niv6Lib = niv6Lib==null || niv6Lib.isEmpty() ? grp.sigle.getValeur() : niv6Lib;
			}
		}
		
		Genre genre = genres.get(genreSigle);
		Fonction fonction = fonctions.get(fonctionSigle);
		Site site = sites.get(siteSigle);
		
		if (genre != null)
			genreLib = genre.libelle.getValeur();
		if (fonction != null)
			fonctionLib = fonction.libelle.getValeur();
		if (site != null)
			siteLib = site.libelle.getValeur();
		
		// Keys are directory column names: numComp goes under numpart, piece under bureau and
		// numOrdre under cleinterne.
		Map<String, String> relationBaseAnnuaire = new HashMap<String, String>();
  
	    relationBaseAnnuaire.put("poste", poste.getValeur());
	    relationBaseAnnuaire.put("nom", nom.getValeur());
	    relationBaseAnnuaire.put("prenom", prenom.getValeur());
	    relationBaseAnnuaire.put("idniv1", niv1Lib);
	    relationBaseAnnuaire.put("idniv2", niv2Lib);
	    relationBaseAnnuaire.put("idniv3", niv3Lib);
	    relationBaseAnnuaire.put("idniv4", niv4Lib);
	    relationBaseAnnuaire.put("idniv5", niv5Lib);
	    relationBaseAnnuaire.put("idniv6", niv6Lib);
	    relationBaseAnnuaire.put("idsite", siteLib);
	    relationBaseAnnuaire.put("idfonction", fonctionLib);
	    relationBaseAnnuaire.put("idgenre", genreLib);

	    relationBaseAnnuaire.put("idfrais", fraisSigle);
	    relationBaseAnnuaire.put("bat", batiment.getValeur());
	    relationBaseAnnuaire.put("etage", etage.getValeur());
	    relationBaseAnnuaire.put("bureau", piece.getValeur());
	    relationBaseAnnuaire.put("numsec", numSec.getValeur());
	    relationBaseAnnuaire.put("numpart", numComp.getValeur());
	    relationBaseAnnuaire.put("codecompl", codeComp.getValeur());
	    relationBaseAnnuaire.put("attribut", attribut.getValeur());

	    relationBaseAnnuaire.put("attributmessage", attrMsg.getValeur());
	    relationBaseAnnuaire.put("message1", msg1.getValeur());
	    relationBaseAnnuaire.put("message2", msg2.getValeur());

	    relationBaseAnnuaire.put("clemessagerie", clefMsg.getValeur());

	    relationBaseAnnuaire.put("cleinterne", numOrdre.getValeur());

		return relationBaseAnnuaire;
	}

	/**
	 * Builds the outgoing frame, a 225-character array filled with spaces, into which each field
	 * except numOrdre is copied at its bare index with no offset applied.
	 */
	public String getTrameFiche() {
		
		char[] trame = new char[225];
		for (int i = 0; i < trame.length; i++) {
			trame[i] = ' ';
		}
		
        for (Regle regle : regles) {
        	//on envoie pas le numero d'ordre
        	if (regle == numOrdre)
        		continue;
            int index = regle.getIndex();
            int lg = regle.getLg();
            String val = regle.getValeur();
            // Null or whitespace-only values leave their span as spaces.
            if(val != null && !val.trim().isEmpty()) {
				// Longer values are cut to the field length and shorter ones leave trailing
				// spaces, e.g. a 26-letter nom writes only its first 20 letters at 5 to 24, while
				// "ABCDEF" fills 5 to 10.
				lg = val.length()<lg ? val.length() : lg;
            	for(int i=0 ; i<lg ; i++)
            		trame[index+i] = val.charAt(i);
            }
        }
        String trameReponse = new String(trame);
        
		return trameReponse;
	}


	
}
