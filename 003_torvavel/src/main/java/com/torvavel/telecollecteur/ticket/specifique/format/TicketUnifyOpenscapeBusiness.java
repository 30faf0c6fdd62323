/*
 * Rewrites a delimited call-record file in place as fixed-width 162-character lines. traitement
 * loads the ini settings, renames the input to a ".original" copy, reads it line by line and
 * writes the converted lines to the input's own name. For each non-blank line, initTicketBuffer
 * resets the shared ticketBuffer and position, then parseLine maps each column to a configured
 * name and width through writeField and appends a computed call start time. Because the buffer and
 * cursor are instance fields, one instance converts one line at a time, and initTicketBuffer must
 * run before each parseLine. Afterwards the copy is deleted, archived, or restored on error.
 */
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class TicketUnifyOpenscapeBusiness implements ITicketFormatSpecifique {
	private IniFile iniFile ;
	
	/**
	 * One leading separator, 159 field characters and a CR LF pair.
	 */
	private final int ticketLength = 162 ;
	// pour les tests
	private String configPath = "/usr/local/vtp-manager/conf/conf openscape business.ini" ;
	/**
	 * Defaults used only by the no-argument constructor, as in main.
	 */
	private String filePath = "/usr/local/vtp-manager/TEST LAN FICHIER/UNIFY OPENSCAPE BUSINESS/test1.cap" ;
	
	private Sourceacq sourceacq = null ;
	private String appRepertoire = null ;
	private int saveTicket = 0 ;
	
	/**
	 * Ini section that holds SAVE-TICKET, separateur and the per-column entries keyed "1", "2" and
	 * so on.
	 */
	private final String ticketSection = "TICKET-UNIFY-OPENSCAPE-BUSINESS-COMPRESSED" ;
	
	/**
	 * Always written at index 0 of each output line, whatever separator the ini sets for reading
	 * input.
	 */
	private final char separatorChar = '|' ;
	private String separator = "|" ;
	
	private char[] ticketBuffer = null ;
	private int position = 1 ; // offset of next field
	
	private final SimpleDateFormat  timeFormat = new SimpleDateFormat("HH:mm:ss") ;
	private final SimpleDateFormat  minSecFormat = new SimpleDateFormat("mm:ss") ;
	private final SimpleDateFormat  dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") ;
	private final SimpleDateFormat  shortDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm:ss") ;

	public static void main(String[] args) {
		TicketUnifyOpenscapeBusiness t = new TicketUnifyOpenscapeBusiness() ;
		t.traitement() ;
	}

	// constructeur par d\ufffdfaut pour les tests
	public TicketUnifyOpenscapeBusiness() {}

	public TicketUnifyOpenscapeBusiness(String repApp, String uriFichier, Sourceacq sourceacq) {
		String fichierConf = repApp + File.separator + "conf" + File.separator + "conf openscape business.ini" ;
		appRepertoire = repApp ;
		configPath = fichierConf ;
		filePath = uriFichier ;
		this.sourceacq = sourceacq ;
	}

	private boolean loadConfig() {
		try {
			iniFile = new IniFile(true) ;
			iniFile.charger(configPath) ;
			try {
				// SAVE-TICKET and separateur are read in separate try blocks, so a missing or bad
				// value keeps its default (0, or "|") and does not fail the load.
				saveTicket = Integer.parseInt(iniFile.getProprietee(ticketSection, "SAVE-TICKET").trim()) ;
			} catch(Exception e) {
				e.printStackTrace() ;
			}
			try {
				separator = iniFile.getProprietee(ticketSection, "separateur").trim() ;
			} catch(Exception e) {
				e.printStackTrace() ;
			}
			return true ;
		} catch(Exception e) {
			e.printStackTrace() ;
			Logger.createJournalErreur("LOG_115##UNIFY OBC@@"+configPath, "MSG_ID_TICKET_SPECIFIQUE", e);
			return false ;
		}
	}
	
	@Override
	public boolean traitement() {
		FileInputStream fis = null;
		InputStreamReader isr = null ;
		BufferedReader br = null ;
		BufferedWriter bw = null ;
		File fichierRepSave = null ;
		boolean erreur = false ;
		
		// charger config
		if(!loadConfig()) {
			Logger.createJournalErreur("LOG_188##UNIFY OBC@@"+configPath, "MSG_ID_TICKET_SPECIFIQUE") ;
			// Returns true, the same value traitement returns on any other error.
			return true ;
		}
		
		File fichierOxe = new File(filePath) ;
		String newName = fichierOxe.getAbsoluteFile()+".original" ;
		File fichierOriginal = null ;
		//rename
		try {
    		fichierOxe.renameTo(new File(newName));
    		fis = new FileInputStream(newName) ;
			isr = new InputStreamReader(fis) ;
			br = new BufferedReader(isr) ;
			// Creates the output under the name freed by the rename, so converted tickets replace
			// the raw file.
			bw = new BufferedWriter(new FileWriter(filePath)) ;

			String ligne = "" ;
			ticketBuffer = null ;

			while((ligne = br.readLine()) != null) {
				// Blank lines produce no output line.
				if(ligne != null && !ligne.trim().isEmpty()) {
					// initialiser un nouveau ticket compress\ufffd
					initTicketBuffer() ;
					processLine(ligne, bw) ;
				}
			}
        } catch (Exception e) {
        	erreur = true ;
			e.printStackTrace();
			Logger.createJournalErreur("LOG_189##"+newName, "MSG_ID_TICKET_SPECIFIQUE", e);
        } finally {
        	try {
        		if(br != null) br.close() ;
        		if(isr != null) isr.close() ;
        		if(fis != null) fis.close();
        		if(bw != null) {
        			bw.flush() ;
        			bw.close() ;
        		}
        	} catch(IOException e) {
        		erreur = true ;
        		e.printStackTrace();
        		Logger.createJournalErreur("LOG_190##"+newName, "MSG_ID_TICKET_SPECIFIQUE", e);
        	}
        	// En cas d'erreur, le fichier brut reprend son nom d'origine
        	if(erreur && bw != null) {
        		// Deletes the partial output before moving the raw file back. This restore runs
        		// only if the writer was opened.
        		fichierOxe.delete() ;
        		new File(newName).renameTo(fichierOxe) ;
        	}
        	// The original is only deleted or archived when reading, writing and closing all
        	// succeeded. On error the ".original" file is put back under the input name.
        	if(!erreur) {
        		if(saveTicket != 1) {
        			// supprimer fichier original
        			fichierOriginal = new File(newName) ;
        			fichierOriginal.delete() ;
        		} else { // stocker
    				fichierOriginal = new File(newName) ;
    				// Archive folder is <app>/source<id>/sauvegarde, and the copy is named
    				// yyyy-MM-dd_ plus the name from buildFileName.
    				String repSave = appRepertoire + File.separator + "source" + sourceacq.getSourceacq() + File.separator + "sauvegarde" ;
    				fichierRepSave = new File(repSave) ;
    				if(!fichierRepSave.exists()) fichierRepSave.mkdirs() ; // cr\ufffder le r\ufffdpertoire
    				Date now = new java.util.Date() ;
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd") ;
    				String concaTicketsNom = TeleCollectUtil.buildFileName(sourceacq) ;
    				File fichierConcatener = new File(repSave + File.separator + sdf.format(now)+"_"+concaTicketsNom) ;
    				boolean erreurConcatenation = TeleCollectUtil.copyFile(fichierOriginal, fichierConcatener, true, true) ;

    				// A true return from copyFile is treated as a failed copy and only logged. The
    				// original is deleted either way.
    				if(erreurConcatenation) {
    					Logger.createJournalAlerte("LOG_191##UNIFY OBC", "MSG_ID_TICKET_SPECIFIQUE") ; // erreur de concatenation du fichier original
    				}
    				fichierOriginal.delete() ;
        		}
        	}
        }
		return erreur ;
	}

	private void initTicketBuffer() {
		ticketBuffer = new char[ticketLength] ;
		position = 1 ;

		for(int i = 0 ; i < ticketLength ; i++) {
			ticketBuffer[i] = ' ';
		}
		
		ticketBuffer[0] = separatorChar ;
		// The last two slots are never field space, so a field that reaches index 160 overwrites
		// the line ending, and one that passes index 161 throws.
		ticketBuffer[ticketLength-2] = '\r' ; // fin de ligne (CR)
		ticketBuffer[ticketLength-1] = '\n' ; // fin de ligne (LF)
	}
	
	private void processLine(String buffer, BufferedWriter bw) throws IOException {
		if(ticketBuffer != null) {
			parseLine(buffer) ;
			bw.write(ticketBuffer) ;
			printTicket() ;
		}
	}

	private void parseLine(String chaine) {		
		System.out.println("chaine="+chaine) ;
    	// The configured separator is quoted, so it is matched literally even if it is a regex
    	// character such as "|".
    	String[] colonnes = chaine.split(Pattern.quote(separator)) ;
		String colNom = null ;
		int colLg = 0 ;
		String colonne = null ;
		int nbCols = colonnes.length ;
		System.out.println("nbCols="+nbCols) ;
		
		String dateDebut = null ;
		String dateFin = null ;
		
		long secDateFin = 0;
		long secSonnerie = 0 ;
		long secConversation = 0 ;
		GregorianCalendar cal = new GregorianCalendar();
		
  		for(int i = 0 ; i < nbCols ; i++) {
  			colonne = colonnes[i] ;
  			String confColValue = iniFile.getProprietee(ticketSection, String.valueOf(i+1)) ;
  			// An unconfigured column is skipped without advancing position, so every later field
  			// shifts left.
  			if(confColValue == null) {
  				System.err.println("pas de config value pour la col n\ufffd"+(i+1)) ;
  				continue ;
  			}
  			String[] confColSplit = confColValue.split(",") ;
  			colNom = confColSplit[0] ;
  			// Entries look like "DateEnd,8": a name, then a width. A missing comma or a
  			// non-numeric width throws out to traitement, which marks the file as failed.
  			colLg = Integer.parseInt(confColSplit[1]) ;
  			
  			if(colonne != null && !colonne.trim().isEmpty()) {
  	  			// conversion des colonnes de date et de dur\u00e9e
  				if(colNom.equals("DateEnd")) {
  					dateFin = colonne ;
  				}
  	  			else if(colNom.equals("TimeEnd")) {
  	  				try {
  						// Relies on DateEnd appearing in an earlier column, because the date and
  						// time are joined into one "dd.MM.yy HH:mm:ss" string.
  						Date date = shortDateFormat.parse(dateFin+" "+colonne) ;
  						cal.setTime(date) ;
  						// Holds epoch milliseconds despite the name, while the two durations below
  						// are in seconds.
  						secDateFin = date.getTime() ;
  					} catch (Exception e) {
  						e.printStackTrace();
  					}
  	  			}
  	  			else if(colNom.equals("AlertTime")) {
  	  				try {
  						Date date = minSecFormat.parse(colonne) ;
  						cal.setTime(date) ;
  						// "01:15" gives 1*60+15 = 75 seconds.
  						secSonnerie = cal.get(Calendar.MINUTE)*60+cal.get(Calendar.SECOND) ;
  					} catch(Exception e) {
  						e.printStackTrace() ;
  					}
  	  			}
  	  			else if(colNom.equals("CallDuration")) {
  	  				try {
  						Date date = timeFormat.parse(colonne) ;
  						cal.setTime(date) ;
  						// HOUR_OF_DAY, so "13:00:00" counts as 46800 s.
  						secConversation = cal.get(Calendar.HOUR_OF_DAY)*3600 + cal.get(Calendar.MINUTE)*60+cal.get(Calendar.SECOND) ;
  					} catch(Exception e) {
  						e.printStackTrace() ;
  					}
  	  			}
  	  			else if(colNom.equals("AdditionalInformation")) {
  	  				try {
  	  					DecimalFormat nf = new DecimalFormat("00") ;
  						// "7" becomes "07". A non-numeric value is written unchanged.
  						colonne = nf.format(Integer.parseInt(colonne)) ;
  					} catch(Exception e) {
  						e.printStackTrace() ;
  					}
  	  			}
  			}
			// Runs even for blank columns, so position still advances by the width and the layout
			// stays fixed.
			writeField(colonne, colLg) ;
  		}
  		
  		// calcul date de d\ufffdbut
  		Date d = new Date() ;
  		// End at 10:05:30 with ring "00:15" and duration "00:02:00" gives 15+120 = 135 s, so the
  		// start is 10:03:15. The seconds are multiplied by 1000 to match secDateFin.
  		d.setTime(secDateFin - (secSonnerie+secConversation)*1000) ;
  		dateDebut = dateTimeFormat.format(d) ;
  		// Fixed slot: the 19-character "yyyy/MM/dd HH:mm:ss" fills indexes 141 to 159, just before
  		// CR. The column widths must end by index 140 or this overwrites them.
  		position = 141 ;
  		writeField(String.valueOf(dateDebut), 19);
	}
	
	private void writeField(String valeur, int longueur) {
		// Left-aligned and truncated to the width: "ABC" in a width of 5 fills two slots, and the
		// other three keep their pre-filled spaces. A null, empty or zero-width value writes
		// nothing.
		if(valeur != null && !valeur.isEmpty() && longueur != 0) {
			int posTmp = position ;
			int longTmp = longueur;
			if(valeur.length() < longueur) longTmp = valeur.length() ;
			
			for(int i = 0 ; i < longTmp ; i++) {
				ticketBuffer[posTmp] = valeur.charAt(i) ;
				posTmp ++ ;
			}
		}
		// Always advances by the full configured width, not by the number of characters written.
		position += longueur ;
	}
	
	public void printTicket() {
		if(ticketBuffer != null)
			System.out.println("ticket="+String.valueOf(ticketBuffer));
	}
}
