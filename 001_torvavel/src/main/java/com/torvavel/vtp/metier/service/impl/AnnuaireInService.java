/*
 * Moves subscriber records between a CSV directory file and the stats database in both directions,
 * driven by a list of Annuaireselection entries that give each column's field name and position.
 * exporter reads the subscribers of a directory type, turns lookup ids back into labels and hands
 * the formatted lines to StreamUtils.exportAnnuaire, one batch per acquisition source. importer
 * reads a file line by line, checks each line against the selection model and applies the optional
 * filter file. For each accepted line it then resolves or creates hierarchy levels, then annex
 * records, then saves the subscriber and its rooms, in that order. Field positions and maximum
 * lengths are computed once per import into a map that every per-line helper reads. importerFrais
 * runs before the main loop, and the optional marking and purge of absent subscribers run around
 * it.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.FilterDirectory;
import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.The;
import com.torvavel.vtp.metier.Fission.a;
import com.torvavel.vtp.metier.Fission.engendered;
import com.torvavel.vtp.metier.Fission.StreamUtils;
import com.torvavel.vtp.metier.Fission.Chronometer;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.Fission.the;
import com.torvavel.vtp.metier.Fission.CsvLineParser;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IEtablissementService;
import com.torvavel.vtp.metier.service.IAnnuaireInService;
import com.torvavel.vtp.metier.service.IAnnuaireSelectionService;
import com.torvavel.vtp.metier.service.IFlushSessionService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Niveau3;
import com.torvavel.vtp.metier.stats.Niveau4;
import com.torvavel.vtp.metier.stats.Niveau5;
import com.torvavel.vtp.metier.stats.Niveau6;
import com.torvavel.vtp.metier.stats.Niveau7;
import com.torvavel.vtp.metier.stats.Niveau8;
import com.torvavel.vtp.metier.stats.Niveau9;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.service.Fission;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Cette classe importe les fichiers de type "Annuaire Interne". Il correspond 
 * à un format de fichier CSV. 
 */
public class AnnuaireInService implements IAnnuaireInService {

	/**
	 * Collaborators are only assigned through the setters near the end of the class; nothing here
	 * creates them, so each one used by exporter, importer or importerFrais must be set before
	 * those run.
	 */
	private IAbonnesService abonnesService;
	private IAnnexesService annexesService;
	private INiveauxService niveauxService;
	private IAnnuaireSelectionService annuaireSelectionService;
	private IJournalService journalService;
	private Fission generalService;
	private IParaiService paraiService;
	private ILdapService ldapService;
	private IPurgeService purgeService;
	private IPargenService pargenService;
	private IEtablissementService etablissementService;
	private IChambreService chambreService;
	private IFlushSessionService flushSessionService;
	
	private static final int FLUSH_SESSION_INTERVALLE = 500;

	/**
	 * Permet d'exporter les informations des abonnés de la base vers un fichier CSV.
	 * @param idAnnuaireType : Identifiant du modèle de l'annuaire source  
	 */
	@Override
	public void exporter(Integer idAnnuaireType) {
		// Every run opens with this start entry, even when the directory check below fails and
		// nothing is exported.
		journalService.creerJournal("", "MSG_ID_DEB_EXPORT_ANNUAIRE_INTERNE", "4", 4);
		String repAppli = generalService.Fission().The();
		// A null or blank result skips the whole export and goes to the LOG_1033 error at the end;
		// only the trim test decides, and the path is not checked for existence here.
		if((repAppli != null) && !repAppli.trim().equals("")){
			File repAppliFile = new File(repAppli);
			// The selection is fetched by type id, and its list order is the column order of each
			// exported line.
			List<Annuaireselection> annuairesSelection = annuaireSelectionService.getAnnuaireSelectionParAnnuaireType(idAnnuaireType);
			// A missing or empty selection cancels the export.
			if((annuairesSelection == null) || annuairesSelection.isEmpty()){
				journalService.creerJournal(Light.Fission("LOG_1034",idAnnuaireType), "MSG_ID_EXPORT_ANNUAIRE_INTERNE_ANNULE", "4", 2);
				return;
			}
			// Separator, delimiter and acquisition source are all taken from the type of the first
			// selection entry only.
			Annuairetype annuaireType = annuairesSelection.get(0).getIdannuairetype();
			// Separator and delimiter are stored as decimal character codes, so 59 becomes a
			// semicolon and 34 a double quote; a non-numeric value makes parseInt throw and the
			// export stops with that exception.
			int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
			int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
			char separateur = (char)separateurASCII;
			char delimiteur = (char)delimiteurASCII;
			// Subscribers are fetched by the whole type object; when its source is -1 they may
			// span several sources.
			List<Abonnes> abonnes = abonnesService.getAbonnesActifsParAnnuaireType(annuaireType);
			ArrayList<String> abonneDonnees = new ArrayList<String>();
			String champIdNiv = "idniv";
			boolean toutesSourceAcq = false;
			boolean nouvelleSourceAcq = false;
			Abonnes ancienAbonne = null;
			// A source of -1 turns on per-source splitting: a file is written whenever the source
			// changes between two consecutive subscribers. Otherwise every line goes into a single
			// file written after the loop under the last subscriber's source.
			if(annuaireType.getSourceacq() == -1) toutesSourceAcq = true; 
			int nbAbonnes = abonnes.size();
			int cptAbonnes = 0;
			// Subscribers of one source end up in a single batch only if they come in a row; a
			// source that reappears later is written again as another batch.
			for(Abonnes abonne : abonnes){
				// vérifier que tjrs même sourceacq
				if(toutesSourceAcq && (ancienAbonne != null) 
								   &&(!ancienAbonne.getSourceacq().equals(abonne.getSourceacq()))){
					// The finished batch belongs to the previous subscriber's source, so it is
					// written before the current subscriber's line is built, and the buffer is
					// then cleared.
					Integer sourceacq = ancienAbonne.getSourceacq();
					// ecrire fichier annuaire type + sourceacq
					StreamUtils.exportAnnuaire(
						annuaireType,
						abonneDonnees,
						sourceacq,
						annuairesSelection,
						journalService,
						generalService,
						pargenService
					);
					abonneDonnees.clear();
					nouvelleSourceAcq = false;
				} // finif
				//
				the csvFormater = new the(separateur,delimiteur);
				// Fields are read and converted in selection order for every subscriber, so every
				// line has one cell per selection entry.
				for(Annuaireselection annuaire : annuairesSelection){
					String champ = annuaire.getChamp();
					String valeur = null;
					try{
						// Fields are read by bean property name; an unknown name logs LOG_1035 and
						// returns from the whole export, so batches not yet written, including the
						// current one, are dropped.
						valeur = BeanUtils.getProperty(abonne, champ);
					}
					catch (Exception ex) {
						String msg = Light.Fission("LOG_1035",champ,ex.getMessage());
						String msgId = "MSG_ID_AVERT_CHAMP_INEXISTANT";
						journalService.creerJournal(msg, msgId, "4", 2);
						return;
					}
					// Conversion rules: null becomes empty; idniv fields become the hierarchy
					// label; the five known id fields become their annex label; any other id
					// field, and any id equal to 0, becomes empty; all other fields stay as read.
					// The idniv test comes first because those names also start with id.
					if (valeur == null) {
						valeur = "";
					} else if (champ.length()> 5 && champ.substring(0,5).equals("idniv")
							&& !valeur.equals("")){
						// Only names longer than five characters match, such as idniv3; the stored
						// key is replaced by the label of the Hierarchique returned by
						// getHierarchique.
						Hierarchique niveau = niveauxService.getHierarchique(valeur);
						valeur = niveau.getLibelle();
					} else if (champ.length()> 2 && champ.substring(0,2).equals("id")
							&& !valeur.equals("")) {
						// si la valeur de l'id est à 0
						if(valeur.equals("0")){
							// An id of 0 is written as an empty cell instead of being looked up.
							valeur = "";
						} else {
							// remplacer l'identifiant par son libellé
							Integer valeurInt = Integer.parseInt(valeur);
							// The id must parse as an integer; for example idsite 12 is replaced
							// by the label of site 12, and each lookup must return a non-null
							// entity for the getLibelle call.
							if(champ.equals("idsite")){
								Site site = annexesService.getSiteParId(valeurInt);
								valeur = site.getLibelle();
							} else if (champ.equals("idfonction")) {
								Fonction fonction 
									= annexesService.getFonctionParId(valeurInt);
								valeur = fonction.getLibelle();
							} else if (champ.equals("idgenre")) {
								Genre genre 
									= annexesService.getGenreParId(valeurInt);
								valeur = genre.getLibelle();
							} else if (champ.equals("idfrais")) {
								Frais frais 
									= annexesService.getFraisParId(valeurInt);
								valeur = frais.getLibelle();
							} else if (champ.equals("idlangue")) {
								Langue langue 
									= annexesService.getLangueParId(valeurInt);
								valeur = langue.getLibelle();
							} else{
								// Any other non-zero id field still exports as an empty cell.
								valeur = "";
							}
						}
					}
					csvFormater.Fission(valeur);
				}
				// One CSV line per subscriber, appended in the order the subscribers were
				// returned.
				abonneDonnees.add(csvFormater.Fission());
				ancienAbonne = abonne;
			}
			// ecrire fichier annuaire type + sourceacq (pour différentes sources acq)
			if(ancienAbonne != null){
				// Writes the last pending batch; ancienAbonne is null only when the subscriber
				// list was empty, and that case logs LOG_1036 instead.
				StreamUtils.exportAnnuaire(
						annuaireType,
						abonneDonnees,
						ancienAbonne.getSourceacq(),
						annuairesSelection,
						journalService,
						generalService,
						pargenService
					);
			} else {
				journalService.creerJournal(Light.Fission("LOG_1036",annuaireType.getSourceacq()), "MSG_ID_SOURCEACQ_VIDE", "4", 4);
			}
			// The reported count is the size of abonneDonnees, which after splitting holds only
			// the last batch written, for example 5 when the last source had 5 subscribers.
			journalService.creerJournal(Light.Fission("LOG_1037",abonneDonnees.size()), "MSG_ID_FIN_EXPORT_ANNUAIRE_INT", "4", 4);
		} else {
			journalService.creerJournal(Light.Fission("LOG_1033",repAppli), "MSG_ID_ERR_CHEMIN_APPLI", "4", 2);
		} // finif
	}
	
	/**
	 * Standalone entry point that builds a formatter with a semicolon separator and double-quote
	 * delimiter, adds three values, the first containing the separator, and prints the resulting
	 * line.
	 */
	public static void main(String[] args) {
		the exporter= new the(';','"');
		exporter.Fission("a;");
		exporter.Fission("b");
		exporter.Fission("c");
		System.out.println(exporter.Fission());
	}
	
	/**
	 * Import des données d'un fichier CSV vers la base des abonnés.
	 * @param file le fichier contenant les données à importer.
	 * @param paraImportation qui contient le modèle du fichier CSV. 
	 */
	@Override
	public void importer(File file, Parai paraImportation) {
		// chronoImport spans the whole call, while chronoLigne and chrono100Lignes feed the trace
		// printed every 100 lines.
		Chronometer chronoImport = new Chronometer();
		Chronometer chronoLigne = new Chronometer();
		Chronometer chrono100Lignes = new Chronometer();
		Chronometer chronoChambres = new Chronometer();
		Chronometer chronoAbonnes = new Chronometer();
		Chronometer chronoAnnexes = new Chronometer();
		chronoImport.start(); 
		
		long debTps = 0;
		long finTps = 0;
		String tpsAbo = null;
		String tpsAnn = null;
		String tpsNiv = null;
		
		// A null or missing file logs the not-found message and returns before anything in the
		// database is touched.
		if (file == null) {
			String msg = "LOG_1038";
			String msgId = "MSG_ID_FICHIER_INTROUVABLE"; 
			journalService.creerJournal(msg, msgId, "4", 3);
			return;
		} else if(!file.exists()) {
			String msg = Light.Fission("LOG_1039", file.getAbsolutePath());
			String msgId = "MSG_ID_FICHIER_INTROUVABLE"; 
			journalService.creerJournal(msg, msgId, "4", 3);
			return;
		}
		
		// Order of work from here: cost file import, selection lookup, threshold check, encoding
		// choice, optional marking of subscribers, line loop, optional purge, rename to .bak,
		// report.
		Sourceacq source = paraImportation.getSourceacq();
		
		journalService.creerJournal(source.getLibelle() + "<br/>"  + file.getAbsolutePath()
				, "MSG_ID_DEB_INPORT_ANNUAIRE_INT", "4", 4);
		
		//***** Import du fichier des frais (chemin défini dans le fichier de config)
		importerFrais(source);
		//*****
		
		Annuairetype annuaireTypeInterne = paraImportation.getAnnuaireTypeInterne();
		// The selection is looked up through the internal directory type's compteur; an empty or
		// missing selection logs LOG_1034 and cancels before any subscriber is marked.
		int annuaireTypeId = annuaireTypeInterne.getCompteur();
		int sourceAcq = paraImportation.getSourceacq().getSourceacq();
		List<Annuaireselection> annuairesSelection = annuaireSelectionService.getAnnuaireSelectionParAnnuaireType(annuaireTypeId);
		if((annuairesSelection == null) || annuairesSelection.isEmpty()){
			journalService.creerJournal(Light.Fission("LOG_1034",annuaireTypeId), "MSG_ID_IMPORT_ANNULE", "4", 2);
			return;
		}
		// As in exporter, format settings come from the type of the first selection entry, not
		// from annuaireTypeInterne.
		Annuairetype annuaireType = annuairesSelection.get(0).getIdannuairetype();
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
		char separateur = (char)separateurASCII;
		// A delimiter code of -1 means unquoted fields; the delimiter then becomes the character
		// 0xFFFF and the extra delimiter pass in the loop is skipped.
		boolean isDelimiteur = delimiteurASCII != -1;
		char delimiteur = 0xFFFF;
		if(isDelimiteur) delimiteur = (char)delimiteurASCII;
		// exclureligne and premiereligne together set how many leading non-empty lines are
		// skipped; see the ligneASauter test in the loop.
		int exclureNBLigne = annuaireType.getExclureligne();
		int premiereLigne = annuaireType.getPremiereligne();
		// Each parsed line must have exactly this many fields, one per selection entry.
		int nbChampsModele = annuairesSelection.size(); // selon le modele de l'annuaire interne.
		
		//*******************************************************************
		// Vérification du seuil d'importations des abonnes
		//*******************************************************************
		int seuilImportation = paraImportation.getSeuilimportannuaire();
		
		// A threshold of 0 or less turns the check off; otherwise the file must hold at least that
		// percentage of the source's current subscriber count.
		if(seuilImportation > 0){
			int nbAbo = abonnesService.getNombreAbonnesActifParSourceAcq(sourceAcq);
			int nbAboFichier = compterLignesFichier(file,exclureNBLigne,premiereLigne);
			
			double seuilRatio = 0;
			try{
				// Integer division: 950 data lines against 1000 subscribers gives 95, so a
				// threshold of 96 cancels the import. When the source has no subscribers the
				// division throws and the ratio is set to 100.
				seuilRatio = (nbAboFichier*100)/nbAbo;
			} 
			catch(ArithmeticException e){
				seuilRatio = 100;
			}
			
			if(seuilRatio < seuilImportation){
					journalService.creerJournal(Light.Fission("LOG_1040", seuilImportation, seuilRatio)
												, "MSG_ID_IMPORT_ANNULE", "4", 3);
					return;
			}
		}
		//*******************************************************************
		
		//******************************************************************
		// Gestion de l'encodage du fichier à importer 
		//******************************************************************
		String encodage = annuaireType.getEncodage();
		// A null encoding falls back to UTF8, and so does a name that Charset does not support,
		// after LOG_1013 is logged.
		if(encodage == null){
			encodage = "UTF8";
		} else if(!Charset.isSupported(encodage)){
			String msgEncodage = Light.Fission("LOG_1013", encodage);
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";
			journalService.creerJournal(msgEncodage, msgIdEncodage, "4", 4);
			encodage = "UTF8";
		}
		//******************************************************************
		
		//********** DEBUT *****************************
		// Marquage des abonnés à non présent (pour supprimer les abonnés 
		// qui sont en plus dans la base de données
		//**************************************
		if(paraImportation.getDelabononpresent() == 1){
			// This marking and the purgerAbonnesImportAnnuaire call after the loop form a pair,
			// and both run only when delabononpresent is 1; the count logged here is what
			// setAbonnesMarquageNonPresent returned.
			int nbAPurger = abonnesService.setAbonnesMarquageNonPresent(sourceAcq);
			journalService.creerJournal(Light.Fission("LOG_1041",nbAPurger,file.getAbsolutePath())
					, "MSG_ID_MARQUAGE_ABO_INT_NON_PRESENT", "4", 4);
		}
		
		//*************** FIN
		
		//********************************************
		// Création d'un dictionnaire champ/entier et 
		// d'un dictionnaire champ/really
		//********************************************
		HashMap<String, Integer> champsNomEtPosition = null;
		// Built once per import and shared by every per-line helper: first name to 1-based
		// position, then name to an entry holding name, position and maximum length.
		champsNomEtPosition = getChampsNomEtPosition(annuairesSelection);
		HashMap<String, really> champsStructure = null;
		champsStructure = getChampsStructure(champsNomEtPosition);
		
		//*****************
		// Globales
		//*****************
		List<String> chambreMiseAJour = new ArrayList<String>();
		
		
		// Filtre d'import annuaire (seulement lire données si le fichier de conf existe)
		boolean isConfigFilter = false;
		// Optional filter file under the working directory's conf folder; if it is absent or fails
		// to load, isConfigFilter stays false, and filtrerLigne is still called for every valid
		// line.
		String appWorkDir = generalService.Fission().The();
		engendered confFilterFile = new engendered(true);
		String pathConfigFilterFile = appWorkDir + File.separator + "conf"+File.separator+"conf filtre annuaire.ini";
		File fileConfigFilter = new File(pathConfigFilterFile);
		if (fileConfigFilter.exists() == true)
		{
			try {
				// A load failure is logged with LOG_1042 and the import goes on.
				confFilterFile.Fission(pathConfigFilterFile);
				isConfigFilter = true;
			} catch (Exception e) {
				journalService.creerJournal(Light.Fission("LOG_1042",pathConfigFilterFile,e.getMessage()), "MSG_ID_FICHIER_INTROUVABLE", "4", 2);
				e.printStackTrace();
			}
		}
		
		//***************** Début traitement du fichier d'import ***************
		int numLigne = 0;
		// aboTraite counts subscribers saved by majAbonneEtChambres; numLigne counts every
		// non-empty line read, including header, skipped, rejected and filtered lines.
		int aboTraite=0;
		boolean ligneASauter = false; // Indique si la ligne du fichier est à sauter 
										// ou non (ie si l'utilisateur a coché pour
										// sauter la ligne d'entête).
		
		try {
			// The reader chain uses the encoding chosen above; the three streams are closed in the
			// finally block even when processing a line throws.
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, encodage);
			BufferedReader br = new BufferedReader(isr);
			String ligne = "";
			chrono100Lignes.start();
			try {
				while((ligne=br.readLine()) != null){
					// Empty lines are dropped before numLigne is incremented, so they count
					// neither for skipping nor for the flush interval; compterLignesFichier does
					// count them.
					if (ligne.length() == 0) continue;
					numLigne++;
					chronoLigne.start();
					// Vérifier si la ligne est à sauter ou non.
					ligneASauter = ((numLigne==1) && (premiereLigne==1)) 
										|| (numLigne<=exclureNBLigne + premiereLigne);
					//---------------------------------------------------
					// Traitement de la ligne
					//---------------------------------------------------
					if (!ligneASauter) {
						// Parser la ligne en données
						String[] donneesFichier = new CsvLineParser
												(ligne,separateur,delimiteur).parse();
						
						// With a delimiter configured, the parsed fields are passed with it to
						// a.Fission before the field count check.
						if (isDelimiteur) {
							donneesFichier = a.Fission(donneesFichier, delimiteur);
						}
						
						// Both checks log their own error; a count mismatch skips the
						// required-field check, and either error leaves the line unprocessed.
						boolean erreurSurNombreChamps = false;
						boolean erreurChampsObligatoireVide = false;
						// Vérifier si le nombre de champs correspond 
						// à celui défini dans le modèle de la source 
						// d'importation.
						erreurSurNombreChamps = verifierNombreChamps(donneesFichier, 
									 nbChampsModele, file, numLigne, ligne);
						if(!erreurSurNombreChamps){
							// Vérifier si tout les champs obligatoire sont renseignés.
							erreurChampsObligatoireVide = verifierChampsObligatoires(
									donneesFichier, champsStructure, file, numLigne, ligne);
						}
						
						if(!erreurSurNombreChamps && !erreurChampsObligatoireVide){
							
							// Filtrer la ligne de donnees du fichier d'import
							if (filtrerLigne(confFilterFile, paraImportation, annuaireType, appWorkDir, donneesFichier, champsStructure) == false) {
								// A line for which filtrerLigne returns false is only printed and
								// skipped; it does not count in aboTraite and no subscriber is
								// updated from it.
								System.out.println("--- La ligne #"+numLigne+" a été exclue. Ligne=["+ligne+"]");
								continue;
							}
							else {
								System.out.println("+++ La ligne #"+numLigne+" a été filtrée. Ligne=["+ligne+"]");
							}
							
							Abonnes abonne = null;
							Abonnes abonneExiste = null;
							// rechercher si l'abonne existe :
							// Getter le champ poste, nom et la source d'acquisition
							really poste = champsStructure.get("poste");
							// Existing subscribers are matched on truncated poste, name and
							// source; without both a poste and a nom column in the model, every
							// line creates a new Abonnes.
							really nom = champsStructure.get("nom");
							
							// Extraire les abonnés de la base de données 
							// qui possèdent les mêmes poste, nom et sourceacq.
							if((poste != null) && (nom != null) ){
								int posPoste = poste.a();
								int taillePoste = poste.inside();
								int posNom = nom.a();
								int tailleNom = nom.inside();
								String valPoste = donneesFichier[posPoste-1];
								String valNom =  donneesFichier[posNom-1];
								// Truncation to the column length happens before the lookup, the
								// same truncation majAbonneEtChambres applies when saving, so a
								// 25-character poste against a 20-character column is searched by
								// its first 20 characters.
								if(valPoste.length() > taillePoste){
									valPoste = valPoste.substring(0,taillePoste);
								}
								if(valNom.length() > tailleNom){
									valNom = valNom.substring(0,tailleNom);
								}
								// An empty name becomes POSTE followed by the poste, the same
								// value majAbonneEtChambres stores, so unnamed entries are found
								// again on the next import.
								valNom = nomOuPoste(valNom,valPoste);
								abonneExiste = abonnesService
										.getAbonnesParPostNomSource(valPoste,
												valNom, sourceAcq);
							}
							boolean majNiveaux = true;
							// Si l'abonné existe...
							if(abonneExiste != null){
								abonne = abonneExiste;
								// Levels of an existing subscriber are kept only for the LDAP
								// protocol with an LDAP setting whose isMajNiveaux is false; in
								// every other case they are cleared and rebuilt from the line.
								Protocoleai pai = paraImportation.getProtocoleai();
								if((pai.getProtocoleai().equals(Protocoleai.PROTOCOLE_LDAP)) &&
										(pai.getLdap() != null) &&
										(!pai.getLdap().isMajNiveaux())){
									majNiveaux = false;
								} else {
									// mise à NULL des niveaux pour ne pas conserver les anciens
									// niveaux dans le cas ou le fichier a changé. 
									abonne.setIdniv1(null);
									abonne.setIdniv2(null);
									abonne.setIdniv3(null);
									abonne.setIdniv4(null);
									abonne.setIdniv5(null);
									abonne.setIdniv6(null);
									abonne.setIdniv7(null);
									abonne.setIdniv8(null);
									abonne.setIdniv9(null);
								}
							} else {
								// New subscribers start empty; majAbonneEtChambres fills the plain
								// fields and the source later.
								abonne = new Abonnes(); 
							}
							
							//*****************************
							// Mettre à jour les niveaux
							// (hierarchique)
							//****************************
							debTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
							// CPU time of the current thread, in nanoseconds, is taken around each
							// step; only the values of the latest processed line are printed every
							// 100 lines.
							boolean erreurSurMajNiveaux = false;
							if(majNiveaux){
							
								// When the import parameters name a level-1 key that resolves to a
								// Niveau1, file levels are shifted one step down under it;
								// otherwise the file's first level column is level 1.
								String idniv1 = paraImportation.getNiv1();
								Niveau1 niv1Decale = null;
								if(idniv1 != null && !idniv1.trim().isEmpty()){
									try{
										// Any lookup failure is swallowed and leaves niv1Decale
										// null, so the unshifted mapping is used.
										niv1Decale = niveauxService.getNiveau1(idniv1);
									} catch(Exception e){
											
									}
								}
								
								if(niv1Decale != null){
									erreurSurMajNiveaux = majNiveauxAbonneAvecNiv1(
											abonne, champsStructure,donneesFichier,
											sourceAcq,numLigne,file,ligne, niv1Decale
									); 
								} else {
										erreurSurMajNiveaux = majNiveauxAbonne(
												abonne, champsStructure,donneesFichier,
												sourceAcq,numLigne,file,ligne
										); 
								}
							}
							finTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
							tpsNiv = ""+(finTps-debTps);
							//************************** 
							
								
							//****************************
							// Mettre à jours les annexes
							// (site, fonction, frais, .....)
							if(!erreurSurMajNiveaux){
								// Annexes run after the levels because the cost lookup uses the
								// subscriber's idniv1; a level error skips both this step and the
								// subscriber save.
								debTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								majAnnexesAbonne(abonne, champsStructure,donneesFichier,
										sourceAcq,numLigne,file
								); 
								finTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								tpsAnn = ""+(finTps-debTps);
								
								//****************************
								// Mettre à jour le nom du post et
								// sa source d'acquisition
								debTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								// Writes the plain fields, rooms and subscriber; only a true
								// result counts toward the processed total in the final report.
								boolean estTraite = majAbonneEtChambres(
										abonne, champsStructure,donneesFichier,
										sourceAcq, annuairesSelection, numLigne, chambreMiseAJour
								);
								finTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								tpsAbo = ""+(finTps-debTps);
								if (estTraite) aboTraite++;
							}
						}
					}// Traitement de la ligne 
					
					// Progress trace every 100 counted lines; chrono100Lignes is restarted so each
					// print covers the last 100.
					if((numLigne%100) == 0) {
						System.out.println("");
						System.out.println("");
						System.out.println("FIN TRAITEMENT LIGNE N\ufffd"+numLigne);
						chronoLigne.stopAndPrint("Temps par ligne :");
						chrono100Lignes.stopAndPrint("Temps tout les 100 lignes :");
						System.out.println("tpsNiv="+tpsNiv);
						System.out.println("tpsAnn="+tpsAnn);
						System.out.println("tpsAbo="+tpsAbo);
						chrono100Lignes.start();
					}
					
					
					// Counted lines include skipped and rejected ones, so the flush follows line
					// numbers, not saved subscribers.
					if(numLigne%FLUSH_SESSION_INTERVALLE == 0){
						flushSessionService.flushSession();
					}
				}
			} finally {
				br.close();
				isr.close();
				fis.close();
			}
		} 
		catch (FileNotFoundException e) {
			// Open or read failures log LOG_1042 and return without purging, renaming or
			// reporting.
			journalService.creerJournal(Light.Fission("LOG_1042",file.getAbsolutePath(),e.getMessage()), "MSG_ID_FICHIER_INTROUVABLE", "4", 2);
			e.printStackTrace();
			return;
		} 
		catch (IOException e) {
			journalService.creerJournal(Light.Fission("LOG_1042",file.getAbsolutePath(),e.getMessage()), "MSG_ID_FICHIER_INTROUVABLE", "4", 2);
			e.printStackTrace();
			return;
		}
		
		//******************** DEBUT 
		// Supprimer les abonnés qui n'étaient pas présents
		// dans le fichier d'import   
		//*****************************************
		if (paraImportation.getDelabononpresent() == 1){
			// An I/O error on the file has returned above, so abonnés not yet read are kept.
			int nbPurge = abonnesService.purgerAbonnesImportAnnuaire(sourceAcq);
			journalService.creerJournal(Light.Fission("LOG_1041",nbPurge,file.getAbsolutePath())
					, "MSG_ID_PURGE_ABO_INT_NON_PRESENT", "4", 4);
		}
		
		//******************* FIN
		// Renommer le fichier importé de façon à ce qu'il 
		// ne soit plus reconnaissable comme "~.csv".
		//**************************************************/
		String extension = "bak";
		// A failed rename is logged with LOG_1043 and does not stop the report below.
		if(!renommerFichier(file,extension)){
			journalService.creerJournal(Light.Fission("LOG_1043",extension,file.getAbsolutePath()), "MSG_ID_ERR_RENOM_FIC", "4", 3);
		}
		
 		//************** DEBUT 
		// Logguer le rapport d'importation.
		//*****************************************
		Annuairetype annuaireTypeParai = paraImportation.getAnnuaireTypeInterne();
		// The data line total is numLigne minus the skipped lines: 103 non-empty lines with
		// exclureligne 2 and premiereligne 1 give 100, reported alongside aboTraite.
		String msgRapportFinImport = Light.Fission("LOG_1057",
					aboTraite, numLigne-exclureNBLigne-premiereLigne);
		journalService.creerJournal(msgRapportFinImport, "MSG_ID_RAPPORT", "4", 4);
		
		//************** FIN 
		//---------------------------------------------------
		// Logguer la fin de l'import
		//---------------------------------------------------
		journalService.creerJournal(source.getLibelle() + "<br/>"  + file.getAbsolutePath()
				, "MSG_ID_FIN_IMPORT_ANNUAIRE_INT", "4", 4);
		// The total time is printed through chronoImport, not written to the journal.
		chronoImport.stop();
		chronoImport.printTime("Temps Total de l'import : ");
	}
	
	//==============================================
	// Fonction nomOuPoste
	//==============================================
	private String nomOuPoste(String champNom, String poste){
		// A name that is empty or only spaces becomes POSTE plus the poste, so poste 1204 gives
		// POSTE 1204; any other name is returned unchanged and untrimmed.
		if(champNom.trim().equals("")){
			return "POSTE " + poste;
		} else {
			return champNom;
		}
	}

	//==============================================
	// Fonction compterLignesFichier
	//==============================================
	private int compterLignesFichier(File fichier, int nbExclureLigne, int premierLigne){
		// Counts lines after the first nbExclureLigne + premierLigne, including empty ones, using
		// the platform default charset; 105 lines with 2 + 1 excluded give 102. Any failure logs
		// LOG_1045 and returns -1.
		int exclusionTotale = nbExclureLigne + premierLigne;
		InputStream ips=null;
		InputStreamReader ipsr=null;
		BufferedReader br=null;
		int nbAbo = 0;
		try {
		
			ips=new FileInputStream(fichier); 
			ipsr=new InputStreamReader(ips);
			br=new BufferedReader(ipsr);
			
			while (br.readLine()!=null){
				if(exclusionTotale == 0){
					nbAbo++;
				} else {
					exclusionTotale--;
				}
			}
			br.close(); 
			ipsr.close();
			ips.close();
		}		
		catch (Exception e){
			journalService.creerJournal(Light.Fission("LOG_1045",e.getMessage())
					,"MSG_ID_ERR_LECTURE_FIC", "4", 2);
			return -1;
		}
		return nbAbo;
	}

	//==============================================
	// Fonction verifierNombreChamps
	//==============================================
	private boolean verifierNombreChamps(String[] donneesFichier,
			 int nbChampsModele, File file, int numLigne, String ligne) {
		 // Returns true on error: any length other than the model's field count logs LOG_1046 with
		 // the file name, line number and raw line.
		 if(donneesFichier.length != nbChampsModele){
			String msg = Light.Fission("LOG_1046"
					,donneesFichier.length - 1
					, file.getName()
					, numLigne 
					, nbChampsModele 
					, numLigne
					, ligne
			);
			String msgId = "MSG_ID_ERR_FIC_MODELE"; 
			
			journalService.creerJournal(msg, msgId, "4", 2);
			return true; 
		} else {
			return false;
		}
	}
	
	//==========================_====================
	// Fonction verifierChampsObligatoires
	//==============================================
	private boolean verifierChampsObligatoires (String[] donneesFichier
					, HashMap<String, really> champsStructure, File file
					, int numLigne, String ligne){
		// Returns true when the line lacks poste, idniv1 or idniv2: a model without any of these
		// three fields rejects every line, otherwise a blank value in one of them rejects just
		// this line.
		boolean erreurChampVide = false;
		really poste = champsStructure.get("poste");
		really niv1 = champsStructure.get("idniv1");
		really niv2 = champsStructure.get("idniv2");

		if((poste == null) || (niv1 == null) || (niv2 == null)){
			erreurChampVide = true; 
		} else {
			int posPoste = poste.a();
			int posNiv1 = niv1.a();
			int posNiv2 = niv2.a();
			// Positions are 1-based, hence the minus one; the field count check has already run
			// when this is called.
			String valPoste = donneesFichier[posPoste-1];
			String valNiv1 = donneesFichier[posNiv1-1];
			String valNiv2 = donneesFichier[posNiv2-1];
			// Si le poste, le niv1 ou le niv2 est vide 
			if (valPoste.trim().equals("") 
				   || valNiv1.trim().equals("") 
				   || valNiv2.trim().equals("")) {
				erreurChampVide = true; 
			}
		}	
		// LOG_1047 is logged once per rejected line, whichever of the three fields is blank.
		if(erreurChampVide) {
			String msg = Light.Fission("LOG_1047", file.getName()
					, numLigne 
					, ligne 
			);
			String msgId = "MSG_ID_ERR_CHAMP_REQUIS_VIDE"; 
			journalService.creerJournal(msg, msgId, "4", 3);
		}
		
		return erreurChampVide;
	}
	
	//==============================================
	// Fonction getChampsNomEtPosition
	//==============================================
	private HashMap<String, Integer> getChampsNomEtPosition(List<Annuaireselection> annuairesSelection){
		// Maps each selected field name to its pos; when two entries share a name the later one
		// wins, so two - - - entries keep only the last position.
		HashMap<String, Integer> champsNomEtPosition = new HashMap<String, Integer>();
		String champ = "";
		int pos = 1; // Position du champ. Commence à 1.
		for(Annuaireselection annuaireSelection : annuairesSelection){
			champ = annuaireSelection.getChamp();
			pos = annuaireSelection.getPos(); 
			champsNomEtPosition.put(champ, pos);
		}
		return champsNomEtPosition; 
	} 
	
	
	//==============================================
	// Fonction getChampsStructure
	//==============================================
	private	HashMap<String, really> getChampsStructure(
				HashMap<String, Integer> champsNomEtPosition){
		// Loads column metadata of the abonnes table and its lookup tables, then keeps only
		// abonnes columns present in the selection; selected names that are not abonnes columns
		// get no entry.
		HashMap<String, really> champsStructure = new HashMap<String, really>();
		really champStructure; 
		List<really> abonnesStructure = annuaireSelectionService
											.getStructureTable("vtp_stats.abonnes");
		List<really> fonctionsStructure = annuaireSelectionService
												.getStructureTable("vtp_stats.fonction");
		List<really> fraisStructure = annuaireSelectionService
											.getStructureTable("vtp_stats.frais");
		List<really> sitesStructure = annuaireSelectionService
												.getStructureTable("vtp_stats.site");
		List<really> languesStructure = annuaireSelectionService
												.getStructureTable("vtp_stats.langue");
		List<really> genresStructure = annuaireSelectionService
												.getStructureTable("vtp_stats.genre");
		ArrayList<List<really>> niveauxStructure = new ArrayList<List<really>>();
		// Metadata of the nine level tables niveau1 to niveau9, stored at index level minus one.
		for(int niv=1;niv<=9;niv++){
			List<really> niveauStructure = annuaireSelectionService.getStructureTable("vtp_stats.niveau"+niv);
			niveauxStructure.add(niveauStructure);
		}
		
		for(really champAbonne : abonnesStructure){
			String nomChamp = champAbonne.Fission();
			
			// The default maximum length is the abonnes column size; for lookup columns it is
			// replaced by the libelle size of the referenced table, since the file carries labels
			// rather than ids.
			if(champsNomEtPosition.containsKey(champAbonne.Fission())){
				int posChamp = (int)champsNomEtPosition.get(champAbonne.Fission());
				int tailleChamp = champAbonne.inside();
				// getter la taille du champ selon chaque table 
				// de données
				if(nomChamp.equals("idfonction")){
					for(really fonctionStructure : fonctionsStructure){
						if(fonctionStructure.Fission()
								.equals("libelle")){
							tailleChamp = fonctionStructure.inside();
							break;
						}
					}
				} else if(nomChamp.equals("idfrais")){
					for(really fraiStructure : fraisStructure){
						if(fraiStructure.Fission()
								.equals("libelle")){
							tailleChamp = fraiStructure.inside();
							break;
						}
					}
				} else if(nomChamp.equals("idsite")){
					for(really siteStructure : sitesStructure){
						if(siteStructure.Fission()
								.equals("libelle")){
							tailleChamp = siteStructure.inside();
							break;
						}
					}
				} else if(nomChamp.equals("idlangue")){
					for(really langueStructure : languesStructure){
						if(langueStructure.Fission()
								.equals("libelle")){
							tailleChamp = langueStructure.inside();
							break;
						}
					}
				} else if(nomChamp.equals("idgenre")){
					for(really genreStructure : genresStructure){
						if(genreStructure.Fission()
								.equals("libelle")){
							tailleChamp = genreStructure.inside();
							break;
						}
					}
				} else if (nomChamp.length() >= 5 && 
						nomChamp.substring(0,5).equals("idniv")){
					// The level number is the sixth character, so idniv4 reads index 3 of the
					// level metadata.
					int numNiveau = Integer.parseInt(nomChamp.substring(5,6));
					List<really> niveauStructure = niveauxStructure.get(numNiveau-1); 
					for(really champsNiveauStructure : niveauStructure){
						if(champsNiveauStructure.Fission()
								.equals("libelle")){
							tailleChamp = champsNiveauStructure.inside();
							break;
						}
					}						
				}
				// The entry holds the name, 1-based position and maximum length; every later
				// lookup by field name goes through this map.
				champStructure = new really();
				champStructure.Fission(nomChamp);
				champStructure.Fission(posChamp);
				champStructure.a(tailleChamp);
				champsStructure.put(nomChamp, champStructure);
			}
		}
		
		return champsStructure;
	}
	
	//==============================================
	// Fonction majNiveauxAbonne
	//==============================================
	private boolean majNiveauxAbonne (Abonnes abonne
					, HashMap<String, really> champsStructure
					, String[] donneesFichier
					, Integer sourceAcq, Integer numLigne, File file, String ligne){
		// Walks levels 1 to niveauxMax, reusing a level found by label, level number, source and
		// parent key or creating it, then sets the subscriber's matching idniv field. Returns true
		// only when saving a level fails, which makes importer skip the rest of the line.
		Object posNiv = null;
		String libelleNiv = null;
		String[] idNiv = new String[9];
		
		String idNivPere = null;
		// One blank entity per level; a slot stays blank unless its level is created here or
		// loaded as a parent below.
		Hierarchique[] niveaux = new Hierarchique[9]; // Nombre max de niveaux.
		niveaux[0] = new Niveau1();
		niveaux[1] = new Niveau2();
		niveaux[2] = new Niveau3();
		niveaux[3] = new Niveau4();
		niveaux[4] = new Niveau5();
		niveaux[5] = new Niveau6();
		niveaux[6] = new Niveau7();
		niveaux[7] = new Niveau8();
		niveaux[8] = new Niveau9();
		
		//============================================================
		// Compter les niveaux dans le fichier d'annuaire à importer
		//============================================================
		int niveauxMax = compterNiveaux(champsStructure, donneesFichier);

		
		//==========================================
		// Vérifier chaque niveau (indice 0 à 8)
		//==========================================
		for(int i = 0 ; i < niveauxMax ; i++){
			// compterNiveaux stops at the first level missing from the model, so get returns an
			// entry for every i below niveauxMax.
			posNiv = champsStructure.get("idniv" + (i+1)).a();
			// S'il est defini dans le fichier.
			if(posNiv != null){
			
				int posNivInt = ((Integer)posNiv).intValue();
				
				libelleNiv = donneesFichier[posNivInt-1];
				// The label is cut to the libelle size of the level table before lookup, so a long
				// label is searched in its truncated form.
				libelleNiv = tronquerChamp(libelleNiv,champsStructure.get("idniv" + (i+1)).inside().intValue(), numLigne);
				
				// Level 1 has no parent; each deeper level is searched under the key found or
				// created one step above, so the same label under two parents gives two levels.
				if(i != 0){
					idNivPere = idNiv[i-1];
				} else {
					idNivPere = null;
				}
				idNiv[i] = niveauxService.getIdNiveauParLibelle(libelleNiv, i+1, sourceAcq, idNivPere);
				 
				// A new key is requested from the parent key; for level 1 the parent is null.
				if(idNiv[i] == null){
					idNiv[i] = 
							niveauxService.getNewIdNiveau(idNivPere);
					niveaux[i].setLibelle(libelleNiv);
					niveaux[i].setApurger(0);
					niveaux[i].setSourceacq(sourceAcq);

					if(i != 0){
						// init niveau parent s'il est null
						for (int j=0; j<i; j++) {
							// Parent slots still blank are loaded from a prefix of the new key of
							// 3+3*j characters: for a level-3 key the first 3 characters give
							// level 1 and the first 6 give level 2.
							if (niveaux[j].getCle() == null) {
								niveaux[j] = niveauxService.getHierarchiqueOLD(idNiv[i].substring(0, 3+3*j));
							}
						}
					}
					
					//**************************************
					// Faire référence au niveau parent
					//**************************************
					switch(i){
						// Each level entity gets its own key and references to all its ancestors;
						// level 1 additionally gets sautpage 1, domaine 0 and nbniv 0.
						case 0:
							((Niveau1)niveaux[i]).setSautpage(1);
							((Niveau1)niveaux[i]).setDomaine(0);
							((Niveau1)niveaux[i]).setNbniv(0);
							((Niveau1)niveaux[i]).setIdniv1(idNiv[i]);
							break;
						case 1:
							((Niveau2)niveaux[i]).setIdniv2(idNiv[i]);
							((Niveau2)niveaux[i]).setNiv1((Niveau1)
									niveaux[0]);
							break;
						case 2:
							((Niveau3)niveaux[i]).setIdniv3(idNiv[i]);
							((Niveau3)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau3)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							break;
						case 3:
							((Niveau4)niveaux[i]).setIdniv4(idNiv[i]);
							((Niveau4)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau4)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau4)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							break;							
						case 4:
							((Niveau5)niveaux[i]).setIdniv5(idNiv[i]);
							((Niveau5)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau5)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau5)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau5)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							break;							
						case 5:
							((Niveau6)niveaux[i]).setIdniv6(idNiv[i]);
							((Niveau6)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau6)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau6)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau6)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau6)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							break;							
						case 6:
							((Niveau7)niveaux[i]).setIdniv7(idNiv[i]);
							((Niveau7)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau7)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau7)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau7)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau7)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							((Niveau7)niveaux[i]).setNiv6((Niveau6)niveaux[5]);
							break;							
						case 7:
							((Niveau8)niveaux[i]).setIdniv8(idNiv[i]);
							((Niveau8)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau8)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau8)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau8)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau8)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							((Niveau8)niveaux[i]).setNiv6((Niveau6)niveaux[5]);
							((Niveau8)niveaux[i]).setNiv7((Niveau7)niveaux[6]);
							break;							
						case 8:
							((Niveau9)niveaux[i]).setIdniv9(idNiv[i]);
							((Niveau9)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau9)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau9)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau9)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau9)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							((Niveau9)niveaux[i]).setNiv6((Niveau6)niveaux[5]);
							((Niveau9)niveaux[i]).setNiv7((Niveau7)niveaux[6]);
							((Niveau9)niveaux[i]).setNiv8((Niveau8)niveaux[7]);
							break;							
					}
					
					boolean sauvegardeReussite = false;
					boolean sauvegardeAnnule = false;
					
					try{
						//***************
						// Est-ce un terminal ?
						//***************
						if(i+1 == niveauxMax){
							// Only the deepest level present on this line is created terminal; any
							// level created above it is non-terminal.
							niveaux[i].setTerminal(1); //terminal
						} else {
							niveaux[i].setTerminal(0); //non-terminal
						}
						//******************************************
						// Mettre à jour le père en non-terminal si besoin.
						//*******************************************
						if(i != 0){
							// When a new child is saved under a parent marked terminal, the parent
							// is switched to non-terminal and merged before the child is saved.
							int terminalPere = niveaux[i-1].getTerminal();
							if(terminalPere == 1){
								Hierarchique niveauPere = niveaux[i-1];
								niveauPere.setTerminal(0); // Le père devient non-terminal.
								niveauxService.mergeNiveauSansControle(niveauPere);
							}
						}
						
						if(!sauvegardeAnnule){
							niveauxService.saveNiveauSansControle(niveaux[i]);
							sauvegardeReussite = true;
						}
						// The added-level entry is journaled only when the general parameter
						// isTransparencePbx is set.
						if(pargenService.getPargen().isTransparencePbx()){
						journalService.creerJournal(
											Light.Fission("LOG_1049", (i+1), niveaux[i].getCle())
											,"MSG_ID_AJOUT_NIV", "4", 5);
						}
					} catch(TorvavelException e){
						journalService.creerJournal(
											Light.Fission("LOG_1050", e.getMessage(), numLigne, ligne),
											"MSG_ID_ERR_SAUV_NIV", "4", 1);
						sauvegardeReussite = false;
						e.printStackTrace();
						// A failed save logs LOG_1050 and returns true at once, so deeper levels
						// and the subscriber's remaining idniv fields are not set for this line.
						return true; 
					}
					//***************************
					// Dans le meilleur des cas, la sauvegarde est terminée.
					//
					// On indique le nombre maximal de niveaux 
					// dans le niveau de domaine.
					//*****************************
					if(sauvegardeReussite && i != 0){
						// nbniv on the level-1 entity only grows: with nbniv 2 and a new level
						// under a 4-level line it becomes 4 and is merged; a merge error is only
						// printed.
						if (niveauxMax > ((Niveau1)niveaux[0]).getNbniv()) {
							((Niveau1)niveaux[0]).setNbniv(niveauxMax);
							try {
								niveauxService.mergeNiveauSansControle((Niveau1)niveaux[0]);
							} catch (TorvavelException e) {
								e.printStackTrace();
							}
						}
					}
				} // Fin du cas où le niveau n'existe pas (il a fallu l'ajouter).
				
				//******************************************
				// Indiquer la clé de l'étage dans l'abonné.
				//******************************************
				try {
					// Runs for existing and new levels alike; reflection errors are logged with
					// LOG_1052 and the walk continues.
					BeanUtils.setProperty(abonne, "idniv"+(i+1), idNiv[i]);
				} catch (IllegalAccessException e) {
					journalService.creerJournal(
						Light.Fission("LOG_1052",e.getMessage()),
						"MSG_ID_ERR_IMPORT_ANN_EXT","4", 1);						
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					journalService.creerJournal(
						Light.Fission("LOG_1052",e.getMessage()),
						"MSG_ID_ERR_IMPORT_ANN_EXT","4", 1);
						e.printStackTrace();
				}
			} else {
				break;
			} // Fin du if-then-else.
		}
		// false means no level save failed, whatever number of levels the line held.
		return false;
	}
	 
	
	//==============================================
	// Fonction majNiveauxAbonneAvecNiv1
	//==============================================
	private boolean majNiveauxAbonneAvecNiv1 (Abonnes abonne
					, HashMap<String, really> champsStructure
					, String[] donneesFichier
					, Integer sourceAcq, Integer numLigne, File file, String ligne
					, Niveau1 niv1
					){
		// Same walk as majNiveauxAbonne, but level 1 is the given niv1 and file column idnivN
		// feeds level N+1. A line with idniv1 Building A and idniv2 Floor 2 gives niveauxMax 3:
		// Building A becomes level 2 under niv1 and Floor 2 level 3, which is terminal.
		Object posNiv = null;
		String libelleNiv = null;
		String[] idNiv = new String[9];
		idNiv[0] = niv1.getCle();
		String idNivPere = null;
		Hierarchique[] niveaux = new Hierarchique[9]; // Nombre max de niveaux.
		niveaux[0] = niv1;
		niveaux[1] = new Niveau2();
		niveaux[2] = new Niveau3();
		niveaux[3] = new Niveau4();
		niveaux[4] = new Niveau5();
		niveaux[5] = new Niveau6();
		niveaux[6] = new Niveau7();
		niveaux[7] = new Niveau8();
		niveaux[8] = new Niveau9();
		
		//============================================================
		// Compter les niveaux dans le fichier d'annuaire à importer
		//============================================================
		int niveauxMax = compterNiveaux(champsStructure, donneesFichier);
		
		// Nine levels in the file would need a tenth level after the shift, so such a line is
		// logged with LOG_1058 and rejected with true.
		if(niveauxMax == 9){
			String msgAlerte = Light.Fission("LOG_1058", numLigne, ligne);
			journalService.creerJournal(
					msgAlerte,
					"MSG_ID_ERR_SAUV_NIV", "4", 1);
			return true;
		} 
		// niveauxMax now counts niv1 too, so the loop runs i from 1 to the file level count and
		// the terminal and nbniv tests use the shifted total.
		niveauxMax++;
		
		//==========================================
		// Vérifier chaque niveau (indice 1 à 8)
		//==========================================
		for(int i = 1 ; i < niveauxMax ; i++){
			// Column idnivI supplies slot and level index I, which is level I+1 in the hierarchy.
			posNiv = champsStructure.get("idniv" + (i)).a();
			// S'il est defini dans le fichier.
			if(posNiv != null){
			
				int posNivInt = ((Integer)posNiv).intValue();
				
				libelleNiv = donneesFichier[posNivInt-1];
				libelleNiv = tronquerChamp(libelleNiv,champsStructure.get("idniv" + (i)).inside().intValue(), numLigne);
				
				if(i != 0){
					idNivPere = idNiv[i-1];
				} else {
					idNivPere = null;
				}
				// The lookup passes level number i+1 under parent idNiv[i-1]; for i equal to 1 the
				// parent is niv1's key.
				idNiv[i] = niveauxService.getIdNiveauParLibelle(libelleNiv, i+1, sourceAcq, idNivPere);
				 
				if(idNiv[i] == null){
					idNiv[i] = 
							niveauxService.getNewIdNiveau(idNivPere);
					niveaux[i].setLibelle(libelleNiv);
					niveaux[i].setApurger(0);
					niveaux[i].setSourceacq(sourceAcq);

					if(i != 0){
						// init niveau parent s'il est null
						for (int j=0; j<i; j++) {
							// niveaux[0] already holds niv1 with its key, so only deeper blank
							// slots are loaded from the key prefix.
							if (niveaux[j].getCle() == null) {
								niveaux[j] = niveauxService.getHierarchiqueOLD(idNiv[i].substring(0, 3+3*j));
							}
						}
					}
					
					//**************************************
					// Faire référence au niveau parent
					//**************************************
					switch(i){
						case 0:
							((Niveau1)niveaux[i]).setSautpage(1);
							((Niveau1)niveaux[i]).setDomaine(0);
							((Niveau1)niveaux[i]).setNbniv(0);
							((Niveau1)niveaux[i]).setIdniv1(idNiv[i]);
							break;
						case 1:
							((Niveau2)niveaux[i]).setIdniv2(idNiv[i]);
							((Niveau2)niveaux[i]).setNiv1((Niveau1)
									niveaux[0]);
							break;
						case 2:
							((Niveau3)niveaux[i]).setIdniv3(idNiv[i]);
							((Niveau3)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau3)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							break;
						case 3:
							((Niveau4)niveaux[i]).setIdniv4(idNiv[i]);
							((Niveau4)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau4)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau4)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							break;							
						case 4:
							((Niveau5)niveaux[i]).setIdniv5(idNiv[i]);
							((Niveau5)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau5)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau5)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau5)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							break;							
						case 5:
							((Niveau6)niveaux[i]).setIdniv6(idNiv[i]);
							((Niveau6)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau6)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau6)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau6)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau6)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							break;							
						case 6:
							((Niveau7)niveaux[i]).setIdniv7(idNiv[i]);
							((Niveau7)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau7)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau7)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau7)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau7)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							((Niveau7)niveaux[i]).setNiv6((Niveau6)niveaux[5]);
							break;							
						case 7:
							((Niveau8)niveaux[i]).setIdniv8(idNiv[i]);
							((Niveau8)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau8)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau8)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau8)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau8)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							((Niveau8)niveaux[i]).setNiv6((Niveau6)niveaux[5]);
							((Niveau8)niveaux[i]).setNiv7((Niveau7)niveaux[6]);
							break;							
						case 8:
							((Niveau9)niveaux[i]).setIdniv9(idNiv[i]);
							((Niveau9)niveaux[i]).setNiv1((Niveau1)niveaux[0]);
							((Niveau9)niveaux[i]).setNiv2((Niveau2)niveaux[1]);
							((Niveau9)niveaux[i]).setNiv3((Niveau3)niveaux[2]);
							((Niveau9)niveaux[i]).setNiv4((Niveau4)niveaux[3]);
							((Niveau9)niveaux[i]).setNiv5((Niveau5)niveaux[4]);
							((Niveau9)niveaux[i]).setNiv6((Niveau6)niveaux[5]);
							((Niveau9)niveaux[i]).setNiv7((Niveau7)niveaux[6]);
							((Niveau9)niveaux[i]).setNiv8((Niveau8)niveaux[7]);
							break;							
					}
					
					boolean sauvegardeReussite = false;
					boolean sauvegardeAnnule = false;
					
					try{
						//***************
						// Est-ce un terminal ?
						//***************
						if(i+1 == niveauxMax){
							// With the shifted count, the level from the last non-empty file
							// column is the terminal one.
							niveaux[i].setTerminal(1); //terminal
						} else {
							niveaux[i].setTerminal(0); //non-terminal
						}
						//******************************************
						// Mettre à jour le père en non-terminal si besoin.
						//*******************************************
						if(i != 0){
							int terminalPere = niveaux[i-1].getTerminal();
							if(terminalPere == 1){
								Hierarchique niveauPere = niveaux[i-1];
								niveauPere.setTerminal(0); // Le père devient non-terminal.
								niveauxService.mergeNiveauSansControle(niveauPere);
							}
						}
						
						if(!sauvegardeAnnule){
							niveauxService.saveNiveauSansControle(niveaux[i]);
							sauvegardeReussite = true;
						}
						if(pargenService.getPargen().isTransparencePbx()){
						journalService.creerJournal(
											Light.Fission("LOG_1049", (i+1), niveaux[i].getCle())
											,"MSG_ID_AJOUT_NIV", "4", 5);
						}
					} catch(TorvavelException e){
						journalService.creerJournal(
											Light.Fission("LOG_1050", e.getMessage(), numLigne, ligne),
											"MSG_ID_ERR_SAUV_NIV", "4", 1);
						sauvegardeReussite = false;
						e.printStackTrace();
						return true; 
					}
					//***************************
					// Dans le meilleur des cas, la sauvegarde est terminée.
					//
					// On indique le nombre maximal de niveaux 
					// dans le niveau de domaine.
					//*****************************
					if(sauvegardeReussite && i != 0){
						// nbniv is compared with the shifted total, so two file levels under niv1
						// can raise niv1's nbniv to 3.
						if (niveauxMax > ((Niveau1)niveaux[0]).getNbniv()) {
							((Niveau1)niveaux[0]).setNbniv(niveauxMax);
							try {
								niveauxService.mergeNiveauSansControle((Niveau1)niveaux[0]);
							} catch (TorvavelException e) {
								e.printStackTrace();
							}
						}
					}
				} // Fin du cas où le niveau n'existe pas (il a fallu l'ajouter).
				
				//******************************************
				// Indiquer la clé de l'étage dans l'abonné.
				//******************************************
				try {
					// The subscriber's idniv field one number above the column receives the key
					// found or created for the shifted level.
					BeanUtils.setProperty(abonne, "idniv"+(i+1), idNiv[i]);
				} catch (IllegalAccessException e) {
					journalService.creerJournal(
						Light.Fission("LOG_1052",e.getMessage()),
						"MSG_ID_ERR_IMPORT_ANN_INT","4", 1);						
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					journalService.creerJournal(
						Light.Fission("LOG_1052",e.getMessage()),
						"MSG_ID_ERR_IMPORT_ANN_INT","4", 1);
						e.printStackTrace();
				}
			} else {
				break;
			} // Fin du if-then-else.
		}
		try {
			// idniv1 is set last to niv1's key, since no file column maps to level 1 in this mode.
			BeanUtils.setProperty(abonne, "idniv1", idNiv[0]);
		} catch (IllegalAccessException e) {
			journalService.creerJournal(
					Light.Fission("LOG_1052",e.getMessage()),
					"MSG_ID_ERR_IMPORT_ANN_INT","4", 1);						
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			journalService.creerJournal(
					Light.Fission("LOG_1052",e.getMessage()),
					"MSG_ID_ERR_IMPORT_ANN_INT","4", 1);
			e.printStackTrace();
		}
		
		// false means no level save failed.
		return false;
	}
	
	
	//==============================================
	// Fonction majAnnexesAbonne
	//==============================================
	private boolean majAnnexesAbonne(Abonnes abonne 
					, HashMap<String, really> champsStructure
					, String[] donneesFichier
					, Integer sourceAcq, Integer numLigne, File file){
		// For site, fonction, frais, genre and langue, a non-empty label is truncated, looked up
		// for this source, created with apurger 0 when missing, and its idcle stored on the
		// subscriber. Fields absent from the model or empty leave the subscriber's current id
		// untouched. The result is always true and importer ignores it.
		String libelleSite = null;
		Site site = null;
		// A Sourceacq carrying only the id, attached to every annex created here.
		Sourceacq source = new Sourceacq();
		source.setSourceacq(sourceAcq);
		
		
		// Chercher si le site existe ou non
		libelleSite = getValeurChamp("idsite",champsStructure,donneesFichier);
		// S'il est défini
		if( (libelleSite != null) && (!libelleSite.equals("")) ){
			libelleSite = tronquerChamp(libelleSite,champsStructure.get("idsite").inside().intValue(), numLigne);
			site = annexesService.getSiteParLibelleSource(libelleSite, sourceAcq);
			if(site == null){
				// Créer le site et le sauvegarder
				site = new Site();
				site.setApurger(0);
				site.setLibelle(libelleSite);
				site.setSourceacq(source);
				try {
					annexesService.saveSite(site);
				} catch (TorvavelException e) {
					journalService.creerJournal(Light.Fission("LOG_1053",e.getMessage()) 
							, "ERREUR_INTERNE", "4", 2);
					e.printStackTrace();
				}
			} 
			abonne.setIdsite(site.getIdcle());
		}
		// Fin du cas ou le site est défini
		
		// Chercher si la fonction existe ou non
		String libelleFonction = 
			getValeurChamp("idfonction", champsStructure, donneesFichier);
		// S'il est défini
		if( (libelleFonction != null) && (!libelleFonction.equals("")) ){
			libelleFonction = tronquerChamp(libelleFonction,champsStructure.get("idfonction").inside().intValue(), numLigne);
			Fonction fonction = 
				annexesService.getFonctionParLibelleSource(libelleFonction
						, sourceAcq);
			if(fonction == null){
				// Créer la fonction et la sauvegarder
				fonction = new Fonction();
				fonction.setApurger(0);
				fonction.setLibelle(libelleFonction);
				fonction.setSourceacq(source);
				try {
					annexesService.saveFonction(fonction);
				} catch (TorvavelException e) {
					journalService.creerJournal(Light.Fission("LOG_1053",e.getMessage())
							, "ERREUR_INTERNE", "4", 2);
					e.printStackTrace();
				}
			} 
			abonne.setIdfonction(fonction.getIdcle());
		}
		// Fin du cas ou la fonction est défini

		// Chercher si le frais existe ou non
		String libelleFrais = 
			getValeurChamp("idfrais",champsStructure,donneesFichier);
		// S'il est défini
		if( (libelleFrais != null) && (!libelleFrais.equals("")) ){
			libelleFrais = tronquerChamp(libelleFrais,champsStructure.get("idfrais").inside().intValue(), numLigne);
			// Costs are looked up by label, source and the subscriber's idniv1, so the level step
			// must have set idniv1 first; the same label under two level-1 keys gives two cost
			// records.
			Frais frais = 
				annexesService.getFraisParLibelleSource(libelleFrais
						, sourceAcq, abonne.getIdniv1() );
			if(frais == null){
				// Créer le frais et le sauvegarder
				System.out.println("+++ NOUVEAU FRAIS ["+libelleFrais+"]");
				frais = new Frais();
				frais.setApurger(0);
				frais.setLibelle(libelleFrais);
				frais.setSourceacq(source);
				frais.setIdniv1(abonne.getIdniv1());
				// New costs get numniv1 -1 and zero remise and cout; importerFrais sets numniv1
				// and remise to the same values.
				frais.setNumniv1(-1);
				// valeur defaut pour champs non null de la bd
				frais.setRemise(0D);
				frais.setCout(0D);
				try {
					annexesService.saveFrais(frais);
				} catch (TorvavelException e) {
					journalService.creerJournal(Light.Fission("LOG_1053",e.getMessage()), 
							"ERREUR_INTERNE", "4", 2);
					e.printStackTrace();
				}
			} 
			abonne.setIdfrais(frais.getIdcle());
		}
		// Fin du cas ou le frais est défini
		
		// Chercher si le genre existe ou non
		String libelleGenre = 
			getValeurChamp("idgenre",champsStructure,donneesFichier);
		// S'il est défini
		if( (libelleGenre != null) && (!libelleGenre.equals("")) ){
			libelleGenre = tronquerChamp(libelleGenre,champsStructure.get("idgenre").inside().intValue(), numLigne);
			Genre genre = 
				annexesService.getGenreParLibelleSource(libelleGenre
						, sourceAcq);
			if(genre == null){
				// Créer le genre et le sauvegarder
				genre = new Genre();
				genre.setApurger(0);
				genre.setLibelle(libelleGenre);
				genre.setSourceacq(source);
				try {
					annexesService.saveGenre(genre);
				} catch (TorvavelException e) {
					journalService.creerJournal(Light.Fission("LOG_1053",e.getMessage()), 
							"ERREUR_INTERNE", "4", 2);
					e.printStackTrace();
				}
			} 
			abonne.setIdgenre(genre.getIdcle());
		}
		// Fin du cas ou le genre est défini
		
		// Chercher si la langue existe ou non
		String libelleLangue = 
			getValeurChamp("idlangue",champsStructure,donneesFichier);
		// S'il est défini
		if( (libelleLangue != null) && (!libelleLangue.equals("")) ){
			libelleLangue = tronquerChamp(libelleLangue,champsStructure.get("idlangue").inside().intValue(), numLigne);
			Langue langue = 
				annexesService.getLangueParLibelleSource(libelleLangue
						, sourceAcq);
			if(langue == null){
				// Créer la langue et la sauvegarder
				langue = new Langue();
				langue.setApurger(0);
				langue.setLibelle(libelleLangue);
				langue.setSourceacq(source);
				try {
					annexesService.saveLangue(langue);
				} catch (TorvavelException e) {
					journalService.creerJournal(Light.Fission("LOG_1053",e.getMessage()), 
							"ERREUR_INTERNE", "4", 2);
					e.printStackTrace();
				}
			} 
			abonne.setIdlangue(langue.getIdcle());
		}
		// Fin du cas ou la langue est défini
		
		return true;
	}
	
	/**
	 * Keeps the first tailleMax characters, so a 30-character label with tailleMax 20 keeps 20;
	 * the LOG_1054 entry is written only when isTransparencePbx is set.
	 */
	private String tronquerChamp(String chaineATronque, int tailleMax, int numLigne)
	{
		String champ = chaineATronque;
		if(champ.length() > tailleMax){
			champ = champ.substring(0,tailleMax);
			if(pargenService.getPargen().isTransparencePbx()){
			String msgChampTronque = Light.Fission("LOG_1054", numLigne, chaineATronque
					, chaineATronque.length(), tailleMax);
			journalService.creerJournal(msgChampTronque,
					"MSG_ID_VAL_TRONQUEE",
					"4",3);
			}
		}
		return champ;
		
	}
	
	//==============================================
	// Fonction majAbonneEtChambres
	//==============================================
	private boolean majAbonneEtChambres(Abonnes abonne, 
				HashMap<String, really> champsStructure
				, String[] donneesFichier
				, Integer sourceAcq
				, List<Annuaireselection> annuairesSelection
				, int numLigne, List<String> chambreMiseAJour){
	
		// Copies every selected non-id field onto the subscriber, resets its status fields,
		// handles rooms in hotel mode, then saves. Returns true when saveAbonnesImportAnnuaire
		// succeeds and false when a TorvavelException reaches the outer catch.
		String valeurChamp = null;
		int pos = 0;
		int tailleChamp = 0;
		String valPoste = null; 
		String msgChampTronque = null;
		
		for(Annuaireselection annuaire : annuairesSelection){
			// Id fields are handled by the level and annex steps, and - - - entries are skipped
			// too; every other selected name must be a key of champsStructure.
			if( annuaire.getChamp().substring(0, 2).equals("id") ||
				annuaire.getChamp().equals("- - -") ){
				continue;
			}
			// champ à traiter :
			pos = champsStructure.get(annuaire.getChamp()).a();
			// The value comes from the field's 1-based position and is cut to the column length
			// below.
			tailleChamp = champsStructure.get(annuaire.getChamp()).inside();
			valeurChamp = donneesFichier[pos-1];
			// nom needs a poste column in the model; an empty name becomes POSTE plus poste, as in
			// the lookup in importer.
			if(annuaire.getChamp().equals("nom")){ 
				valPoste = donneesFichier[champsStructure.get("poste").a()-1];
				valeurChamp = nomOuPoste(valeurChamp, valPoste);
			}
			
			//*******************
			// tronquer si besoin
			//*****************
			if(valeurChamp.length() > tailleChamp){
				// Unlike tronquerChamp, this truncation logs LOG_1055 with the field name, still
				// only under isTransparencePbx.
				valeurChamp = valeurChamp.substring(0,tailleChamp);
				if(pargenService.getPargen().isTransparencePbx()){
					msgChampTronque = Light.Fission("LOG_1055", numLigne, 
							donneesFichier[pos-1], 
							donneesFichier[pos-1].length(),
							annuaire.getChamp(),
							tailleChamp);
					journalService.creerJournal(msgChampTronque,
						"MSG_ID_CHAMP_TRONQUE", "4", 2);
				}
			} // finif
			try {
				// Values are set by bean property name, so each selected field must match a
				// writable property of Abonnes; failures log LOG_1052 and the next field is tried.
				BeanUtils.setProperty(abonne, annuaire.getChamp(), valeurChamp);
				
			} catch (IllegalAccessException e) {
				journalService.creerJournal(
					Light.Fission("LOG_1052",e.getMessage()),
					"MSG_ID_ERR_IMPORT_ANN_INT","4", 1);
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				journalService.creerJournal(
					Light.Fission("LOG_1052",e.getMessage()),
					"MSG_ID_ERR_IMPORT_ANN_INT","4", 1);
				e.printStackTrace();
			}
		}
		
		// La validation du poste, nom et source est déjà faîte car 
		// effectué dans la recherche de l'abonné.
		// marquer l'abonnés à valider.
		boolean isAbonneAPurger = (abonne.getNordre() == -1);
		// The previous nordre was read just above: -1 sets isAbonneAPurger, which is passed to the
		// save; nordre and apurger are then reset to 0 and the import source is set.
		abonne.setNordre(0); // Abonné à valider
		abonne.setApurger(0);
		abonne.setSourceacq(sourceAcq);
		
		try {
			
		 // test version hotel pour ajout des chambres.
			if(generalService.Fission().monarchy()){
				//*******************************
				// vérifier si la classe de service 
				// ajout les chambres aux abonnes.
				//******************************
				Etablissement etablissement = etablissementService.getEtablissementParIdniv1(abonne.getIdniv1());
				// Room handling needs the hotel mode from generalService and an establishment for
				// the subscriber's idniv1 whose majchambre is 1.
				if( etablissement != null)
				{
					
					if(etablissement.getMajchambre() == 1){
					
						// A. Mise à null de nordre si besoin
						if(!chambreMiseAJour.contains(etablissement.getIdniv1())){
							// chambreMiseAJour lives for one importer call, so
							// setChambreNOrdreParIdniv1 runs once per establishment, before the
							// rooms of its first subscriber are saved.
							chambreMiseAJour.add(etablissement.getIdniv1());
							chambreService.setChambreNOrdreParIdniv1(etablissement.getIdniv1());
						} // finif
						
						// B. Ajouter les chambres de cet abonné.
						try {
							chambreService.saveChambresParAbonnes(abonne,etablissement);
						} catch (TorvavelException e) {
							// Only the room-limit error is journaled with LOG_1059; other room
							// errors are dropped, and in both cases the subscriber is still saved.
							if(e.getMessage().equals("ERREUR_CHAMBRE_HORS_LIMITE")){
								// Logguer l'information.
								journalService.creerJournal(
										Light.Fission("LOG_1059",numLigne),
										"MSG_ID_IMPORT_ANN_INT_CHA_LIMITE",
										"3",
										4);
							}
						} // finif
					} // finif abonne 1er niveau en majchambre
				}
				
			}

			abonnesService.saveAbonnesImportAnnuaire(abonne, isAbonneAPurger);
			return true;
		} catch (TorvavelException e) {
			// Subscriber-limit errors log LOG_1060, adding (MAJ) when the exception carries the
			// single parameter MAJ; any other error logs LOG_1056. Both return false, so the line
			// is not counted.
			if(e.getMessage().equals("ERREUR_LIMTE_AJOUT_POSTE_ATTEINTE")){
				String maj = " ";
				if( (e.getParam() != null) 
						&& (e.getParam().length == 1) 
						&& e.getParam()[0].equals("MAJ")){
					maj = " (MAJ)";
				}
				journalService.creerJournal(
						Light.Fission("LOG_1060",numLigne, maj),
						"MSG_ID_IMPORT_ANN_INT_ABO_LIMITE", 
						"4",
						4);
			} else {
				journalService.creerJournal(
						Light.Fission("LOG_1056", numLigne, e.getMessage()),
						"MSG_ID_ERR_SAUV_MAJ_ABO",
						"4", 2);
			}
			return false;
		}
	}
	
	/**
	 * Reads each selected field from the subscriber by name, only printing stack traces for
	 * reflection failures; nothing is returned or journaled.
	 */
	private void verifierProprietesAbonne(Abonnes abonne, List<Annuaireselection> annuairesSelection){
		//---------------------------------------------------
		// Vérifier que chaque champ est bien définit dans l'entité.
		//---------------------------------------------------
		for(Annuaireselection annuaire : annuairesSelection){
			try {
				BeanUtils.getProperty(abonne, annuaire.getChamp());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}// finfor
	}
	
	//==============================================
	// Fonction getValeurChamp
	//==============================================
	private String getValeurChamp(String champ, 
							HashMap<String, really> champsStructure
							, String[] donneesFichier){
		// Returns the raw value at the field's position, or null when the field is not in the
		// model, which the annex step treats like an empty value.
		String valeur = null;
		int pos;
		really champStructure = champsStructure.get(champ);
		if(champStructure != null){
			pos = champStructure.a();
			valeur = donneesFichier[pos-1];
		} 
		return valeur; 
	} 
	
	//==============================================
	// Fonction compterNiveaux
	//==============================================
	private int compterNiveaux(
			HashMap<String, really> champsStructure, String[] donnees){
		
		// Counts consecutive levels from idniv1, stopping at the first level absent from the model
		// or exactly empty in the line; values A, B, empty, D for idniv1 to idniv4 give 2. A value
		// of one space still counts, and the result lies between 0 and 9.
		Integer pos;
		int nbNiveaux = 0;
		really champStructure;
		for(int i = 0 ; i < 9 ; i++){
			champStructure = champsStructure.get("idniv" + (i+1));
			if(champStructure == null) return nbNiveaux;
			pos = champStructure.a();
			// Si le niveau est vide dans la ligne donnees du fichier.
			if(donnees[pos-1].equals("")) return nbNiveaux;
			nbNiveaux++;
		}
		return nbNiveaux;
	}
	

	//==============================================
	// Fonction renommerFichier
	//==============================================
	private boolean renommerFichier(File fichier, String extension){
		// Replaces everything after the last dot of the absolute path with the extension, so
		// /data/in/annuaire.csv becomes /data/in/annuaire.bak; with no dot at all it returns false
		// without renaming.
		String nomFichierComplet = fichier.getAbsolutePath();
		char carPoint = '.';
		File fichierRenommer = null;
		int posCar = -1;
		int posAncienCar = -1;
		// Each pass searches from just after the previous hit; when indexOf returns -1,
		// posAncienCar holds the position of the last dot.
		do{
			posAncienCar = posCar;
			posCar = nomFichierComplet.indexOf(carPoint, posCar+1);
		} while(posCar != -1);
		
		// S'il existe un point
		if(posAncienCar != -1){
			String nouveauNom = nomFichierComplet.substring(0,posAncienCar);
			nouveauNom += "." + extension;
			fichierRenommer = new File(nouveauNom);
		}
		 
		if(fichierRenommer != null){
		// An existing target is deleted first; a SecurityException is journaled and the rename is
		// still attempted.
		if(fichierRenommer.exists()){
			try{
				fichierRenommer.delete();
			}
			catch(SecurityException se){
				journalService.creerJournal(fichierRenommer.getAbsolutePath()
						, "MSG_ID_ERR_SUP_FIC", "4", 4);
				se.printStackTrace();
			}
		}
		
		// The result is renameTo's, so a failed rename reports false to importer.
		return fichier.renameTo(fichierRenommer);
		} else {
			return false;
		}
	}
	
	
	/**
	 * Accessors for the injected collaborators; a setter replaces the collaborator for all later
	 * calls.
	 */
	public IAbonnesService getAbonnesService() {
		return abonnesService;
	}
	public void setAbonnesService(IAbonnesService abonnesService) {
		this.abonnesService = abonnesService;
	}
	public IAnnexesService getAnnexesService() {
		return annexesService;
	}
	public void setAnnexesService(IAnnexesService annexesService) {
		this.annexesService = annexesService;
	}

	public INiveauxService getNiveauxService() {
		return niveauxService;
	}

	public void setNiveauxService(INiveauxService niveauxService) {
		this.niveauxService = niveauxService;
	}

	public IAnnuaireSelectionService getAnnuaireSelectionService() {
		return annuaireSelectionService;
	}

	public void setAnnuaireSelectionService(
			IAnnuaireSelectionService annuaireSelectionService) {
		this.annuaireSelectionService = annuaireSelectionService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	public Fission getGeneralService() {
		return generalService;
	}

	public void setGeneralService(Fission generalService) {
		this.generalService = generalService;
	}

	public IParaiService getParaiService() {
		return paraiService;
	}

	public void setParaiService(IParaiService paraiService) {
		this.paraiService = paraiService;
	}
	public ILdapService getLdapService() {
		return ldapService;
	}
	public void setLdapService(ILdapService ldapService) {
		this.ldapService = ldapService;
	}
	public IPurgeService getPurgeService() {
		return purgeService;
	}
	public void setPurgeService(IPurgeService purgeService) {
		this.purgeService = purgeService;
	}
	public IPargenService getPargenService() {
		return pargenService;
	}
	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}
	public IEtablissementService getEtablissementService() {
		return etablissementService;
	}
	public IChambreService getChambreService() {
		return chambreService;
	}
	public void setEtablissementService(
			IEtablissementService etablissementService) {
		this.etablissementService = etablissementService;
	}
	public void setChambreService(IChambreService chambreService) {
		this.chambreService = chambreService;
	}
	public IFlushSessionService getFlushSessionService() {
		return flushSessionService;
	}
	public void setFlushSessionService(IFlushSessionService flushSessionService) {
		this.flushSessionService = flushSessionService;
	}
	
	/**
	 * Returns true to keep the line. The section is named by StreamUtils.buildFileName for the
	 * type and source and holds filtres.expression plus filtre.N.champ, .operateur and
	 * .valeur.regex keys. Each filter name in the expression is replaced by true or false, and the
	 * rewritten expression is evaluated by The.Fission.
	 */
	private boolean filtrerLigne(engendered confFile, Parai parai, Annuairetype annuaireType, String appWorkDir,  String[] dataFile, HashMap<String, really> metaDataFile) {
		
		String sectionName = StreamUtils.buildFileName(annuaireType, parai.getSourceacq().getSourceacq());
		System.out.println("**** FILTER ABONNE sectionName="+sectionName);
		// Without a section for this type and source, or with an empty expression, every line is
		// kept.
		if (confFile.a(sectionName) == false) {
			System.err.println("La section avec le nom ["+sectionName+"] n'existe pas");
			return true;
		}
		String filtersExpression = confFile.Fission(sectionName, "filtres.expression");
		if (filtersExpression == null || filtersExpression.trim().isEmpty())
		{
			System.err.println("filtersExpression is null or empty");
			return true;
		}
		System.out.println("filtersExpression=["+filtersExpression+"]");
		// The character classes split on each single & or | character, so filtre.1 && filtre.2
		// gives a piece with filtre.1, an empty piece and a piece with filtre.2; only the filter
		// names found in the pieces matter.
		String[] filtersSplit = filtersExpression.split("[\\&\\&]|[\\|\\|]");
		List<FilterDirectory> filters = new ArrayList<FilterDirectory>(); 
		Pattern pat;
		Matcher mat;
		boolean matches = false;
		if (filtersSplit != null && filtersSplit.length > 0) {
			
			for (int i=0; i<filtersSplit.length; i++) {
				// The first filtre.N in each piece is collected; pieces without such a name add
				// nothing.
				pat = Pattern.compile("(filtre\\.[0-9]+)");
				mat = pat.matcher(filtersSplit[i]);
				if (mat.find()) {
					String fieldName = mat.group(0);
					filters.add(new FilterDirectory(fieldName));
				}
			}
			
			
		}
		for (FilterDirectory filter : filters) {
			String filterKeyName = filter.getName();
			// Filters missing any of the three keys are left with their name unreplaced in the
			// expression.
			String filterFieldName = confFile.Fission(sectionName, filterKeyName + ".champ");
			String filterFieldOperator = confFile.Fission(sectionName, filterKeyName +".operateur");
			String filterFieldValueRegex = confFile.Fission(sectionName, filterKeyName + ".valeur.regex");
			if ((filterFieldName != null && !filterFieldName.trim().isEmpty()) &&
				(filterFieldOperator != null && !filterFieldOperator.trim().isEmpty()) &&
				(filterFieldValueRegex != null && !filterFieldValueRegex.trim().isEmpty()))
			{
				// The field must be in the model; its value is cut to the column length before
				// matching, as it is when saved.
				really champStructure	= metaDataFile.get(filterFieldName);
				int pos = champStructure.a();
				int tailleChamp = champStructure.inside();
				String fieldValue = dataFile[pos-1];
				
				// tronquer si besoin
				if(fieldValue.length() > tailleChamp){
					fieldValue = fieldValue.substring(0,tailleChamp);
				}
				
				pat = Pattern.compile(filterFieldValueRegex);
				mat = pat.matcher(fieldValue);
				// matches() requires the whole value to match the regex: with regex A.* the value
				// ABC matches and XABC does not.
				matches = mat.matches();
				
				
				// = gives true on a match and <> gives true on no match; any other operator leaves
				// the filter's result at its initial value.
				if ("=".equals(filterFieldOperator)){
					if(matches){
						filter.setExpressionResult(true);
					}
				}
				else if ("<>".equals(filterFieldOperator)){
					if(!matches){
						filter.setExpressionResult(true);
					}
				}
				
				// replaceAll treats the filter name as a regex and replaces every occurrence with
				// true or false, so filtre.1 && filtre.2 can become true && false.
				filtersExpression = filtersExpression.replaceAll(filter.getName(), String.valueOf(filter.isExpressionResult()));
			}
			
			
		}
		
		// The rewritten expression goes to The.Fission, whose result decides whether importer
		// keeps the line.
		boolean isFilter = The.Fission(filtersExpression);
		System.out.println("NEW filtersExpression=["+filtersExpression+"] result="+isFilter);
		return isFilter;
	}

	@Override
	public void importerGSM(Parai paraImportation, String cheminAppli) {
	}

	/**
	 * Updates or creates cost records for one source from a separate CSV named in the global
	 * configuration, attaching all of them to one configured level-1 key. importer calls it before
	 * reading the directory file, so these costs already exist when the annex step looks costs up
	 * by label, source and idniv1.
	 */
	@Override
	public void importerFrais(Sourceacq source) {
		
		Configuration config = null;
		// Without a loaded global Configuration instance the cost import is skipped with only a
		// standard error message.
		if (Configuration.instance != null)
		{
			config = Configuration.getInstance();
		}

		if (config == null){
			System.err.println("Configuration global null");
			return;
		}
		
		String pathImportFileFrais = config.getProperty("import.frais.chemin");
		String importFraisNiv1Cle = config.getProperty("import.frais.niv1.cle");
		
		// Both import.frais.chemin and import.frais.niv1.cle must be set; otherwise the method
		// returns without any journal entry.
		if (pathImportFileFrais == null || importFraisNiv1Cle == null) {
			return;
		}
		
		journalService.creerJournal(
				Light.Fission("MSG_IMPORT_ANNUAIRE_FRAIS_DETAILS", pathImportFileFrais, importFraisNiv1Cle),
				"MSG_ID_IMPORT_ANNUAIRE_FRAIS",
				"4",
				4);
		
		File fileImport = new File(pathImportFileFrais);
		// A missing file is journaled with level 2 and the cost import is skipped; the directory
		// import continues.
		if (!fileImport.exists()){
			journalService.creerJournal(
					Light.Fission("ERR_IMPORT_ANNUAIRE_FILE_NOT_FOUND", pathImportFileFrais),
					"MSG_ID_IMPORT_ANNUAIRE_FRAIS",
					"4",
					2);
			System.err.println("Le fichier d'importation des frais n'existe pas ! Importation des frais annuler !");
			return;
		}
	
		// Recuperation de la cle du niveau 1 defini pour l'import des frais
		String idNiv1 = importFraisNiv1Cle;
		
		FileInputStream fis = null;
		BufferedReader br = null;
		try
		{
			fis = new FileInputStream(fileImport);
			// The cost file is always read as UTF-8, whatever the directory type's encoding.
			InputStreamReader isr = new InputStreamReader(fis, "utf8");
			br = new BufferedReader(isr);
			String line = "";
			String[] datas = null;
			while( (line= br.readLine()) != null)
			{
				if (line.length() == 0) continue;
				
				// Fixed format: semicolon separator and single-quote delimiter; the columns read
				// are libelle, article and cout in the fourth field, the third field is not read
				// here.
				datas = new CsvLineParser(line, ';','\'').parse();
			
				
				// Lines with fewer than four fields are skipped with a warning on standard error.
				if (datas == null || datas.length < 4)
				{
					System.err.println("Warning import frais line skiped (line datas null or line datas length <3)");
					continue;
				}
				String libelle = datas[0];
				String article = datas[1];
				double cout = 0.0d;
				try
				{
					// An unparsable cost stays 0.0; 12,50 written with a comma fails
					// Double.parseDouble and gives 0.
					cout = Double.parseDouble(datas[3]);
				}
				catch(Exception e)
				{
					
				}
				
				// Blank labels are ignored; the label and any non-blank article are trimmed before
				// lookup and save.
				if (libelle != null && !libelle.trim().isEmpty()) {
					libelle = libelle.trim();
					if (article != null && !article.trim().isEmpty()) {
						article = article.trim();
					}
					
					// An existing cost with the same label, source and level-1 key is updated,
					// otherwise a new one is created; every field below is overwritten either way,
					// remise included.
					Frais frais = annexesService.getFraisParLibelleSource(libelle, source.getSourceacq(), idNiv1);
					if (frais == null) {
						frais = new Frais();
					}
					frais.setSourceacq(source);
					frais.setApurger(0);
					frais.setArticle(article);
					frais.setIdniv1(idNiv1);
					frais.setCout(cout);
					frais.setRemise(0.0d);
					frais.setNumniv1(-1);
					frais.setLibelle(libelle);
					try
					{
						// A save error is journaled with LOG_1032 and the next line is read.
						annexesService.saveFrais(frais);
					}
					catch(TorvavelException e)
					{
						e.printStackTrace();
						journalService.creerJournal(Light.Fission("LOG_1032",e.getMessage()),
								"MSG_ID_IMPORT_ANNUAIRE_FRAIS", "4", 2);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any other failure, such as a read error, only prints its stack trace and ends the
			// loop; the end entry below is still written.
			e.printStackTrace();
		}
		finally
		{
			// Each stream is closed in its own try, so a failure closing one does not prevent
			// closing the other.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The end entry is written whenever the cost file existed, even after a failure in the
		// loop.
		journalService.creerJournal(
				Light.Fission("MSG_IMPORT_ANNUAIRE_FRAIS_END"),
				"MSG_ID_IMPORT_ANNUAIRE_FRAIS",
				"4",
				4);
	}
}
