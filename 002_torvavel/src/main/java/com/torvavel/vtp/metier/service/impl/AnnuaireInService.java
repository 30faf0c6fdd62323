package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.FilterDirectory;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.Fission.Chronometer;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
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
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.AnnuaireUtil;
import com.torvavel.vtp.metier.util.CsvFormater;
import com.torvavel.vtp.metier.util.DecoupageUtils;
import com.torvavel.vtp.metier.util.Evaluator;
import com.torvavel.vtp.metier.util.FileUtil;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.JournalUtil;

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

public class AnnuaireInService implements IAnnuaireInService {
	
	private IAbonnesService abonnesService;
	private IAnnexesService annexesService;
	private INiveauxService	niveauxService;
	private IAnnuaireSelectionService annuaireSelectionService;
	private IJournalService journalService;
	private IGeneralService generalService;
	private IParaiService paraiService;
	private ILdapService ldapService;
	private IPurgeService purgeService;
	private IPargenService pargenService;
	private IEtablissementService etablissementService;
	private IChambreService chambreService;
	private IFlushSessionService flushSessionService;

	// tous les X abonnes importes, on lance un flush de
	// la session.
	private final static int FLUSH_SESSION_INTERVALLE = 500;
	

	/**
	 * This is a manual check of CsvFormater escaping with a field that contains the separator. It
	 * is not called by the service.
	 */
	public static void main(String[] args) {

		CsvFormater exporter = new CsvFormater( ';', '"' );
		exporter.ajouterValeur( "a;" );
		exporter.ajouterValeur( "b" );
		exporter.ajouterValeur( "c" );
		System.out.println( exporter.getValeurs() );
	}

	@Override
	public void exporter(Integer idAnnuaireType) {
		
		 
		journalService.creerJournal( "" , "MSG_ID_DEB_EXPORT_ANNUAIRE_INTERNE", "4", 4 );
		
		
		// ***  On recupere le chemin de l'application. ***
		//
		// Celui-ci est stocke dans la configuration generale
		// dans le champ "repertoire de l'application".
		String repAppli = generalService.getGeneral().getCheminApplication();
		
		if ( repAppli == null || repAppli.trim().equals( "" ) ) {
			String message = JournalUtil.getInfo( "LOG_1033", repAppli );
			journalService.creerJournal( message, "MSG_ID_ERR_CHEMIN_APPLI", "4", 2 );
			return;
		}
		
		File repAppliFic = new File( repAppli );
		
		
		/** recuperation de la liste de selection. ***/
		
		List<Annuaireselection> annuairesSelection = annuaireSelectionService.getAnnuaireSelectionParAnnuaireType( idAnnuaireType );
		
		// si la liste est null ou vide, on journalise
		// et on annule l'export.
		if ( annuairesSelection == null || annuairesSelection.isEmpty() ) {
			String message = JournalUtil.getInfo( "LOG_1034", idAnnuaireType );
			journalService.creerJournal( message, "MSG_ID_EXPORT_ANNUAIRE_INTERNE_ANNULE", "4", 2 );
			return;
		}

		
		/** recuperation du type (carcteristique) de cet annuaire. ***/
		
		// cet objet est stocker dans la liste de selection.
		// donc a ce stade, on se contente de recuperer le premier objet
		// de la liste.
		Annuairetype annuaireType = annuairesSelection.get( 0 ).getIdannuairetype();
		
		// recuperation du separateur et du delimiteur.
		int separateurASCII = Integer.parseInt( annuaireType.getSeparateur() );
		// The separator and delimiter are stored as decimal character codes, so a non-numeric
		// value makes parseInt throw. In export there is no -1 case: -1 would be cast to 0xFFFF.
		int delimiteurASCII = Integer.parseInt( annuaireType.getDelimiteur() );
		char separateur = ( char ) separateurASCII;
		char delimiteur = ( char ) delimiteurASCII;
		
		
		/** recuperation de la liste des abonnes actifs associes a ce type d'annuaire. ***/
		
		List<Abonnes> abonnes = abonnesService.getAbonnesActifsParAnnuaireType( annuaireType );
		
		// dans ce tableau, chaque ligne est une chaine
		// correspondant a une ligne du fichier d'export.
		ArrayList<String> abonneDonnees = new ArrayList<String>();

		
		String champIdNiv = "idniv";
		
		/** on parcour la liste des abonnes. ***/
		
		boolean toutesSourceAcq = false;
		boolean nouvelleSourceAcq = false;
		Abonnes ancienAbonne = null;

		// si la source d'acquisition est a -1, 
		// cela veut dire que l'on exporte toutes les source d'acquisition.
		// donc a chaque fois que l'on change de source d'acquisition, on generer un fichier.
		if ( annuaireType.getSourceacq() == -1 ) {
			toutesSourceAcq = true;
		}
		
		int i = abonnes.size();
		int cptAbonnes = 0;
		
		for ( Abonnes abonne : abonnes ) {

			/***** debut de structure qui ne sert que sur export avec la source d'acquistion = -1 *****/ 
			
			// ce code permet de gerer le cas ou l'on exporte toutes les sources d'acquisition.
			// lorsque l'on change de source d'acquisition, on genere le fichier export.
			if ( toutesSourceAcq  && ancienAbonne != null ) {
				// on teste si l'abonne en cours et l'ancien abonne appartiennent a la meme
				// source d'acquisition.
				if ( !ancienAbonne.getSourceacq().equals( abonne.getSourceacq() ) ) {
					Integer sourceacq = ancienAbonne.getSourceacq();
					FileUtil.creerFichierAnnuaire( annuaireType, abonneDonnees, sourceacq, annuairesSelection, journalService, generalService, pargenService );
					// The buffer is emptied once its group is written, so each file only holds the
					// lines of one source.
					abonneDonnees.clear();
					nouvelleSourceAcq = false;
				}
			}
			
			/***** fin. *****/ 
			
			
			CsvFormater csvFormater = new CsvFormater( separateur, delimiteur );
			
			for ( Annuaireselection annuaire : annuairesSelection ) {

				String champ = annuaire.getChamp();
				
				String valeur = null;
				try {
					valeur = BeanUtils.getProperty( abonne, champ );
				}
				catch (Exception ex) {
					String msg = JournalUtil.getInfo( "LOG_1035", champ, ex.getMessage() );
					String msgId = "MSG_ID_AVERT_CHAMP_INEXISTANT";
					journalService.creerJournal( msg, msgId, "4", 2 );
					// A single unreadable property stops the whole export. Files already written
					// for earlier sources stay, and the final report is never logged.
					return;
				}
				// 2. s'il y a un champ vide, alors on le remplace
				//  par "".
				if ( valeur == null ) {
					valeur = "";
				}
				// 3. s'il ce champ correspond un identifiant de niveau
				//  (champ "idniv#")
				else if ( champ.length() > 5 && champ.substring( 0, 5 ).equals( champIdNiv )
						&& !valeur.equals( "" ) ) {
					
					// alors on transforme son identifiant en son libelle
					Hierarchique niveau = niveauxService.getHierarchique( valeur );
					valeur = niveau.getLibelle();
				}
				
				// 4. s'il correspond a un champ annexe (id suivi d'une lettre)
				//  autre que "idniv". Exemple "idsite".
				else if (  champ.length() > 2 && champ.substring( 0, 2 ).equals( "id" ) 
						&& !valeur.equals( "" ) ) {
					
					// An annex id of "0" means no annex, and it is exported as an empty field.
					if ( valeur.equals( "0" ) ) { 
						valeur = "";
					}
					else {
						Integer valeurInt = Integer.parseInt( valeur );
						if ( champ.equals( "idsite" ) ) {
							// alors on transforme son identifiant en son libelle
							Site site = annexesService.getSiteParId( valeurInt );
							valeur = site.getLibelle();
						}
						// recuperation de la fonction apres avoir recupere l'id de cette fonction.
						else if ( champ.equals( "idfonction" ) ) {
							Fonction fonction = annexesService.getFonctionParId( valeurInt );
							valeur = fonction.getLibelle();
						}
						// recuperation du genre apres avoir recupere l'id de ce genre.
						else if ( champ.equals( "idgenre" ) )  {
							Genre genre = annexesService.getGenreParId( valeurInt );
							valeur = genre.getLibelle();
						}
						// recuperation du frais apres avoir recupere l'id de ce frais.
						else if ( champ.equals( "idfrais" ) ) {
							Frais frais = annexesService.getFraisParId( valeurInt );
							valeur = frais.getLibelle();
						}
						// recuperation de la langue apres avoir recupere l'id de cette langue.
						else if ( champ.equals( "idlangue" ) ) {
							Langue langue = annexesService.getLangueParId( valeurInt );
							valeur = langue.getLibelle();
						}
						// tout autre champ n'est pas exporte.
						else {
							valeur = "";
						}
					}
				}
				csvFormater.ajouterValeur( valeur );
			}
			abonneDonnees.add( csvFormater.getValeurs() );
			ancienAbonne = abonne;
		}
		// ancienAbonne stays null only when the list is empty. The last group, or the only one, is
		// written here because the loop only writes a group when the source changes.
		if ( ancienAbonne != null ) {
			FileUtil.creerFichierAnnuaire( annuaireType, abonneDonnees, ancienAbonne.getSourceacq(), annuairesSelection, journalService, generalService, pargenService );
		}
		else {
			journalService.creerJournal( JournalUtil.getInfo( "LOG_1036", annuaireType.getSourceacq() ), "MSG_ID_SOURCEACQ_VIDE", "4", 4 );
		}
		
		
		/*** le rapport ***/
		String message = JournalUtil.getInfo( "LOG_1037", abonneDonnees.size() );
		journalService.creerJournal( message, "MSG_ID_FIN_EXPORT_ANNUAIRE_INT", "4", 4 );
	}

	/**Methode principale d'importation.<br>
	 * Celle-ci utilise une classe "Parai".<br>
	 * Elle contient les informations sur le mode de l'import
	 *  et le niveau 1 decale si besoin.<br>
	 *  Le type d'annuaire y est stocke.<br>
	 *  
	 *  @param file : le fichier a importer.
	 *  @param paraImportation : les parametres d'importation
	 *   interne.
	 * */
	@Override
	public void importer(File file, Parai paraImportation) {

		/** creation des chronometres. **/
		
		Chronometer chronoImport = new Chronometer();
		Chronometer chronoLigne = new Chronometer();
		Chronometer chrono100Lignes = new Chronometer();
		
		// These objects are created and thrown away right away. They have no effect.
		new Chronometer();
		new Chronometer();
		new Chronometer();
		
		chronoImport.start();
		
	long debTps = 0;
	long finTps = 0;
	
	String tpsAbo = null;
	String tpsAnn = null;
	String tpsNiv = null;
		
		// on verifie l'existence du fichier.
		if ( file == null ) {
			String msg = "LOG_1038";
			String msgId = "MSG_ID_FICHIER_INTROUVABLE";
			journalService.creerJournal( msg, msgId, "4", 3 );
			return;
		}

		// on verifie l'existance de ce fichier
		if ( !file.exists() ) {
			String msg = JournalUtil.getInfo( "LOG_1039", file.getAbsolutePath() );
			String msgId = "MSG_ID_FICHIER_INTROUVABLE";
			journalService.creerJournal( msg, msgId, "4", 3 );
			return;
		}
		
		
		/** debut effectif de l'import **/
		
		// obtention de la source d'acquisition de cet parai.
		Sourceacq source = paraImportation.getSourceacq();
		
		// creation du journal de debut d'import.
		//
		// cela permet de savoir a quel moment l'import a ete declanche.
		journalService.creerJournal( source.getLibelle() + "<br/>"	+ file.getAbsolutePath(), "MSG_ID_DEB_INPORT_ANNUAIRE_INT", "4", 4 );
		
		
		/** recuperation du type d'annuaire de cet import.
		 * 
		 * Via cet objet on peut obtenir :<br>
		 * - l'ID du type d'annuaire.<br>
		 * - le separateur utilise dans le fichier.<br>
		 * - le delimiteur utilise dans le fichier.<br>
		 * - le nombre de ligne a jeter en debut de fichier.<br>
		 */
		
		
		// 1. import des frais puis declaration du type d'annuaire

		importerFrais(source);
		
		Annuairetype annuaireTypeInterne = paraImportation.getAnnuaireTypeInterne();
		
		
		/** recuperation de la liste des champs lies à cet annuaire.
		 * 
		 * tout les champs marque en ammont sont stockes avec
		 *  les proprietes:<br>
		 * - le numero de la colonne dans le fichier source.<br>
		 * - la position de la donnee dans l'objet de stockage.<br>
		 */

		int annuaireTypeId = annuaireTypeInterne.getCompteur();
		// source d'acquisition de l'import.
		int sourceAcq = paraImportation.getSourceacq().getSourceacq();
		

		// liste de selection des annuaires de ce type d'annuaires.
		List<Annuaireselection> annuairesSelection = annuaireSelectionService.getAnnuaireSelectionParAnnuaireType( annuaireTypeId );
		if ( annuairesSelection == null || annuairesSelection.isEmpty() ) {
			journalService.creerJournal( JournalUtil.getInfo( "LOG_1034", annuaireTypeId ), "MSG_ID_IMPORT_ANNULE", "4", 2 );
			return;
		}
		// 2. Lecture des caracteristiques depuis le premier enregistremlent de 
		 // la liste.
		Annuairetype annuaireType = annuairesSelection.get( 0 ).getIdannuairetype();
	
		// 3. separateur utilise dans le fichier.
		int separateurASCII = Integer.parseInt( annuaireType.getSeparateur() );
		int delimiteurASCII = Integer.parseInt( annuaireType.getDelimiteur() );
		char separateur = ( char ) separateurASCII;
		// si le delimiteur est -1, cela veut dire que la valeur
		// par defaut est choisi.
		boolean isDelimiteur = ( delimiteurASCII != -1 );
		// initialisation du delimiteur par sa valeur par defaut.
		char delimiteur = ( char ) Character.MAX_VALUE;
		if ( isDelimiteur ) {
			delimiteur = ( char ) delimiteurASCII;
		}
		
		// 5. nombre de ligne a jeter en debut de fichier.
		int exclureNBLigne = annuaireType.getExclureligne();
		
		// 6. premiere ligne est une ligne specifique.
		int premiereLigne = annuaireType.getPremiereligne();
		
		// nombre de champs du modele.
		int nbChampsModele = annuairesSelection.size();
		

		/** verifier le seuil. **/
		
		int seuilImportation = paraImportation.getSeuilimportannuaire();
		// The threshold check only runs when the threshold is strictly positive. At 0 or below,
		// any file size is accepted.
		if ( seuilImportation > 0 ) {
			
			// recuperer le nombre d'abonnes actifs
			// de cette source d'acqusition.
			int nbAbo = abonnesService.getNombreAbonnesActifParSourceAcq( sourceAcq );
			
			// compter le nombre de lignes abonnes du fichier a importer.
			int nbAboFichier = compterLignesDonnees( file, exclureNBLigne, premiereLigne );
			
			// calcul pourcentage du nombre d'abonne environ
			double seuilRatio = 0.0;
			try {
				// Integer division runs first, so the ratio is truncated before it becomes a
				// double: 950 lines against 1000 active subscribers gives 95, and 9 lines against
				// 10 gives 90. When no subscriber is active, the division by zero is caught and
				// the ratio is taken as 100, so the import always goes on.
				seuilRatio = ( ( nbAboFichier * 100 ) / nbAbo );
			}
			catch (ArithmeticException e) {
				// comme exception sur une division par zero.
				// cela veut dire que la ABI est vide.
				// On met donc le ration a 100%.
				seuilRatio = 100;
			}
			
			// si le ratio reel est inferieur au seuil
			// defini dans le parai,
			// alors on annule l'import.
			if ( seuilRatio < seuilImportation ) {
				journalService.creerJournal( JournalUtil.getInfo( "LOG_1040", seuilImportation, seuilRatio ),
						"MSG_ID_IMPORT_ANNULE", "4", 3 );
				return;
			}
			// sinon, l'import se deroule normalement.
		}
		
		
		/** encodage du fichier. **/
		
		// tentative de recuperation depuis l'annuaire. 
		//
		// si la valeur n'est pas definie, alors on prend
		// la valeur par defaut : UTF8.
		String encodage = annuaireType.getEncodage();
		// Without an encoding, "UTF8" is used. An unknown charset name is logged and then replaced
		// by the same default, so the reader below never gets an unsupported name.
		if ( encodage == null ) {
			encodage = "UTF8";
		}
		// si l'encodage n'est pas supporte, on prend la valeur par defaut.
		else if ( !Charset.isSupported( encodage ) ) {
			String msgEncodage = JournalUtil.getInfo( "LOG_1013", encodage );
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";
			journalService.creerJournal( msgEncodage , msgIdEncodage , "4" , 4 );
			encodage = "UTF8"; // valeur par defaut.
		}
		
		
		/** gestion du boolean de previsibilite de la ABI lors de l'import.
		 * 
		 * Si cette option est a true, le processus marque
		 * les lignes de cette ABI qui semblent absente du fichier d'importation.
		 * */
		
		if ( paraImportation.getDelabononpresent() == 1  ) {
			// on appelle la methode qui execute la requete SQL de ce marquage.
			int nbAPurger = abonnesService.setAbonnesMarquageNonPresent( sourceAcq );
			
			String msg = JournalUtil.getInfo( "LOG_1041", nbAPurger, file.getAbsolutePath() );
			String msgId = "MSG_ID_MARQUAGE_ABO_INT_NON_PRESENT";
			journalService.creerJournal( msg , msgId , "4" , 4 );
		}

		
		
		
		/********************* Analyse===Structure du fichier-à-importer ***********************/
		
		
		/** Analyse de la structure de la table. 
		 * 
		 * Cette etape consiste a récuperer le nombre de caractere
		 * par champs. 
		 * */
		
		// map contenant la liste des champs apres recuperation
		//  des positions stockes dans la liste de selection.
		HashMap<String, Integer> champsNomEtPosition = null;
		champsNomEtPosition = mapperPositions( annuairesSelection );

		
		/** recuperation des structure des champs. **/
		
		HashMap<String, ChampDescriptor> champsStructure = null;
		champsStructure = construireStructures ( champsNomEtPosition );

		List<String> chambreMiseAJour = new ArrayList<String>();
		
		
		/**Recuperation des regles de filter de l'importation.**/
		
		boolean isConfigFilter = false;
		String appWorkDir = this.generalService.getGeneral().getCheminApplication();
		// Objet de lecture de configuration des regles de filtre des abonnes.
		IniFile confFilterFile = new IniFile(true);
		// Path file configuration filtre
		String pathConfigFilterFile = appWorkDir + File.separator + "conf" + File.separator + "conf filtre annuaire.ini";
		File fileConfigFilter = new File(pathConfigFilterFile);
		// A missing filter file is not an error: confFilterFile stays empty and filtrerLigne lets
		// every line through, since no section exists. A file that fails to load is logged and the
		// import goes on without filters.
		if( fileConfigFilter.exists() )
		{
			try {
				confFilterFile.charger( pathConfigFilterFile );
				isConfigFilter = true;
			} catch (Exception e) {
				this.journalService.creerJournal(JournalUtil.getInfo("LOG_1042", pathConfigFilterFile, e.getMessage()), 
						"MSG_ID_FICHIER_INTROUVABLE", "4", 2);
				e.printStackTrace();
			}
		}
		
		
		/********************* MACHINE===A-IMPORTer ***********************/
		
		int numLigne = 0; // ce compteur numerote les lignes du fichier.
		int aboTraite = 0; // nombre d'abonnes traites.
		boolean ligneASauter = false; // ce boolean sert a savoir s'il
		// reste des ligne a sauter en debut de fichier d'importation.
		
		try {
		
			FileInputStream fis = new FileInputStream( file );
			InputStreamReader isr = new InputStreamReader( fis, encodage );
			BufferedReader br = new BufferedReader( isr );
			String ligne = "";
			
			chrono100Lignes.start();
			
			try {
				
				while ( ( ligne = br.readLine() ) != null ) {
					
					// cela ne sert a rien d'aller plus loin si la ligne est vide.
					if ( ligne.length() == 0 ) {
						continue;
					}
					
					// incrementation du compteur de lignes.
					numLigne++;

					
					chronoLigne.start();
					
					/*** decoupage des champs (donnees)***/
					
					ligneASauter = ( ( numLigne == 1 && premiereLigne == 1 ) ||
									numLigne <= exclureNBLigne + premiereLigne );
					
					if ( !ligneASauter ) {
						String[] donneesFichier = new DecoupageUtils( ligne, separateur, delimiteur ).decouper();
						
						if ( isDelimiteur ) {
							donneesFichier = AnnuaireUtil.supprimerDelimiteur( donneesFichier, delimiteur );
						}
						
						/*** controles du nombre de champs et de la conformite du contenu. ***/
						
						boolean erreurSurNombreChamps = false;
						boolean erreurChampsObligatoireVide = false;
						
						erreurSurNombreChamps = verifierNombreChamps( donneesFichier, nbChampsModele, file, numLigne, ligne );
						
						// Mandatory fields are only checked when the field count is right, which
						// keeps the indexes from going past the end of the array.
						if ( !erreurSurNombreChamps ) {
							erreurChampsObligatoireVide = verifierChampsObligatoires( donneesFichier, champsStructure, file, numLigne, ligne );
						}
						
						// si aucune des deux verifications n'est en erreur.
						if ( ! erreurSurNombreChamps && ! erreurChampsObligatoireVide ) {
							
							// Filter the lines of data files. 
							// If line not pass to analyze filters then the line passes to next line.
							if ( ! this.filtrerLigne(confFilterFile, paraImportation, annuaireType, appWorkDir, donneesFichier, champsStructure) ) {
								System.out.println("--- La ligne #"+numLigne+" a été exclue. Ligne=["+ligne+"]");
								continue; // Skip to next line
							}
							else {
								System.out.println("+++ La ligne #"+numLigne+" a été filtrée. Ligne=["+ligne+"]");
							}
							
							/** Gestion des abonnes. **/
							
							Abonnes abonne = null;
							Abonnes abonneExiste = null;
		
							// Récupération du champ poste ayant le nom et la taille.
							ChampDescriptor poste = champsStructure.get( "poste" );
							ChampDescriptor nom = champsStructure.get( "nom" );
							// Verification si le poste et le nom existent
							if (poste != null && nom != null) {
			
								// Recuperation de la position du poste dans le fichier d'importation, et la taile du champs.
								int posPoste = poste.getPosition();
								int taillePoste = poste.getTaille();
								// Recuperation de la position du nom dans le fichier d'importation, et la taile du champs.
								int posNom = nom.getPosition();
								int tailleNom = nom.getTaille();
								
								/* Lecture du poste dans le tableau des données issues du fichier.
								 -1 car le tableau démarre à 0 */
								String valPoste = donneesFichier[posPoste - 1];
								// Lecture du nom dans le tableau des données issues du fichier.
								// -1 car le tableau démarre à 0.
								String valNom = donneesFichier[posNom - 1];
			
								// Tronquer le poste si la valeur est trop grande.
								if (valPoste.length() > taillePoste) {
									valPoste = valPoste.substring( 0, taillePoste );
								}
								// Tronquer le nom si la valeur est trop grande.
								if (valNom.length() > tailleNom) {
									valNom = valNom.substring( 0, tailleNom );
								}
			
								// Vérification du nom.
								valNom = nomParDefaut( valNom, valPoste );
			
								// Vérification existence abonné avec le nom et le poste dans la DB.
								abonneExiste = abonnesService.getAbonnesParPostNomSource( valPoste, valNom, sourceAcq );
								
							}
							
							// boolean placé pour les parametres LDAP.
							boolean majNiveaux = true;
							
							// Si l'abonné existe déjà dans la DB.
							if ( abonneExiste != null ) {
								// affectation de l'abonne avec les informations existantes et mise à jour.
								abonne = abonneExiste;
								
								// testons si les niveaux de l'annuaire 
								// LDAP ne doivent pas être mis à jour.
								Protocoleai pai = paraImportation.getProtocoleai();
								// An existing LDAP subscriber with majNiveaux off keeps its stored
								// levels, and the level step is skipped.
								if ( pai.getProtocoleai().equals( Protocoleai.PROTOCOLE_LDAP )
										&& pai.getLdap() != null && !pai.getLdap().isMajNiveaux() ) {
									
									majNiveaux = false;
								}
								// sinon la mise à jour s'effectue normalement.
								else {
									// All nine levels are reset before the rebuild, so a line with
									// fewer levels than before doesn't keep stale deeper ids.
									abonne.setIdniv1( null );
									abonne.setIdniv2( null );
									abonne.setIdniv3( null );
									abonne.setIdniv4( null );
									abonne.setIdniv5( null );
									abonne.setIdniv6( null );
									abonne.setIdniv7( null );
									abonne.setIdniv8( null );
									abonne.setIdniv9( null );
								}
							}
							else {
								abonne = new Abonnes();
							}
			
							debTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
							
							// ### mises à jour des niveaux. ###
							boolean erreurSurMajNiveaux = false;
							if ( majNiveaux ) {
								
								// on recupere le niveau 1 decale defini dans le Parai.
								String idniv1 = paraImportation.getNiv1();
								Niveau1 niv1Decale = null;
								// A niv1 that can't be loaded is ignored silently, and the import
								// goes on without shifting.
								if ( idniv1 != null && !idniv1.trim().isEmpty() ) {
									try {
										niv1Decale = niveauxService.getNiveau1( idniv1 );
									}
									catch (Exception e) {
									}
								}
								
								// maj la liste des niveaux.
								if ( niv1Decale != null ) {
									erreurSurMajNiveaux = mettreAJourNiveauxAvecNiv1( abonne, champsStructure,
											donneesFichier, sourceAcq, numLigne, file, ligne, niv1Decale );
								}
								else {
									erreurSurMajNiveaux = mettreAJourNiveaux( abonne, champsStructure, donneesFichier,
											sourceAcq, numLigne, file, ligne );
								}
								
							}

							finTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
							tpsNiv = "" + ( finTps - debTps );

							// *** mises à jour des annexes (site, fonction, frais...) *** 
							if ( !erreurSurMajNiveaux ) {
								
								debTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								
								mettreAJourAnnexes( abonne, champsStructure, donneesFichier, sourceAcq, numLigne, file );

								finTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								tpsAnn = "" + ( finTps - debTps );
								
								/*** sauvegarde de l'abonne. ***/
								
								debTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								
								// The chamber list is shared across the whole file, so each
								// establishment has its chamber order reset only once per import.
								boolean estTraite = sauverAbonne( abonne, champsStructure, donneesFichier,
										sourceAcq, annuairesSelection, numLigne, chambreMiseAJour );

								finTps = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
								tpsAbo = "" + ( finTps - debTps );
			
								if ( estTraite ) {
									aboTraite++;
								}
			
							} // Fin if
							
							
						} // Fin if.
							
					}
					
					// This only applies to non-skipped lines. Skipped lines also advance the
					// counter, and the trace and flush run on the 100th and 500th lines read.
					if ( numLigne % 100 == 0 ) {
						System.out.println( "" );
						System.out.println( "" );
						System.out.println( "FIN TRAITEMENT LIGNE N\ufffd" + numLigne );
						
						chronoLigne.stopAndPrint( "Temps par ligne :" );
						chrono100Lignes.stopAndPrint( "Temps tout les 100 lignes :" );
						
						System.out.println( "tpsNiv=" + tpsNiv );
						System.out.println( "tpsAnn=" + tpsAnn );
						System.out.println( "tpsAbo=" + tpsAbo );
						
						chrono100Lignes.start();
					}
					
					// si la ligne est un multiple de X, alors on flush la session.
					if ( numLigne % FLUSH_SESSION_INTERVALLE == 0 ) {
						flushSessionService.flushSession();
					}
					
				} // Fin while ( ( ligne = br.readLine() ) != null )
				
			} // Fin try.
			finally {
				// The readers are closed in order, and the stream is closed again at the end. A
				// read error still goes to the catch below after the close.
				br.close();
				isr.close();
				fis.close();
			}

		} 
		catch (FileNotFoundException e) {
			journalService.creerJournal( JournalUtil.getInfo( "LOG_1042", file.getAbsolutePath(), e.getMessage() ),
					"MSG_ID_FICHIER_INTROUVABLE", "4", 2 );
			e.printStackTrace();
			return;
		} catch (IOException e) {
			journalService.creerJournal( JournalUtil.getInfo( "LOG_1042", file.getAbsolutePath(), e.getMessage() ),
					"MSG_ID_FICHIER_INTROUVABLE", "4", 2 );
			e.printStackTrace();
			return;
		}
		
		/** gestion du boolean de previsibilite de la ABI lors de l'import.
		 * 
		 * Si cette option est a true, les lignes marquees de cette ABI
		 * qui sont restees absentes du fichier sont purgees.
		 * */
		
		if ( paraImportation.getDelabononpresent() == 1 )
		{
			// on appelle la methode qui execute la requete SQL de cette purge.
			int nbPurge = abonnesService.purgerAbonnesImportAnnuaire( sourceAcq );
			
			String msg = JournalUtil.getInfo( "LOG_1041", nbPurge, file.getAbsolutePath() );
			String msgId = "MSG_ID_PURGE_ABO_INT_NON_PRESENT";
			journalService.creerJournal( msg , msgId , "4" , 4 );
		}
		
		// ******************** Fin de machine de l'import detail du processus. ****************************
		
			// renommage du fichier importé en extension bak (backup).
			String extension = "bak";
			
			// on applique le renommage au fichier source de l'import.
			if ( !renommerFichier( file, extension ) ) {
				journalService.creerJournal( JournalUtil.getInfo( "LOG_1043", extension, file.getAbsolutePath() ),
						"MSG_ID_ERR_RENOM_FIC", "4", 3 );
			}
			
		
		/** creation du journal.
		 * 
		 * Il contient le nombre d'abonnes importes
		 *  et le nombre de lignes lues.
		 * */

			paraImportation.getAnnuaireTypeInterne();
			
			String msg_journal_import = JournalUtil.getInfo( "LOG_1057", aboTraite,
					numLigne - exclureNBLigne -  premiereLigne );
			// creation du journal.	
			journalService.creerJournal( msg_journal_import, "MSG_ID_RAPPORT", "4", 4 );
		
			journalService.creerJournal( source.getLibelle() + "<br/>" + file.getAbsolutePath(),
					"MSG_ID_FIN_IMPORT_ANNUAIRE_INT", "4", 4 );
			
			chronoImport.stop();
			chronoImport.printTime( "Temps Total de l'import : " );
			
	} // Fin METHODE.
	
	/**
	 * An empty or blank name becomes "POSTE " plus the extension: a name "  " on extension 1234
	 * gives "POSTE 1234".
	 */
	private String nomParDefaut(String champNom, String poste) {
		if ( champNom.trim().equals( "" ) ) {
			return "POSTE " + poste;
		}
		return champNom;
	}
	
	private int compterLignesDonnees(File fichier,
			int nbExclureLigne,
			int premierLigne)
	{
		int exclusionTotale = nbExclureLigne + premierLigne;
		int nbAbo = 0;
		try {
			InputStream ips = new FileInputStream(fichier); 
			// This reader uses the platform default charset, not the configured encoding. Only
			// line breaks matter for the count.
			InputStreamReader ipsr = new InputStreamReader( ips );
			BufferedReader br = new BufferedReader( ipsr );
			while ( br.readLine() != null ) {
				// Lines are counted raw, empty lines included. The main loop skips empty lines
				// before numbering them, so the two counts can differ when the file has blank
				// lines.
				if ( exclusionTotale == 0 )  {
					nbAbo++;
				}
				else {
					exclusionTotale--;
				}
			}
			
			br.close(); 
			ipsr.close();
			ips.close();
		}
		catch (Exception e) {
			journalService.creerJournal( JournalUtil.getInfo( "LOG_1045", e.getMessage() ),
					"MSG_ID_ERR_LECTURE_FIC", "4", 2 );
			return -1;
		}
		
		return nbAbo;
	}

	/**
	 * Cette methode verifie le nombre de champs d'une ligne par comparaison
	 * avec le modele.
	 * 
	 * @param donneesFichier
	 * @param nbChampsModele
	 * @param file
	 * @param numLigne
	 * @param ligne
	 * @return true en cas d'erreur.
	 */
	private boolean verifierNombreChamps(String[] donneesFichier,
			int nbChampsModele,
			File file, int numLigne, String ligne ) {
		
		// The message shows length - 1 as the count read. This value reflects the code as it
		// stands, not the real number of fields.
		if ( donneesFichier.length != nbChampsModele ) {
			
			String msg = JournalUtil.getInfo(
					"LOG_1046",
					( donneesFichier.length - 1 ),
					file.getName(),
					numLigne,
					nbChampsModele, numLigne,
					ligne );
			String msgId = "MSG_ID_ERR_FIC_MODELE";
			journalService.creerJournal( msg, msgId, "4", 2 );
			
			return true;
		}
		return false;
	}

	/*** controle des champs. ***/

	/** Cette methode verifie que les champs obligatoires
	 (poste, niv1, niv2) soient bien renseignes.

	@param donneesFichier 
	@param champsStructure 
	@param file 
	@param numLigne 
	@param ligne 
	@return true en cas d'erreur. */
	private boolean verifierChampsObligatoires(String[] donneesFichier,
			HashMap<String,ChampDescriptor> champsStructure,
			File file, int numLigne, String ligne) {

		boolean erreurChampVide = false;
		
		ChampDescriptor poste = champsStructure.get( "poste" );
		ChampDescriptor niv1 = champsStructure.get( "idniv1" );
		ChampDescriptor niv2 = champsStructure.get( "idniv2" );
		
		// If any one of poste, idniv1 or idniv2 is missing from the model, every line is rejected
		// as having an empty mandatory field.
		if ( poste != null && niv1 != null && niv2 != null ) {
			
			// lecture de la position des champs obligatoires.
			int posPoste = poste.getPosition();
			int posNiv1 = niv1.getPosition();
			int posNiv2 = niv2.getPosition();
			
			// recuperation des valeurs de ces champs.
			String valPoste = donneesFichier[posPoste - 1];
			String valNiv1 = donneesFichier[posNiv1 - 1];
			String valNiv2 = donneesFichier[posNiv2 - 1];
			
			if ( valPoste.trim().equals( "" ) || valNiv1.trim().equals( "" )
				|| valNiv2.trim().equals( "" ) ) {
				
				erreurChampVide = true;
			}
			
		}
		else {
			erreurChampVide = true;
		}
		
		if ( erreurChampVide ) {
			
			// journalisation du champ requis vide.
			String msg = JournalUtil.getInfo(
					"LOG_1047", file.getName(), 
					numLigne, ligne );
			String msgId = "MSG_ID_ERR_CHAMP_REQUIS_VIDE";
			journalService.creerJournal( msg, msgId, "4", 3 );
		}
		return erreurChampVide;
	}

	/**
	 * Duplicate field names keep the last position read. A "- - -" field, used several times,
	 * keeps only one entry.
	 */
	private HashMap<String, Integer> mapperPositions(List<Annuaireselection> annuairesSelection) {
		HashMap<String, Integer> champsNomEtPosition = new HashMap<String, Integer>();
		for ( Annuaireselection annuaireSelection : annuairesSelection ) {
			String champ = annuaireSelection.getChamp();
			int pos = annuaireSelection.getPos();
			champsNomEtPosition.put( champ, pos );
		}
		return champsNomEtPosition;
	}

	private HashMap<String, ChampDescriptor> construireStructures( HashMap<String, Integer> champsNomEtPosition ) {
	
		// structure (nom, position, taille) de chaque champ selectionne.
		HashMap<String, ChampDescriptor> champsStructure = new HashMap<String, ChampDescriptor>();
		
		/* construction de la liste des champs ABI.
		 * cette liste servira a recuperer la taille des champs. */
		List<ChampDescriptor> abonnesStructure = annuaireSelectionService.getStructureTable( "vtp_stats.abonnes" );
		
		/* recuperation des structures des tables annexes. */
		List<ChampDescriptor> fonctionsStructure = annuaireSelectionService.getStructureTable( "vtp_stats.fonction" );
		List<ChampDescriptor> fraisStructure = annuaireSelectionService.getStructureTable( "vtp_stats.frais" );
		List<ChampDescriptor> sitesStructure = annuaireSelectionService.getStructureTable( "vtp_stats.site" );
		List<ChampDescriptor> languesStructure = annuaireSelectionService.getStructureTable( "vtp_stats.langue" );
		List<ChampDescriptor> genresStructure = annuaireSelectionService.getStructureTable( "vtp_stats.genre" );
		
		/* construction de la liste des champs de la table "NIVEAU".
		 * cette liste servira a recuperer la taille des champs.
		 * puis, parce que les niveaux sont nommes differement
		 *  leur nombre par defaut sera de 9. */
		ArrayList<List<ChampDescriptor>> niveauxStructure = new ArrayList<List<ChampDescriptor>>();
		for ( int niv = 1; niv <= 9; niv++ ) {
			List<ChampDescriptor> niveauStructure = annuaireSelectionService.getStructureTable( "vtp_stats.niveau" + niv );
			niveauxStructure.add( niveauStructure );
		}
		
		for ( ChampDescriptor champAbonne : abonnesStructure ) {
			
			String nomChamp = champAbonne.getNom(); 
			
			
			// Only fields that exist in the subscriber table get a structure. Any other selected
			// field has no entry, and sauverAbonne depends on its "id" or "- - -" prefix to skip
			// it.
			if ( champsNomEtPosition.containsKey( champAbonne.getNom() ) ) {
				
				// recuperation de la position dans le fichier et de la taille du champ.
				int posChamp = champsNomEtPosition.get( champAbonne.getNom() );
				int tailleChamp = champAbonne.getTaille();
				
				// ici, il faut recuperer la taille reelle du libelle des champs annexes.
				// le champ prepondrant est la taille du libelle des annexes.
				// la taille du champ correspondant a l'id n'a pas d'importance.
				if ( nomChamp.equals( "idfonction" ) ) {
					// recherche de la taille du libelle.
					for ( ChampDescriptor fonctionStructure : fonctionsStructure ) {
						
						if ( fonctionStructure.getNom().equals( "libelle" ) ) {
							// recuperation de la taille reelle du champ.
							tailleChamp = fonctionStructure.getTaille();
							break;
						}
					}
				}
				else if ( nomChamp.equals( "idfrais" ) ) {
					// recherche de la taille du libelle.
					for ( ChampDescriptor fraiStructure : fraisStructure ) {
						
						if ( fraiStructure.getNom().equals( "libelle" ) ) {
							tailleChamp = fraiStructure.getTaille();
							break;
						}
					}
				}
				else if ( nomChamp.equals( "idsite" ) ) {
					// recherche de la taille du libelle.
					for ( ChampDescriptor siteStructure : sitesStructure ) {
						
						if ( siteStructure.getNom().equals( "libelle" ) ) {
							tailleChamp = siteStructure.getTaille();
							break;
						}
					}
				}
				else if ( nomChamp.equals( "idlangue" ) ) {
					// recherche de la taille du libelle.
					for ( ChampDescriptor langueStructure : languesStructure ) {
						
						if ( langueStructure.getNom().equals( "libelle" ) ) {
							tailleChamp = langueStructure.getTaille();
							break;
						}
					}
				}
				else if ( nomChamp.equals( "idgenre" ) ) {
					// recherche de la taille du libelle.
					for ( ChampDescriptor genreStructure : genresStructure ) {
						
						if ( genreStructure.getNom().equals( "libelle" ) ) {
							tailleChamp = genreStructure.getTaille();
							break;
						}
					}
				}
				// Champ ID niveau de la table "ABONNES".
				else if( nomChamp.length() >= 5 && nomChamp.substring( 0, 5 ).equals( "idniv" ) ) {
					
					// seul les champs libelles des niveaux sont pris en comptes pour construire
					//  le modele de fichier d'abonnes.
					int numNiveau = Integer.parseInt( nomChamp.substring( 5, 6 ) );
					
					// l'index numNiveau - 1 va de 0 a 8,
					//  ce qui correspond aux niveaux 1 a 9.
					for ( ChampDescriptor champsNiveauStructure : niveauxStructure.get( numNiveau - 1 ) ) {
						if ( champsNiveauStructure.getNom().equals( "libelle" ) ) {
							tailleChamp = champsNiveauStructure.getTaille();
							break;
						}
					}
				}
					
				// on cree la classe de structure d'un champ.
				ChampDescriptor champStructure = new ChampDescriptor();
				champStructure.setNom( nomChamp );
				champStructure.setPosition( posChamp );
				champStructure.setTaille( tailleChamp );
				
				// on l'enregistre ce champ avec sa structure dans la map de structure.
				champsStructure.put( nomChamp, champStructure );
				
			} // Fin if.
		} // Fin for.
		
		return champsStructure;
	}

	

	/** mise à jour des niveaux de cet abonné.
	 * 
	 * Cette méthode recherche chaque niveau de la ligne par son libellé,
	 * le crée s'il n'existe pas en appelant le service de niveaux,
	 * puis associe l'abonné à ces niveaux.
	 * 
	 * @param abonne : le pojo contenant les informations de l'abonné.
	 * @param champsStructure
	 * @param donneesFichier : le tableau contenant les données décomposées du fichier source.
	 * @param sourceAcq
	 * @param numLigne
	 * @param file
	 * @param ligne 
	 * @return true en cas d'erreur.
	 */
	private boolean mettreAJourNiveaux(Abonnes abonne,
			HashMap<String, ChampDescriptor> champsStructure,
			String[] donneesFichier,
			Integer sourceAcq,
			Integer numLigne, File file, String ligne ) {
		
		boolean erreurSurMajNiveaux = false;
		
		// 1b. declaration des variables pour l'ID complet du niveau et
		//  ces parties.
		String libelleNiv = null;
		String[] idNiv = new String[9];
		String idNivPere = null;
		
		// 2. creation d'un objet Niveau par niveau.
		Hierarchique[] niveaux = new Hierarchique[9];
		niveaux[0] = new Niveau1();
		niveaux[1] = new Niveau2();
		niveaux[2] = new Niveau3();
		niveaux[3] = new Niveau4();
		niveaux[4] = new Niveau5();
		niveaux[5] = new Niveau6();
		niveaux[6] = new Niveau7();
		niveaux[7] = new Niveau8();
		niveaux[8] = new Niveau9();
		
		// Levels are processed up to the first empty level on the line. A level given after a gap
		// is ignored.
		int niveauxMax = compterNiveaux( champsStructure, donneesFichier );
		
		// 3. boucle effectuer le nombre de niveau detecte dans cette ligne
		// 	du fichier d'imporation.
		for ( int i = 0; i < niveauxMax; i++ ) {
			// 4. récupération de la position du niveau en cours dans le 
			// tableau des positions issues du scan du fichier.
			Object posNiv = champsStructure.get( "idniv" + ( i + 1 ) ).getPosition();
			
			// 5. si la position n'existe pas, cela veut dire que la limite
			// 	des niveaux est atteinte, donc on abandonne.
			if ( posNiv == null ) {
				break;
			}
			
			// 6. recherche de la chaîne de caractère correspondante au niveau à traiter.
			// -1 car le tableau commence a 0.
			int posNivInt = ( Integer )posNiv;
			libelleNiv = donneesFichier[ posNivInt - 1 ];
			
			// 7. tronquer la valeur selon la valeur de la structure.
			libelleNiv = tronquerValeur( libelleNiv, champsStructure.get( "idniv" + ( i + 1 ) ).getTaille(), numLigne );
			
			// 8. détermination de l'identifiant père.
			if ( i != 0 ) {
				idNivPere =  idNiv[i - 1];
			}
			else {
				idNivPere = null;
			}
			
			// 9b. recherche de l'identifiant existant de ce niveau.
			idNiv[i] = niveauxService.getIdNiveauParLibelle( libelleNiv, i + 1, sourceAcq, idNivPere );
			
			// si l'identifiant est null, alors le niveau
			// n'existe pas dans la base.
			if ( idNiv[i] == null  ) {
				// 9. création de l'identifiant de ce niveau.
				idNiv[i] = niveauxService.getNewIdNiveau( idNivPere );
				
				// 10. assignation du libellé
				niveaux[i].setLibelle( libelleNiv );
				
				// 11. assignation de la valeur à purger par défaut (0).
				niveaux[i].setApurger( 0 );

				// 11. assignation de la source d'acquisition passé en paramètre.
				niveaux[i].setSourceacq( sourceAcq );
				
				// On recupere depuis la base les niveaux peres non encore charges.
				if ( i != 0 ) {
					for (int j = 0; j < i; j++) {
						if ( niveaux[j].getCle() == null )
							// On récupère les niveaux manquant lors de la boucle i
							niveaux[j] = niveauxService.getHierarchiqueOLD( idNiv[i].substring( 0, 3 + (3 * j) ) );
					}
				}
					
				// Assignation des caractéristiques du niveau et de ses peres
				switch( i ) 
				{
				case 0:
					((Niveau1)niveaux[i]).setSautpage( 1 );
					((Niveau1)niveaux[i]).setDomaine( 0 );
					((Niveau1)niveaux[i]).setNbniv( 0 );
						
					((Niveau1)niveaux[i]).setIdniv1( idNiv[i] );
					break;
				case 1:
					((Niveau2)niveaux[i]).setIdniv2( idNiv[i] );
					((Niveau2)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					break;
				case 2: 
					((Niveau3)niveaux[i]).setIdniv3( idNiv[i] );
					((Niveau3)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau3)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					break;
				case 3:
					((Niveau4)niveaux[i]).setIdniv4( idNiv[i] );
					((Niveau4)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau4)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau4)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					break;
				case 4:
					((Niveau5)niveaux[i]).setIdniv5( idNiv[i] );
					((Niveau5)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau5)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau5)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau5)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					break;
				case 5:
					((Niveau6)niveaux[i]).setIdniv6( idNiv[i] );
					((Niveau6)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau6)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau6)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau6)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau6)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					break;
				case 6:
					((Niveau7)niveaux[i]).setIdniv7( idNiv[i] );
					((Niveau7)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau7)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau7)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau7)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau7)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					((Niveau7)niveaux[i]).setNiv6( (Niveau6)niveaux[5] );
					break;
				case 7:
					((Niveau8)niveaux[i]).setIdniv8( idNiv[i] );
					((Niveau8)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau8)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau8)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau8)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau8)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					((Niveau8)niveaux[i]).setNiv6( (Niveau6)niveaux[5] );
					((Niveau8)niveaux[i]).setNiv7( (Niveau7)niveaux[6] );
					break;
				case 8:
					((Niveau9)niveaux[i]).setIdniv9( idNiv[i] );
					((Niveau9)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau9)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau9)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau9)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau9)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					((Niveau9)niveaux[i]).setNiv6( (Niveau6)niveaux[5] );
					((Niveau9)niveaux[i]).setNiv7( (Niveau7)niveaux[6] );
					((Niveau9)niveaux[i]).setNiv8( (Niveau8)niveaux[7] );
					break;
				}
				
				// booleans qui permettent de sauvegarder un niveau
				// SANS controle de doublon et SAVE simple
				boolean sauvegardeReussite = false;
				boolean sauvegardeAnnule = false;

			if ( !sauvegardeAnnule ) {
				try {
					
					
					// on teste si le niveau est le niveau final
					if ( ( i + 1 ) == niveauxMax ) {
						niveaux[i].setTerminal( 1 );
					}
					else {
						niveaux[i].setTerminal( 0 );
					}
					
					// on teste si le niveau pere n'a pas son terminal à 1.
					if ( i != 0 ) {
						int terminalPere = niveaux[i-1].getTerminal();
						if ( terminalPere == 1 ) {
							Hierarchique niveauPere = niveaux[i-1];
							// on remet à 0 son terminal.
							niveauPere.setTerminal( 0 );
							
							// on sauve effectivement le niveau pere.
							niveauxService.mergeNiveauSansControle( niveauPere );
						}
					}
					
					if ( !sauvegardeAnnule ) {
						niveauxService.saveNiveauSansControle( niveaux[i] );
						sauvegardeReussite = true;
					}
					
					// Si la transparence du PBX est à vrai, alors on créer un journal.
					if ( pargenService.getPargen().isTransparencePbx() ) {
						journalService.creerJournal( JournalUtil.getInfo( "LOG_1049", ( i + 1 ), niveaux[i].getCle() ) , "MSG_ID_AJOUT_NIV" , "4" , 5 );
					}
	
				} catch (TorvavelException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1050", 
							e.getMessage(), 
							numLigne,
							ligne ),
							"MSG_ID_ERR_SAUV_NIV", "4", 1 );
					sauvegardeReussite = false;
					e.printStackTrace();
					// When a save fails, the line stops there: upper levels already assigned stay
					// on the subscriber, but the caller won't save it.
					return true;
				}
					
				// on teste si la sauvegarde du niveau 'i' est reussie.
				// on teste si le nombre de niveaux max trouve sur cette ligne est superieur
				//	au nombre de niveaux (nbniv) deja existants.
				if ( sauvegardeReussite ) {
					
					// si le niveau n'est pas le niveau 1 et que le nombre de niveaux est plus grand que
					// le nombre de niveaux deja existants.
					if ( i != 0 && niveauxMax > ((Niveau1)niveaux[0]).getNbniv() ) { 
						((Niveau1)niveaux[0]).setNbniv( niveauxMax );
						try {
							niveauxService.mergeNiveauSansControle( ( Niveau1 )niveaux[0]);
						} catch (TorvavelException e) {
							e.printStackTrace();
						}	
					}
				}
			} // Fin if( sauvegarde sans probleme).
			}
			// affectation de l'identifiant du niveau a l'abonne.
			try {
					// The id is assigned whether the level was found or created, so the subscriber
					// points to the full chain.
					BeanUtils.setProperty( abonne, "idniv" + ( i + 1 ), idNiv[i] );
				} catch (IllegalAccessException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() ),
							"MSG_ID_ERR_IMPORT_ANN_EXT", "4", 1  );
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() )	,
							"MSG_ID_ERR_IMPORT_ANN_EXT", "4", 1  );
					e.printStackTrace();
				}
		} // Fin for.
		
		return erreurSurMajNiveaux;
	}
	
	/** mise à jour des niveaux de cet abonné avec un niveau 1 imposé.
	 * 
	 * Les niveaux du fichier sont décalés d'un rang sous le niveau 1 passé
	 * en paramètre. Chaque niveau est recherché par son libellé, créé s'il
	 * n'existe pas, puis l'abonné est associé à ces niveaux.
	 * 
	 * @param abonne : le pojo contenant les informations de l'abonné.
	 * @param champsStructure
	 * @param donneesFichier : le tableau contenant les données décomposées du fichier source.
	 * @param sourceAcq
	 * @param numLigne
	 * @param file
	 * @param ligne 
	 * @param niv1
	 * @return true en cas d'erreur.
	 */
	private boolean mettreAJourNiveauxAvecNiv1(Abonnes abonne,
			HashMap<String, ChampDescriptor> champsStructure,
			String[] donneesFichier,
			Integer sourceAcq,
			Integer numLigne, File file, String ligne, Niveau1 niv1) {
		
		boolean erreurSurMajNiveaux = false;
		
		// 1b. declaration des variables pour l'ID complet du niveau et
		//  ces parties.
		String libelleNiv = null;
		String[] idNiv = new String[9];
		idNiv[0] = niv1.getCle();
		String idNivPere = null;
		
		// 2. creation d'un objet Niveau par niveau.
		Hierarchique[] niveaux = new Hierarchique[9];
		
		niveaux[0] = niv1;
		niveaux[1] = new Niveau2();
		niveaux[2] = new Niveau3();
		niveaux[3] = new Niveau4();
		niveaux[4] = new Niveau5();
		niveaux[5] = new Niveau6();
		niveaux[6] = new Niveau7();
		niveaux[7] = new Niveau8();
		niveaux[8] = new Niveau9();
		
		int niveauxMax = compterNiveaux( champsStructure, donneesFichier );
		
		// With 9 levels in the file plus the imposed level 1, the depth would go to 10, past the
		// nine level slots. The line is rejected.
		if ( niveauxMax == 9 ) {
			// alerte une anomalie et annule l'import de la ligne.
			String msgAlerte = JournalUtil.getInfo( "LOG_1058", numLigne, ligne );
			journalService.creerJournal( msgAlerte, "MSG_ID_ERR_SAUV_NIV", "4", 1 );
			return true;
		}
		else {
			// incrementation du nombre de niveaux, car le niveau 1 est decale.
			niveauxMax++;
		}
		
		// 3. boucle effectuer le nombre de niveau detecte dans cette ligne
		// 	du fichier d'imporation.
		for ( int i = 1; i < niveauxMax; i++ ) {
			// 4. récupération de la position du niveau en cours dans le 
			// tableau des positions issues du scan du fichier.
			Object posNiv = champsStructure.get( "idniv" + i ).getPosition();
			
			// 5. si la position n'existe pas, cela veut dire que la limite
			// 	des niveaux est atteinte, donc on abandonne.
			if ( posNiv == null ) {
				break;
			}
			
			// 6. recherche de la chaîne de caractère correspondante au niveau à traiter.
			// -1 car le tableau commence a 0.
			int posNivInt = ( Integer )posNiv;
			libelleNiv = donneesFichier[ posNivInt - 1 ];
			
			// 7. tronquer la valeur selon la valeur de la structure.
			libelleNiv = tronquerValeur( libelleNiv, champsStructure.get( "idniv" + i ).getTaille(), numLigne );
			
			// 8. détermination de l'identifiant père.
			if ( i != 0 ) {
				idNivPere =  idNiv[i - 1];
			}
			else {
				idNivPere = null;
			}
			
			// 9b. recherche de l'identifiant existant de ce niveau.
			idNiv[i] = niveauxService.getIdNiveauParLibelle( libelleNiv, i + 1, sourceAcq, idNivPere );
			
			// si l'identifiant est null, alors le niveau
			// n'existe pas dans la base.
			if ( idNiv[i] == null  ) {
				// 9. création de l'identifiant de ce niveau.
				idNiv[i] = niveauxService.getNewIdNiveau( idNivPere );
				
				// 10. assignation du libellé
				niveaux[i].setLibelle( libelleNiv );
				
				// 11. assignation de la valeur à purger par défaut (0).
				niveaux[i].setApurger( 0 );

				// 11. assignation de la source d'acquisition passé en paramètre.
				niveaux[i].setSourceacq( sourceAcq );
				
				// On recupere depuis la base les niveaux peres non encore charges.
				if ( i != 0 ) {
					for (int j = 0; j < i; j++) {
						if ( niveaux[j].getCle() == null )
							// On récupère les niveaux manquant lors de la boucle i
							niveaux[j] = niveauxService.getHierarchiqueOLD( idNiv[i].substring( 0, 3 + (3 * j) ) );
					}
				}
					
				// Assignation des caractéristiques du niveau et de ses peres
				switch( i ) 
				{
				case 0:
					((Niveau1)niveaux[i]).setSautpage( 1 );
					((Niveau1)niveaux[i]).setDomaine( 0 );
					((Niveau1)niveaux[i]).setNbniv( 0 );
						
					((Niveau1)niveaux[i]).setIdniv1( idNiv[i] );
					break;
				case 1:
					((Niveau2)niveaux[i]).setIdniv2( idNiv[i] );
					((Niveau2)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					break;
				case 2: 
					((Niveau3)niveaux[i]).setIdniv3( idNiv[i] );
					((Niveau3)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau3)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					break;
				case 3:
					((Niveau4)niveaux[i]).setIdniv4( idNiv[i] );
					((Niveau4)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau4)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau4)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					break;
				case 4:
					((Niveau5)niveaux[i]).setIdniv5( idNiv[i] );
					((Niveau5)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau5)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau5)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau5)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					break;
				case 5:
					((Niveau6)niveaux[i]).setIdniv6( idNiv[i] );
					((Niveau6)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau6)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau6)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau6)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau6)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					break;
				case 6:
					((Niveau7)niveaux[i]).setIdniv7( idNiv[i] );
					((Niveau7)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau7)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau7)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau7)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau7)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					((Niveau7)niveaux[i]).setNiv6( (Niveau6)niveaux[5] );
					break;
				case 7:
					((Niveau8)niveaux[i]).setIdniv8( idNiv[i] );
					((Niveau8)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau8)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau8)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau8)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau8)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					((Niveau8)niveaux[i]).setNiv6( (Niveau6)niveaux[5] );
					((Niveau8)niveaux[i]).setNiv7( (Niveau7)niveaux[6] );
					break;
				case 8:
					((Niveau9)niveaux[i]).setIdniv9( idNiv[i] );
					((Niveau9)niveaux[i]).setNiv1( (Niveau1)niveaux[0] );
					((Niveau9)niveaux[i]).setNiv2( (Niveau2)niveaux[1] );
					((Niveau9)niveaux[i]).setNiv3( (Niveau3)niveaux[2] );
					((Niveau9)niveaux[i]).setNiv4( (Niveau4)niveaux[3] );
					((Niveau9)niveaux[i]).setNiv5( (Niveau5)niveaux[4] );
					((Niveau9)niveaux[i]).setNiv6( (Niveau6)niveaux[5] );
					((Niveau9)niveaux[i]).setNiv7( (Niveau7)niveaux[6] );
					((Niveau9)niveaux[i]).setNiv8( (Niveau8)niveaux[7] );
					break;
				}
				
				// booleans qui permettent de sauvegarder un niveau
				// SANS controle de doublon et SAVE simple
				boolean sauvegardeReussite = false;
				boolean sauvegardeAnnule = false;

			if ( !sauvegardeAnnule ) {
				try {
					
					
					// on teste si le niveau est le niveau final
					if ( ( i + 1 ) == niveauxMax ) {
						niveaux[i].setTerminal( 1 );
					}
					else {
						niveaux[i].setTerminal( 0 );
					}
					
					// on teste si le niveau pere n'a pas son terminal à 1.
					if ( i != 0 ) {
						int terminalPere = niveaux[i-1].getTerminal();
						if ( terminalPere == 1 ) {
							Hierarchique niveauPere = niveaux[i-1];
							// on remet à 0 son terminal.
							niveauPere.setTerminal( 0 );
							
							// on sauve effectivement le niveau pere.
							niveauxService.mergeNiveauSansControle( niveauPere );
						}
					}
					
					if ( !sauvegardeAnnule ) {
						niveauxService.saveNiveauSansControle( niveaux[i] );
						sauvegardeReussite = true;
					}
					
					// Si la transparence du PBX est à vrai, alors on créer un journal.
					if ( pargenService.getPargen().isTransparencePbx() ) {
						journalService.creerJournal( JournalUtil.getInfo( "LOG_1049", ( i + 1 ), niveaux[i].getCle() ) , "MSG_ID_AJOUT_NIV" , "4" , 5 );
					}
	
				} catch (TorvavelException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1050", 
							e.getMessage(), 
							numLigne, 
							ligne ),
							"MSG_ID_ERR_SAUV_NIV", "4", 1 );
					sauvegardeReussite = false;
					e.printStackTrace();
					return true;
				}
					
				// on teste si la sauvegarde du niveau 'i' est reussie.
				// on teste si le nombre de niveaux max trouve sur cette ligne est superieur
				//	au nombre de niveaux (nbniv) deja existants.
				if ( sauvegardeReussite ) {
					
					// si le niveau n'est pas le niveau 1 et que le nombre de niveaux est plus grand que
					// le nombre de niveaux deja existants.
					if ( i != 0 && niveauxMax > ((Niveau1)niveaux[0]).getNbniv() ) { 
						((Niveau1)niveaux[0]).setNbniv( niveauxMax );
						try {
							niveauxService.mergeNiveauSansControle( ( Niveau1 )niveaux[0]);
						} catch (TorvavelException e) {
							e.printStackTrace();
						}	
					}
				}
			} // Fin if( sauvegarde sans probleme).
			}
			// affectation de l'identifiant du niveau a l'abonne.
			try {
					BeanUtils.setProperty( abonne, "idniv" + ( i + 1 ), idNiv[i] );
				} catch (IllegalAccessException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() ),
							"MSG_ID_ERR_IMPORT_ANN_INT", "4", 1  );
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() )	,
							"MSG_ID_ERR_IMPORT_ANN_INT", "4", 1  );
					e.printStackTrace();
				}
		} // Fin for.
		
		try {
				// Level 1 is set last, from the imposed niv1, since the loop starts at level 2.
				BeanUtils.setProperty( abonne, "idniv1", idNiv[0] );
			} catch (IllegalAccessException e) {
				journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() )	,
						"MSG_ID_ERR_IMPORT_ANN_INT", "4", 1  );
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() ),
						"MSG_ID_ERR_IMPORT_ANN_INT", "4", 1  );
				e.printStackTrace();
			}
		
		return erreurSurMajNiveaux;
	}

	/**
	 * mise à jour des annexes.
	 * @param abonne 
	 * @param champsStructure 
	 * @param donneesFichier
	 * @param sourceAcq
	 * @param numLigne
	 * @param file
	 * @return
	 */
	private boolean mettreAJourAnnexes( Abonnes abonne,
			HashMap<String, ChampDescriptor> champsStructure,
			String[] donneesFichier,
			Integer sourceAcq,
			Integer numLigne,
			File file ) {
		
		// A new Sourceacq holds only the id. It is used as a reference when linking new annexes.
		Sourceacq source = new Sourceacq();
		source.setSourceacq( sourceAcq );

		// recupration du libelle du site.
		String libelleSite = lireValeurChamp( "idsite", champsStructure, donneesFichier );
		if (  libelleSite != null && !libelleSite.equals( "" ) ) {
			
			libelleSite = tronquerValeur( libelleSite, champsStructure.get( "idsite" ).getTaille(), numLigne );
			
			// recherche si ce site existe deja dans la base.
			Site site = annexesService.getSiteParLibelleSource( libelleSite, sourceAcq );
			
			// si le site n'éxiste pas, alors on le creer.
			if ( site == null ) {
				site = new Site();
				site.setApurger( 0 );
				site.setLibelle( libelleSite );
				site.setSourceacq( source );
				try {
					annexesService.saveSite( site );
				}
				catch (TorvavelException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1053", e.getMessage() ),
							"ERREUR_INTERNE", "4", 2 );
					e.printStackTrace();
				}
			}
			
			// If the save failed, the id of the unsaved object is used as it is.
			abonne.setIdsite( site.getIdcle() );
		}
		
		// recuperation du libelle de la fonction.
		String libelleFonction = lireValeurChamp( "idfonction", champsStructure, donneesFichier );
		if ( libelleFonction != null && !libelleFonction.equals( "" ) ) {
			
			libelleFonction = tronquerValeur( libelleFonction, champsStructure.get( "idfonction" ).getTaille(), numLigne );
			// recherche si cette fonction existe deja dans la base.
			Fonction fonction = annexesService.getFonctionParLibelleSource( libelleFonction, sourceAcq );
			
			// si la fonction n'existe pas, alors on la cree.
			if ( fonction == null ) {
				fonction = new Fonction();
				fonction.setApurger( 0 );
				fonction.setLibelle( libelleFonction );
				fonction.setSourceacq( source );
				try {
					annexesService.saveFonction( fonction );
				}
				catch (TorvavelException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1053", e.getMessage() ),
							"ERREUR_INTERNE", "4", 2 );
					e.printStackTrace();
				}
			}
			
				abonne.setIdfonction( fonction.getIdcle() );
			}
		
		// recuperation du frais.
		String libelleFrais = lireValeurChamp( "idfrais", champsStructure, donneesFichier );
		if ( libelleFrais != null && !libelleFrais.equals("") ) {
			
			libelleFrais = tronquerValeur( libelleFrais, champsStructure.get( "idfrais" ).getTaille(), numLigne );
			// recherche si ce frais existe deja dans la base.
			Frais frais = annexesService.getFraisParLibelleSource( libelleFrais, sourceAcq, abonne.getIdniv1() );
			
			// si le frais n'existe pas, alors on le cree.
			if ( frais == null ) {
				System.out.println("+++ NOUVEAU FRAIS [" + libelleFrais + "]");
				frais = new Frais();
				frais.setApurger( 0 );
				frais.setLibelle( libelleFrais );
				frais.setSourceacq( source );
				frais.setIdniv1( abonne.getIdniv1() );
				// These values match the ones set for fees from the fee file, with cost and
				// discount at zero.
				frais.setNumniv1( -1 );
				frais.setRemise( 0.0 ) ;
				frais.setCout( 0.0 ) ;
				try {
					annexesService.saveFrais( frais );
				}
				catch (TorvavelException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1053", e.getMessage() ),
							"ERREUR_INTERNE", "4", 2 );
					e.printStackTrace();
				}
			}
			abonne.setIdfrais( frais.getIdcle() );
		}
		
		// recuperation du libelle du genre.
		String libelleGenre = lireValeurChamp( "idgenre", champsStructure, donneesFichier );
		if ( libelleGenre != null && !libelleGenre.equals( "" ) ) {
			
			libelleGenre = tronquerValeur( libelleGenre, champsStructure.get( "idgenre" ).getTaille(), numLigne );
			// recherche si cette annexe existe deja dans la base.
			Genre genre = annexesService.getGenreParLibelleSource( libelleGenre, sourceAcq );
			
			// si le genre n'existe pas, alors on le cree.
			if ( genre == null ) {
				genre = new Genre();
				genre.setApurger( 0 );
				genre.setLibelle( libelleGenre );
				genre.setSourceacq( source );
				try {
					annexesService.saveGenre( genre );
				}
				catch (TorvavelException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1053", e.getMessage() ),
							"ERREUR_INTERNE", "4", 2 );
					e.printStackTrace();
				}
			}
			abonne.setIdgenre( genre.getIdcle() );
		}
		
		// recuperation du libelle de la langue.
		String libelleLangue = lireValeurChamp( "idlangue", champsStructure, donneesFichier );
		if ( libelleLangue != null && !libelleLangue.equals( "" ) ) {
			
			libelleLangue = tronquerValeur( libelleLangue, champsStructure.get( "idlangue" ).getTaille(), numLigne );
			// recherche si cette langue existe deja dans la base.
			Langue langue = annexesService.getLangueParLibelleSource( libelleLangue, sourceAcq );
			
			// si la langue n'existe pas, alors on la cree.
			if ( langue == null ) {
				langue = new Langue();
				langue.setApurger( 0 );
				langue.setLibelle( libelleLangue );
				langue.setSourceacq( source );
				try {
					annexesService.saveLangue( langue );
				}
				catch (TorvavelException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1053", e.getMessage() ),
							"ERREUR_INTERNE", "4", 2 );
					e.printStackTrace();
				}
			}
			abonne.setIdlangue( langue.getIdcle() );
		}
		
		// This method always returns true, and the caller does not use the result.
		return true;
	}

	/**
	 * When the value is truncated, the original value is only logged in transparent PBX mode.
	 */
	private String tronquerValeur(String chaineATronque, int tailleMax, int numLigne) {
		
		String champ = chaineATronque;
		
		if ( champ.length() > tailleMax ) {
			champ = champ.substring( 0, tailleMax ); 

			// journalisation de la valeur tronquee.
			if ( pargenService.getPargen().isTransparencePbx() ) {
				String msgChampTronque = JournalUtil.getInfo( 
						"LOG_1054", numLigne, chaineATronque,
						chaineATronque.length(), tailleMax );
				journalService.creerJournal( msgChampTronque, "MSG_ID_VAL_TRONQUEE", "4", 3 );
			}
		}
		
		return champ;
	}

	private boolean sauverAbonne( Abonnes abonne,
			HashMap<String, ChampDescriptor> champsStructure,
			String[] donneesFichier, Integer sourceAcq,
			List<Annuaireselection> annuairesSelection, int numLigne, List<String> chambreMiseAJour
	) {
		
		
		for ( Annuaireselection annuaire : annuairesSelection ) {
			
			// on ne traite pas les champs qui commencent par "id"
			// ou ceux qui sont marque "- - -".
			if ( annuaire.getChamp().substring( 0, 2 ).equals( "id" ) 
					|| annuaire.getChamp().equals( "- - -" ) ) {
				
				continue;
			}
			
			// si le champ n'est pas un champ annexe ou
			// un champ desactive ("- - - "), 
			// alors on le rentre dans l'objet.

			// recuperation de la position (dans tableau) et de la taille du champ lu actuellement.
			int pos = champsStructure.get( annuaire.getChamp() ).getPosition();
			int tailleChamp = champsStructure.get( annuaire.getChamp() ).getTaille();
			
			// recuperation de la valeur du champ dans le fichier source.
			// et rentree de cette valeur dans l'objet.
			String valeurChamp = donneesFichier[pos - 1];
			
			// si le champ est le nom, alors on gere la chaine vide.
			if ( annuaire.getChamp().equals( "nom" ) ) {
				// The name gets the same default as in the existence lookup, so the stored record
				// is the one that lookup finds.
				String valPoste = donneesFichier[champsStructure.get( "poste" ).getPosition() - 1];
				valeurChamp = nomParDefaut( valeurChamp, valPoste );
			}
			
			// gestion des valeurs plus grandes que la taille du champ.
			if ( valeurChamp.length() > tailleChamp ) {
				
				// on tronque cette chaine.
				valeurChamp = valeurChamp.substring( 0, tailleChamp );
				
				// journalisation du champ tronque.
				if ( pargenService.getPargen().isTransparencePbx() ) {
					String msgChampTronque = JournalUtil.getInfo( 
							"LOG_1055", numLigne, donneesFichier[pos - 1],
							donneesFichier[pos - 1].length(),
							annuaire.getChamp(), tailleChamp );
					journalService.creerJournal( msgChampTronque, "MSG_ID_CHAMP_TRONQUE", "4", 2 );
				}
			}
			
			try {
					BeanUtils.setProperty( abonne, annuaire.getChamp(), valeurChamp );
				} catch (IllegalAccessException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() ),
							"MSG_ID_ERR_IMPORT_ANN_INT", "4", 1  );
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					journalService.creerJournal( JournalUtil.getInfo( "LOG_1052", e.getMessage() ),
							"MSG_ID_ERR_IMPORT_ANN_INT", "4", 1  );
					e.printStackTrace();
				}
			
		}
		
		/** correction de l'ordre.
		 * on remet l'ordre de l'abonne a 0.
		* 
		* fonctionnement de "-1" en tant qu'ordre :
		* un ordre a -1 dans la DB marque cet abonne
		* comme a purger. */
		
		boolean isAbonneAPurger = ( abonne.getNordre() == -1 );
		
		abonne.setNordre( 0 );
		// on indique a ABI de ne pas purger cet abonne.
		abonne.setApurger( 0 );
		abonne.setSourceacq( sourceAcq );
		

		/** gestion des chambres (sur registre d'etablissement). **/
		
		try {
			
			// A chamber error other than an out-of-range chamber is not logged, and the subscriber
			// is still saved.
			if ( generalService.getGeneral().hasHotel() ) {
				// on teste si l' etablissement de cet abonne autorise la MaJ des plans de chambres.
				Etablissement etablissement = etablissementService.getEtablissementParIdniv1( abonne.getIdniv1() );
				
				if ( etablissement != null && etablissement.getMajchambre() == 1 ) {

					// on verifie la liste des chambres mises à jour dans cette session d'import.
					if ( !chambreMiseAJour.contains( etablissement.getIdniv1() ) ) {
						
						// si c'est le premier abonné rencontré pour cet etablissement,
						// on reinitialise l'ordre de ses chambres.
						chambreMiseAJour.add( etablissement.getIdniv1() );
						chambreService.setChambreNOrdreParIdniv1( etablissement.getIdniv1() );
					}
					
					// sauvegarde de l'abonné associe a cette chambre dans le plans de chambre.
					try {
						chambreService.saveChambresParAbonnes( abonne, etablissement );
					} catch (TorvavelException e) {
						// gestion de l'erreur sur chambre hors limite.
						if ( e.getMessage().equals( "ERREUR_CHAMBRE_HORS_LIMITE" ) ) {
							journalService.creerJournal( JournalUtil.getInfo( "LOG_1059", numLigne ), "MSG_ID_IMPORT_ANN_INT_CHA_LIMITE", "3", 4 );
						}
					}
				}
			}
			
			abonnesService.saveAbonnesImportAnnuaire( abonne, isAbonneAPurger );
			return true;
		}
		// si cet abonne n'a pas pu etre sauve car la limite d'abonne a ete atteinte,
		// alors on ajoute les informations dans le journal.
		catch (TorvavelException e) {
			
			// Hitting the extension limit is an expected refusal and is logged as information. A
			// "MAJ" parameter means it came from an update and not a creation.
			if ( e.getMessage().equals( "ERREUR_LIMTE_AJOUT_POSTE_ATTEINTE" ) ) {
				
				String maj = " ";
				if ( e.getParam() != null && e.getParam().length == 1
						&& e.getParam()[0].equals( "MAJ" ) ) {
					
					maj = " (MAJ)";
				}
				
				journalService.creerJournal( JournalUtil.getInfo( "LOG_1060", numLigne, maj ), "MSG_ID_IMPORT_ANN_INT_ABO_LIMITE", "4", 4 );
			}
			else {
				// erreur innatendue lors de la sauvegarde (maj) de la ligne.
				journalService.creerJournal( JournalUtil.getInfo( "LOG_1056", numLigne, e.getMessage() ),
							"MSG_ID_ERR_SAUV_MAJ_ABO", "4", 2 );
			}
			
			return false;
		}
	}

	/**
	 * Cette routine de debug lit chaque propriete selectionnee
	 * du pojo abonne.
	 * 
	 * @param abonne
	 * @param annuairesSelection
	 */
	private void verifierProprietes( Abonnes abonne,
			List<Annuaireselection> annuairesSelection ) {
		
		for ( Annuaireselection annuaire : annuairesSelection ) {
			
			try {
				BeanUtils.getProperty( abonne, annuaire.getChamp() );
			}
			catch ( IllegalAccessException e ) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the field is not in the model, which callers read as "no annex".
	 */
	private String lireValeurChamp( String champ,
			HashMap<String, ChampDescriptor> champsStructure,
			String[] donneesFichier) {
		
		String valeur = null;
		
		// lecture de la structure du champ.
		ChampDescriptor champStructure = champsStructure.get( champ );
		
		// si le champ est présent dans la liste des champs.
		if ( champStructure != null ) {
			
			// récupération de l'information du champ depuis le fichier d'import.
			int pos = champStructure.getPosition();
			
			// -1 car le tableau commence a zero.
			valeur = donneesFichier[ pos - 1 ];
		}

		return valeur;
	}

	/** recuperation du nombre de niveaux detectes sur cette ligne.
	 * 
	 * La methode parcour les champs des niveaux par numero (ex. "1", "2", ...)
	 * selon le nombre maximum autorise par ce programme (9 actuellement).
	 * 
	 * Le code gere deux cas d'arrets :
	 * 	1 - le nom du champ n'est pas contenu dans la liste des structure.
	 * 		On renvoie le nombre de niveaux calcule.
	 * 	2 - la chaine du niveau de la ligne actuelle ("donnees") est vide.
	 * 		Dans ce cas, on renvoie aussi le nombre de niveaux calcule.
	 * 
	 * @param champsStructure : liste des structures (dont position)
	 * 	des champs. Cela nous permet de recuperer la position de
	 * 	ce niveau dans le tableau "donnees" contenant la ligne
	 * 	actuel du fichier d'import.
	 * @param donnees : le tableau des donnees de la ligne en cours
	 * 	du fichier d'import.
	 * @return le nombre de niveaux trouves.
	 */
	private int compterNiveaux( HashMap<String,ChampDescriptor> champsStructure,
			String[] donnees) {

		int nbNiveaux = 0;
		for ( int i = 0; i < 9; i++ ) {
			
			ChampDescriptor champStructure = champsStructure.get( "idniv" + ( i + 1 ) );
			
			// cela veut dire que la liste est terminee.
			if ( champStructure == null ) {
				return nbNiveaux;
			}
			
			Integer pos = champStructure.getPosition();
			pos = ( Integer )pos;
			// A level counts only if it isn't empty. A level filled with spaces still counts.
			if ( donnees[pos - 1].equals( "" ) ) {
				// au premier niveau vide, on s'arrete : si on a le niveau 1
				// mais pas le niveau 2, alors on n'importe pas les autres niveaux.
				return nbNiveaux;
			}
			
			// incrementation du nombre de niveaux.
			nbNiveaux++;
		}
		
		return nbNiveaux;
	}

	/** methode renommant le fichier passe en parametre en remplacant
	* son extension.<br>
	* 
	* -> nomFichier.txt --> nomFichier.bak<br>
	* 
	* @param file : le fichier d'import.
	* @param extensionNouveauFichier : l'extension du nouveau fichier.
	* @return : si l'operation a bien ete efectue :

		* - true le renommage c'est bien passe.<br>
		* - false l'operation c'est mal passe.<br>
	*/
	private boolean renommerFichier(File file,
			String extensionNouveauFichier ) {

		// Recuperation du nom du fichier sous forme de chaine de caractere complete.
		String nomFichierComplet = file.getAbsolutePath();
		
		// reste null si aucun point n'est trouve. 
		File fichierRenommer = null;
		
		// recherche de la derniere occurence du caracte '.'
		// dans le nom complet du fichier.
		int posCar = -1;
		int posAncienCar = -1;
		
		// tant qu'il extiste des points '.' dans le chemin complet,
		// alors on incremente un pointeur.
		do { 
			posAncienCar = posCar;
			// methode indexOf(int ch, int fromIndex)
			// chercher l'occurence de ch a partir de l'index fromIndex.
			posCar = nomFichierComplet.indexOf( '.', posCar + 1 );
		} while( posCar != -1 );
		
		
		// si un DERNIER point est trouve "."
		// alors on creer un nouveau fichier.
		if ( posAncienCar != -1 ) {
			
			// creation d'un nouveau nom par la suppression de l'extension.
			String nouveauNom = nomFichierComplet.substring( 0, posAncienCar );
			nouveauNom +=  "." + extensionNouveauFichier;
			
			fichierRenommer = new File( nouveauNom );
		}
		
		// si l'objet existe, alors on peut appliquer le renommage du fichier source.
		if ( fichierRenommer != null )
		{
			// si le fichier de destination existe, on le supprime.
			if ( fichierRenommer.exists() ) {
				try {
					// An existing .bak is removed first, because renameTo fails on some platforms
					// when the target exists.
					fichierRenommer.delete();
				} catch (SecurityException se) {
					journalService.creerJournal( fichierRenommer.getAbsolutePath(), "MSG_ID_ERR_SUP_FIC", "4", 4 );
					se.printStackTrace();
				}
			}
			
			// renommage et retour directe du resultat du renommage.
			return file.renameTo( fichierRenommer );
		}
		
		// aucun nom de destination n'a pu etre construit.
		return false;
	}

	/**
	 * @return the abonnesService
	 */
	public IAbonnesService getAbonnesService() {
		return abonnesService;
	}

	/**
	 * @param saveService
	 *            the abonnesService to set
	 */
	public void setAbonnesService(IAbonnesService saveService) {
		this.abonnesService = saveService;
	}

	/**
	 * @return the annexesService
	 */
	public IAnnexesService getAnnexesService() {
		return this.annexesService;
	}

	/**
	 * @param annexesService the annexesService to set
	 */
	public void setAnnexesService(IAnnexesService annexesService) {
		this.annexesService = annexesService;
	}

	/**
	 * @return the niveauxService
	 */
	public INiveauxService getNiveauxService() {
		return this.niveauxService;
	}

	/**
	 * @param niveauxService the niveauxService to set
	 */
	public void setNiveauxService(INiveauxService niveauxService) {
		this.niveauxService = niveauxService;
	}

	/**
	 * @return the annuaireSelectionService
	 */
	public IAnnuaireSelectionService getAnnuaireSelectionService() {
		return annuaireSelectionService;
	}

	/**
	 * @param annuaireSelectionService the annuaireSelectionService to set
	 */
	public void setAnnuaireSelectionService(
			IAnnuaireSelectionService annuaireSelectionService) {
		this.annuaireSelectionService = annuaireSelectionService;
	}

	/**
	 * @return the journalService
	 */
	public IJournalService getJournalService() {
		return journalService;
	}

	/**
	 * @param journalService the journalService to set
	 */
	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	/**
	 * @return the generalService
	 */
	public IGeneralService getGeneralService() {
		return generalService;
	}

	/**
	 * @param generalService the generalService to set
	 */
	public void setGeneralService(IGeneralService generalService) {
		this.generalService = generalService;
	}

	/**
	 * @return the paraiService
	 */
	public IParaiService getParaiService() {
		return paraiService;
	}

	/**
	 * @param paraiService the paraiService to set
	 */
	public void setParaiService(IParaiService paraiService) {
		this.paraiService = paraiService;
	}

	/**
	 * @return the ldapService
	 */
	public ILdapService getLdapService() {
		return ldapService;
	}

	/**
	 * @param ldapService the ldapService to set
	 */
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
		return this.etablissementService;
	}
	
	public IChambreService getChambreService() {
		return chambreService;
	}

	public void setEtablissementService( IEtablissementService etablissementService ) {
		this.etablissementService = etablissementService;
	}

	public void setChambreService(IChambreService chambreService) {
		this.chambreService = chambreService;
	}

	/**
	 * @return the flushSessionService
	 */
	public IFlushSessionService getFlushSessionService() {
		return this.flushSessionService;
	}

	/**
	 * @param flushSessionService the flushSessionService to set
	 */
	public void setFlushSessionService( IFlushSessionService flushSessionService ) {
		this.flushSessionService = flushSessionService;
	}

	/**
	 * Methode qui analyse et applique les filtres de la ligne pour autoriser
	 * l'importation de cet abonne sur la base de ces regles de filtre.
	 * @param confFile
	 * @param parai
	 * @param annuaireType
	 * @param appWorkDir
	 * @param dataFile : Contient la ligne du fichier de donnees abonnes decoupe.
	 * @param metaDataFile : Contient la description des champs pour chaque donnees de la ligne du fichier donnees abonnes decoupe.
	 * @return true si la ligne doit etre importee.
	 */
	private boolean filtrerLigne(IniFile confFile, Parai parai, Annuairetype annuaireType, String appWorkDir, String[] dataFile, HashMap<String, ChampDescriptor> metaDataFile)
	{
		// The section name is derived from the directory type and the source, so each source has
		// its own filter rules.
		String sectionName = FileUtil.getAnnuaireFilenameImport(annuaireType, parai.getSourceacq().getSourceacq() );
		
		System.out.println("**** FILTER ABONNE sectionName="+sectionName);
		if( ! confFile.isSectionPresente(sectionName) )
		{
			System.err.println("La section avec le nom ["+sectionName+"] n'existe pas");
			return true;
		}
				
		String filtersExpression = confFile.getProprietee(sectionName, "filtres.expression");
		
		if( filtersExpression == null || filtersExpression.trim().isEmpty() )
		{
			System.err.println("filtersExpression is null or empty");
			return true;
		}
		
		System.out.println("filtersExpression=["+filtersExpression+"]");
		
		// Extraire toutes les clefs de filtre.
		String[] filtersSplit = filtersExpression.split("[\\&\\&]|[\\|\\|]");
		
		List<FilterDirectory> filters = new ArrayList<FilterDirectory>();
		
		if( filtersSplit != null && filtersSplit.length > 0 )
		{
			for( int i = 0 ; i < filtersSplit.length ; i++ )
			{
				Pattern patExtractFilters = Pattern.compile("(filtre\\.[0-9]+)");
				Matcher matExtractFilters = patExtractFilters.matcher( filtersSplit[i] );
				// Local filter name
				if( matExtractFilters.find() )
				{
					String fieldName = matExtractFilters.group(0);
					filters.add( new FilterDirectory(fieldName) );
				}
			}
		}
		
		// Lire les propriétes de chaque clef de filtre.
		// La valeur de l'expression d'une clef est evalue et remplace (variable).
		
		for( FilterDirectory filter : filters )
		{
			String filterKeyName = filter.getName();
			String filterFieldName = confFile.getProprietee(sectionName, filterKeyName + ".champ");
			String filterFieldOperator = confFile.getProprietee(sectionName, filterKeyName + ".operateur");
			String filterFieldValueRegex = confFile.getProprietee(sectionName, filterKeyName + ".valeur.regex");
			
			if( filterFieldName == null || filterFieldName.trim().isEmpty() || filterFieldOperator == null || filterFieldOperator.trim().isEmpty() 
					|| filterFieldValueRegex == null || filterFieldValueRegex.trim().isEmpty() )
			{
				// A filter with incomplete settings is skipped and its name stays as it is in the
				// expression handed to the evaluator.
				continue;
			}
			
			// Lire la strucure du champ (position, taille)
			ChampDescriptor field = metaDataFile.get( filterFieldName );
			
			// Extraire la position et la taille du champ (field).
			int fieldIndex = field.getPosition();
			int fieldSize = field.getTaille();
			
			// Extraire la valeur du champ (field).
			String fieldValue = dataFile[ fieldIndex - 1 ];
			
			// Verifier que la taille de la donnee est bien conforme.
			// On tronque la donnee de field s'il n'est pas dans sa taille.
			if (fieldValue.length() > fieldSize) {
				fieldValue = fieldValue.substring( 0, fieldSize );
			}
			
			Pattern pat = Pattern.compile( filterFieldValueRegex );
			Matcher mat = pat.matcher( fieldValue );
			boolean matches = mat.matches();
			
			// Operateur =
			if( "=".equals( filterFieldOperator ) )
			{
				if( matches ) {
					filter.setExpressionResult( true );
				}
			}
			// Operateur <>
			else if( "<>".equals( filterFieldOperator ) )
			{
				if( !matches ) {
					filter.setExpressionResult( true );
				}
			}
			
			// replaceAll takes the name as a regex, so the '.' in "filtre.1" matches any
			// character. "filtre.1" also matches the start of "filtre.10", so name the filters so
			// that none is a prefix of another.
			filtersExpression = filtersExpression.replaceAll(filter.getName(), String.valueOf(filter.isExpressionResult()) );
			
		}
		
		// Evaluation de l'expression de filtre.
		boolean isFilter = Evaluator.evaluateBoolean( filtersExpression );
		System.out.println("NEW filtersExpression=["+filtersExpression+"] result="+isFilter);

		return isFilter;
		
	}


	@Override
	public void importerGSM(Parai parai, String cheminAppli) {
	}

	@Override
	public void importerFrais(Sourceacq source) {
		
		Configuration config = null;
		// The global config may not be loaded yet, and the fee import is then skipped without
		// error.
		if( Configuration.instance != null )
		{
			config = Configuration.getInstance();
		}
		
		if( config == null )
		{
			System.err.println("Configuration global null");
			return;
		}

		String pathImportFileFrais = config.getProperty("import.frais.chemin");
		String importFraisNiv1Cle = config.getProperty("import.frais.niv1.cle");
		
		// Fees are only imported when both the path and the level 1 key are configured.
		if( pathImportFileFrais != null && importFraisNiv1Cle != null )
		{
			// Ajout journal
			journalService.creerJournal( JournalUtil.getInfo( "MSG_IMPORT_ANNUAIRE_FRAIS_DETAILS", pathImportFileFrais, importFraisNiv1Cle ), 
					"MSG_ID_IMPORT_ANNUAIRE_FRAIS", "4", 4);
			
			File fileImport = new File(pathImportFileFrais);
			if( ! fileImport.exists() )
			{
				// Ajout journal
				journalService.creerJournal( JournalUtil.getInfo( "ERR_IMPORT_ANNUAIRE_FILE_NOT_FOUND", pathImportFileFrais ), 
						"MSG_ID_IMPORT_ANNUAIRE_FRAIS", "4", 2);
				System.err.println("Le fichier d'importation des frais n'existe pas ! Importation des frais annuler !");
				return;
			}
			String idNiv1 = importFraisNiv1Cle;
			
			FileInputStream fis = null;
			BufferedReader br = null;
			try {
				fis = new FileInputStream( fileImport );
				InputStreamReader isr = new InputStreamReader( fis, "utf8" );
				br = new BufferedReader( isr );
				String line = "";
				String[] datas = null;
				
				while ( (line = br.readLine()) != null ) {
					
					if ( line.length() == 0 ) {
						continue;
					}
					
					// Fee files have a fixed format: ';' as separator and a single quote as
					// delimiter, with at least four columns. Column 0 is the label, 1 the article,
					// and 3 the cost.
					datas = new DecoupageUtils( line, ';', '\'' ).decouper();
	
					if( datas == null || datas.length < 4 )
					{
						System.err.println("Warning import frais line skiped (line datas null or line datas length <3)");
						continue;
					}
					
					String libelle = datas[0];
					String article = datas[1];
					double cout = 0;
					try
					{
						// An unreadable cost is left at 0 and the line is still imported.
						cout = Double.parseDouble(datas[3]);
					}
					catch( Exception e )
					{}
					
					if( libelle == null || libelle.trim().isEmpty() )
					{
						continue;
					}
					
					libelle = libelle.trim();
					
					if( article != null && ! article.trim().isEmpty() )
					{
						article = article.trim();
					}
					
					// An existing fee with the same label, source and level 1 is updated, so
					// reimporting doesn't create duplicates.
					Frais frais = annexesService.getFraisParLibelleSource( libelle, source.getSourceacq(), idNiv1 );
					
					if( frais == null )
					{
						frais = new Frais();
					}
					
					frais.setSourceacq( source );
					frais.setApurger( 0 );
					frais.setArticle( article );
					frais.setIdniv1( idNiv1 );
					frais.setCout( cout );
					frais.setRemise( 0.0 ) ;
					frais.setNumniv1( -1 );
					frais.setLibelle( libelle );
					
					try
					{
						annexesService.saveFrais( frais );
					}
					catch ( TorvavelException e )
					{
						e.printStackTrace();
						// erreur lors de la sauvegarde (maj) du frais.
						journalService.creerJournal( JournalUtil.getInfo( "LOG_1032", e.getMessage() ), "MSG_ID_IMPORT_ANNUAIRE_FRAIS", "4", 2 );			
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// The underlying stream closes before the reader. Closing the reader afterwards
				// has no data left to flush.
				if( fis != null ) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if( br != null )
				{
					try
					{
						br.close();
					}
					catch ( IOException e )
					{
						e.printStackTrace();
					}
				}
			}
			
			// Fin ajout du journal.
			journalService.creerJournal( JournalUtil.getInfo( "MSG_IMPORT_ANNUAIRE_FRAIS_END" ), 
					"MSG_ID_IMPORT_ANNUAIRE_FRAIS", "4", 4);
		}
	}
}
