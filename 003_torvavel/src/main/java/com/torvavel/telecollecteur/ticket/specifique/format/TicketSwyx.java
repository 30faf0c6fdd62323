package com.torvavel.telecollecteur.ticket.specifique.format;

import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.util.DateUtil;
import com.torvavel.vtp.metier.util.IniFile;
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
import java.util.Map;

public class TicketSwyx implements ITicketFormatSpecifique {

	/** Taille du ticket au format ASCII */
	private final int LINE_LENGTH = 350;

	/** Configuration file path. */
	private String confPath = "/usr/local/vtp-manager/conf/conf swyx.ini";
	/** Ticket input file path. */
	private String inputPath = "/usr/local/vtp-manager/TEST LAN FICHIER/swyx/cdr_105.txt";

	/** The configuration file. */
	private IniFile iniFile;

	private Sourceacq sourceacq = null;
	private String appDir = null;

	/*
	 * Mode sauvegarde input 0: sans sauvegarde 1: avec sauvegarde
	 */
	private int saveMode = 0;

	private final String SECTION = "TICKET-SWYX";
	/** Caractère placé en début de ticket. */
	private final char FIELD_SEPARATOR = '|';

	/** Séparateur. */
	private String separator = ",";
	/** Délimiteur. */
	private String delimiter = "\"";

	/** Numéro de ligne où se trouvent les champs du fichier CSV. */
	private int headerLine = 2;

	/** Représentant une ligne de ticket au format ASCII ASPAC.
	  Contrairement au String, les char peuvent être modifiés */
	private char[] line = null;

	// Les positions et longueur des champs à reconstituer yc calculés
	private int dureeCommPos, dureeCommLg;
	private int dureeSonnPos, dureeSonnLg;
	private int typeAppelPos, typeAppelLg;

	// Les formats
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public static void main(String[] args) {
		TicketSwyx t = new TicketSwyx();
		t.traitement();
	}

	public TicketSwyx() {
		super();
	}

	/**
	 * Construit le service pour le formattage d'un ticket SWYX.
	 * 
	 * @param repApp
	 *            dossier de l'application
	 * @param uriFichier
	 *            fichier HDC
	 */
	public TicketSwyx(String repApp, String uriFichier, Sourceacq sourceacq) {

		String fichierConf = repApp + File.separator + "conf" + File.separator + "conf swyx.ini";

		this.appDir = repApp;
		this.confPath = fichierConf;
		this.inputPath = uriFichier;
		this.sourceacq = sourceacq;

	}

	/**
	 * Chargement de la configuration d'un ticket SWYX.
	 * 
	 * @return true si le fichier de configuration a pu être chargé sinon false
	 */
	private boolean loadConfig() {
		boolean ok = true;
		try {
			/* Chargement du fichier conf swyx.ini */
			iniFile = new IniFile(true);
			iniFile.charger(confPath);

			try {
				/* SAVE-TICKET */
				saveMode = Integer.parseInt(iniFile.getProprietee(SECTION, "SAVE-TICKET").trim());

				/* Charger Separateur */
				String separateur = iniFile.getProprietee(SECTION, "S\ufffdparateur");
				if (separateur == null)
					separateur = iniFile.getProprietee(SECTION, "Separateur");
				if (separateur != null)
					separator = separateur.trim();
				else
					Logger.createJournalAlerte("Impossible de récupérer le séparateur du fichier conf avaya.ini",
							"MSG_ID_TICKET_SPECIFIQUE");

				/* Charger Delimiteur */
				String delimiteur = iniFile.getProprietee(SECTION, "D\ufffdlimiteur");
				if (delimiteur == null)
					delimiteur = iniFile.getProprietee(SECTION, "Delimiteur");
				if (delimiteur != null)
					delimiter = delimiteur.trim();
				else
					Logger.createJournalAlerte("Impossible de récupérer le délimiteur du fichier conf swyx.ini",
							"MSG_ID_TICKET_SPECIFIQUE");

				/* Charger LigneChamps */
				headerLine = Integer.parseInt(iniFile.getProprietee(SECTION, "LigneChamps").trim());

				/* P-DureeCommunication */
				String posDureeComm = iniFile.getProprietee(SECTION, "P-DureeCommunication");
				/* P-DureeSonnerie */
				String posDureeSonn = iniFile.getProprietee(SECTION, "P-DureeSonnerie");
				/* P-TypeAppel */
				String posTypeAppel = iniFile.getProprietee(SECTION, "P-TypeAppel");

				// Each position key reads "position,length"; the computed fields are written by
				// writeValue with the same 1-based rule.
				String[] confColSplit = posDureeComm.split(",");
				dureeCommPos = Integer.parseInt(confColSplit[0]);
				dureeCommLg = Integer.parseInt(confColSplit[1]);

				confColSplit = posDureeSonn.split(",");
				dureeSonnPos = Integer.parseInt(confColSplit[0]);
				dureeSonnLg = Integer.parseInt(confColSplit[1]);

				confColSplit = posTypeAppel.split(",");
				typeAppelPos = Integer.parseInt(confColSplit[0]);
				typeAppelLg = Integer.parseInt(confColSplit[1]);
				
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.createJournalErreur("LOG_115##SWYX@@" + confPath, "MSG_ID_TICKET_SPECIFIQUE", e);
			ok = false;
		}

		return ok;
	}

	/**
	 * This is the main method for ticket processing.
	 */
	@Override
	public boolean traitement() {

		boolean erreur = false;
		// A configuration that cannot be loaded returns true, which here means an error, and the
		// input file is left untouched.
		if (!loadConfig()) {
			Logger.createJournalErreur("LOG_188##SWYX@@" + confPath, "MSG_ID_TICKET_SPECIFIQUE");
			return true;
		}

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		BufferedWriter bw = null;

		File fichierOxe = new File(inputPath);
		String newName = fichierOxe.getAbsoluteFile() + ".original";

		String ligne = "";

		try {
			// The input is renamed to ".original" first so that the converted tickets can be
			// written under the original input path; the rename result is not checked.
			fichierOxe.renameTo(new File(newName));

			fis = new FileInputStream(newName);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			bw = new BufferedWriter(new FileWriter(inputPath));

			line = null;
			boolean isDonnee = false;
			// Compteur pour intercepter les lignes
			int startLigne = 1;

			// Lines before headerLine are skipped, the header line sets the field names, and every
			// later non-blank line becomes one ticket.
			while ((ligne = br.readLine()) != null) {
				if (isDonnee && ligne != null && !ligne.trim().isEmpty()) {
					initLine();
					writeLine(ligne, bw);
				}

				// startLigne is 1-based and stops counting once the header is read, so
				// LigneChamps=2 means the second line of the file.
				if (!isDonnee && startLigne == headerLine) {
					// Récupération des champs à partir de la headerLine
					readHeader(ligne);
					isDonnee = true;
					continue;
				}
				startLigne++;
			}
		} catch (Exception exception) {
			erreur = true;
			exception.printStackTrace();
			Logger.createJournalErreur(
					"LOG_189##" + newName,
					"MSG_ID_TICKET_SPECIFIQUE", exception);
		} finally {
			try {
				if (br != null)
					br.close();
				if (isr != null)
					isr.close();
				if (fis != null)
					fis.close();
				if (bw != null) {
					bw.flush();
					bw.close();
				}
			} catch (IOException exception) {
				erreur = true;
				exception.printStackTrace();
				Logger.createJournalErreur(
						"LOG_190##" + newName,
						"MSG_ID_TICKET_SPECIFIQUE",
						exception);
			}
			// En cas d'erreur, le fichier brut reprend son nom d'origine
			if (erreur && bw != null) {
				fichierOxe.delete();
				new File(newName).renameTo(fichierOxe);
			}
			// The ".original" file is only deleted or archived when reading, writing and closing
			// all succeeded; on error it is put back under the input name.
			if (!erreur) {
				if (saveMode != 1) {
					// Suppression du fichier s'il n'y a pas d'erreurs
					File fichierOriginal = new File(newName);
					fichierOriginal.delete();

				} else {
					// Sauvegarde puis suppression du fichier s'il n'y a pas d'erreurs
					File fichierOriginal = new File(newName);
					// Archive folder is appDir/source<sourceacq>/sauvegarde, and each file is
					// appended to a daily file named by the date and the source name.
					String repSave = appDir + File.separator + "source"
							+ sourceacq.getSourceacq() + File.separator
							+ "sauvegarde";
					File fichierRepSave = new File(repSave);

					if (!fichierRepSave.exists()) {
						fichierRepSave.mkdirs();
					}
					Date now = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String concaTicketsNom = TeleCollectUtil.buildFileName(sourceacq);
					File fichierConcatener = new File(repSave + File.separator
							+ sdf.format(now) + "_" + concaTicketsNom);

					// Concatenation du fichier original vers le fichier
					// fichierConcatener
					boolean erreurConcatenation = TeleCollectUtil.copyFile(
							fichierOriginal, fichierConcatener, true, true);
					if (erreurConcatenation)
						Logger.createJournalAlerte(
								"LOG_191##SWYX",
								"MSG_ID_TICKET_SPECIFIQUE");
					fichierOriginal.delete();
				}
			}
		}

		return erreur;
	}

	private Map<String, Integer> fieldIndex = new HashMap<String, Integer>();

	private String[] fieldNames;

	/**
	 * Récupère les champs à partir de la headerLine.
	 * 
	 * @param ligne
	 *            entête des colonnes
	 */
	private void readHeader(String ligne) {
		// Header names are stored with the delimiter removed so they match the INI keys used by
		// fillLine; a duplicate name keeps the last index in fieldIndex.
		String[] cols = ligne.split(separator);
		int lgCol = cols.length;
		fieldNames = new String[lgCol];

		for (int i = 0; i < lgCol; i++) {
			// Suppression au besoin du délimiteur
			String val = cols[i];

			if (delimiter != null && !delimiter.isEmpty())
				val = val.replace(delimiter, "");

			fieldNames[i] = val;
			fieldIndex.put(val, i);
		}
	}
	
	

	/**
	 * Initialise le ticket au format ENERGY ASCII.
	 */
	private void initLine() {

		// A new blank buffer is built for each ticket so values from the previous line never
		// remain.
		line = new char[LINE_LENGTH];

		// Initialisation du ticket à des blancs.
		for (int i = 0; i < LINE_LENGTH; i++) {
			line[i] = ' ';
		}

		// On met un '|' en début de ticket
		line[0] = FIELD_SEPARATOR;

		// Every ticket ends with CR LF in its last two positions, so the fields can only use
		// positions 2 to 348.
		line[348] = (char) 13;
		line[349] = (char) 10;
	}

	/**
	 * Ecrit le ticket dans le fichier de sortie.
	 * 
	 * @throws IOException
	 */
	private void writeLine(String buffer, BufferedWriter bw) throws IOException {
		if (line != null) {
			fillLine(buffer);
			bw.write(line);
			printLine();
		}
	}

	/**
	 * Reconstitue les données à importer dans ENERGY.
	 * 
	 * Place chaque colonne configurée à sa position dans le ticket, puis
	 * calcule les durées de communication et de sonnerie ainsi que le type
	 * d'appel.
	 * 
	 * @param chaine
	 *            ligne de données
	 */
	private void fillLine(String chaine) {
		// The split pattern is separator followed by delimiter, so a separator inside a quoted
		// value does not cut the column; both are regex text passed to split, so a character such
		// as '|' or '.' in the configuration changes the meaning.
		String[] cols = chaine.split(separator + delimiter);
		int nbCols = cols.length;

		// Variables liées à la colonne
		String colVal = null;
		String champNom = null;
		int colPos = 0;
		int colLg = 0;

		// Les informations pour calculer la durée et le type d'appel
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		String StartDate = null;
		String EndDate = null;
		String StartTime = null;
		String EndTime = null;
		String ConnectDate = null;
		String ConnectTime = null;
		String typeAppel = "I";
		String DestinationDevice = null;
		String OriginationDevice = null;

		for (int i = 0; i < nbCols; i++) {
			colVal = cols[i];
			if (colVal == null || colVal.trim().isEmpty())
				continue;

			// Suppression au besoin du délimiteur
			if (delimiter != null && !delimiter.isEmpty())
				colVal = colVal.replace(delimiter, "");

			// Column index i must exist in fieldNames taken from the header line; a data line with
			// more columns than the header throws ArrayIndexOutOfBoundsException and stops the
			// whole file.
			champNom = fieldNames[i];
			// Conversion runs before placement, so a State or DisconnectReason with no mapping is
			// placed as an empty value.
			colVal = convertValue(champNom, colVal);

			// The INI key for a column is its header name; a column with no key is not placed, and
			// a length of 0 excludes it on purpose.
			String confColValue = iniFile.getProprietee(SECTION, champNom);
			if (confColValue == null) {
				System.err.println("Pas de config value pour le champ "
						+ champNom);
				continue;
			}

			// Récupérer à partir de la config la position et la longueur de la
			// valeur de la colonne champNom
			String[] confColSplit = confColValue.split(",");
			colPos = Integer.parseInt(confColSplit[0]);
			colLg = Integer.parseInt(confColSplit[1]);

			if (colLg == 0)
				continue;

			// A value shorter than the configured length is copied as is and the rest stays blank,
			// so the ticket keeps its fixed width of 350 characters.
			if (colVal.length() < colLg)

				colLg = colVal.length();

			for (int j = 0; j < colLg; j++) {
				// Placement du caractère à sa position dans le ticket
				line[colPos - 1] = colVal.charAt(j);
				colPos++;
			}

			if (champNom.equals("StartDate")) {
				StartDate = colVal;
				continue;
			}

			if (champNom.equals("EndDate")) {
				EndDate = colVal;
				continue;
			}

			if (champNom.equals("StartTime")) {
				StartTime = colVal;
				continue;
			}

			if (champNom.equals("EndTime")) {
				EndTime = colVal;
				continue;
			}

			if (champNom.equals("ConnectDate")) {
				ConnectDate = colVal;
				continue;
			}

			if (champNom.equals("ConnectTime")) {
				ConnectTime = colVal;
				continue;
			}

			if (champNom.equals("DestinationDevice")) {
				DestinationDevice = colVal;
				continue;
			}

			if (champNom.equals("OriginationDevice")) {
				OriginationDevice = colVal;
				continue;
			}
		}

		/*
		 * Les variables intermédiaires pour le calcul de la durée d'appel.
		 */
		Date startDate = null;
		Date endDate = null;
		Date connectDate = null;
		try {
			// A missing StartDate or StartTime yields the text "null", which fails to parse; the
			// ParseException is only printed and the durations and call type are left blank, but
			// the ticket is still written.
			startDate = sdf.parse(StartDate + " " + StartTime);
			endDate = sdf.parse(EndDate + " " + EndTime);
			if (ConnectDate != null && !ConnectDate.trim().isEmpty())
				connectDate = sdf.parse(ConnectDate + " " + ConnectTime);
			// The difference from DateUtil.in is treated as milliseconds and divided by 1000,
			// dropping any part of a second.
			long dureeCommunication = DateUtil.getMillisecondBetweenDates(endDate, startDate);
			// Conversion des millisecondes en secondes
			dureeCommunication = dureeCommunication / 1000;
			long dureeSonnerie = 0;
			if (connectDate != null) {
				dureeSonnerie = DateUtil.getMillisecondBetweenDates(connectDate, startDate);
				// Conversion des millisecondes en secondes
				dureeSonnerie = dureeSonnerie / 1000;
			} else {
				// With no connection date the ringing duration equals the communication duration;
				// example: 10:00:00 to 10:02:30 gives 150 seconds for both.
				dureeSonnerie = dureeCommunication;
			}
			/* Type appel */
			if (DestinationDevice != null && !DestinationDevice.trim().isEmpty())
				typeAppel = "S";
			else if (OriginationDevice != null && !OriginationDevice.trim().isEmpty())
				typeAppel = "E";
			else
				typeAppel = "I";
			writeValue(String.valueOf(dureeCommunication), dureeCommPos, dureeCommLg);
			writeValue(String.valueOf(dureeSonnerie), dureeSonnPos, dureeSonnLg);
			writeValue(typeAppel, typeAppelPos, typeAppelLg);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ecrit la valeur dans la colonne du ticket.
	 * 
	 * @param valeur
	 * @param postion
	 * @param longueur
	 */
	private void writeValue(String valeur, int postion, int longueur) {
		// The value is cut to the field length, so a duration of 123456 in a 5-wide field is
		// written as 12345.
		if (valeur.length() < longueur)
			longueur = valeur.length();

		for (int j = 0; j < longueur; j++) {
			line[postion - 1] = valeur.charAt(j);
			postion++;
		}
	}

	/**
	 * Convertir la valeur donnée sur base de la configuration INI.
	 * 
	 * @param champ
	 *            nom du champ
	 * @param val
	 *            valeur du champ
	 * @return la valeur convertie
	 */
	private String convertValue(String champ, String val) {

		// Pour faire un avertissement dans le jal liés aux pbs de tickets
		String msgAvertissement = null;

		if (champ.equals("OriginationNumber") || champ.equals("CalledNumber") || champ.equals("DestinationNumber")
				|| champ.equals("TransferredByNumber")) {
			// The leading '+' of international numbers is removed so the numbers carry only
			// digits.
			val = val.replace("+", "");
		} else if (champ.equals("State")) {
			// State and DisconnectReason values are mapped through INI sections of the same name;
			// an unknown value is logged and emptied.
			String stateVal = iniFile.getProprietee("State", val);
			if (stateVal != null && !stateVal.trim().isEmpty()) {
				val = stateVal.trim();
			} else {
				msgAvertissement = "Impossible de trouver dans la section 'State' la valeur " + val;
				System.err.println(msgAvertissement);
				Logger.createJournalAlerte("LOG_194##State@@" + val,
						 "MSG_ID_TICKET_SPECIFIQUE");
				// L'entrée n'est pas trouvée
				val = "";
			}
		} else if (champ.equals("DisconnectReason")) {
			String disconnectReasonVal = iniFile.getProprietee("DisconnectReason", val);
			if (disconnectReasonVal != null && !disconnectReasonVal.trim().isEmpty()) {
				val = disconnectReasonVal.trim();
			} else {
				msgAvertissement = "Impossible de trouver dans la section 'DisconnectReason' la valeur " + val;
				System.err.println(msgAvertissement);
				Logger.createJournalAlerte("LOG_194##DisconnectReason@@" + val,
						 "MSG_ID_TICKET_SPECIFIQUE");

				// L'entrée n'est pas trouvée
				val = "";
			}
		}
		return val;
	}

	/**
	 * Affiche le ticket au format ASPAC.
	 */
	public void printLine() {

		if (line != null) {
			System.out.println("ticket=" + String.valueOf(line));
		}

	}
}
