/*
 * Reads one external directory record out of a response frame into fixed-width fields, then turns
 * those fields into a map of directory column names to values. The constructor hands each Regle to
 * TrameReponse.initValeur, which fills it with the trimmed text at its position.
 * getRelationBaseAnnuaire must come after that, since it looks the sigles it read up in reference
 * maps built from Societe, Groupement, Genre, Fonction and Site frames and puts their libelles
 * into the map.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire;

import java.util.HashMap;
import java.util.Map;

public class FicheExterne {
	
	/**
	 * Added by TrameReponse.initValeur to every index below except numOrdre, so genre at index 0
	 * is read from frame positions 2 to 6 and nom from 7 to 26.
	 */
	private int offset = 2;
	
	public Regle numOrdre = new Regle(5, 193, 0); //le num d'ordre est toujours en dehors de l'offset
	
	public Regle genre = new Regle(5, 0, offset);
	public Regle nom = new Regle(20, 5, offset);
	public Regle prenom = new Regle(12, 25, offset);
	public Regle poste = new Regle(6, 37, offset);
	public Regle fonction = new Regle(8, 43, offset);
	public Regle niv2 = new Regle(8, 51, offset);
	public Regle societe = new Regle(8, 59, offset);
	public Regle site = new Regle(8, 67, offset);
	public Regle attribut = new Regle(2, 75, offset);
	public Regle numPTT = new Regle(16, 77, offset);
	public Regle codeComp = new Regle(15, 93, offset);
	public Regle reserve1 = new Regle(1, 108, offset);
	public Regle attrMsg = new Regle(2, 109, offset);
	public Regle msg1 = new Regle(32, 111, offset);
	public Regle msg2 = new Regle(32, 143, offset);
	public Regle clefMsg = new Regle(10, 175, offset);

	/**
	 * Each field is read on its own, and a field whose end lies past the frame length keeps a null
	 * value instead of failing.
	 */
	public FicheExterne(TrameReponse trame) {
		trame.initValeur(numOrdre);
		trame.initValeur(nom);
		trame.initValeur(prenom);
		trame.initValeur(poste);
		trame.initValeur(societe);
		trame.initValeur(niv2);
		trame.initValeur(genre);
		trame.initValeur(site);
		trame.initValeur(fonction);
		trame.initValeur(attribut);
		trame.initValeur(numPTT);
		trame.initValeur(reserve1);
		trame.initValeur(codeComp);
		trame.initValeur(attrMsg);
		trame.initValeur(msg1);
		trame.initValeur(msg2);
		trame.initValeur(clefMsg);
	}
	
	public Map<String, String> getRelationBaseAnnuaire(final Map<String, Societe> societes,
			final Map<String, Groupement> groupements, final Map<String, Fonction> fonctions,
			final Map<String, Genre> genres, final Map<String, Site> sites, final Map<String, Frais> frais) {
		
		//l'id des annexes de la borne est le sigle
		//la clef des groupements est le num de société suivi des sigles des niveaux
		String genreSigle = this.genre.getValeur();
		String fonctionSigle = this.fonction.getValeur();
		String siteSigle = this.site.getValeur();
		
		String niv1 = this.societe.getValeur();
		String niv2 = this.niv2.getValeur();
		
		// The societe sigle must be a key of societes, because the lookup result is dereferenced
		// without a check; its numSociete starts the groupement key.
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
		
		// A level-2 groupement is keyed by numSociete followed by the level-2 sigle, both already
		// trimmed, e.g. "001" + "COMPTA" gives "001COMPTA"; an empty sigle or an unknown key
		// leaves the libelle empty.
		if (niv2 != null && !niv2.isEmpty()) {
			clef = clefNiv1 + niv2;
			Groupement grp = groupements.get(clef);
			if(grp != null) {
				niv2Lib = grp.libelle.getValeur();
				// A groupement with a blank libelle is shown by its sigle instead.
				niv2Lib = niv2Lib==null || niv2Lib.isEmpty() ? grp.sigle.getValeur() : niv2Lib;
			}
		}
		
		//pas de niveaux 3 et au dessus
		
		Genre genre = genres.get(genreSigle);
		Fonction fonction = fonctions.get(fonctionSigle);
		Site site = sites.get(siteSigle);
		
		// An unknown genre, fonction or site sigle yields an empty string rather than null in the
		// map.
		if (genre != null)
			genreLib = genre.libelle.getValeur();
		if (fonction != null)
			fonctionLib = fonction.libelle.getValeur();
		if (site != null)
			siteLib = site.libelle.getValeur();
		
		Map<String, String> relationBaseAnnuaire = new HashMap<String, String>();
  
	    relationBaseAnnuaire.put("numpart", poste.getValeur());
	    relationBaseAnnuaire.put("nom", nom.getValeur());
	    relationBaseAnnuaire.put("prenom", prenom.getValeur());
	    relationBaseAnnuaire.put("idniv1", niv1Lib);
	    relationBaseAnnuaire.put("idniv2", niv2Lib);
	    relationBaseAnnuaire.put("idsite", siteLib);
	    relationBaseAnnuaire.put("idfonction", fonctionLib);
	    relationBaseAnnuaire.put("idgenre", genreLib);
	    relationBaseAnnuaire.put("numcomp", numPTT.getValeur());
	    relationBaseAnnuaire.put("codecompl", codeComp.getValeur());
	    relationBaseAnnuaire.put("attribut", attribut.getValeur());

	    relationBaseAnnuaire.put("attributmessage", attrMsg.getValeur());
	    relationBaseAnnuaire.put("numpart", poste.getValeur());
	    relationBaseAnnuaire.put("message1", msg1.getValeur());
	    relationBaseAnnuaire.put("message2", msg2.getValeur());

	    relationBaseAnnuaire.put("clemessagerie", clefMsg.getValeur());

	    relationBaseAnnuaire.put("cleinterne", numOrdre.getValeur());

		return relationBaseAnnuaire;
	}

}
