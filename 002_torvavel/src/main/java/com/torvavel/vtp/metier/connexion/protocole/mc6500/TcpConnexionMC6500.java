/*
 * Pulls directory data from a PBX over TCP and writes it to delimited text files, one for each
 * configured directory type. copierFichiersAnnuaire drives a run: it connects, sends the software
 * request and the password, and loads the company, grouping, genre, function and site lists into
 * the public maps. It then reads internal or external records and writes one line per record,
 * filling each line with the help of those maps. Every exchange goes through envoyerTrame, which
 * logs it and sets the shared erreur flag when the send fails; each read loop stops on that flag
 * and each export then deletes its partial file. The maps and the export directory are filled
 * during the run, so the export methods only work after the loading steps.
 */
package com.torvavel.vtp.metier.connexion.protocole.mc6500;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Raised.MetierUtils;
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
import com.torvavel.vtp.metier.util.CsvFormater;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class TcpConnexionMC6500.
 * 
 */
public class TcpConnexionMC6500 implements IProtocoleConnexion {
	/** Mot de passe */
	private String pwd = "EXP";
	
	/** Connexion */
	private TcpConnexion cnx;
	
	/** Liste des sociétés */
	public Map<String, Societe> societes = new HashMap<String, Societe>();
	
	/** Liste des groupements */
	public Map<String, Groupement> groupements = new HashMap<String, Groupement>();
	
	/** Liste des genres */
	public Map<String, Genre> genres = new HashMap<String, Genre>();
	
	/** Liste des fonctions */
	public Map<String, Fonction> fonctions = new HashMap<String, Fonction>();
	
	/** Liste des sites */
	public Map<String, Site> sites = new HashMap<String, Site>();
	
	/** Liste des frais */
	public Map<String, Frais> frais = new HashMap<String, Frais>();

	/**
	 * These constants are only slot indexes into annuairesType; the export that runs for a slot is
	 * chosen later from the type's modele, not from the slot.
	 */
	private static final int ANNUAIRE_INTERNE = 0;
	private static final int ANNUAIRE_EXTERNE = 1;
	private static final int ANNUAIRE_FRAIS = 2;
	private Annuairetype[] annuairesType = new Annuairetype[3];

	/** Parai */
	private Parai parai;

	/** Répertoire d'export */
	private String repExport = null;

	/** Journal application */
	private String journalApplication = "4";

	/** Service journal */
	private IJournalService journalService;

	/** Erreur survenue */
	private boolean erreur = false;

	/** 
	 * Constructeur.
	 * 
	 * @param parai Parai
	 * @param journalService Service de gestion du journal
	 */
	public TcpConnexionMC6500(Parai parai, IJournalService journalService) {
		this.parai = parai;
		this.journalService = journalService;
		
		String adresse = this.parai.getProtocoleai().getAdresse();
		int port = this.parai.getProtocoleai().getPort();
		// Only builds the connection object; it is opened in connecter at the start of each copy
		// run.
		this.cnx = new TcpConnexion(adresse, port);

		// A null slot is skipped by copierFichiersAnnuaire, so a missing type only disables that
		// one export.
		this.annuairesType[ANNUAIRE_INTERNE] = this.parai.getAnnuaireTypeInterne();
		this.annuairesType[ANNUAIRE_EXTERNE] = this.parai.getAnnuaireTypeExterne();
		this.annuairesType[ANNUAIRE_FRAIS] = this.parai.getAnnuaireTypeFrais();
		
		// Overrides the field's initial value, so the password sent at login is always the one
		// from the protocol settings.
		this.pwd = this.parai.getProtocoleai().getPwd();
	}
 
	/**
	 * Méthode lancement standalone.
	 * 
	 * @param args (sans objet)
	 */
	public static void main(String[] args) {
		// Standalone run: takes both services from the Spring context, loads the parameter record
		// with id 0 through getParaiParIdEager, and copies into a fixed import directory.
		IParaiService paraiService = (IParaiService) SpringContextManager.getBean("paraiService");
		IJournalService journalService = (IJournalService) SpringContextManager.getBean("journalService");
		Parai parai = paraiService.getParaiParIdEager(0);
		TcpConnexionMC6500 cnx = new TcpConnexionMC6500(parai, journalService);
		cnx.copierFichiersAnnuaire("/usr/local/vtp-manager/import");
	}

	/**
	 * Fills genres keyed by sigle; a later entry with the same sigle replaces the earlier one, and
	 * a reply of two characters or fewer that is not the end code is skipped without parsing.
	 */
	private void chargerGenres() {
		// Demande liste genres
		String codeFin = "34";
		TrameReponse rep = envoyerTrame("LA10000\r");
		
		// The device returns one entry per request; the loop asks for the next one with "AS" until
		// the end code "34" arrives, or stops as soon as an exchange with the device has failed.
		while (!this.erreur && !rep.getReponse().equals(codeFin)) {
			if (!rep.getReponse().equals(codeFin)) {
				if (rep.getReponse().length() > 2) {
					Genre annuaire = new Genre(rep);
					String sigle = annuaire.sigle.getValeur();
					String libelle = annuaire.libelle.getValeur();
					
					// An entry without a sigle cannot be keyed, so it is logged at level 3 under
					// LOG_1020 with its label and dropped.
					if (sigle == null || sigle.isEmpty()) {
						// Erreur - ligne ignorée
						String msg = JournalUtil.getInfo("LOG_1020", "GENRE", libelle);
						this.journalService.creerJournal(msg, "MSG_ID_DIALOG_PBX", this.journalApplication, Integer.valueOf(3));
					}
					else {
						// A blank label falls back to the sigle, and the value is written back so
						// the stored entry carries it too.
						if (libelle == null || libelle.trim().isEmpty()) {
							libelle = sigle;
							annuaire.libelle.setValeur(libelle);
						}
						this.genres.put(sigle, annuaire);
					}
				}
			}
			// AS is sent after every reply, including a skipped or rejected one, so one bad line
			// does not end the list.
			rep = envoyerTrame("AS\r");
		}
	}
	
	/**
	 * Same request-and-next loop as chargerGenres, with its own list request and the result kept
	 * in fonctions.
	 */
	private void chargerFonctions() {
		// Demande liste fonctions
		String codeFin = "34";
		TrameReponse rep = envoyerTrame("LA20000\r");
		
		while (!this.erreur && !rep.getReponse().equals(codeFin)) {
			if (!rep.getReponse().equals(codeFin)) {
				if (rep.getReponse().length() > 2) {
					Fonction annuaire = new Fonction(rep);
					String sigle = annuaire.sigle.getValeur();
					String libelle = annuaire.libelle.getValeur();
					
					if (sigle == null || sigle.isEmpty()) {
						// Erreur - ligne ignorée
						String msg = JournalUtil.getInfo("LOG_1020", "FONCTION", libelle);
						this.journalService.creerJournal(msg, "MSG_ID_DIALOG_PBX", this.journalApplication, Integer.valueOf(3));
					}
					else {
						if (libelle == null || libelle.trim().isEmpty()) {
							libelle = sigle;
							annuaire.libelle.setValeur(libelle);
						}
						this.fonctions.put(sigle, annuaire);
					}
				}
			}

			rep = envoyerTrame("AS\r");
		}
	}
	
	/**
	 * Same loop again for the site list, with the result kept in sites.
	 */
	private void chargerSites() {
		// Demande liste sites
		String codeFin = "34";
		TrameReponse rep = envoyerTrame("LA30000\r");
		
		while (!this.erreur && !rep.getReponse().equals(codeFin)) {
			if (!rep.getReponse().equals(codeFin)) {
				if (rep.getReponse().length() > 2) {
					Site annuaire = new Site(rep);
					String sigle = annuaire.sigle.getValeur();
					String libelle = annuaire.libelle.getValeur();
					
					if (sigle == null || sigle.isEmpty()) {
						// Erreur - ligne ignorée
						String msg = JournalUtil.getInfo("LOG_1020", "SITE", libelle);
						this.journalService.creerJournal(msg, "MSG_ID_DIALOG_PBX", this.journalApplication, Integer.valueOf(3));
					}
					else {
						if (libelle == null || libelle.trim().isEmpty()) {
							libelle = sigle;
							annuaire.libelle.setValeur(libelle);
						}
						this.sites.put(sigle, annuaire);
					}
				}
			}

			rep = envoyerTrame("AS\r");
		}
	}
	
	/**
	 * Unlike the other lists, replies are parsed without a length check, and a duplicate sigle
	 * keeps the first company and logs LOG_1021 instead of replacing it.
	 */
	private void chargerSocietes() {
		// Demande liste sociétés
		String codeFin = "34";
		TrameReponse rep = envoyerTrame("LA40000\r");

		while (!this.erreur && !rep.getReponse().equals(codeFin)) {
			if (!rep.getReponse().equals(codeFin)) {
				Societe soc = new Societe(rep);
				String socSigle = soc.sigle.getValeur();
				String socLibelle = soc.libelle.getValeur();
				
				if (socSigle == null || socSigle.isEmpty()) {
					// Erreur - ligne ignorée
					
					String msg = JournalUtil.getInfo("LOG_1020", "SOCIETE", socLibelle);
					this.journalService.creerJournal(msg, "MSG_ID_DIALOG_PBX", this.journalApplication, Integer.valueOf(3));
				}
				else {
					if (socLibelle == null || socLibelle.trim().isEmpty()) {
						socLibelle = socSigle;
						soc.libelle.setValeur(socLibelle);
					}
					if (!this.societes.containsKey(socSigle)) {
						this.societes.put(socSigle, soc);
					}
					else {
						// Erreur - soc déjà présente
						String msg = JournalUtil.getInfo("LOG_1021", socSigle);
						this.journalService.creerJournal(msg, "MSG_ID_DIALOG_PBX", this.journalApplication, Integer.valueOf(3));
					}
				}
			}
			
			rep = envoyerTrame("AS\r");
		}
	}
	
	/**
	 * Groupings are keyed by company number, then the chain of higher-level sigles up to the first
	 * empty level, then the grouping's own sigle; a later entry with the same key replaces the
	 * earlier one.
	 */
	private void chargerGroupements() {
		String codeFin = "34";
		TrameReponse rep = envoyerTrame("LA50000\r");
		
		while (!this.erreur && !rep.getReponse().equals(codeFin)) {
			if (!rep.getReponse().equals(codeFin)) {
				Groupement groupement = new Groupement(rep);
				
				String numSoc = groupement.numSociete.getValeur();
				String sigle = groupement.sigle.getValeur();
				String libelle = groupement.libelle.getValeur();
				String niv2 = groupement.sigleNiv2.getValeur();
				String niv3 = groupement.sigleNiv3.getValeur();
				String niv4 = groupement.sigleNiv4.getValeur();
				String niv5 = groupement.sigleNiv5.getValeur();
				
				if (sigle == null || sigle.isEmpty()) {
					// Erreur - ligne ignorée
					
					String msg = JournalUtil.getInfo("LOG_1020", "GROUPEMENT", libelle);
					this.journalService.creerJournal(msg, "MSG_ID_DIALOG_PBX", this.journalApplication, Integer.valueOf(3));
				}
				else {
					if (libelle == null || libelle.trim().isEmpty()) {
						libelle = sigle;
						groupement.libelle.setValeur(libelle);
					}
					// Example: numSoc "01", niv2 "A", niv3 "B", niv4 empty and sigle "G" give
					// "01ABG"; niv5 is then ignored even if filled. A null company number starts
					// the key with the text "null", as Java string concatenation does.
					String clef = numSoc;
					if (!(niv2 == null || niv2.isEmpty())) {
						if (!(niv3 == null || niv3.isEmpty())) {
							if (!(niv4 == null || niv4.isEmpty())) {
								if (!(niv5 == null || niv5.isEmpty())) {
									clef += niv2+niv3+niv4+niv5+sigle;
								}
								else {
									clef += niv2+niv3+niv4+sigle;
								}
							}
							else {
								clef += niv2+niv3+sigle;
							}
						}
						else {
							clef += niv2+sigle;
						}
					}
					else {
						clef += sigle;
					}
					
					this.groupements.put(clef, groupement);
				}
			}
			
			rep = envoyerTrame("AS\r");
		}
	}
	
	/**
	 * Exports the internal directory: an optional header, then one line per record read from the
	 * device.
	 */
	private void exporterAnnuaireInterne(Set<Annuaireselection> las, Annuairetype at) {
		// Préparer fichier
		File fichierExportAnnuaire = fichierExport(at);

		// Encodage fichier
		String encodage = encodageAnnuaire(at);

		// PrintWriter throws here when the file cannot be created or the encoding name is not
		// supported; that is logged at level 2 under LOG_1022 and the device is not queried for
		// this type.
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(fichierExportAnnuaire, encodage);
		} catch (Exception e) {
			String msg = JournalUtil.getInfo("LOG_1022", fichierExportAnnuaire.getAbsolutePath(), e.getMessage());
			this.journalService.creerJournal(msg, "MSG_ID_IMPORT_AI_MC6500", this.journalApplication, Integer.valueOf(2));
			e.printStackTrace();
			return;
		}
 
		try {
			ecrireEntete(at, pw);
			
			// Parcours de l'annuaire jusqu'au code de fin
			String codeFin = "19";
			// The first record comes from RE; each later one comes from FS, sent after the current
			// line has been written.
			TrameReponse rep = envoyerTrame("RE\r");
			
			// Records are read with "RE" then "FS" for each following one until the end code "19";
			// or a failed exchange; otherwise a reply that never equals it keeps the loop running.
			while (!this.erreur && !rep.getReponse().equals(codeFin)) {
				if (!rep.getReponse().equals(codeFin)) {
					FicheInterne ficheInterne = new FicheInterne(rep);
		
					// The record builds its field-name-to-value map with the help of the reference
					// maps loaded earlier, so this step depends on the loading order in
					// copierFichiersAnnuaire.
					Map<String, String> relationBaseAnnuaire = ficheInterne.getRelationBaseAnnuaire(this.societes, this.groupements, this.fonctions, this.genres, this.sites, this.frais);
					
					// Ecriture de la ligne dans le fichier
					ecrireLigne(pw, at, relationBaseAnnuaire);
				}
				rep = envoyerTrame("FS\r"); // Suivant
			}
		}
		finally {
			// The writer is flushed and closed even if reading or formatting fails; after a failed
			// exchange the partial file is removed, so that no incomplete directory is imported.
			pw.flush();
			pw.close();
			// The flag also stays set from a failure earlier in the same run, so every export
			// after a failed exchange ends with its file deleted.
			if (this.erreur) fichierExportAnnuaire.delete();
		}
	}

	/**
	 * Same flow as the internal export; only the opening request frame, the record class and the
	 * LOG_1023 message differ.
	 */
	private void exporterAnnuaireExterne(Set<Annuaireselection> las, Annuairetype at) {
		// Préparer fichier
		File fichierExportAnnuaire = fichierExport(at);
		
		// Encodage fichier
		String encodage = encodageAnnuaire(at);
		
		PrintWriter pw = null;
		
		try {
			pw = new PrintWriter(fichierExportAnnuaire, encodage);
		}
		catch (Exception e) {
			String msg = JournalUtil.getInfo("LOG_1023", fichierExportAnnuaire.getAbsolutePath(), e.getMessage());
			this.journalService.creerJournal(msg, "MSG_ID_IMPORT_AI_MC6500", this.journalApplication, Integer.valueOf(2));
			e.printStackTrace();
			return;
		}
		
		try {
			// Ecriture des entêtes - si spécifié
			ecrireEntete(at, pw);

			String codeFin = "19";
			// The external list is requested with RE followed by padding and EXTERNE; later
			// records are read with FS as for the internal list.
			TrameReponse rep = envoyerTrame("RE                                                   EXTERNE\r");

			while (!this.erreur && !rep.getReponse().equals(codeFin)) {
				if (!rep.getReponse().equals(codeFin)) {
					FicheExterne ficheExterne = new FicheExterne(rep);
					Map<String, String> relationBaseAnnuaire = ficheExterne.getRelationBaseAnnuaire(this.societes, this.groupements, this.fonctions, this.genres, this.sites, this.frais);
					ecrireLigne(pw, at, relationBaseAnnuaire);
				}
				rep = envoyerTrame("FS\r");
			}
		}
		finally {
			pw.flush();
			pw.close();
			if (this.erreur) fichierExportAnnuaire.delete();
			}
	}
	
	/**
	 * The header holds the field names from the same selection collection that ecrireLigne walks,
	 * and is written only when premiereligne is 1.
	 */
	private void ecrireEntete(Annuairetype at, PrintWriter pw) {
		// Si ma première ligne est à 1 = les champs sont entêtés
		if (at.getPremiereligne().intValue() == 1) {
			CsvFormater csvFormater = new CsvFormater(at);
			for (Annuaireselection a : at.getAnnuaireselectionCollection()) {
				csvFormater.ajouterValeur(a.getChamp());
			}
			pw.println(csvFormater.getValeurs());
		}
	}
	
	/**
	 * Writes one column per selected field, so every line has as many columns as the header; a
	 * field absent from the record map becomes an empty value rather than null.
	 */
	private void ecrireLigne(PrintWriter pw, Annuairetype at, Map<String, String> relationBaseAnnuaire) {
		CsvFormater csvFormater = new CsvFormater(at);
		
		for (Annuaireselection selection : at.getAnnuaireselectionCollection()) {
			String val = relationBaseAnnuaire.get(selection.getChamp());
			if (val == null) val = "";
			csvFormater.ajouterValeur(val);
		}
		
		pw.println(csvFormater.getValeurs());
	}
	
	private File fichierExport(Annuairetype at) {
		// Depends on repExport, which copierFichiersAnnuaire sets before any export; before that
		// the path would start with "null".
		return new File(this.repExport + File.separatorChar + nomFichier(at));
	}

	/**
	 * Retourne l'encodage de fichier de l'annuaire.
	 * 
	 * @param at Type d'annuaire
	 * @return String Encodage
	 */
	private String encodageAnnuaire(Annuairetype at) {
		// A null encoding means UTF8; a named but unsupported one is logged at level 4 under
		// LOG_1013 and also replaced by UTF8, so the export still runs.
		String encodage = at.getEncodage();
		if (encodage == null) encodage = "UTF8";
		else {
			// Test validité encodage
			if (!Charset.isSupported(encodage)) {
				// Encodage non supporté
				String msgEncodage = JournalUtil.getInfo("LOG_1013", encodage);
				String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";
				this.journalService.creerJournal(msgEncodage, msgIdEncodage, this.journalApplication, Integer.valueOf(4));

				encodage = "UTF8";
			}
		}

		return encodage;
	}

	/**
	 * Produit le nom de fichier de l'annuaire.
	 * 
	 * @param at Type d'annuaire
	 * @return String Le nom du fichier
	 */
	private String nomFichier(Annuairetype at) {
		// The name is built from the directory type and the numeric acquisition-source id of
		// parai.
		return MetierUtils.buildFileName(at, this.parai.getSourceacq().getSourceacq().intValue());
	}
	
	/**
	 * Returns false instead of throwing; the failure is logged at level 2 with address and port,
	 * but erreur is not set.
	 */
	private boolean connecter() {
		try {
			this.cnx.connexion();
		}
		catch (Exception e) {
			e.printStackTrace();
			
			// Erreur de connexion au PBX
			String msg = JournalUtil.getInfo("LOG_1024", TcpConnexion.getAdresse(), TcpConnexion.getPort(), e.getMessage());
			this.journalService.creerJournal(msg, "MSG_ID_IMPORT_AI_MC6500", this.journalApplication, Integer.valueOf(2));
			
			return false;
		}
		
		return true;
	}

	/**
	 * Never throws on I/O: a failed send leaves the reply as "ERREUR", sets erreur and logs at
	 * level 2, so callers get a reply that matches neither "OK" nor any end code. Every exchange,
	 * failed or not, is then logged at level 5 under LOG_1026.
	 */
	public TrameReponse envoyerTrame(String trame) {
		String reponse = "ERREUR";

		// La trame d'identification contient le mot de passe : masquée dans le journal
		String trameJournal = trame.startsWith("ID") ? "ID****\r" : trame;

		try {
			reponse = this.cnx.envoyerTrame(trame);
		}
		catch (IOException e) {
			// Erreur d'échange sur le PBX
			String msg = JournalUtil.getInfo("LOG_1025", trameJournal, e.getMessage());
			this.journalService.creerJournal(msg, "MSG_ID_IMPORT_AI_MC6500", this.journalApplication, Integer.valueOf(2));
			e.printStackTrace();
			this.erreur = true;
		}

		// Journalisation des échanges avec le PBX
		String msg = JournalUtil.getInfo("LOG_1026", trameJournal, reponse);
		this.journalService.creerJournal(msg, "MSG_ID_DIALOG_PBX", this.journalApplication, Integer.valueOf(5));

		return new TrameReponse(reponse);
	}
	
	@Override
	public void copierFichiersAnnuaire(String repCopie) {
		// Reset so that a failure from an earlier run on the same instance does not stop this one.
		this.erreur = false;
		// Connexion à l'équipement
		if (!connecter()) return;
		
		this.repExport = repCopie;
			
		// Demande de logiciel
		TrameReponse rep = envoyerTrame("DS002\r");
		// A refusal, or a failed exchange that leaves "ERREUR", ends the run here before any list
		// is loaded.
		if (!rep.getReponse().equals("OK")) return;

		// Transmission du mot de passe
		rep = envoyerTrame("ID"+this.pwd+"\r");
		if (!rep.getReponse().equals("OK")) return;
		
		// Chargement des sociétés et groupements
		chargerSocietes();
		// All five lists are loaded before the exports below, which read them while building each
		// line.
		chargerGroupements();
		
		// Chargement des genres, fonctions et sites
		chargerGenres();
		chargerFonctions();
		chargerSites();

		// Each non-null type with at least one selected field is exported by its modele: 0
		// internal, 1 external, any other value writes nothing. Exports still start after a failed
		// list load, and then delete their files.
		for (Annuairetype at : this.annuairesType) {
			if (at == null) continue;
			int modele = at.getModele();
			Set<Annuaireselection> las = at.getAnnuaireselectionCollection();
			
			if (las == null || las.size() <= 0) continue;
			
			if (modele == 0) {
				// Export Annuaire interne
				exporterAnnuaireInterne(las, at);
			}
			else if (modele == 1) {
				// Export Annuaire externe
				exporterAnnuaireExterne(las, at);
			}
		}
		
		// Reached whenever the login succeeded, even after failed exchanges.
		deconnecter();
	}
	
	/**
	 * A failure while closing is only printed; the run still ends normally.
	 */
	private void deconnecter() {
		try {
			this.cnx.deconnexion();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only failed sends in envoyerTrame set the flag; a failed connection or a refused login
	 * leaves it false after copierFichiersAnnuaire.
	 */
	@Override
	public boolean isConnexionEnErreur() {
		// Set when an exchange with the device has failed.
		return erreur;
	}
}
