package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class Checks {

	/**
	 * 
	 * @param plage1Debut chaine de caratére representant la date de debut au format ansi
	 * @param plage1Fin chaine de caratére representant la date fin au format ansi
	 * @param plage2Debut chaine de caratére representant la date de debut au format ansi
	 * @param plage2Fin chaine de caratére representant la date fin au format ansi
	 * @return true si les 2 plages (période) sont en collision et faux sinon
	 */
	public static boolean plagesOverlap(	String plage1Debut,
									String plage1Fin, 
									String plage2Debut, 
									String plage2Fin)
									throws TorvavelException{
		
		// Null or blank bounds are rejected with an exception instead of returning false.
		if(plage1Debut == null || plage1Fin == null || plage2Debut == null || plage2Fin == null)
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
	
		if(plage1Debut.trim().equals("") || plage1Fin.trim().equals("") ||plage2Debut.trim().equals("") || plage2Fin.trim().equals("" ))
			throw new TorvavelException("ERREUR_VALEUR_PLAGE_INCORRECT");
		
		
		
		
		// Soient les plages * < P1 > * < P2 >* quand * est 0,
		if((plage1Debut.compareTo(plage2Debut)>=0) && (plage1Debut.compareTo(plage2Fin)<=0))
			return true;
		
		// Soient les plages < P1 > * * < P2 > quand * est 0,
		if((plage1Fin.compareTo(plage2Fin)>=0) && (plage1Fin.compareTo(plage2Debut)<=0)) 
			return true;
		
		// Soient les plages < P1 > * * < P2 > quand * est 1,
		if((plage1Debut.compareTo(plage2Debut)<=0) && ((plage1Fin.compareTo(plage2Fin)>=0)))
			return true;
		
		// Soient les plages * < P1 > * < P2 > quand * est 1,
		if(	(plage1Fin.compareTo(plage2Debut)>=0) &&	((plage1Fin.compareTo(plage2Fin)<=0)))
			return true;
		
		
		return false;	               
	}
	
	
	/**
	 * Cette method permet de vérifier si la chaine de caractére passer en paramétre est un repertoire
	 * qui existe.
	 * 
	 * 
	 * @param rep ls chaine de caractére qui represente le repertoire
	 * 
	 * @return true si la chaine de caractére passée en paramétre existe et faux sinon 
	 */
	public static boolean  repertoireExists(String rep){
		if(rep == null || rep.trim().isEmpty())
			return false;
    	// This is true for any existing path, including a plain file, whereas isValidDirectory
    	// requires a directory.
    	File fileRep = new File(rep);
    	return fileRep.exists();
	} 
	
	
	/**
	 * la méthode permet de vérifier si la chaine de caractèe passé en paramètre 
	 * est un repertoire qui existe.
	 * 
	 * @param cheminApplication chaine de caractére à verifier si elle represente un chemin 
	 * 
	 * @return		- true si la pathApplication passé en parametre existe et faux sinon
	 */
	public static boolean isValidDirectory(String cheminApplication){

		boolean isValide = true;

		if(cheminApplication == null || cheminApplication.trim().equals("")){
			isValide = false;
		}

		if(isValide){
			File rep = new File(cheminApplication);
			isValide = rep.isDirectory();
		}

		return isValide;
	}
	
	/**
	 * la méthode permet de vérifier si le chemin de l'application est un repertoire valide,
	 * et journalise une alerte sinon.
	 * 
	 * @param cheminApplication chainre de caractére à vérifier pour savoir si elle represente un chemin 
	 * @return		- true si la pathApplication existe et faux sinon
	 */
	public static boolean checkApplicationPath(String cheminApplication, 
												IJournalService journalService,
												String messageId,
												String appli){
		boolean isValide = isValidDirectory(cheminApplication);
		if(!isValide){
			
			// Writes to the journal only on failure, at level 2. journalService must not be null
			// in that case.
			journalService.creerJournal("LOG_1076", messageId, appli, Integer.valueOf(2));
			
		}
		return isValide;
	}
	
	/**
	 * 
	 * @param pathLibPostgre chemin du repertoire des binaires POSTGRESQL
	 * @return true si pg_restore est present dans le repertoire et faux sinon
	 */
	public static boolean checkPostgresLib(String pathLibPostgre, IJournalService journalService, String messageId,String appli)
	{
		if(pathLibPostgre == null || pathLibPostgre.trim().equals(""))
		{
			journalService.creerJournal("LOG_1074", messageId, appli, Integer.valueOf(2));
			return false;
		}
			
		
		File dirPGHOME = new File(pathLibPostgre);
		// listFiles returns null when the path is not a readable directory, and that case is
		// reported as pg_restore not found.
		File[] fichiers = dirPGHOME.listFiles();
		boolean pgRestoreTrouve = false;
		if(fichiers != null){
			for(File fichier: fichiers){
				String nomFichier = fichier.getName();
				// Any file name containing "pg_restore" is accepted, whatever its suffix.
				if(nomFichier.contains("pg_restore")){
					pgRestoreTrouve = true;
					break;
				}
			}
		}
		if(!pgRestoreTrouve){
			journalService.creerJournal(MessageKeyBuilder.build("LOG_1075",pathLibPostgre), messageId, appli, Integer.valueOf(2));
			return false;
		}
		
		return true;
	}
	
	/**
	 * renvoi le nombre de jours entre deux dates, en prenant en compte l'heure.
	 * <br>
	 * Si l'un des parametres est a nulle, Double.POSITIVE_INFINITY est renvoye
	 * 
	 * @param theEarlierDate - is first date in range.
	 * @param theLaterDate - is last date in range.
	 * @return number of days (with fraction) between the two dates.
	 */
	public static  double daysBetween(Date theEarlierDate, Date theLaterDate)
	{
		// If either date is null, the result stays POSITIVE_INFINITY.
		double result = Double.POSITIVE_INFINITY;
	
		if(theEarlierDate!=null && theLaterDate!=null){
			final long MILLISECONDS_PER_DAY = (1000 * 60 * 60 * 24);
			Calendar aCal = Calendar.getInstance();
			aCal.setTime(theEarlierDate);
			// Each date's daylight saving offset is added before subtracting, so a span across a
			// clock change still counts whole days. For example, midnight to midnight over a
			// spring-forward change gives 1.0 day, not 23/24.
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);
			aCal.setTime(theLaterDate);
			long aToOffset = aCal.get(Calendar.DST_OFFSET);
			long aDayDiffInMili = ( theLaterDate.getTime()+aToOffset ) - (theEarlierDate.getTime()+aFromOffset);
			result = aDayDiffInMili / ((double)(MILLISECONDS_PER_DAY));
		}
		
		return result;
	}
	
	
	/**
	 * cette méthode permet de vérifier si le nombre binaire value contient l'indice donné en paramétre
	 * 
	 * @param value entier long représentant le nombre binaire à vérifier
	 * @param indice entier long représentant la puissance de 2 à chercher dans value
	 * @return true si value = xxxxxxxxxx1xxxx et faux sinon
	 */
	public static boolean hasBits(long value, long indice){
		
		// When every bit set in indice is also set in value, value minus (value XOR indice) equals
		// indice. For example, value 13 (1101) and indice 4 (0100) give XOR 9, and 13 − 9 = 4, so
		// the result is true. The test therefore accepts any mask, not only a single power of two.
		long repXor = value ^ indice;
		
		if((value-repXor) == indice)
			return true;
		else
			return false;
	}
}
