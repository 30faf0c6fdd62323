/*
 * Converts one internal directory entry to and from a fixed-width text frame. Each public Regle
 * field describes one slot of the frame, and the instance initializer gathers them into regles,
 * sorted by position. An entry is filled from a Chambre, from an Abonnes record or straight from a
 * received TrameReponse. The two record-based constructors turn ids into labels through the level
 * and annex services. getTrameFiche packs the slots back into a 225-character string, and
 * getRelationBaseAnnuaire turns them into a map keyed by column names, translating sigles to
 * labels through lookup maps.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

import com.torvavel.vtp.metier.Fission.While;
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
	 * Passed as the third argument to every rule except numOrdre, which gets 0 instead.
	 */
	private int offset = 2;

	/**
	 * Its second argument, 233, lies past the 225 characters that getTrameFiche builds, which is
	 * why that method skips this rule.
	 */
	public Regle numOrdre = new Regle(5, 233, 0);
	/**
	 * The slots from here down to niv6 chain without gaps: each second argument equals the
	 * previous one plus the previous first argument (0+5=5, 5+20=25, 25+12=37…), and niv6 ends at
	 * 217+8=225, the frame length used by getTrameFiche.
	 */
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
	public Regle niv3 = new Regle(8, 193, offset);
	public Regle niv4 = new Regle(8, 201, offset);
	public Regle niv5 = new Regle(8, 209, offset);
	public Regle niv6 = new Regle(8, 217, offset);

	
	/**
	 * Holds each rule once; the initializer below fills and sorts it before any constructor body
	 * runs, so the TrameReponse constructor and getTrameFiche both walk the slots in frame order
	 * whatever the add order.
	 */
	private List<Regle> regles = new LinkedList<Regle>();

	{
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
		// Rules are kept ordered by their position in the frame
		Collections.sort(regles, new Comparator<Regle>() {
			@Override
			public int compare(Regle o1, Regle o2) {
				// Indexes stay between 0 and 233, so the plain subtraction cannot overflow.
				return o1.getIndex() - o2.getIndex();
			}
		});
	}

	public FicheInterne() {
	}

	/**
	 * Sets only nom, prenom, poste, societe and niv2; every other rule keeps the value a fresh
	 * Regle starts with. A level label stays "" when the room carries no id for that level.
	 */
	public FicheInterne(Chambre chambre, String nom, String prenom, String poste, INiveauxService niveauxService) {
		this();
		String niv1lib = "";
		String niv2lib = "";
		String idniv = chambre.getIdniv1();
		if (idniv != null) {
			niv1lib = niveauxService.getNiveau1(idniv).getLibelle();
		}
		idniv = chambre.getIdniv2();
		if (idniv != null) {
			niv2lib = niveauxService.getNiveau2(idniv).getLibelle();
		}

		// Only the two names go through While.specific; poste is stored as given.
		nom = While.specific(nom);
		prenom = While.specific(prenom);

		this.nom.setValeur(nom);
		this.prenom.setValeur(prenom);
		this.poste.setValeur(poste);

		societe.setValeur(niv1lib);
		niv2.setValeur(niv2lib);
	}

	/**
	 * Looks up the label of each of the six levels and of the function, site, genre and fee
	 * annexes, then copies them and the subscriber's own fields into the matching rules.
	 */
	public FicheInterne(Abonnes abonne, INiveauxService niveauxService, IAnnexesService annexesService) {
		this();

		String niv1lib = "";
		String niv2lib = "";
		String niv3lib = "";
		String niv4lib = "";
		String niv5lib = "";
		String niv6lib = "";
		String fctlib = "";
		String genrelib = "";
		String sitelib = "";
		String fraislib = "";
		String idniv = abonne.getIdniv1();

		if (idniv != null) {
			niv1lib = niveauxService.getNiveau1(idniv).getLibelle();
		}

		idniv = abonne.getIdniv2();
		if (idniv != null) {
			niv2lib = niveauxService.getNiveau2(idniv).getLibelle();
		}

		idniv = abonne.getIdniv3();
		if (idniv != null) {
			niv3lib = niveauxService.getNiveau3(idniv).getLibelle();
		}

		idniv = abonne.getIdniv4();
		if (idniv != null) {
			niv4lib = niveauxService.getNiveau4(idniv).getLibelle();
		}

		idniv = abonne.getIdniv5();
		if (idniv != null) {
			niv5lib = niveauxService.getNiveau5(idniv).getLibelle();
		}

		idniv = abonne.getIdniv6();
		if (idniv != null) {
			niv6lib = niveauxService.getNiveau6(idniv).getLibelle();
		}

		// Annex ids are skipped when null or 0, leaving the label "", whereas level ids above are
		// checked only for null.
		Integer idannexe = abonne.getIdfonction();
		if (idannexe != null && idannexe != 0) {
			fctlib = annexesService.getFonctionParIdEager(idannexe).getLibelle();
		}

		idannexe = abonne.getIdsite();
		if (idannexe != null && idannexe != 0) {
			sitelib = annexesService.getSiteParIdEager(idannexe).getLibelle();
		}

		idannexe = abonne.getIdgenre();
		if (idannexe != null && idannexe != 0) {
			genrelib = annexesService.getGenreParIdEager(idannexe).getLibelle();
		}

		idannexe = abonne.getIdfrais();
		if (idannexe != null && idannexe != 0) {
			fraislib = annexesService.getFraisParIdEager(idannexe).getLibelle();
		}

		String nom = abonne.getNom(), prenom = abonne.getPrenom();
		nom = While.specific(nom);
		prenom = While.specific(prenom);

		// numOrdre takes the subscriber's internal key; getRelationBaseAnnuaire returns it under
		// "cleinterne".
		numOrdre.setValeur(abonne.getCleinterne());

		this.nom.setValeur(nom);
		this.prenom.setValeur(prenom);
		this.poste.setValeur(abonne.getPoste());

		societe.setValeur(niv1lib);
		niv2.setValeur(niv2lib);
		niv3.setValeur(niv3lib);
		niv4.setValeur(niv4lib);
		niv5.setValeur(niv5lib);
		niv6.setValeur(niv6lib);

		genre.setValeur(genrelib);
		site.setValeur(sitelib);
		fonction.setValeur(fctlib);
		frais.setValeur(fraislib);
		attribut.setValeur(abonne.getAttribut());
		batiment.setValeur(abonne.getBat());
		etage.setValeur(abonne.getEtage());
		piece.setValeur(abonne.getBureau());
		numSec.setValeur(abonne.getNumsec());
		numComp.setValeur(abonne.getNumpart());
		codeComp.setValeur(abonne.getCodecompl());
		attrMsg.setValeur(abonne.getAttributmessage());
		msg1.setValeur(abonne.getMessage1());
		msg2.setValeur(abonne.getMessage2());
		clefMsg.setValeur(abonne.getClemessagerie());
	}

	/**
	 * Each rule, in index order, gets its value through trame.initValeur.
	 */
	public FicheInterne(TrameReponse trame) {
		this();
		for (Regle regle : regles) {
			trame.initValeur(regle);
		}
	}

	/**
	 * Builds a map from column name to value, replacing level, genre, function and site sigles
	 * with labels from the given maps; the frais map is not read.
	 */
	public Map<String, String> getRelationBaseAnnuaire(Map<String, Societe> societes, Map<String, Groupement> groupements, Map<String, Fonction> fonctions, Map<String, Genre> genres, Map<String, Site> sites, Map<String, Frais> frais) {

		String clef;
		String genreSigle = genre.getValeur();
		String fonctionSigle = fonction.getValeur();
		String siteSigle = site.getValeur();
		String fraisSigle = this.frais.getValeur();
		String niv1 = societe.getValeur();
		String niv2 = this.niv2.getValeur();
		String niv3 = this.niv3.getValeur();
		String niv4 = this.niv4.getValeur();
		String niv5 = this.niv5.getValeur();
		String niv6 = this.niv6.getValeur();

		// societes must hold an entry under the société sigle, since both this line and the label
		// lookup dereference it directly.
		String clefNiv1 = societes.get(niv1).numSociete.getValeur();

		String genreLib = "", fonctionLib = "", siteLib = "";
		String niv1Lib = societes.get(niv1).libelle.getValeur();
		String niv2Lib = "";
		String niv3Lib = "";
		String niv4Lib = "";
		String niv5Lib = "";
		String niv6Lib = "";

		clef = null;
		// Group keys concatenate the société number with every level sigle up to the current one:
		// with number "01", niv2 "A" and niv3 "B", the level-3 lookup uses "01AB".
		if (niv2 != null && !niv2.isEmpty()) {
			clef = clefNiv1 + niv2;
			Groupement grp = groupements.get(clef);
			if (grp != null) {
				niv2Lib = grp.libelle.getValeur();
				// When the group has no label (null or empty), its sigle is used instead; when no
				// group matches, the label stays "".
				niv2Lib = niv2Lib != null && !niv2Lib.isEmpty() ? niv2Lib : (niv2Lib = grp.sigle.getValeur());
			}
		}

		if (niv3 != null && !niv3.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3;
			Groupement grp = groupements.get(clef);
			if (grp != null) {
				niv3Lib = grp.libelle.getValeur();
				niv3Lib = niv3Lib != null && !niv3Lib.isEmpty() ? niv3Lib : (niv3Lib = grp.sigle.getValeur());
			}
		}

		if (niv4 != null && !niv4.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3 + niv4;
			Groupement grp = groupements.get(clef);
			if (grp != null) {
				niv4Lib = grp.libelle.getValeur();
				niv4Lib = niv4Lib != null && !niv4Lib.isEmpty() ? niv4Lib : (niv4Lib = grp.sigle.getValeur());
			}
		}

		if (niv5 != null && !niv5.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3 + niv4 + niv5;
			Groupement grp = groupements.get(clef);
			if (grp != null) {
				niv5Lib = grp.libelle.getValeur();
				niv5Lib = niv5Lib != null && !niv5Lib.isEmpty() ? niv5Lib : (niv5Lib = grp.sigle.getValeur());
			}
		}

		if (niv6 != null && !niv6.isEmpty()) {
			clef = clefNiv1 + niv2 + niv3 + niv4 + niv5 + niv6;
			Groupement grp = groupements.get(clef);
			if (grp != null) {
				niv6Lib = grp.libelle.getValeur();
				niv6Lib = niv6Lib != null && !niv6Lib.isEmpty() ? niv6Lib : (niv6Lib = grp.sigle.getValeur());
			}
		}

		// Unknown sigles leave the matching label as "".
		Genre genre = genres.get(genreSigle);
		Fonction fonction = fonctions.get(fonctionSigle);
		Site site = sites.get(siteSigle);

		if (genre != null)
			genreLib = genre.libelle.getValeur();
		if (fonction != null)
			fonctionLib = fonction.libelle.getValeur();
		if (site != null)
			siteLib = site.libelle.getValeur();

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

		// Unlike the other annexes, the fee goes out as its raw sigle, not a label.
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
	 * Starts from 225 spaces and copies each rule's value into its slot, left-aligned, so unused
	 * positions stay blank.
	 */
	public String getTrameFiche() {
		char trame[] = new char[225];
		int index, lg;
		String trameReponse;


		for (int i = 0; i < trame.length; i++) {
			trame[i] = ' ';
		}

		String valeur;
		for (Regle regle : regles) {
			// Skipped because its index 233 falls outside the 225-character array.
			if (regle == numOrdre)
				continue;
			index = regle.getIndex();
			lg = regle.getLg();
			valeur = regle.getValeur();
			// Null or all-blank values leave their slot filled with spaces.
			if (valeur != null && !valeur.trim().isEmpty()) {
				// Longer values are cut to the slot length: a 40-character msg1 keeps its first 32
				// characters. Shorter ones keep the padding, so "DUPONT" in nom fills positions 5
				// to 10 and leaves 11 to 24 blank.
				lg = valeur.length() < lg ? valeur.length() : lg;
				for (int i = 0; i < lg; i++) {
					trame[index + i] = valeur.charAt(i);
				}
			}
		}
		trameReponse = new String(trame);

		return trameReponse;
	}

}
