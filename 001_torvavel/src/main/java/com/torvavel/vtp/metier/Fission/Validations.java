package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class Validations {

	/**
	* 
	* Cette m?thode permet de v?rifier si deux plages de valeurs se chevauchent.
	*/
	public static boolean plagesSeChevauchent(String plage1Debut, String plage1Fin, String plage2Debut, String plage2Fin) throws TorvavelException{

		// Contr?le saisi --> Interdiction de saisir une valeur null et/ou vide
		if (plage1Debut == null || plage1Fin == null || plage2Debut==null || plage2Fin == null ){
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		}
		// Contr?le saisi --> Interdiction de saisir une valeur null et/ou vide
		if (plage1Debut.trim().equals("") || plage1Fin.trim().equals("") || plage2Debut.trim().equals("") || plage2Fin.trim().equals("")){
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		}
		
		// ------------------------------------------------
		// 1?re possibilit? de chevauchement de plages
		// ------------------------------------------------
		
		if (plage1Debut.compareTo(plage2Debut)>=0 && plage1Debut.compareTo(plage2Fin) <= 0)
			return true;
		
		// ------------------------------------------------
		// 2?me possibilit? de chevauchement de plages
		// ------------------------------------------------
		
		if (plage1Fin.compareTo(plage2Fin)>=0 && plage1Fin.compareTo(plage2Debut) <= 0)
			return true;
		
		// ------------------------------------------------
		// 3?me possibilit? de chevauchement de plages
		// ------------------------------------------------
		
		if (plage1Debut.compareTo(plage2Debut)<=0 && plage1Fin.compareTo(plage2Fin)>=0)
			return true;
		
		// ------------------------------------------------
		// 4?me possibilit? de chevauchement de plages
		// ------------------------------------------------
		
		if (plage1Fin.compareTo(plage2Debut)>=0 && plage1Fin.compareTo(plage2Fin) <= 0)
			return true;
		
		// --------------------------------------------------------
		// OK --> Absence chevauchement entre les 2 plages d'adresses
		// --------------------------------------------------------
		return false;
		
	}
	
	/**
	* 
	* Cette m?thode permet de v?rifier si le r?pertoire existe
	*/
        
	public static boolean repertoireExiste(String rep) {
        
        // Null or blank paths are reported as missing rather than resolved against the working
        // directory.
        if (rep == null || rep.trim().isEmpty()) return false;
        // Exists is true for files as well as directories.
        File fileRep = new File(rep);
        return fileRep.exists();
    }
	
	
	/**
	 * False for null, blank, or any path that is not an existing directory.
	 */
	public static boolean estRepertoire(String cheminApplication) 
	{
		boolean isValide = true;
		if (cheminApplication == null || cheminApplication.trim().equals(""))
			isValide = false;
		
	    if( isValide ) 
	    {	
	    	File rep = new File(cheminApplication);
			if(!rep.isDirectory()){
				isValide = false;
			}
	    }
		
		return isValide;
	}
	
	/**
	 * Logs LOG_1076 at type 2 when the path is not a directory; the journal service must be
	 * non-null then.
	 */
	public static boolean verifierRepertoireApplication(String cheminApplication,IJournalService journalService, String messageId, String appli) 
	{
		boolean isValide = estRepertoire(cheminApplication);
		if(!isValide) {				
			// Journalisation
			journalService.creerJournal("LOG_1076",messageId,appli, 2);
		}
		
		return isValide;
	}
	
	
	/**
	 * Returns true only if a file in the directory has "pg_restore" in its name; subdirectories
	 * are not searched.
	 */
	public static boolean verifierPgRestore(String pathLibPostgre, IJournalService journalService, String messageId, String appli) 
	{
		boolean returnValue = false;
		
		if(pathLibPostgre==null || pathLibPostgre.trim().equals("")) 
		{
			// Journalisation
			
			journalService.creerJournal("LOG_1074",messageId,appli, 2);
			returnValue = false;
		}
		else 
		{
			File dirPGHOME    = new File(pathLibPostgre);
			File[] fichiers   = dirPGHOME.listFiles();
			boolean pgRestoreTrouve = false;
			
			// listFiles() renvoie null si le chemin n'est pas un répertoire lisible
			if(fichiers != null)
			{
				for(File fichier : fichiers)
				{
					String nomFichier = fichier.getName();
					// Contains also matches names such as pg_restore.exe.
					if(nomFichier.contains("pg_restore")) 
					{
						pgRestoreTrouve = true;
						break;
					}
				}
			}
			
			if(!pgRestoreTrouve) 
			{
				// Journalisation
				journalService.creerJournal(MessageBuilder.build("LOG_1075", pathLibPostgre),messageId,appli, 2);
				returnValue = false;
				
			} else {
				returnValue = true;
			}
		}
			
		return returnValue;
	}
	
	/**
	* Calculate the difference between two dates
	*
	* @param theEarlierDate - an earlier date
	* @param theLaterDate - a later date
	* @return the difference between the two dates, or Double.POSITIVE_INFINITY if there are any errors.
	*
	*/
	public static double diffEnJours(Date theEarlierDate, Date theLaterDate)
	{
		double aResult = Double.POSITIVE_INFINITY;
		
		if ((theEarlierDate != null) && (theLaterDate != null))
		{
			// nb milliseconds in a day
			long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;			
			
			Calendar aCal = Calendar.getInstance();
			
			aCal.setTime(theEarlierDate);
			// The daylight-saving offsets of both dates are added so a DST change does not leave a
			// one-hour fraction: two midnights across the spring change give exactly 1.0 instead
			// of about 0.958.
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);
			
			aCal.setTime(theLaterDate);
			long aToOffset = aCal.get(Calendar.DST_OFFSET);
			
			long aDayDiffInMili = (theLaterDate.getTime() + aToOffset) - (theEarlierDate.getTime() + aFromOffset);
			
			// return the result with no restriction on significant digits
			aResult = aDayDiffInMili / (double)MILLISECONDS_PER_DAY;
		}
		return aResult;
	}

	/**
	 * Same bit test as BitUtils: true when all bits of indice are set in value.
	 */
	public static boolean containsBits(long value, long indice) {
		long xorResult =  value^indice;
		if (value - xorResult == indice){
			return true;
		}else{
			return false;
		}
		
	}
	
}
