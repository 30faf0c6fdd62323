package com.torvavel.telecollecteur.ticket.specifique.format;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TicketAvayaIpOffice implements ITicketFormatSpecifique 
{
	public static void main(String[] args) {
		TicketAvayaIpOffice t = new TicketAvayaIpOffice();
		t.traitement();
	}
	/**
	 * Longueur d'un enregistrement (ticket) = 229 octets
	 */
	private final int recordLength = 229;
	private IniFile iniFile;
	private String confPath =  "/usr/local/vtp-manager/conf/conf avaya.ini";
    private String filePath  = "/usr/local/vtp-manager/TEST LAN FICHIER/avaya_ip-office/001.cap";
    private Sourceacq source = null;
    private String appRepertoire = null;
    /**
     * 0 = supprimer le fichier original 
     * 1 =  concatener le fichier original au fichier de sauvegarde
     */
    private int saveTicket = 0;
    /**
     * Nom de la section d'infos dans la config (conf avaya.ini)
     */
    private final String sectionName = "TICKET-AVAYA";
    /**
     * Premier caractère de l'enregistrement 
     */
    private final char fieldDelimiter = '|';
    private String separator = ",";
    /**
     * Enregistrement 
     */
    private char[] record = null;
    /**
     * Cette variable contient la position courante d'écriture dans l'enregistrement 
     * (record)
     */
    private int position = 1;
    /**
     * Format de lecture du temps passé en conversation (ConnectedTime)
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    
    public TicketAvayaIpOffice()
    {
    	
    }
    
	/**
	 * CONSTRUCTEUR
	 * @param repApp : le répertoire de l'application 
	 * @param uriFichier : le chemin absolu du fichier d'appels à traiter
	 * @param s : la source d'acquisition
	 */
	public TicketAvayaIpOffice(String repApp, String uriFichier,Sourceacq s)
	{
		String fichierConf    = repApp + File.separator + "conf" + File.separator + "conf avaya.ini";
		this.appRepertoire = repApp;
		this.confPath = fichierConf;
        this.filePath = uriFichier;
        this.source   = s;
	}
	/**
	 * Charge le fichier de conf avaya.ini
	 * @return true si ok, false sinon
	 */
	private boolean loadConfig()
	{
		try {
			
			iniFile = new IniFile(true);
			 iniFile.charger(confPath);
			 try {
				 // A missing or non-numeric SAVE-TICKET is caught here, leaving saveTicket at 0
				 // (delete), and loadConfig still returns true.
				 this.saveTicket = Integer.parseInt(iniFile.getProprietee(sectionName, "SAVE-TICKET").trim());
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			 try {
				 // The accented key is tried first, then the plain "Separateur"; if both are
				 // missing, the "," default is kept.
				 String separateur = iniFile.getProprietee(sectionName, "S\uFFFDparateur");
				 if(separateur == null){
					 separateur = iniFile.getProprietee(sectionName, "Separateur");
				 }
				 if(separateur != null){
					 this.separator = separateur.trim();
				 }else{
					 Logger.createJournalAlerte("Impossible de r\u00e9cup\u00e9rer le s\u00e9parateur du fichier conf avaya.ini", "MSG_ID_TICKET_SPECIFIQUE");
				 }
			 } catch (Exception e) {
				e.printStackTrace(); 
			 }
			return true;
		} catch (Exception e1) {
			 e1.printStackTrace();
			 Logger.createJournalErreur("LOG_115##AVAYA@@" + this.confPath, "MSG_ID_TICKET_SPECIFIQUE",e1);
		}
		return  false;
	}
	
	@Override
	public boolean traitement() {
		boolean erreur = false;
		if(this.loadConfig()){
		    
		    FileInputStream fis = null;
		    InputStreamReader isr = null;
		    BufferedReader br = null;
		    BufferedWriter bw = null;
		    // --> Spécification du fichier
		    File fichierOxe = new File(filePath);
		    // --> renommer fichier -> <fichier>.original 
		    String newName = fichierOxe.getAbsoluteFile() + ".original";
		     try {
		    	 
		    	 // The input is moved aside so that the output can be written under the original
		    	 // name; the rename result is not checked, so if it fails, opening newName throws
		    	 // and the file is marked in error.
		    	 fichierOxe.renameTo(new File(newName));
		         fis = new FileInputStream(newName); 
		         isr = new InputStreamReader(fis);
		         br = new BufferedReader(isr);
		         bw = new BufferedWriter(new FileWriter(filePath));
		         // -> boucle traitant le fichier independemment des noms de rubriques (colonnes)
		         String ligne = "";
		         this.record = null;
		         // boucle traitement de la ligne du fichier d'appels
		         while((ligne = br.readLine()) != null){
		         	// récupération de la valeur des champs si la ligne n'est pas vide ou null
		         	if(ligne != null && !ligne.trim().isEmpty()){
		         	    // initialisation du record
		         		initRecord();
		         		// Construction du ticket
		         		this.writeLine(ligne,bw);
		         	}
		         }
		     }
		     catch(Exception e){
		    	 erreur = true;
		    	 e.printStackTrace();
		    	 Logger.createJournalErreur("LOG_189##" + newName, "MSG_ID_TICKET_SPECIFIQUE",e);
		     }
		     finally{
		    	try {
					if(br != null){br.close();}
					if(isr != null){isr.close();}
					if(fis != null){fis.close();}
					if(bw != null){bw.flush();bw.close();}
				} catch (IOException e) {
					erreur = true;
					e.printStackTrace();
					 Logger.createJournalErreur("LOG_190##" + newName, "MSG_ID_TICKET_SPECIFIQUE",e);
				}
		     }
		     // En cas d'erreur, le fichier brut reprend son nom d'origine
		     if(erreur && bw != null){
		    	 fichierOxe.delete();
		    	 new File(newName).renameTo(fichierOxe);
		     }
		     // The .original file is only removed or archived on success; a failed run puts the
		     // raw file back under its own name.
		     if(!erreur){
		    	 /**
	        		 * 0 =  supprimer le fichier original 
	        		 * 1 =  concatener le fichier original au fichier de sauvegarde
	        		 */
		    	 if(saveTicket != 1){
		    		 File fichierOriginal = new File(newName);
		    		 fichierOriginal.delete();
		    	 }else{
		    		 File fichierOriginal = new File(newName);
		    		 String repSave = this.appRepertoire + File.separator + "source" + this.source.getSourceacq()+ File.separator + "sauvegarde";
		    		 File fichierRepSave = new File(repSave);
		    		 if(!fichierRepSave.exists()){
		    			 fichierRepSave.mkdirs(); 
		    		 }
		    		 Date now = new Date();
		    		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    		 String concaTicketsNom = TeleCollectUtil.buildFileName(source);
		    		 File fichierConcatener = new File(repSave + File.separator + sdf.format(now) + "_" + concaTicketsNom);
		    		 // The result is treated as an error flag, yet the original file is deleted
		    		 // below either way.
		    		 boolean erreurConcatenation = TeleCollectUtil.copyFile(fichierOriginal, fichierConcatener,true,true);
		    		 if(erreurConcatenation){
		    			 Logger.createJournalAlerte("LOG_191##AVAYA", "MSG_ID_TICKET_SPECIFIQUE");
		    		 }
		    		 // Suppression inconditionnel
		    		 fichierOriginal.delete();
		    	 }
		     }
		}else{
			// -> arreter le traitment du fichier -> passage au traitement du fichier suivant
			Logger.createJournalErreur("LOG_188##AVAYA@@" + this.confPath, "MSG_ID_TICKET_SPECIFIQUE");
			// A config load failure returns true, so the caller moves on to the next file and this
			// file is left untouched.
			return true;
		}
		return erreur;
	}

	/**
	 * Création (initalisation) de l'enregistrement 
	 */
	private void initRecord(){
		 this.record = new char[this.recordLength];
		 // Index 0 holds the '|' delimiter, so field writing starts at 1.
		 this.position = 1;
		 for(int i  = 0; i < this.recordLength; i++){
			this.record[i] = ' ';
		 }
		 // initialisation 1 er octe à |
		 this.record[0] = this.fieldDelimiter;
		 // The last two bytes are the line end, so each record is exactly 229 chars including
		 // "\r\n"; appendField must never write at index 227 or beyond.
		 this.record[this.recordLength - 2] = '\r';
		 this.record[this.recordLength - 1] = '\n';
	}
	/**
	 * Construit le ticket à partir de la ligne lue et l'écrit 
	 * @param buffer : la ligne à écrire
	 * @param bw : le flux d'écriture du fichier de tickets
	 * @throws IOException 
	 */
	private void writeLine(String buffer, BufferedWriter bw) throws IOException
	{
		if(this.record != null){
		    this.processLine(buffer);
		    bw.write(this.record);
		    this.printRecord();
		}
	}
	/**
	 * Traite la ligne lu en vue de construire ticket
	 * @param chaine : la ligne à traiter
	 */
	private void processLine(String chaine)
	{
		// The separator is a regex for split, so a configured "|" or "." would not split
		// literally. Trailing empty columns are dropped by split, so nbCols can be smaller than
		// the configured column count.
		String[] colonnes = chaine.split(this.separator);
		String confColValue = null;
		String[] confColSplit = null;
		String colNom = null;
		int colLg = 0;
		String colonne = null;
		int nbCols = colonnes.length;
		System.out.println("nbCols=" + nbCols);
		Date date = null;
		long secConnectedTime = 0, secHoldTime = 0, secParkTime = 0, dureeConversation = 0;
		GregorianCalendar cal = new GregorianCalendar();
		for(int i = 0; i < nbCols; i++){
			colonne = colonnes[i];
			// Column i maps to ini key i+1, whose value is "name,width", e.g. "ConnectedTime,8"
			// writes up to 8 chars. A missing key skips the column without advancing the position.
			confColValue = iniFile.getProprietee(this.sectionName, String.valueOf(i+1));
			if(confColValue == null){
				System.err.println("pas de config value pour la col n\uFFFD" + (i+1));
			}else{
				confColSplit = confColValue.split(",");
				colNom = confColSplit[0];
				colLg = Integer.parseInt(confColSplit[1]);
				if(colonne != null && !colonne.trim().isEmpty()){
				    if(colNom.equals("ConnectedTime")){
				    	try {
							date = timeFormat.parse(colonne);
							cal.setTime(date);
							// "HH:mm:ss" gives seconds of the day; "01:02:03" yields 3600+120+3 =
							// 3723.
							secConnectedTime = cal.get(Calendar.HOUR_OF_DAY)*3600+cal.get(Calendar.MINUTE)*60+cal.get(Calendar.SECOND);
							System.out.println("secConnectedTime=" + secConnectedTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
				    }else if(colNom.equals("HoldTime")){
				    	try {
				    		secHoldTime = Integer.parseInt(colonne);
						} catch (Exception e) {
							e.printStackTrace();
						}
				    	System.out.println("secHoldTime=" + secHoldTime);
				    }else if(colNom.equals("ParkTime")){
				    	try {
				    	   secParkTime = Integer.parseInt(colonne);
						} catch (Exception e) {
							e.printStackTrace();
						}
				    	System.out.println("secParkTime=" + secParkTime);
				    }else if(colNom.equals("Party1Device") || colNom.equals("Party2Device")){
				    	// Only the leading "E" is removed; the remaining text is written in the
				    	// column.
				    	if(colonne.startsWith("E")){
				    		// suppression du prmier caratére (E)
				    		colonne = colonne.substring(1, colonne.length());
				    	}
				    }
				} 
				this.appendField(colonne, colLg);
			}
		}
		// calcul est ajout de la durée de la converstation 
		dureeConversation = secConnectedTime + secHoldTime + secParkTime;
		// placement (décallage) à la position 221
		this.position = 221;
		// Writes the duration right-aligned nowhere: it starts at index 221 and takes up to 6
		// chars, so indices 221..226, stopping just before the "\r\n" at 227..228. A duration
		// longer than 6 digits is cut to its first 6.
		this.appendField(String.valueOf(dureeConversation), 6);
	
		
	}
	
	/**
	 * Ajoute une colonne au enregistrement
	 * Une valeur null ou vide n'est pas écrite, mais la position avance 
	 * quand même de la longueur de la colonne
	 * @param valeur : la valeur à ajouter
	 * @param longueur : la longueur de la valeur
	 */
	private void appendField(String valeur, int longueur)
	{
		if(valeur != null && !valeur.isEmpty() && longueur != 0){
			int posTmp = this.position;
		    int longTmp = longueur;
		    // A value longer than its column is truncated to the width; a shorter one is
		    // left-aligned over the space padding.
		    if(valeur.length() < longueur){
		    	longTmp = valeur.length();
		    }
		    for(int i = 0; i < longTmp; i++){
		    	// No bound check against the record length: if the configured column widths add up
		    	// past 229, this throws ArrayIndexOutOfBoundsException, which aborts the whole
		    	// file in traitement.
		    	this.record[posTmp] = valeur.charAt(i);
		    	posTmp++;
		    }
		    
		}
		// The position always advances by the configured width, even for empty values, so later
		// columns keep their fixed offsets.
		this.position += longueur;
	}
	
	// Affiche le ticket construit
	public void printRecord(){
		if(this.record != null){
			System.out.println("ticket=" + String.valueOf(this.record));
		}
	}
	
}
