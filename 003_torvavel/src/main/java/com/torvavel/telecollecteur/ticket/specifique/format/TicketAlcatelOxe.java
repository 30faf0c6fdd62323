/*
 * Converts a raw Alcatel OXE call-ticket dump into fixed-width records of 350 characters and
 * writes them back in place of the original file. traitement loads the INI configuration, renames
 * the raw file to a .original copy and reads that copy line by line. Separator lines start a new
 * record through resetTicket, and other lines build up in a StringBuilder. writeTicket runs
 * parseFields on that text and then writes the record. parseFields splits the text on (NN) markers
 * and looks up each field's width in the INI; formatValue and storeValue then place the value at
 * the shared cursor in ticketBuffer. At the end the .original copy is restored on error, or else
 * deleted or archived according to SAVE-TICKET.
 */
package com.torvavel.telecollecteur.ticket.specifique.format;

import com.torvavel.telecollecteur.ticket.specifique.Reorganised.PositionChamp;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * ticketBuffer and position hold the record being built and are shared by every method, so an
 * instance handles one file at a time, in the call order traitement uses.
 */
public class TicketAlcatelOxe implements ITicketFormatSpecifique {
	
	/**
	 * Attributs
	 */
	private IniFile iniFile;
	/**
	 * Record size: index 0 holds '|', indices 1 to 347 hold field data, and indices 348 and 349
	 * hold CR LF, as set by resetTicket.
	 */
	private final int recordLength = 350;
	/**
	 * Default path, which the public constructor replaces with repApp/conf/conf alcatel oxe.ini.
	 */
	private String configFile = "/usr/local/vtp-manager/conf/conf alcatel oxe.ini";
	/**
	 * Raw ticket file; traitement renames it to this path plus .original and writes the formatted
	 * records back under this same path.
	 */
	private String ticketFile = "/usr/local/vtp-manager/Alcatel OXE via Telnet/tickets oxe brut.txt";
	private Sourceacq sourceacq = null;
	private String appDir = null;
	/**
	 * Read from SAVE-TICKET; only the value 1 archives the raw copy, and any other value deletes
	 * it.
	 */
	private int saveTicket = 0;
	/**
	 * INI section that maps each field name to its width in the output record.
	 */
	private final String ticketSection = "TICKET-4400-OXE";
	/**
	 * INI section that holds the SAVE-TICKET key.
	 */
	private final String telnetSection = "TELNET-4400-OXE";
	/**
	 * Stays null until the first separator line, which makes writeTicket and traitement ignore any
	 * text before it.
	 */
	private char[] ticketBuffer = null;
	/**
	 * Next write index into ticketBuffer; it starts at 1 to skip the '|' marker and advances by
	 * each field's configured width.
	 */
	private int position = 1;
	
	
	/**
	 * Constructeur
	 */
	private TicketAlcatelOxe() {}
	
	
	/**
	 * Constructeur
	 * @param repApp
	 * @param uriFichier
	 * @param sourceacq
	 */
	public TicketAlcatelOxe(String repApp, String uriFichier, Sourceacq sourceacq) {
		String ficConfAlcatelOxe = repApp + File.separator + "conf" + File.separator + "conf alcatel oxe.ini";
		this.appDir = repApp;
		this.configFile = ficConfAlcatelOxe;
		this.ticketFile = uriFichier;
		this.sourceacq = sourceacq;
	}
	
	
	/***
	 * @param args
	 */
	public static void main(String[] args) {
		String test =
			"TicketVersion,1,5,L,CalledNumber,6,35,L,ChargedNumber,36,65,L,ChargedUserName,66,85,L,ChargedCostCenter,86,95,L,ChargedCompany,96,111,L,ChargedPartyNode,112,116,L,Subaddress,117,136,L,CallingNumber,137,166,L,CallType,167,168,R,CostType,169,169,N,EndDateTime,170,186,N,ChargeUnits,187,191,R,CostInfo,192,201,R,Duration,202,211,R,TrunkIdentity,212,216,R,TrunkGroupIdentity,217,221,R,TrunkNode,222,226,R,PersonalOrBusiness,227,227,N,AccessCode,228,243,L,SpecificChargeInfo,244,250,N,BearerCapability,251,251,N,HighLevelComp,252,253,R,DataVolume,254,263,R,UserToUserVolume,264,268,R,ExternFacilities,269,308,N,InternFacilities,309,348,N,CallReference,349,358,R,SegmentsRate1,359,368,R,SegmentsRate2,369,378,R,SegmentsRate3,379,388,R,ComType,389,389,N,X25IncomingFlowRate,390,391,R,X25OutgoingFlowRate,392,393,R,Carrier,394,395,R,InitialDialledNumber,396,425,L,WaitingDuration,426,430,R,EffectiveCallDuration,431,440,R,RedirectedCallIndicator,441,441,R,StartDateTime,442,458,N,ActingExtensionNumber,459,488,L,CalledNumberNode,489,493,R,CallingNumberNode,494,498,R,InitialDialledNumberNode,499,503,R,ActingExtensionNumberNode,504,508,R,TransitTrunkGroupIdentity,509,513,R,NodeTimeOffset,514,519,R,TimeDlt,520,525,R";
		// The definition is read as groups of four tokens (name, start, end, alignment), and one
		// champs.put source line is printed per group; the token count must be a multiple of four,
		// or tests[i+3] goes past the array.
		String[] tests = test.split(",");
		for(int i=0; i<tests.length; i+=4) {
			String champ = tests[i];
			String posStart = tests[i+1];
			String posEnd = tests[i+2];
			String align = tests[i+3];
			System.out.println("champs.put(\"" + champ + "\", new Champ(" + posStart + "," + posEnd + ",'" + align + "'));");
		}
		
		// The same layout as a map from field name to start, end and alignment; for example,
		// CalledNumber spans positions 6 to 35, which is 30 characters.
		Map<String, PositionChamp> champs = new HashMap<String, PositionChamp>();
		champs.put("TicketVersion", new PositionChamp(1,5,'L'));
		champs.put("CalledNumber", new PositionChamp(6,35,'L'));
		champs.put("ChargedNumber", new PositionChamp(36,65,'L'));
		champs.put("ChargedUserName", new PositionChamp(66,85,'L'));
		champs.put("ChargedCostCenter", new PositionChamp(86,95,'L'));
		champs.put("ChargedCompany", new PositionChamp(96,111,'L'));
		champs.put("ChargedPartyNode", new PositionChamp(112,116,'L'));
		champs.put("Subaddress", new PositionChamp(117,136,'L'));
		champs.put("CallingNumber", new PositionChamp(137,166,'L'));
		champs.put("CallType", new PositionChamp(167,168,'R'));
		champs.put("CostType", new PositionChamp(169,169,'N'));
		champs.put("EndDateTime", new PositionChamp(170,186,'N'));
		champs.put("ChargeUnits", new PositionChamp(187,191,'R'));
		champs.put("CostInfo", new PositionChamp(192,201,'R'));
		champs.put("Duration", new PositionChamp(202,211,'R'));
		champs.put("TrunkIdentity", new PositionChamp(212,216,'R'));
		champs.put("TrunkGroupIdentity", new PositionChamp(217,221,'R'));
		champs.put("TrunkNode", new PositionChamp(222,226,'R'));
		champs.put("PersonalOrBusiness", new PositionChamp(227,227,'N'));
		champs.put("AccessCode", new PositionChamp(228,243,'L'));
		champs.put("SpecificChargeInfo", new PositionChamp(244,250,'N'));
		champs.put("BearerCapability", new PositionChamp(251,251,'N'));
		champs.put("HighLevelComp", new PositionChamp(252,253,'R'));
		champs.put("DataVolume", new PositionChamp(254,263,'R'));
		champs.put("UserToUserVolume", new PositionChamp(264,268,'R'));
		champs.put("ExternFacilities", new PositionChamp(269,308,'N'));
		champs.put("InternFacilities", new PositionChamp(309,348,'N'));
		champs.put("CallReference", new PositionChamp(349,358,'R'));
		champs.put("SegmentsRate1", new PositionChamp(359,368,'R'));
		champs.put("SegmentsRate2", new PositionChamp(369,378,'R'));
		champs.put("SegmentsRate3", new PositionChamp(379,388,'R'));
		champs.put("ComType", new PositionChamp(389,389,'N'));
		champs.put("X25IncomingFlowRate", new PositionChamp(390,391,'R'));
		champs.put("X25OutgoingFlowRate", new PositionChamp(392,393,'R'));
		champs.put("Carrier", new PositionChamp(394,395,'R'));
		champs.put("InitialDialledNumber", new PositionChamp(396,425,'L'));
		champs.put("WaitingDuration", new PositionChamp(426,430,'R'));
		champs.put("EffectiveCallDuration", new PositionChamp(431,440,'R'));
		champs.put("RedirectedCallIndicator", new PositionChamp(441,441,'R'));
		champs.put("StartDateTime", new PositionChamp(442,458,'N'));
		champs.put("ActingExtensionNumber", new PositionChamp(459,488,'L'));
		champs.put("CalledNumberNode", new PositionChamp(489,493,'R'));
		champs.put("CallingNumberNode", new PositionChamp(494,498,'R'));
		champs.put("InitialDialledNumberNode", new PositionChamp(499,503,'R'));
		champs.put("ActingExtensionNumberNode", new PositionChamp(504,508,'R'));
		champs.put("TransitTrunkGroupIdentity", new PositionChamp(509,513,'R'));
		champs.put("NodeTimeOffset", new PositionChamp(514,519,'R'));
		champs.put("TimeDlt", new PositionChamp(520,525,'R'));
		
		// Pads a single space to width 10, so ten spaces are printed between the brackets.
		String s = String.format("%1$10s", " ");
		System.out.println("s=[" + s + "]");
		// A 1 followed by 39 zeros in binary is 2^39, which prints as hex 8000000000.
		long binToDec = Long.parseLong("1000000000000000000000000000000000000000", 2);
		String hexString = Long.toHexString(binToDec);
		System.out.println("hexString=[" + hexString + "]");
	}
	
	/**
	 * Charge le fichier de conf
	 * @return true si erreur
	 */
	private boolean loadConfig() {
		// Starts as true, so an exception while loading leaves the method reporting an error.
		boolean erreur = true;
		try {
			this.iniFile = new IniFile(true);
			this.iniFile.charger(this.configFile);
			// A missing or non-numeric SAVE-TICKET is only printed and does not fail the load;
			// saveTicket keeps its current value, which is 0 on a new instance.
			try {
				this.saveTicket = Integer.parseInt(this.iniFile.getProprietee(this.telnetSection, "SAVE-TICKET").trim());
			} catch(Exception e1) {
				e1.printStackTrace();
			}
			erreur = false;
		} catch(Exception e) {
			e.printStackTrace();
			Logger.createJournalErreur("LOG_115##ALCATEL OXE@@" + this.configFile, "MSG_ID_TICKET_SPECIFIQUE", e);
		}
		return erreur;
	}
	
	
	/**
	 * Ecrit le ticket bufferise
	 * @param buffer
	 * @param bw
	 * @throws IOException
	 */
	private void writeTicket(StringBuilder buffer, BufferedWriter bw) throws IOException {
		// Nothing is written while no separator has been seen; otherwise parseFields fills the
		// record and the whole 350-character array, CR LF included, is written.
		if(this.ticketBuffer != null) {
			this.parseFields(buffer.toString());
			bw.write(this.ticketBuffer);
		}
	}
	
	
	/**
	 * Parse les valeurs du ticket
	 * @param chaine
	 */
	private void parseFields(String chaine) {
		// Entries in the concatenated ticket text are delimited by a two-digit code in
		// parentheses; for example, "(01)A=12(02)B" splits into an empty leading chunk, "A=12" and
		// "B".
		String regEx = "\\([0-9]{2}\\)";
		String[] colonnes = chaine.split(regEx);
		String champ = null;
		String valeur = null;
		for(String colonne:colonnes) {
			if(colonne != null && !colonne.isEmpty()) {
				String[] champsValeurs = colonne.split("=");
				if(champsValeurs != null) {
					champ = null;
					valeur = null;
					// A chunk without '=' yields only a field name with a null value; a chunk with
					// more than one '=' leaves both name and value null.
					if(champsValeurs.length == 1) {
						champ = champsValeurs[0];
					} else if(champsValeurs.length == 2) {
						champ = champsValeurs[0];
						valeur = champsValeurs[1];
					}
					if(champ != null) {
						champ = champ.trim();
					}
					// Fields that have no width in TICKET-4400-OXE are skipped and do not advance
					// position, so the record layout follows the order in which configured fields
					// appear in the text.
					String longStr = this.iniFile.getProprietee(this.ticketSection, champ); // longueur du champ
					if(longStr != null) {
						int longueur = Integer.parseInt(longStr);
						// Formatage de la valeur
						if(valeur != null) {
							valeur = valeur.trim();
							valeur = formatValue(champ, valeur, longueur);
						}
						// Called even when valeur is null, so a field present without a value
						// still reserves its width as blanks.
						storeValue(valeur, longueur);
						System.out.println("champ=[" + champ + "]");
						System.out.println("valeur=[" + valeur + "]");
					}
				}
			}
		}
	}
	
	
	/**
	 * Formate la valeur suivant son type
	 * @param section
	 * @param valeur
	 * @param longueur
	 */
	private String formatValue(String section, String valeur, int longueur) {
		// The section parameter receives the field name; formatting applies only when the INI also
		// has a section named after that field, and otherwise the trimmed value is returned
		// unchanged.
		String result = valeur;
		if(this.iniFile.isSectionPresente(section)) {
			if( !"ExternFacilities".equals(section) && !"InternFacilities".equals(section)
				&& !"SpecificChargeInfo".equals(section)) {
				// Right-aligns the value to the width and then turns every space, including inner
				// ones, into '0'; for example, "42" at width 5 becomes "   42" and then "00042". A
				// value wider than longueur is not cut here but is truncated by storeValue.
				result = String.format("%1$" + longueur + "s", valeur);
				result = result.replace(" ", "0");
			} else if(result != null && !result.isEmpty()) {
				// valeur binaire convertie en hexadecimal
				long binToDec = Long.parseLong(result, 2);
			    String hexString = Long.toHexString(binToDec);
			    result = String.format("%1$" + longueur + "s", hexString);
			    result = result.replace(" ", "0");
			}
		}
		return result;
	}
	
	
	/**
	 * Initialise le buffer representant un ticket
	 */
	private void resetTicket() {
		// A fresh array is allocated and the cursor restarts just after the '|' marker; fields
		// must fit indices 1 to 347 to leave CR LF intact, because storeValue does no bounds check
		// and writing past index 349 throws ArrayIndexOutOfBoundsException.
		this.ticketBuffer = new char[this.recordLength];
		this.position = 1;
		for(int i=0; i<this.recordLength; i++) {
			this.ticketBuffer[i] = ' ';
		}
		this.ticketBuffer[0] = '|';
		this.ticketBuffer[348] = '\r';
		this.ticketBuffer[349] = '\n';
	}
	
	
	/**
	 * Met à jour la valeur du champ
	 * @param valeur
	 * @param longueur
	 */
	private void storeValue(String valeur, int longueur) {
		// Copies at most longueur characters; for example, "1234567" at width 5 writes "12345",
		// and a shorter value leaves the rest of the slot as spaces.
		if(valeur != null && !valeur.isEmpty()) {
			int posTmp = 0;
			int longTmp = 0;
			posTmp = this.position;
			longTmp = longueur;
			if(valeur.length() < longueur) {
				longTmp = valeur.length();
			}
			for(int i=0; i<longTmp; i++) {
				this.ticketBuffer[posTmp] = valeur.charAt(i);
				posTmp++;
			}
		}
		// Advances by the full width even for a null or empty value, so later fields keep their
		// offsets.
		this.position += longueur; // position du champ suivant
	}
	
	
	@Override
	public boolean traitement() {
		boolean erreur = false;
		// loadConfig returns true on failure, and processing stops before the raw file is touched.
		if(this.loadConfig()) {
			Logger.createJournalErreur("LOG_188##ALCATEL OXE@@" + this.configFile, "MSG_ID_TICKET_SPECIFIQUE");
			erreur = true;
			return erreur;
		
		}
		
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		BufferedWriter bw = null;
		boolean erreurConcatenation = false;
		String ligne = "";
		StringBuilder buffer = null;
		File fichierOxe = new File(this.ticketFile);
		// The File's string form plus the suffix gives the absolute path of the working copy, for
		// example /data/t.txt.original.
		String newName = fichierOxe.getAbsoluteFile() + ".original";
		File fichierOriginal = null;
		File fichierRepSave = null;
		Date now = null;
		SimpleDateFormat sdf = null;
		String concaTicketsNom = null;
		File fichierConcatener = null;
		String repSave = null;
		
		try { // 1er try pour traiter fichier
			// The result of the rename is not checked; the reader below opens the renamed path,
			// and the writer then creates a new file at the original path for the formatted
			// output.
			fichierOxe.renameTo(new File(newName));
			fis = new FileInputStream(newName);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			bw = new BufferedWriter(new FileWriter(this.ticketFile));
			while((ligne = br.readLine()) != null) {
				// Separateur de ticket
				if(ligne.startsWith("----") || ligne.startsWith("====")) {
					this.writeTicket(buffer, bw);
					buffer = new StringBuilder();
					this.resetTicket(); // reinitialise le ticket
				} else {
					// Lines that come before the first separator are dropped.
					if(this.ticketBuffer != null) {
						buffer.append(ligne);
					}
				}
			}
			// Needed because the last ticket has no closing separator; if no separator was ever
			// seen, writeTicket does nothing.
			this.writeTicket(buffer, bw); // ecrit le dernier ticket bufferise
		} catch(Exception e) {
			erreur = true;
			e.printStackTrace();
			Logger.createJournalErreur("LOG_189##" + newName, "MSG_ID_TICKET_SPECIFIQUE", e);
		} finally {
			try { // 2eme try pour fermer les resources
				if(br != null) {
					br.close();
				}
				if(isr != null) {
					isr.close();
				}
				if(fis != null) {
					fis.close();
				}
				if(bw != null) {
					bw.flush();
					bw.close();
				}
			} catch(IOException e1) {
				erreur = true;
				e1.printStackTrace();
				Logger.createJournalErreur("LOG_190##" + newName, "MSG_ID_TICKET_SPECIFIQUE", e1);
			}
			// En cas d'erreur, le fichier brut reprend son nom d'origine
			if(erreur && bw != null) {
				fichierOxe.delete();
				new File(newName).renameTo(fichierOxe);
			}
			// Suppression du fichier original S'IL N'Y A PAS D'ERREUR !!!
			if(!erreur) {
				if(this.saveTicket != 1) {
					fichierOriginal = new File(newName);
					fichierOriginal.delete(); // SUPPRESION DU FICHIER ORIGINAL !!!
				} else {
					fichierOriginal = new File(newName);
					// The archive directory is appDir/source<id>/sauvegarde, created on first use.
					repSave = this.appDir + File.separator + "source" + this.sourceacq.getSourceacq() + File.separator + "sauvegarde";
					fichierRepSave = new File(repSave);
					if(!fichierRepSave.exists()) {
						fichierRepSave.mkdirs();
					}
					now = new Date();
					sdf = new SimpleDateFormat("yyyy-MM-dd");
					concaTicketsNom = TeleCollectUtil.buildFileName(this.sourceacq);
					// The archive name is the current date as yyyy-MM-dd, an underscore, and the
					// name built by TeleCollectUtil.buildFileName.
					fichierConcatener = new File(repSave + File.separator + sdf.format(now) + "_" + concaTicketsNom);
					erreurConcatenation = TeleCollectUtil.copyFile(fichierOriginal, fichierConcatener, true, true);
					// A failed copy only logs an alert and does not change the return value; the
					// working copy is still deleted below.
					if(erreurConcatenation) {
						Logger.createJournalAlerte("LOG_191##ALCATEL OXE", "MSG_ID_TICKET_SPECIFIQUE");
					}
					// destruction du fichier OXE
					fichierOriginal.delete();
				}
			}
		}
		// true means failure, the same convention as loadConfig.
		return erreur;
	}
	
	
	/**
	 * Affiche le ticket bufferise
	 */
	public void printTicket() {
		// Prints the record currently being built, with its leading '|' and trailing CR LF;
		// nothing is printed before the first separator has been read.
		if(this.ticketBuffer != null) {
			System.out.println("ticket=" + String.valueOf(this.ticketBuffer));
		}
	}
	
}
