/*
 * Connects over TCP to the MC6500 device, reads its directory data frame by frame, and writes the
 * internal and external directories to CSV files in a given folder. copierFichiersAnnuaire drives
 * the whole run in a fixed order: connect, send the DS002 and ID frames, load the five lookup
 * tables (sociétés, groupements, genres, fonctions, sites) into the public maps, export each
 * configured Annuairetype, then disconnect. Each exchange goes through envoyerTrame, which logs
 * the frame and turns an I/O failure into the "ERREUR" answer that stops every read loop. The
 * erreur flag is shared by all methods, and it makes each export delete its file when closing.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.a;
import com.torvavel.vtp.metier.Fission.amplified;
import com.torvavel.vtp.metier.Fission.the;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.connexion.protocole.impl.TcpConnexion;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.FicheExterne;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.FicheInterne;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.Fonction;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.Frais;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.Genre;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.Groupement;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.Site;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.Societe;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.TrameReponse;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IParaiService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TcpConnexionMC6500 implements IProtocoleConnexion {

	/**
	 * The constructor replaces this with the password configured for the device's protocol; it is
	 * sent only inside the ID frame.
	 */
	private String pwd = "EXP";
	private TcpConnexion cnx;

	/**
	 * Lookup tables filled by the charger methods and passed to each fiche to resolve codes; they
	 * are never cleared, so a second run on the same instance adds to the first.
	 */
	public Map<String, Societe> societes = new HashMap<String, Societe>();
	public Map<String, Groupement> groupements = new HashMap<String, Groupement>();
	public Map<String, Genre> genres = new HashMap<String, Genre>();
	public Map<String, Fonction> fonctions = new HashMap<String, Fonction>();
	public Map<String, Site> sites = new HashMap<String, Site>();
	public Map<String, Frais> frais = new HashMap<String, Frais>();

	private static final int ANNUAIRE_INTERNE = 0;
	private static final int ANNUAIRE_EXTERNE = 1;
	private static final int ANNUAIRE_FRAIS = 2;

	/**
	 * Indexed by the ANNUAIRE_* constants; a slot can stay null when the Parai has no such type,
	 * and copierFichiersAnnuaire skips null slots.
	 */
	private Annuairetype[] annuairesType = new Annuairetype[3];

	private Parai parai;
	/**
	 * Set by copierFichiersAnnuaire after a successful connection, before any export builds a path
	 * from it.
	 */
	private String repExport = null;
	/**
	 * Passed with every journal entry this class creates; the last journal argument differs by
	 * case (2 for failures, 3 for skipped records, 4 for a bad encoding, 5 for the frame trace).
	 */
	private String journalApplication = "4";
	private IJournalService journalService;

	/**
	 * Set to true by envoyerTrame on any I/O failure and never reset in this class, so it also
	 * affects exports that run after the failure.
	 */
	private boolean erreur = false;

	public TcpConnexionMC6500(Parai parai, IJournalService journalService) {
		this.parai = parai;
		this.journalService = journalService;

		String adresse = parai.getProtocoleai().getAdresse();
		int port = parai.getProtocoleai().getPort();
		cnx = new TcpConnexion(adresse, port);

		annuairesType[ANNUAIRE_INTERNE] = parai.getAnnuaireTypeInterne();
		annuairesType[ANNUAIRE_EXTERNE] = parai.getAnnuaireTypeExterne();
		annuairesType[ANNUAIRE_FRAIS] = parai.getAnnuaireTypeFrais();

		pwd = parai.getProtocoleai().getPwd();
	}

	/**
	 * Fetches the two services by name, loads the Parai with id 0 eagerly, and runs one full copy
	 * into a fixed import directory.
	 */
	public static void main(String[] args) {

		IParaiService paraiService = (IParaiService) amplified.Fission("paraiService");
		IJournalService journalService = (IJournalService) amplified.Fission("journalService");

		Parai parai = paraiService.getParaiParIdEager(0);
		TcpConnexionMC6500 cnx = new TcpConnexionMC6500(parai, journalService);
		cnx.copierFichiersAnnuaire("/usr/local/vtp-manager/import");

	}

	// L A suivi d'un code entité suivi de la valeur de la clé primaire
	// Payload : L'ensemble des champs délimités par |

	private void chargerGenres() {

		// Answer that ends the list; the loop also stops on "ERREUR" from envoyerTrame, so a
		// broken link cannot loop forever.
		String codeFin = "34";

		TrameReponse rep = envoyerTrame("LA10000\r");

		while (!rep.getReponse().equals(codeFin) && !rep.getReponse().equals("ERREUR")) {
			// Answers of two characters or fewer are not parsed but still lead to the AS request
			// at the end of the loop.
			if (!rep.getReponse().equals(codeFin) && rep.getReponse().length() > 2) {
				Genre annuaire = new Genre(rep);
				String sigle = annuaire.sigle.getValeur();
				String libelle = annuaire.libelle.getValeur();

				// les sigles genres doivent être renseignées sinon ficheGenre ignorée
				if (sigle == null || sigle.isEmpty()) {
					journalService.creerJournal(Light.Fission("LOG_1020", "GENRE", libelle), "MSG_ID_DIALOG_PBX",
							journalApplication, 3);
					// Because continue skips the AS at the end of the loop, the next record must
					// be requested here, or the same answer would be handled again without end.
					rep = envoyerTrame("AS\r");
					continue;
				} else {
					// les libellés genre peuvent être vides dans ce cas, valeur = sigle
					if (libelle == null || libelle.trim().isEmpty()) {
						libelle = sigle;
						annuaire.libelle.setValeur(libelle);
					}
					// A later record with the same sigle replaces the earlier one here, unlike
					// sociétés, where the first one is kept.
					genres.put(sigle, annuaire);
				}
			}
			rep = envoyerTrame("AS\r");
		}

	}

	private void chargerFonctions() {

		String codeFin = "34";
		// Same loop as chargerGenres, with list code 2 instead of 1 and the result stored in
		// fonctions by sigle.
		TrameReponse rep = envoyerTrame("LA20000\r");

		while (!rep.getReponse().equals(codeFin) && !rep.getReponse().equals("ERREUR")) {
			if (!rep.getReponse().equals(codeFin) && rep.getReponse().length() > 2) {
				Fonction annuaire = new Fonction(rep);
				String sigle = annuaire.sigle.getValeur();
				String libelle = annuaire.libelle.getValeur();

				// les sigles fonction doivent être renseignées sinon ficheFonction ignorée
				if (sigle == null || sigle.isEmpty()) {
					journalService.creerJournal(Light.Fission("LOG_1020", "FONCTION", libelle), "MSG_ID_DIALOG_PBX",
							journalApplication, 3);
					rep = envoyerTrame("AS\r");
					continue;
				} else {
					// les libellés fonction peuvent être vides dans ce cas, valeur = sigle
					if (libelle == null || libelle.trim().isEmpty()) {
						libelle = sigle;
						annuaire.libelle.setValeur(libelle);
					}
					fonctions.put(sigle, annuaire);
				}
			}
			rep = envoyerTrame("AS\r");
		}
	}

	private void chargerSites() {

		String codeFin = "34";
		// Same loop as chargerGenres, with list code 3 and the result stored in sites by sigle.
		TrameReponse rep = envoyerTrame("LA30000\r");

		while (!rep.getReponse().equals(codeFin) && !rep.getReponse().equals("ERREUR")) {
			if (!rep.getReponse().equals(codeFin) && rep.getReponse().length() > 2) {
				Site annuaire = new Site(rep);
				String sigle = annuaire.sigle.getValeur();
				String libelle = annuaire.libelle.getValeur();

				// les sigles sites doivent être renseignées sinon ficheSite ignorée
				if (sigle == null || sigle.isEmpty()) {
					journalService.creerJournal(Light.Fission("LOG_1020", "SITE", libelle), "MSG_ID_DIALOG_PBX",
							journalApplication, 3);
					rep = envoyerTrame("AS\r");
					continue;
				} else {
					// les libellés sites peuvent être vides dans ce cas, valeur = sigle
					if (libelle == null || libelle.trim().isEmpty()) {
						libelle = sigle;
						annuaire.libelle.setValeur(libelle);
					}
					sites.put(sigle, annuaire);
				}
			}
			rep = envoyerTrame("AS\r");
		}
	}

	private void chargerSocietes() {

		String codeFin = "34";
		TrameReponse rep = envoyerTrame("LA40000\r");

		while (!rep.getReponse().equals(codeFin) && !rep.getReponse().equals("ERREUR")) {
			// Unlike genres, fonctions and sites, there is no length check here, so every answer
			// other than the end code is parsed as a Société.
			if (!rep.getReponse().equals(codeFin)) {
				Societe societe = new Societe(rep);
				String socSigle = societe.sigle.getValeur();
				String socLibelle = societe.libelle.getValeur();

				// les sigles société doivent être renseignées sinon ficheSociété ignorée
				if (socSigle == null || socSigle.isEmpty()) {
					journalService.creerJournal(Light.Fission("LOG_1020", "SOCIETE", socLibelle), "MSG_ID_DIALOG_PBX",
							journalApplication, 3);
					rep = envoyerTrame("AS\r");
					continue;
				} else {
					// les libellés société peuvent être vides dans ce cas, valeur = sigle
					if (socLibelle == null || socLibelle.trim().isEmpty()) {
						socLibelle = socSigle;
						societe.libelle.setValeur(socLibelle);
					}

					// Keeps the first société for a sigle and logs LOG_1021 for each later
					// duplicate, so export lookups always resolve to the first record received.
					if (!societes.containsKey(socSigle)) {
						societes.put(socSigle, societe);
					} else {
						journalService.creerJournal(Light.Fission("LOG_1021", socSigle), "MSG_ID_DIALOG_PBX",
								journalApplication, 3);
					}
				}
			}
			rep = envoyerTrame("AS\r");
		}

	}

	private void chargerGroupements() {

		String codeFin = "34";
		TrameReponse rep = envoyerTrame("LA50000\r");

		while (!rep.getReponse().equals(codeFin) && !rep.getReponse().equals("ERREUR")) {
			if (!rep.getReponse().equals(codeFin)) {
				Groupement groupement = new Groupement(rep);
				String numSoc = groupement.numSociete.getValeur();
				String sigle = groupement.sigle.getValeur();
				String libelle = groupement.libelle.getValeur();

				String niv2 = groupement.sigleNiv2.getValeur();
				String niv3 = groupement.sigleNiv3.getValeur();
				String niv4 = groupement.sigleNiv4.getValeur();
				String niv5 = groupement.sigleNiv5.getValeur();

				// les sigles groupement doivent être renseignés sinon ficheGroupement ignorée
				if (sigle == null || sigle.isEmpty()) {
					journalService.creerJournal(Light.Fission("LOG_1020", "GROUPEMENT", libelle), "MSG_ID_DIALOG_PBX",
							journalApplication, 3);
					rep = envoyerTrame("AS\r");
					continue;
				} else {
					// les libellés groupement peuvent être vides dans ce cas, valeur = sigle
					if (libelle == null || libelle.trim().isEmpty()) {
						libelle = sigle;
						groupement.libelle.setValeur(libelle);
					}
					// clef unique
					String clef = numSoc;
					if (niv2 == null || niv2.isEmpty()) {
						clef += sigle;
					} else if (niv3 == null || niv3.isEmpty()) {
						clef += niv2 + sigle;
					} else if (niv4 == null || niv4.isEmpty()) {
						clef += niv2 + niv3 + sigle;
					} else if (niv5 == null || niv5.isEmpty()) {
						clef += niv2 + niv3 + niv4 + sigle;
					} else {
						clef += niv2 + niv3 + niv4 + niv5 + sigle;
					}
					// Records with the same computed key overwrite each other, and the last one
					// received wins.
					groupements.put(clef, groupement);
				}
			}

			rep = envoyerTrame("AS\r");
		}
	}

	private void exporterAnnuaireInterne(Set<Annuaireselection> las, Annuairetype at) {
		// annuaire interne
		File fichierExportAnnuaire = fichierExport(at);
		String encodage = encodageAnnuaire(at);

		PrintWriter pw = null;
		try {
			// If the file cannot be opened, for example because the folder is missing or the
			// encoding is rejected, LOG_1022 is logged and nothing is sent to the device for this
			// directory.
			pw = new PrintWriter(fichierExportAnnuaire, encodage);
		} catch (Exception e) {

			journalService.creerJournal(Light.Fission("LOG_1022", fichierExportAnnuaire.getAbsolutePath(), e.getMessage()),
					"MSG_ID_IMPORT_AI_MC6500", journalApplication, 2);

			e.printStackTrace();
			return;
		}
		try {
			// ******* ENTETE FICHIER **** enregistrer la ligne entête
			ecrireEntete(at, pw);
			// ********* LIGNES ANNUAIRE
			String codeFin = "19";

			// RE Positionne le pointeur en première position
			TrameReponse rep = envoyerTrame("RE\r");

			// Traversal ends on answer "19" or on "ERREUR"; each answer in between is one fiche.
			while (!rep.getReponse().equals(codeFin) && !rep.getReponse().equals("ERREUR")) {
				if (!rep.getReponse().equals(codeFin)) {

					FicheInterne ficheInterne = new FicheInterne(rep);
					// The fiche resolves its codes through the maps loaded earlier, which is why
					// the charger methods must run before any export.
					Map<String, String> relationBaseAnnuaire = ficheInterne.getRelationBaseAnnuaire(societes,
							groupements, fonctions, genres, sites, frais);
					ecrireLigne(pw, at, relationBaseAnnuaire);
				}

				// FS Positionne le pointeur sur la fiche suivante
				rep = envoyerTrame("FS\r");
			}
		}

		finally {
			// Runs even if a fiche fails to parse, so the file is always closed; if any frame
			// failed during the run, the partial file is deleted instead of being left behind.
			pw.flush();
			pw.close();
			if (erreur) fichierExportAnnuaire.delete();
		}
	}

	private void exporterAnnuaireExterne(Set<Annuaireselection> las, Annuairetype at) {
		// annuaire externe
		File fichierExportAnnuaire = fichierExport(at);
		String encodage = encodageAnnuaire(at);

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(fichierExportAnnuaire, encodage);
		} catch (Exception e) {

			journalService.creerJournal(Light.Fission("LOG_1023", fichierExportAnnuaire.getAbsolutePath(), e.getMessage()),
					"MSG_ID_IMPORT_AI_MC6500", journalApplication, 2);

			e.printStackTrace();
			return;
		}
		try {
			// ******* ENTETE FICHIER **** enregistrer la ligne entête
			ecrireEntete(at, pw);

			// ********* LIGNES ANNUAIRE
			String codeFin = "19";
			// This padded RE frame naming EXTERNE starts the external traversal; FS then moves
			// through it as in the internal export.
			TrameReponse rep = envoyerTrame("RE                                                   EXTERNE\r");

			while (!rep.getReponse().equals(codeFin) && !rep.getReponse().equals("ERREUR")) {
				if (!rep.getReponse().equals(codeFin)) {

					FicheExterne ficheExterne = new FicheExterne(rep);
					Map<String, String> relationBaseAnnuaire = ficheExterne.getRelationBaseAnnuaire(societes,
							groupements, fonctions, genres, sites, frais);
					ecrireLigne(pw, at, relationBaseAnnuaire);

				}
				// FS Positionne le pointeur sur la fiche suivante
				rep = envoyerTrame("FS\r");

			}

		} finally {
			pw.flush();
			pw.close();
			if (erreur) fichierExportAnnuaire.delete();

		}
	}

	private void ecrireEntete(Annuairetype at, PrintWriter pw) {

		// Only a premiereligne value of exactly 1 writes the header; any other value, including 0,
		// starts the file with data lines.
		if (at.getPremiereligne() != 1) {
			// on n'écrit pas l'entête
			return;
		}
		the csvFormater = new the(at);
		// The header columns follow the same selection collection that ecrireLigne uses, so each
		// header cell lines up with its data cell.
		for (Annuaireselection selection : at.getAnnuaireselectionCollection()) {

			csvFormater.Fission(selection.getChamp());
		}
		pw.println(csvFormater.Fission());

		return;
	}

	private void ecrireLigne(PrintWriter pw, Annuairetype at, Map<String, String> relationBaseAnnuaire) {
		the csvFormater = new the(at);

		for (Annuaireselection selection : at.getAnnuaireselectionCollection()) {

			String val = relationBaseAnnuaire.get(selection.getChamp());
			if (val == null) {
				// A selected field that the fiche does not provide becomes an empty cell, so every
				// line keeps as many columns as the header.
				val = "";
			}
			csvFormater.Fission(val);

		}
		pw.println(csvFormater.Fission());

	}

	private File fichierExport(Annuairetype at) {

		// The path is repExport, then the platform separator, then the name from
		// nomFichierAnnuaire.
		return new File(repExport + File.separatorChar + nomFichierAnnuaire(at));

	}

	private String encodageAnnuaire(Annuairetype at) {

		String encodage = at.getEncodage();
		// Without a configured encoding, UTF8 is used; an unsupported name is logged with LOG_1013
		// and also falls back to UTF8, so the PrintWriter never gets an unknown charset from here.
		if (encodage == null) {
			encodage = "UTF8";
		} else if (!Charset.isSupported(encodage)) {
			String msgEncodage = Light.Fission("LOG_1013", encodage);
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";

			journalService.creerJournal(msgEncodage, msgIdEncodage, journalApplication, 4);

			encodage = "UTF8";
		}
		return encodage;
	}

	private String nomFichierAnnuaire(Annuairetype at) {
		// The name depends on the directory type and on the integer number of the Parai's source.
		return a.Fission(at, parai.getSourceacq().getSourceacq().intValue());
	}

	private boolean connecter() {

		try {
			// A failed connection is logged with LOG_1024 and returns false, so
			// copierFichiersAnnuaire stops before sending any frame.
			cnx.connexion();
		} catch (Exception e) {
			e.printStackTrace();

			journalService.creerJournal(
					Light.Fission("LOG_1024", TcpConnexion.getAdresse(), TcpConnexion.getPort(), e.getMessage()),
					"MSG_ID_IMPORT_AI_MC6500", journalApplication, 2);

			return false;
		}
		return true;
	}

	public TrameReponse envoyerTrame(String trame) {

		// la trame d'identification contient le mot de passe : on ne la journalise pas en clair
		String trameJournal = trame.startsWith("ID") ? "ID***\r" : trame;

		// Kept when the send fails, so every read loop sees "ERREUR" and stops after this
		// exchange.
		String reponse = "ERREUR";
		try {
			reponse = cnx.envoyerTrame(trame);
		} catch (IOException e) {
			journalService.creerJournal(Light.Fission("LOG_1025", trameJournal, e.getMessage()), "MSG_ID_IMPORT_AI_MC6500",
					journalApplication, 2);

			e.printStackTrace();
			// Once set, any export that finishes later in the same run deletes its file.
			erreur = true;
		}

		// LOG 1026
		journalService.creerJournal(Light.Fission("LOG_1026", trameJournal, reponse), "MSG_ID_DIALOG_PBX",
				journalApplication, 5);

		// Failed exchanges return a TrameReponse holding "ERREUR" rather than null, so callers can
		// call getReponse without a null check.
		return new TrameReponse(reponse);
	}

	@Override
	public void copierFichiersAnnuaire(String repCopie) {

		if (!connecter()) {
			return;
		}
		this.repExport = repCopie;

		// DS002 and then the ID frame must each answer exactly "OK"; otherwise the copy stops
		// before anything is read or written.
		if (!envoyerTrame("DS002\r").getReponse().equals("OK")) {
			return;
		}
		if (!envoyerTrame("ID" + pwd + "\r").getReponse().equals("OK")) {
			return;
		}

		// lecture des annuaires sources

		// sociétés
		chargerSocietes();

		// groupements
		chargerGroupements();

		// genres
		chargerGenres();

		// fonctions
		chargerFonctions();

		// sites
		chargerSites();

		// The Annuairetype's modele decides the export, not its slot in the array: 0 gives the
		// internal export and 1 the external one. Any other modele, including ANNUAIRE_FRAIS,
		// writes nothing, and a type with no selected fields is skipped.
		for (Annuairetype at : annuairesType) {

			if (at != null) {

				int modele = at.getModele();
				Set<Annuaireselection> las = at.getAnnuaireselectionCollection();
				if (las != null && las.size() > 0) {
					if (modele == ANNUAIRE_INTERNE) {

						exporterAnnuaireInterne(las, at);
					} else if (modele == ANNUAIRE_EXTERNE) {
						exporterAnnuaireExterne(las, at);

					}

				}
			}

		}
		// Reached only after every export has run; an exception from deconnexion is printed and
		// not passed on.
		deconnecter();
	}

	private void deconnecter() {
		try {
			cnx.deconnexion();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callers read this after copierFichiersAnnuaire; a true value means at least one frame failed
	 * on this instance since it was built.
	 */
	@Override
	public boolean isConnexionEnErreur() {

		// Set when an exchange with the device has failed; the flag is initialised to false.
		return erreur;
	}
}
