package com.torvavel.telecollecteur.ticket.specifique.format;

import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.ticket.specifique.Reorganised.PositionChamp;
import com.torvavel.telecollecteur.ticket.specifique.ChampSpecifique;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.telecollecteur.util.BeanLocator;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IGatewayService;
import com.torvavel.vtp.metier.service.IPlageposteService;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketAudioCodesSBC implements ITicketFormatSpecifique {
	
	private final String ticketTypeName = "AUDIOCODES SBC";
	
	// Le nom des champs obligatoires.
	
	private static final String REQUIRED_HEADERS = "SessionId, SetupTime, ConnectTime, ReleaseTime, SrcURI, DstURI";
	
	private Map<String, Integer> headerPositions = new HashMap<String, Integer>();
	
	private LinkedList<ChampSpecifique> fields = new LinkedList<ChampSpecifique>();
	
	/**
	 * Le caractere separateur entre les champs 
	 */
	private String separator = ",";
	
	
	/** 
	 * Gestionnaire de fichier de configuration.
	 */
	private IniFile iniFile;
	
	/**
	 * Taille d'un ticket. 
	 */
	private final int LINE_LENGTH = 350;
	
	/**
	 * Chemin du fichier de configuration. 
	 */
	private String configPath;
	
	/**
	 * Nom du fichier de configuration. 
	 */
	private final String CONFIG_FILE_NAME = "conf audiocodes.ini";
	
	
	/**
	 * Chemin complet vers le fichier contenant les tickets avec un format specifique a traiter.
	 */
	private String ticketFilePath;
	
	/**
	 * L'objet contenant les informations sur la source traitee.
	 */
	private Sourceacq sourceAcq = null;
	
	/**
	 * Le chemin d'installation de l'application TeleCollecteur.
	 */
	private String appDir = null;
	
	/**
	 * Variable determinant si on sauvegarde les Fichiers Traites. 
	 */
	private int saveTicket = 0;
	
	/**
	 * Variable determinant si la conversion en numero e164 est activee. 
	 */
	private boolean e164Enabled = true; 
	
	private final String FIELDS_SECTION = "SBC-CHAMPS";
	private final String CONFIG_SECTION = "SBC-CONFIG";
	
	private char[] ticketBuffer = null;
	private int cursor = 1;
	
	private Map<String, PositionChamp> fieldDefinitions = null;
	
	/**
	 * Le comptage du nombre de lignes de tickets du fichier de tickets a traiter.
	 */
	private Integer lineCount = 0;
	
	/**
	 * L'objet contenant les informations sur le dossier ou se trouve le fichier de tickets a traiter.
	 */
	private FichierTicket ticketFileUrl;
	
	
	/**
	 * SimpleDateFormat is not thread-safe, so these per-instance formats tie an instance to one
	 * thread at a time.
	 */
	final SimpleDateFormat dateFormatUtc = new SimpleDateFormat("HH:mm:ss.SSS  'UTC' EE MMM dd yyyy", Locale.ENGLISH);
	
	final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Le service traiter les informations liees aux plages de postes.
	 */
	private IPlageposteService plageposteService = (IPlageposteService) BeanLocator.getBean("plageposteService");
	
	/**
	 * Le service traiter les informations liees aux gateways.
	 */
	private IGatewayService gatewayService = (IGatewayService) BeanLocator.getBean("gatewayService");
	
	/**
	 * Constructeur vide qui ne doit pas etre appele.
	 */
	private TicketAudioCodesSBC() {

	}
	
	/**
	 * Constructeur utilise par TeleCollecteur.
	 * 
	 * @param repApp				Chemin d'installation de l'application TeleCollecteur.
	 * @param uriFichier			Chemin complet vers le fichier contenant les tickets avec un format specifique a traiter.
	 * @param sourceacq				L'objet contenant les informations sur la source traitee.
	 * @param ticketFichierURL		L'objet contenant les informations sur le dossier ou se trouve le fichier de tickets a traiter.
	 */
	public TicketAudioCodesSBC(String repApp, String uriFichier, 
								Sourceacq sourceacq, FichierTicket ticketFichierURL) {
		appDir = repApp;
		
		configPath = repApp + File.separator + 
						"conf" + File.separator +
							CONFIG_FILE_NAME;
		
		ticketFilePath = uriFichier;
		sourceAcq = sourceacq;
		ticketFileUrl = ticketFichierURL;
	}
	
	/**
	 * Point d'entree de test : traite un fichier de tickets d'exemple.
	 */
	public static void main(String[] args) {

		String repApp = "/usr/local/vtp-manager";

		String uriFichier = repApp + "/CDR/test/test.csv.gz";

		Sourceacq sourceacq = new Sourceacq();

		Formats format = new Formats();

		format.setNumtype(99);

		sourceacq.setFormatticket(format);

		sourceacq.setSourceacq(0);

		FichierTicket ticketFichierURL = null;

         TicketAudioCodesSBC test = new TicketAudioCodesSBC(repApp, uriFichier, sourceacq, ticketFichierURL);

         

         test.traitement();

	}
	
	/**
     * Charge les informations du fichier de configuration.
     */
	private boolean loadConfig() {
		try {
			iniFile = new IniFile(true);
			
			iniFile.charger(configPath);
			
			try {
				// If SAVE-TICKET is missing or not a number, saveTicket stays 0 and the original
				// file is deleted after processing.
				saveTicket = Integer.parseInt(iniFile.getProprietee(CONFIG_SECTION, "SAVE-TICKET").trim());
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			String separateurProp = null;
			separateurProp = iniFile.getProprietee(CONFIG_SECTION, "separateur");
			
			//Si la propriete separateur n'est pas trouvee, on utilise le separateur par defaut.
			if (separateurProp != null && !separateurProp.trim().isEmpty()) {
				separator = separateurProp.trim();
			}
			
			
			// Lecture de l'en-tete
			String enTeteProp = null;
			
			enTeteProp = iniFile.getProprietee(CONFIG_SECTION, "enTete");
			
			//Si la propriete En-Tete n'est pas trouvee, on sort.
			if (enTeteProp == null || enTeteProp.trim().isEmpty()) {
				Logger.createJournalErreur(JournalUtil.getInfo("LOG_CONF_PROP_OBLIGATOIRE", "enTete", CONFIG_SECTION, configPath),
						"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC");
				return false;
			}
			
			enTeteProp = enTeteProp.trim();
			// Header names are split on a comma regardless of the configured data separator; their
			// order gives the column index of each value.
			String[] enTetes = enTeteProp.split(",");
			int pos = 0;
			
			for (String enTete : enTetes) {
				enTete = enTete.trim();
				
				// Si le nom du champ est deja present dans la liste des champs, on sort du programme.
				if (headerPositions.containsKey(enTete)) {
					Logger.createJournalErreur(JournalUtil.getInfo("LOG_AUDIOCODES_EN_TETE_DUPLIQUE",enTete,configPath),
							"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC");
					return false;
				}
				headerPositions.put(enTete, pos);
				pos++;
			}
			
			// Si l'un des champs obligatoires n'existe pas, on sort du programme.
			String[] enTetesObligatoire = REQUIRED_HEADERS.split(",");
			for (String enTeteObligatoire : enTetesObligatoire) {
				enTeteObligatoire = enTeteObligatoire.trim();
				if (!headerPositions.containsKey(enTeteObligatoire)) {
					Logger.createJournalErreur(JournalUtil.getInfo("LOG_CONF_PROP_VALEUR_OBLIGATOIRE", "enTete",
							configPath,	enTeteObligatoire,REQUIRED_HEADERS),
							"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC");
					return false;
				}
			}
			
			Set<Map.Entry<String,String>> champs = iniFile.getProprietees(FIELDS_SECTION);
			
			//On lit les elements de la section de definitions des champs en sortie.
			for (Map.Entry<String,String> champ : champs ) {
				String champNom = champ.getKey().trim();
				String champValeur = champ.getValue().trim();
				
				//Si la position du champ de sortie est precisee
				if (champValeur.indexOf(",") != -1) {
					String[] champValeurs = champValeur.split(",");
					int position = Integer.parseInt(champValeurs[0]);
					int longueur =Integer.parseInt(champValeurs[1]);
					fields.add(new ChampSpecifique(champNom,position,longueur));
				}else {
					//Sinon, seule la longueur est donnee et le champ est ecrit a la suite.
					fields.add(new ChampSpecifique(champNom,Integer.parseInt(champValeur)));
				}
					
			}
			
			String e164Str = iniFile.getProprietee(CONFIG_SECTION, "E164");

			// E164 conversion is enabled only by the exact value "1"; if the key is absent, it is
			// off, even though the field starts as true.
			e164Enabled = e164Str != null && "1".equals(e164Str.trim());
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.createJournalErreur(JournalUtil.getInfo("LOG_115", "AUDIOCODES SBC", configPath),
					"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC", e);
			return false;
		}
	}

	/**
	 * Ecrit les donnees d'une ligne du fichier origine dans le fichier reorganise.
	 * 
	 * @param valeurs	Les valeurs de la ligne a traiter
	 * @param bw	Le buffer d'ecrire du fichier
	 * @throws Exception En cas d'erreur de traitement
	 */
	private void writeTicket(String[] valeurs, BufferedWriter bw) throws Exception {
		if (ticketBuffer != null) {
			Date setupTime = null;
			Date connectTime = null;
			Date releaseTime = null;
			String source = null;
			String destination = null; 
			
			for (ChampSpecifique champ : fields) {
				String champNom = champ.getTexte();
				
				String valeur = getValue(champNom, valeurs);
				
				/*Si le champ a traiter correspond aux differents champs utilises pour l'intervalle,
				on normalise le format du champ*/
				if ("SetupTime".equals(champNom)) {
					setupTime = parseDate(valeur);
					valeur = formatDate(setupTime);
				}
				else if ("ConnectTime".equals(champNom)) {
					connectTime = parseDate(valeur);
					valeur = formatDate(connectTime);
				}
				else if ("ReleaseTime".equals(champNom)) {
					releaseTime = parseDate(valeur);
					valeur = formatDate(releaseTime);
				}
				else if ("SrcURI".equals(champNom) || "DstURI".equals(champNom)) {
					valeur = cleanNumber(valeur);
					
					//On stocke les resultats SrcURI et DstURI dans des variables pour le traitement du P-TypeAppel
					if ("SrcURI".equals(champNom)) {
						source = valeur;
					}else {
						destination = valeur;
					}
				} else if ("P-Conversation".equals(champNom)) {
					// Le champ a traiter est le champ P-Conversation
					//On recupere la ConnectTime si elle n'a pas deja ete recuperee
					if (connectTime == null) {
						connectTime = parseDate(getValue("ConnectTime", valeurs));
					}
					//On recupere la ReleaseTime si elle n'a pas deja ete recuperee 
					if (releaseTime == null) {
						releaseTime = parseDate(getValue("ReleaseTime", valeurs));
					}
					
					//On calcule P-Conversation
					valeur = durationString(connectTime,releaseTime);
				} else if ("P-Sonnerie".equals(champNom)) {
					// Le champ a traiter est le champ P-Sonnerie
					Date deb = parseDate(getValue("SetupTime",valeurs));
					Date fin = parseDate(getValue("ConnectTime",valeurs));
					// With no ConnectTime, the call was not answered, so ringing time runs from
					// setup to release.
					if (fin == null) {
						fin = parseDate(getValue("ReleaseTime",valeurs));
					}
					valeur = durationString(deb,fin);
				} else if ("P-TypeAppel".equals(champNom)) {
					// Le champ a traiter est le champ P-TypeAppel
					//On recupere les informations source et destination ou on le traite si elles sont absentes
					
					if (source == null) {
						source = cleanNumber(getValue("SrcURI",valeurs));
					}
					if (destination == null) {
						destination = cleanNumber(getValue("DstURI",valeurs));
					}
					
					// A null result means the number was empty; true means it is found in a
					// plageposte of the source, and false means it is not.
					Boolean srcLocal = checkNumber(source);
					Boolean dstLocal = checkNumber(destination);
					
					//On detecte S : Appel Sortant
					if (Boolean.TRUE.equals(srcLocal)  && Boolean.FALSE.equals(dstLocal)) {
						valeur = "S";
					}
					//On detecte E : Appel Entrant
					if (Boolean.FALSE.equals(srcLocal)  && Boolean.TRUE.equals(dstLocal)) {
						valeur = "E";
					}
					
					// A call with one side unknown is classed by the known side: a non-local
					// source gives E and a local source gives L; if neither rule applies, the raw
					// value is kept.
					if (Boolean.FALSE.equals(srcLocal) && dstLocal == null ) {
						//Detecte comme E : Appel Entrant
						valeur = "E";
					}if (srcLocal == null && Boolean.TRUE.equals(dstLocal)) {
						//Detecte comme E : Appel Entrant
						valeur = "E";
					}
					
					
					//On detecte L : Appel Interne
					if (Boolean.TRUE.equals(srcLocal)  && Boolean.TRUE.equals(dstLocal)) {
						valeur = "L";
					}
					//On detecte L : Appel Interne
					if (Boolean.TRUE.equals(srcLocal) && dstLocal == null ) {
						valeur = "L";
					}
				}
				else if ("TrmReason".equals(champNom)) {
					// Le champ a traiter est le champ TrmReason
					/*On remplace le libelle du champ de l'origine par le libelle fourni par la table
					de conversion TRM-REASON*/
					valeur = iniFile.getProprietee("TRM-REASON", valeur);
				}
				
				
				//On recherche la position d'ecriture du champ dans la ligne de sortie du fichier reorganise
				if(champ.getRang() == -1){
					// On ajoute le champ a la suite
					writeField(valeur, champ.getTaille());
				}else {
					// La position d'ecriture depend de la definition du champ
					cursor = writeAt(valeur, champ.getRang()-1, champ.getTaille());
				}
			}
			bw.write(ticketBuffer);
		}
	}
	
	/**
	 * Extrait le numero de telephone d'une URI et le normalise.
	 * @param valeur Le nom/numero du champ a traiter 
	 * @return Le nom/numero du champ traite
	 */
	private String cleanNumber(String valeur) {
		if (valeur != null) {
			int arobasePos = valeur.indexOf("@");
			
			//On recherche le debut des informations qui ne sont pas des numeros de telephone (IP,Nom,Domaine etc.) 
			if (arobasePos != -1) {
				valeur = valeur.substring(0,arobasePos);
			}
			
			//On remplace le +33 par 0 ou le + par 00
			valeur = normalizeNumber(valeur);
		}
		
		return valeur;
	}
	
	/**
	 * Calcul de difference en secondes entre 2 dates.
	 * 
	 * @param deb	Debut
	 * @param fin	Fin
	 * @return	Difference en secondes
	 */
	private long diffSeconds(Date deb,Date fin) {
		long result = 0;
		if (deb != null && fin != null) {
			/*Si les dates sont presentes, on ajoute la difference en secondes 
			 * entre fin et deb a la variable result */
			double diff = fin.getTime() - deb.getTime();
			diff /= 1000;
			
			//On arrondit la difference a la seconde la plus proche
			result = Math.round(diff);
		}
		
		return result;
	}
	
	/**
	 * Calcul de difference en secondes entre 2 dates.
	 * 
	 * @param deb	Debut
	 * @param fin	Fin
	 * @return	Difference en secondes
	 */
	private String durationString(Date deb,Date fin) {
		return String.valueOf(diffSeconds(deb,fin));
	}

	/**
	 * Convertir les dates UTC fournies par AudioCodes SBC en dates.
	 *  
	 * @param valeur	Date UTC en format String
	 * @return	La valeur en format Date
	 * @throws ParseException
	 */
	private Date parseDate(String valeur) throws ParseException {
		Date date = null;
		
		//Si les dates sont presentes et non nulles
		if (valeur != null && !valeur.trim().isEmpty()) {
			// The pattern expects two spaces before 'UTC' and English day and month names, for
			// example "10:15:30.123  UTC Mon Jan 15 2024".
			date = dateFormatUtc.parse(valeur);
		}
		
		return date;
	}

	/**
	 * Conversion des dates en format String.
	 * 
	 *  @param date		Date a formater.
	 *  @return Le resultat du formatage.
	 */
	private String formatDate(Date date) {
        if(date != null){
        	// On convertit le resultat dans la valeur.
            return compactDateFormat.format(date);
        }
        return "";
	}
	
	/**
	 * Reinitialisation du buffer du ticket.
	 */
	private void resetTicket() {
		ticketBuffer = new char[LINE_LENGTH];

		//On remet le curseur a la position du premier caractere.
		cursor = 1;

		// On remplit le buffer d'espaces blancs.
		for (int i = 0; i < LINE_LENGTH; i++) {
			ticketBuffer[i] = ' ';
		}

		//On ajoute le pipe en debut de buffer.
		ticketBuffer[0] = '|';
		
		//On termine la ligne par un retour chariot + saut de ligne.
		ticketBuffer[LINE_LENGTH - 2] = '\r';
		ticketBuffer[LINE_LENGTH - 1] = '\n';
		
	}
	

	/**
	 * Ecrire le texte a la position actuelle du buffer.
	 * <br/>
	 * La position est ajustee en fonction de la longueur.
	 * 
	 * @param valeur 	La valeur a ecrire.
	 * @param longueur la longueur du texte.
	 */
	private void writeField(String valeur, int longueur) {
		// On ecrit le texte au curseur actuel.
		cursor = writeAt(valeur, cursor, longueur);		
	}
	
	/**
	 * Ecrire le texte a la position donnee.
	 * @param valeur	la valeur a ecrire.
	 * @param position	la position en entier.
	 * @param longueur	la longueur du texte.
	 * @return 	La position apres ecriture du texte.
	 */
	private int writeAt(String valeur, int position, int longueur) {
		if (valeur != null && !valeur.isEmpty()) {
			int posTmp = position;
			int longTmp = longueur;
			// Values longer than the configured length are truncated to it.
			if (valeur.length() < longueur) {
				longTmp = valeur.length();
			}
			for (int i=0; i<longTmp; i++) {
				ticketBuffer[posTmp] = valeur.charAt(i);
				posTmp++;
			}
		}
		// On ajuste la position par rapport a la longueur du texte.
		position += longueur;
		return position;
	}

	/**
	 * Cree un fichier ou on extrait les tickets provenant de la source d'acquisition
	 * audiocodes et on le structure de facon similaire a d'autres formats geres
	 * par le programme.
	 */
	@Override
	public boolean traitement() {
		
		boolean erreur = false;
		
		if (!loadConfig()) {
			Logger.createJournalErreur(JournalUtil.getInfo("LOG_188", "AUDIOCODES SBC", configPath),
							"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC");
			// A config failure returns true, the same value as a processing error, and the ticket
			// file is left untouched.
			return true;
		}
		
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		BufferedWriter bw = null;
		
		File fichierOxe = new File(ticketFilePath);
		
		//On renomme le fichier avec l'extension .original pour le traiter et le supprimer ou le sauvegarder a la fin.
		String newName = fichierOxe.getAbsoluteFile() + ".original";
		
		try {
			// The return value of renameTo is not checked; if the rename fails, opening the
			// ".original" file throws and the error path is taken.
			fichierOxe.renameTo(new File(newName));

			fis = new FileInputStream(newName);
			isr = new InputStreamReader(fis,"UTF-8");
			br = new BufferedReader(isr);
			
			// The output replaces the input under its original name, so the reorganised file is
			// what later stages read.
			bw = new BufferedWriter(new FileWriter(ticketFilePath));
					
			
			String ligne = "";
			lineCount = 0;
			ticketBuffer = null;
			StringBuilder buffer = null;
			String lastSessionId = null;
			while ((ligne = br.readLine()) != null) {
				lineCount++;
				
				// On ajoute un separateur en fin de ligne.
				ligne += separator.replace("\\", "") + "#";
				// The line gets the separator (less its regex escapes) and "#" appended so that
				// String.split, which drops trailing empty strings, still keeps empty last columns;
				// a header list of 6 names therefore yields 7 values.
				String[] ligneValeurs = ligne.split(separator);

				if (!hasExpectedColumns(ligneValeurs)) {
					Logger.createJournalAlerte(JournalUtil.getInfo("LOG_AUDIOCODES_EN_TETE_TAILLE_ERREUR",
							ligneValeurs.length,headerPositions.size(),fichierOxe,lineCount), 
							"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC");
					// On passe a la ligne suivante puisque le nombre de champs ne correspond pas au nombre d'en-tetes.
					continue;
				}
				
				String sessionIdVal = getValue("SessionId", ligneValeurs);
				
				// Only the first line of each run of consecutive lines sharing a SessionId
				// produces a ticket; later lines with the same SessionId are ignored, and a
				// SessionId seen again after a different one produces a new ticket.
				if (sessionIdVal != null && 
						!sessionIdVal.equals(lastSessionId)) {
					lastSessionId = sessionIdVal;
					
					// The buffer must be reset before each ticket, since writeAt only overwrites
					// the characters of each value and leaves earlier content elsewhere.
					resetTicket();
					
					writeTicket(ligneValeurs, bw);
				}
			}
		}
		catch (Exception e) {
			erreur = true;
			e.printStackTrace();
			Logger.createJournalErreur(JournalUtil.getInfo("LOG_189", newName),
					"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC", e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
				if (bw != null) {
					bw.flush();
					bw.close();
				}
			}
			catch (IOException e) {
				erreur = true;
				e.printStackTrace();
				Logger.createJournalErreur(JournalUtil.getInfo("LOG_190", newName),
						"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC", e);
			}
			
			// En cas d'erreur, le fichier brut reprend son nom d'origine
			if (erreur && bw != null) {
				fichierOxe.delete();
				new File(newName).renameTo(fichierOxe);
			}
			//On traite la sauvegarde du fichier ou on le supprime apres fermeture du fichier contenant
			//les donnees.
			if (!erreur) {
				// The original is deleted or archived only when reading and closing both
				// succeeded; on error, the raw file is put back under its own name.
				if (saveTicket != 1) {
					//Si aucune erreur n'est detectee lors du traitement et qu'aucune sauvegarde du fichier n'est demandee
					//on supprime le fichier.
					File fichierOriginal = new File(newName);
					fichierOriginal.delete();
				} else {
					//Si aucune erreur n'est detectee lors du traitement et qu'une sauvegarde du fichier est demandee
					
					//Le fichier original renomme
					File fichierOriginal = new File(newName);
					
					//Le chemin du dossier de sauvegarde
					String repSave = appDir + File.separator + "source" + sourceAcq.getSourceacq() + File.separator + "sauvegarde";
					
					//Le dossier de sauvegarde
					File fichierRepSave = new File(repSave);
					
					//Si le dossier de sauvegarde n'existe pas, on le cree.
					if (!fichierRepSave.exists()) {
						fichierRepSave.mkdirs();
					}
					
					//On recherche la date du jour
					Date now = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					
					//On retrouve le nom du fichier de la source d'acquisition.
					String concaTicketsNom = TeleCollectUtil.buildFileName(sourceAcq);
					
					//On cree le fichier de sauvegarde dans le dossier de sauvegarde de la source traitee.
					File fichierConcatener = new File(repSave + File.separator + sdf.format(now) + "_" + concaTicketsNom);
					
					//On concatene le fichier original et le fichier de sauvegarde existant.
					boolean erreurConcatenation = TeleCollectUtil.copyFile(fichierOriginal, fichierConcatener, true, false);
					
					if (erreurConcatenation) {
						Logger.createJournalAlerte(JournalUtil.getInfo("LOG_191", ticketTypeName),
						"MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_SBC");
					}
					
					//On supprime le fichier
					fichierOriginal.delete();
				}
			}
			
		}
		
		return erreur;
	}

	/**
	 * Determiner si le fichier contenant les tickets
	 * contient le nombre de colonnes attendu
	 * 
	 * @param valeurs	Les valeurs du ticket
	 * @return	Si oui ou non, le fichier contient le nombre de colonnes attendu
	 */
	private boolean hasExpectedColumns(String[] valeurs) {
		//Le nombre de colonnes doit etre le nombre d'en-tetes plus le separateur de fin ajoute
		if (headerPositions.size() + 1 == valeurs.length) {
			return true;
		}
		return false;
	}
	
	/**
	 * Retourne la valeur du champ. Si le champ n'existe pas, une chaine vide est retournee.
	 * @param champ		Le nom du champ.
	 * @param valeurs	Les valeurs du ticket
	 * @return	La valeur du champ
	 */
	private String getValue(String champ, String[] valeurs) {
		String valeur = "";
		
		//Si le champ dont le nom est transmis est present, on retourne la valeur du champ.
		if (headerPositions.containsKey(champ)) {
			int posChamp = headerPositions.get(champ);
			valeur = valeurs[posChamp];
			if (valeur != null) {
				valeur = valeur.trim();
			}
		}
		
		return valeur;
	}
	
    private void parseFieldDefinitions(String ligne) {

    	try {
			fieldDefinitions = new HashMap<String , PositionChamp>();
			String[] defChamps = ligne.substring(1).split(",");
			// Definitions come in groups of 4 (name, start, end, alignment) after the first
			// character; an incomplete last group throws an index exception, which is not caught
			// here.
			for (int i=0; i<defChamps.length; i+=4) {
				String champ = defChamps[i];
				int posStart = Integer.parseInt(defChamps[i+1]);
				int posEnd = Integer.parseInt(defChamps[i+2]);
				String align = defChamps[i+3];
				fieldDefinitions.put(champ, 
						new PositionChamp(posStart,posEnd,align.length()>0 ? align.charAt(0):'?' ));
			}
    	}catch (NumberFormatException e) {
			e.printStackTrace();
			fieldDefinitions = null;
		} 
		
	}
    
    /**
     * Affiche le ticket courant sur la sortie standard.
     */
	public void printTicket() {
		if (ticketBuffer != null) {
			System.out.println("ticket="+String.valueOf(ticketBuffer));
		}	
	}
	
	private String normalizeNumber(String numero) {
		if (e164Enabled) {
			// "+33612345678" becomes "0612345678", and any other "+" prefix becomes "00", for
			// example "+4420..." becomes "004420...".
			if (numero.startsWith("+33")) {
				numero = numero.replaceFirst("\\+33", "0");
			}else if(numero.startsWith("+")) {
				numero = numero.replaceFirst("\\+", "00");
			}
		}
		
		return numero;
	}
	
	
	private Boolean checkNumber(String num) {
		// The matcher is created before the null check, so a null number is not reached by the
		// later null test.
		Pattern pat = Pattern.compile("[0-9]+");
		Matcher mat = pat.matcher(num);
		
		if (num != null && !num.trim().isEmpty()) {
			// With E164 on, numbers are at most 10 digits and within the int range; otherwise at
			// most 9 digits and not starting with 0. Both limits keep Integer.parseInt in range in
			// isPlagepostePresent.
			if (e164Enabled) {
				if (num.length() > 10) {
					return false;
				}else if (!mat.matches()) {
					return false;
				}else if (Long.parseLong(num) > Integer.MAX_VALUE) {
					return false;
				}
			}else {
				if (num.length() > 9) {
					return false;
				}else if (!mat.matches()) {
					return false;
				}else if (num.charAt(0) == '0') {
					return false;
				}
			}
			
			return isPlagepostePresent(num);
		}
		return null;
	}
	
	/**
     * Verifie si le numero de telephone est present dans une plageposte de la source.
     * 
     * @param nb	Le numero
     * @return L'etat de presence pour le numero telephonique
     */
    private boolean isPlagepostePresent(String nb) {
    	return plageposteService.isPlagepostePresent(Integer.parseInt(nb), sourceAcq.getSourceacq());
    }
}
