/*
 * Runs maintenance on the PostgreSQL database behind the application. It starts pg_dump,
 * pg_restore, vacuumdb and reindexdb as external processes, purges ticket data over a period
 * (optionally exporting it first and moving the export files into the collector's data folder),
 * and passes coherence checks through to the DAO. Connection values come from the DAO's property
 * map, which holds a JDBC url and a user name. The tool folder comes from the static VTP_PG_HOME,
 * or else the environment variable of the same name. Output folders sit under the application path
 * read from the General record, and every step reports through the journal service. The DAO and
 * services are injected through setters and must be set before use.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.ProprieteesConnexion;
import com.torvavel.vtp.metier.Fission.Chronometer;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.flux.ConsommerFlux;
import com.torvavel.vtp.metier.proxy.impl.ManagerProxy;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ITicketbrutService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.dao.IOutilsDao;
import com.torvavel.vtp.metier.stats.service.IGlobalticService;
import com.torvavel.vtp.metier.stats.service.IOutilsService;
import com.torvavel.vtp.metier.stats.service.ITicketService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.ControlUtil;
import com.torvavel.vtp.metier.util.FileUtil;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe d'Implementation de IOutilsService.
 */
public class OutilsService implements IOutilsService {


	
	/**
	 * Supplies the connection property map (keys "url" and "userName") and carries out the
	 * coherence checks and the cascading schema deletion.
	 */
	private IOutilsDao dao;
	/**
	 * Gives the General record, which holds the application path, the hotel flag and option 7, and
	 * also drops and saves data. The inner restore runnable reads this field as well, since that
	 * class is non-static.
	 */
	private IGeneralService generalService;
	private IJournalService journalService;
	/**
	 * Exports and deletes raw tickets for the purge methods. ticketService and globalticService
	 * below delete the processed and cumulated rows over the same period.
	 */
	private ITicketbrutService ticketBrutService;
	private ITicketService ticketService;
	private IGlobalticService globalticService;
	
	/**
	 *  La variable environnement systeme Pour posQresql.
	 */
	public static String VTP_PG_HOME = null;
	
	 /**
     * Effectue un controle de coherence entre la table des tickets ou les globaltic et l'annuaire
     * @param inTable
     * 		1 - table des tickets
     * 		2 - table des globaltic
     * @param inMode
     * 		0 - recherche par sip 
     * 		1 - recherche par poste
     * @param inDateDeb
     * 		date debut
     * @param inDateFin
     * 		date fin
     */
	@Override
	public void setCoherenceAnnuaire(Integer inTable, Integer inMode, Date inDateDeb, Date inDateFin ) {
		
		// No checks are made here: the table and mode codes go straight to the DAO, and the dates
		// are used as given.
		dao.setCoherenceAnnuaire(inTable, inMode, inDateDeb, inDateFin);
		
	}
	
	/**
     * Effectue un controle de coherence entre la table des tickets ou les globaltic et l'[Hotel Billing]
     * @param inTable
     * 		1 - table des tickets
     * 		2 - table des globaltic
     * @param inMode
     * 		0 - recherche par sip 
     * 		1 - recherche par chambre
     * @param inDateDeb
     * 		date debut
     * @param inDateFin
     * 		date fin
     */
	@Override
	public void setCoherenceAnnuaireHB(Integer inTable, Integer inMode, Date inDateDeb, Date inDateFin ) {
		
		dao.setCoherenceAnnuaireHB(inTable, inMode, inDateDeb, inDateFin);
		
	}
	
	/**
     * Cree et enregistre une sauvegarde de la base de communication.
     * @param mode
     *      0 - quotidien
     *      1 - mensuel
     */
	@Override
	public void setSauvegardeBaseCommunication(int mode ) {
		
		// Dumps schema vtp_stats into backup/communication; a null path makes sauvegarderSchema
		// build a name from the date.
		sauvegarderSchema("communication", "vtp_stats" ,mode, null);
		
	}
	
	 /**
     * Overload de setSauvegardeBaseCommunication pour utiliser un chemin personnalise
     * @param mode
     *      0 - quotidien
     *      1 - mensuel
     *      @param cheminFichier
     */
	  @Override
	public void setSauvegardeBaseCommunication(int mode, String cheminFichier ) {
		
		// The caller's path is used unchanged as the pg_dump output file. The default backup
		// folder is still created even though it goes unused for this path.
		sauvegarderSchema("communication", "vtp_stats" ,mode, cheminFichier);
		
	}
	
	/**
     * Cree et enregistre une sauvegarde de la base de parametrage.
     * @param mode
     *      0 - quotidien
     *      1 - mensuel
     */
	@Override
	public void setSauvegardeBaseParametrage(int mode ) {
		
		
		sauvegarderSchema("parametrage", "vtp_config" ,mode,  null);
		
	}
	
	/**
     * Overload de setSauvegardeBaseParametrage pour utiliser un chemin personnalise
     * @param mode
     *      0 - quotidien
     *      1 - mensuel
     *      @param cheminFichier
     */
	@Override
	public void setSauvegardeBaseParametrage(int mode, String cheminFichier ) {
		
		sauvegarderSchema("parametrage", "vtp_config" ,mode, cheminFichier);
		
	}
	
	/**
     * Cree et enregistre une sauvegarde de la base "Chambres". 
     * @param mode
     *      0 - quotidien
     *      1 - mensuel
     */
	@Override
	public void setSauvegardeBaseChambres(int mode) {
		
		// General is read again on every call, and the chambres schema is dumped only when
		// hasHotel is true; otherwise the call does nothing.
		General general = generalService.getGeneral();
		
		if(general.hasHotel())
			sauvegarderSchema("chambres", "vtp_room" ,mode,  null);
		
		
	}
	
	/**
     * Overload de setSauvegardeBaseChambres pour utiliser un chemin personnalise
     * @param mode
     *      0 - quotidien
     *      1 - mensuel
     *      @param cheminFichier
     */
	@Override
	public void setSauvegardeBaseChambres(int mode, String cheminFichier) {
		
		// This overload dumps vtp_room without looking at hasHotel, so it runs even where no hotel
		// is configured.
		sauvegarderSchema("chambres", "vtp_room" ,mode,  cheminFichier);
		
	}
	
	
	/**
     * Archive la base de donnees.
     * Les fichiers doivent etre exclusivement affectes au creation et ecriture pour l'application
     * @param mode
     *      0 - quotidien
     *      1 - mensuel
     */
	@Override
	public void setArchivageBase(int mode) {
		
		// Unlike the schema backups, this dumps the whole database, including large objects.
		archiveBase( mode);
		
	}
	
	/**
	 * Launches pg_dump on the whole database into <application>/archive and returns as soon as the
	 * process has started. The dump file may still be being written when the caller gets control
	 * back, and the exit code of pg_dump is never read.
	 */
	private void archiveBase(int mode)   {
				
		
		// The host, port, user and base used on the command line come from a ProprieteesConnexion
		// built from the DAO's property map.
		ProprieteesConnexion propConnexion = new ProprieteesConnexion(dao.getProprieteesConnexion());
		
		// The static field takes priority; the environment variable is read only when it is null,
		// so setting VTP_PG_HOME affects every instance.
		String pathLibPostgre = VTP_PG_HOME;
				
		//la variable environnement systeme n'a pas ete definit, on la recherche sur le systeme
		if(pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
		
		
		// When the check fails, the method returns before any folder is created or any process is
		// started. The check receives the journal service, a label and the level "4".
		if(!ControlUtil.isPGRestoreValide(pathLibPostgre, journalService, "Erreur archivage base", "4"))
			return;
		
		String cheminApplication = generalService.getGeneral().getCheminApplication();
						
		if(!ControlUtil.isCheminApplicationValide(cheminApplication, journalService, "Erreur archivage base", "4" ))
			return;
		
		// The folder is created with any missing parents. Each later path adds one more separator
		// after this trailing one.
		String cheminSauvegarde = cheminApplication + File.separator + "archive" + File.separator;
		
		File repSauvegarde = new File(cheminSauvegarde);
		
		if(!repSauvegarde.exists())
			repSauvegarde.mkdirs();
		
		java.util.Date aujourdhui = new java.util.Date();
		
		GregorianCalendar gcAujourdhui = new GregorianCalendar();
		GregorianCalendar gcHier = new GregorianCalendar();
		
		gcAujourdhui.setTime(aujourdhui);
		gcHier.setTime(aujourdhui);
		gcHier.add(Calendar.DAY_OF_YEAR, -1);
		
		SimpleDateFormat sdfMensuel = new SimpleDateFormat("dd-MMMM");
		SimpleDateFormat sdfDateFrancaise = new SimpleDateFormat("dd-MM-yyyy"); 
		
		
		String cheminFichier = cheminSauvegarde + File.separator;
		
		// Mode 0 names the file from today's day, month and four-digit year (dd-MM-yyyy), so each
		// day gets its own file. Any other mode value uses the day and full month name (dd-MMMM),
		// so the file for a given day of a month is overwritten a year later. Month names follow
		// the default locale.
		if(mode == 0)
		{
			String hier = sdfDateFrancaise.format(gcAujourdhui.getTime());
			
			cheminFichier = cheminFichier  +  hier + ".bak" ;
		}
		else 
		{
			
			String mois = sdfMensuel.format(gcAujourdhui.getTime());
			
			cheminFichier = cheminFichier + mois+  ".bak" ;
		}
			
							
		// -F c writes pg_dump's custom archive format, -b includes large objects and -f sets the
		// output file. No -n is given, so every schema of the base is dumped.
		String[] paras = { pathLibPostgre + File.separator + "pg_dump" , 
				"-h", propConnexion.getHost(),
				"-p", propConnexion.getPort(),
				 "-U", propConnexion.getUserName(), 
				 "-F", "c", "-b",
				 "-f", cheminFichier, 
				 propConnexion.getBase()};
		
		
		
		// Joins the arguments with spaces for the journal only. exec receives the array, so each
		// element reaches pg_dump as one argument and no shell splitting takes place.
		String commandeStr = "";
		for (String para : paras) {
			commandeStr += para +" ";
		}
		
		// The journal entry holds the target path and the command, joined by "<br/>", at level 4.
		journalService.creerJournal(cheminFichier +"<br/>"+ commandeStr, 
				"MSG_ID_ARCHIVAGE_BASE", "4", Integer.valueOf(4));
		
		try {
			// Throws IOException when the executable cannot be started; that is the only failure
			// this method can detect.
			Process process = Runtime.getRuntime().exec(paras);
			
		     // Both streams are drained on their own threads so pg_dump cannot stall on a full
		     // pipe buffer. Nothing waits for these threads.
		     Thread fluxInput = new Thread (new ConsommerFlux (process.getInputStream() ));
		     fluxInput.start();
		     
		     Thread fluxErr  = new Thread (new ConsommerFlux (process.getErrorStream() ));
		     fluxErr.start();
		        
			
		} catch (IOException e) {
			
			// A launch failure is journaled at level 2 under MSG_ID_ERR_ARCHIVAGE_BASE and is not
			// passed to the caller.
			e.printStackTrace();
			journalService.creerJournal(e.getMessage(), 
					"MSG_ID_ERR_ARCHIVAGE_BASE", "4", Integer.valueOf(2));
			
		}
		
	}
	
	/**
	 * Sauvegarde le schema du nom passe en parametre.
	 * Elle doit etre effectuee avec un utilisateur disposant des droits suffisant sur le fichiers impactes (si utilisation du chemin par defaut)
	 * @param repSchema
	 * @param schema
	 * @param mode
	 *      0 - quotidien
	 *      1 - mensuel
	 *      @param cheminFichier     
	 */
	private void sauvegarderSchema(String repSchema, final String schema, int mode, String cheminFichier )   
	{
				
		
		ProprieteesConnexion propConnexion = new ProprieteesConnexion(dao.getProprieteesConnexion());
		
		String pathLibPostgre = VTP_PG_HOME;
				
		//la variable environnement systeme n'a pas ete definit, on la recherche sur le systeme
		if(pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
		
		
		// Same checks as archiveBase, with the label "Erreur sauvegarde base"; on failure nothing
		// is dumped.
		if(!ControlUtil.isPGRestoreValide(pathLibPostgre, journalService, "Erreur sauvegarde base", "4"))
			return;
		
		String cheminApplication = generalService.getGeneral().getCheminApplication();
						
		if(!ControlUtil.isCheminApplicationValide(cheminApplication, journalService, "Erreur sauvegarde base", "4" ))
			return;
		
		// Each schema gets its own subfolder, for example <application>/backup/communication.
		String cheminSauvegarde = cheminApplication + File.separator + "backup" + File.separator  + repSchema;
		
		File repSauvegarde = new File(cheminSauvegarde);
		
		if(!repSauvegarde.exists())
			repSauvegarde.mkdirs();
		
		java.util.Date aujourdhui = new java.util.Date();
		
		GregorianCalendar gcAujourdhui = new GregorianCalendar();
		GregorianCalendar gcHier = new GregorianCalendar();
		
		gcAujourdhui.setTime(aujourdhui);
		gcHier.setTime(aujourdhui);
		gcHier.add(Calendar.DAY_OF_YEAR, -1);
		
		// "EEEE" gives the full weekday name in the default locale.
		SimpleDateFormat sdfJournalier = new SimpleDateFormat("EEEE");
		SimpleDateFormat sdfMensuel = new SimpleDateFormat("dd-MMMM");	
		
		
		// A path supplied by the caller bypasses the naming below completely and is used as is.
		if(cheminFichier == null)
		{
			cheminFichier = cheminSauvegarde + File.separator ;
			
			if(mode == 0)
			{
				// Daily dumps are named after yesterday's weekday, for example
				// vtp_stats_<weekday>.bak. Only seven names exist, so each daily file is
				// overwritten a week later.
				String hier = sdfJournalier.format(gcHier.getTime());
				
				cheminFichier = cheminFichier + schema +"_"+ hier + ".bak" ;
			}
			else 
			{
				
				// Monthly dumps use today's day and month name; run on the 5th, the name is
				// vtp_config_05-<month>.bak.
				String mois = sdfMensuel.format(gcAujourdhui.getTime());
				
				cheminFichier = cheminFichier + schema +"_"+mois + ".bak" ;
			}
		}
							
		// -n limits the dump to the one schema; unlike the archive, no -b is passed.
		String[] paras = { pathLibPostgre + File.separator + "pg_dump" , 
							"-h",
							propConnexion.getHost(),
							"-p",
							propConnexion.getPort(),
							 "-U",
							 propConnexion.getUserName(), 
							 "-F",
							 "c",
							 "-f", cheminFichier, 
							 "-n",
							 schema,
							 propConnexion.getBase()};
		
		
		
		String commandeStr = "";
		for (String para : paras) {
			commandeStr += para +" ";
		}
		
		
			
		// LOG_1073 is filled with the folder name and the full command line.
		journalService.creerJournal(JournalUtil.getInfo("LOG_1073",repSchema, commandeStr), 
				"MSG_ID_SAUV_BASE", "4", Integer.valueOf(4));
		
		
		try {
		
			// Declared final so the anonymous reader threads can use it.
			final Process process = Runtime.getRuntime().exec(paras);
			
				// Reads stdout only to empty the pipe; without a reader, pg_dump can block once
				// the buffer fills. The reader is closed in finally even when a read fails.
				Thread info = 			
				new Thread()
				{
					   public void run()
						    {
							   try
							   {
								   BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
								  
								   String line="";
								   
								   try {
									 	
									   // The loop body is empty, so every line is discarded.
									   while( (line  = reader.readLine())!= null){
										 
										   
									       }
									   }
									   finally{
										   reader.close();
								  
									   }
								}
							   catch(IOException ioe)
								{
									   // A read error ends this thread with only a stack trace.
									   ioe.printStackTrace();
								}
								
						    }
				};
								
				info.start();
							
			
			// Drains stderr the same way. pg_dump's error messages are discarded, so a failed dump
			// leaves no journal entry here.
			Thread infoErreur = 			
					new Thread()
					{
						   public void run()
							    {
								   try
								   {
									   BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
									  
									   String line="";
									   
									   try {
										 	
										   while( (line  = reader.readLine())!= null){
											 
											   
										       }
										   }
										   finally{
											   reader.close();
									  
										   }
									}
								   catch(IOException ioe)
									{
										   ioe.printStackTrace();
									}
									
							    }
					};
					
					infoErreur.start();
			
			
		} catch (IOException e) {
			
			e.printStackTrace();
			// Only a launch failure reaches the journal, at level 2.
			journalService.creerJournal(e.getMessage(), 
					"MSG_ID_ERR_SAUV_BASE", "4", Integer.valueOf(2));
			
		}
		
	}
	
	
	
	/**
	 * Restores one custom-format dump into the database after dropping the target schema, then
	 * blocks until pg_restore exits. typeBase must be non-null. Progress is written to
	 * infoRestauration by the stderr thread, which ends with "[FIN]", or "[ERREUR]" and a message.
	 * managerProxy restarts the collector, the scheduler and the tele-collector once the restore
	 * output ends.
	 */
	@Override
	@Deprecated
	public void setRestaurationBase(String cheminFichier, String typeBase, ManagerProxy managerProxy, StringBuffer infoRestauration) 
	{
		
		 Map<String, String> proprieteesConnexion = dao.getProprieteesConnexion();
		 
		 String url = proprieteesConnexion.get("url");
		 
		
		 String userName =  proprieteesConnexion.get("userName");
		
		 //url de la forme jdbc:postgresql://hote:port/base
		 
		 System.out.println("url="+url);
		 
		// recuperation de l'hote et du port 
		int debutHost =url.indexOf("://");		
		// Finds the first "/" after the host; in the example it is at index 26, giving "srv:5432"
		// and then base "vtp". Without a slash this is -1 and substring throws.
		int finHost = url.indexOf("/" , debutHost + "://".length() );
		String hostEtPort = url.substring(debutHost + "://".length() , finHost);
		
		//recuperation de la base
		String base =  url.substring( finHost + 1);
		
		// An explicit port is required: with "srv" alone, the split has one element and reading
		// index 1 throws ArrayIndexOutOfBoundsException.
		String[] infosConnexion = hostEtPort.split(":"); 
						
		String host  = infosConnexion[0] ;
		String port = infosConnexion[1] ;	
		
		
		String pathLibPostgre = VTP_PG_HOME;
		
		//la variable environnement systeme n'a pas ete definit, on la recherche sur le systeme
		if(pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
				
		// A blank or missing tool folder stops the method before anything is dropped.
		if(pathLibPostgre == null || pathLibPostgre.trim().equals(""))
		{
			journalService.creerJournal("LOG_1074", "MSG_ID_ERR_RESTAUR_BASE", "4", Integer.valueOf(2));
			return;
		}
		else
		{
			File dirPGHOME = new File(pathLibPostgre);
			
			File[] fichiers =  dirPGHOME.listFiles();
			
			boolean pgRestoreTrouve = false;
			
			// listFiles renvoie null si le repertoire n'existe pas
			if(fichiers != null)
			{
				for (File fichier : fichiers) {
					
					String nomFichier = fichier.getName();
					
					// The match is on a substring, so a file named pg_restore.exe also counts; the
					// first match ends the search.
					if(nomFichier.contains("pg_restore"))
					{
						pgRestoreTrouve = true;
						break;
					}
					
				}
			}
			
			if(!pgRestoreTrouve)
			{
				// LOG_1075 names the folder that was searched.
				journalService.creerJournal(JournalUtil.getInfo("LOG_1075",pathLibPostgre), "MSG_ID_ERR_RESTAUR_BASE", "4", Integer.valueOf(2));
				return;
			}
			
		}
		
		//recuperation du repertoire VTP
		General general = generalService.getGeneral();
		
		String cheminApplication = general.getCheminApplication();
		
		if(cheminApplication == null || cheminApplication.trim().equals(""))
		{
			// An empty application path stops the restore here, still before the schema is
			// dropped.
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_RESTAUR_BASE", "4", Integer.valueOf(2));
			return;
		}
				
		// -d names the target base and -v makes pg_restore report progress on stderr, which the
		// logger thread copies to a file. The dump file comes last.
		String[] parasRestauration = { pathLibPostgre + File.separator + "pg_restore", 
							"-h" , host,
							"-p" , port,
							"-U" , userName,
							"-F" , "c",
							"-d" , base,
							"-v",
							cheminFichier};
		
		String commandeStr = "";
		for (String para : parasRestauration) {
			commandeStr += para +" ";
		}
		
		
		String schema = null;
		// "communication" selects vtp_stats and journals LOG_1077. Any other value selects
		// vtp_config and writes no journal entry.
		if(typeBase.equals("communication"))
		{
			schema = "vtp_stats" ;
			journalService.creerJournal("LOG_1077", "MSG_ID_RESTAUR_BASE_COMM", "4", Integer.valueOf(4));
		}
		else
			schema = "vtp_config" ;
		
		try {
			
			// Times only the schema drop; the duration goes to the console.
			Chronometer chrono = new  Chronometer();

			chrono.start();
			
			// pg_restore is started once alone first, so a launch failure is caught below before
			// the schema is dropped.
			Runtime.getRuntime().exec(new String[] { parasRestauration[0], "--version" });

			//suppression de l'ancien schema
			generalService.deleteSchema(schema);
			
			chrono.stop();

			System.out.println("duree sup shema="+chrono.getFormattedTime());
			
			try {
				// Waits a fixed 10 seconds between the drop and the restore, timed with the same
				// chronometer.
				chrono.start();
				
				System.out.println("ATTENTE DE 10 SECONDE");
					// on attend 10 secondes 
					Thread.sleep( 10000L);
					
					chrono.stop();
					
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			
			System.out.println("FIN ATTENTE ="+chrono.getFormattedTime());

			System.out.println("************* LANCEMEBNT PROCESSUS RESTAURATION");
			// An IOException here comes after the schema has already been dropped, and is handled
			// by the outer catch.
			final Process process = Runtime.getRuntime().exec(parasRestauration);
			
			// The log goes to <application>/logs/restauration_<typeBase>_info.txt. The folder is
			// not created here; if it is missing, opening the file fails and the runnable only
			// prints lines.
			String rep = cheminApplication + File.separator + "logs";
			String fichierInfo= "restauration_" +typeBase+"_info.txt" ;
			
			// The one-argument constructor prints stdout to the console and does nothing else.
			Thread info = new Thread(new LoggerFluxRunnable( process.getInputStream()));
			info.start();
			
			// Most of the work happens on this thread: it copies stderr to the log file, puts back
			// the General values loaded before the drop, restarts the services and appends
			// "[FIN]".
			Thread infoErreur = new Thread(new LoggerFluxRestaurationRunnable(process.getErrorStream(), rep, fichierInfo, infoRestauration, managerProxy, typeBase, general));
			infoErreur.start();
			
			
			try {
				System.out.println("************* DEBUT WAIT FOR");
				// Blocks until pg_restore exits and ignores its exit code. The stderr thread may
				// still be finishing afterwards, so "[FIN]" can appear in infoRestauration after
				// this method has returned.
				process.waitFor();
				
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			
			System.out.println("************* FIN WAIT FOR");
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
			// A launch failure is appended as the bare message, without the "[ERREUR]" marker the
			// logger thread uses.
			infoRestauration.append(e.getLocalizedMessage());
			
			journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_RESTAUR_BASE", "4", Integer.valueOf(2));
		}

	}
		
	public IOutilsDao getDao() {
		return dao;
	}

	public void setDao(IOutilsDao dao) {
		this.dao = dao;
	}

	public IGeneralService getGeneralService() {
		return generalService;
	}

	public void setGeneralService(IGeneralService generalService) {
		this.generalService = generalService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	/**
     * Supprime le schema en cascade
     * @param schema
     */
	@Override
	public void setDeleteSchemaEnCascade(String schema) {
		
		// Passes the schema name to the DAO unchanged.
		dao.setDeleteSchemaEnCascade(schema);
		
	}

	/**
	 * Runs vacuumdb with its default options on the whole database. It returns once the two reader
	 * threads have started and does not wait for the vacuum to finish.
	 */
	@Override
	public void setNettoyageComplet() {
		

		// Parses the url in the same way as getInfosConnexion, so the same rules apply: a slash
		// after the host and an explicit port are both required.
		Map<String, String> proprieteesConnexion = dao.getProprieteesConnexion();
		
		String url = proprieteesConnexion.get("url");
		
		String userName =  proprieteesConnexion.get("userName");
		
		// recuperation de l'hote et du port 
		int debutHost =url.indexOf("://");		
		int finHost = url.indexOf("/" , debutHost + "://".length() );
		String hostEtPort = url.substring(debutHost + "://".length() , finHost);
		
		//recuperation de la base
		String base =  url.substring( finHost + 1);
		
		String[] infosConnexion = hostEtPort.split(":"); 
						
		String host  = infosConnexion[0] ;
		String port = infosConnexion[1] ;		
		
		
		String pathLibPostgre = VTP_PG_HOME;
		
		//la variable environnement systeme n'a pas ete definit, on la recherche sur le systeme
		if(pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
				
		// Only blankness is checked here; a folder without vacuumdb shows up as an IOException at
		// exec.
		if(pathLibPostgre == null || pathLibPostgre.trim().equals(""))
		{
			journalService.creerJournal("LOG_1074", "MSG_ID_ERR_OPTI_BASE", "4", Integer.valueOf(2));
			return;
		}
				
		//recuperation du repertoire VTP
		General general = generalService.getGeneral();
		
		String cheminApplication = general.getCheminApplication();
		
		if(cheminApplication == null || cheminApplication.trim().equals(""))
		{
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_OPTI_BASE", "4", Integer.valueOf(2));
			return;
		}
		
		// The trailing comma is allowed in a Java array initializer and adds no element.
		String[] paras = { 
				 pathLibPostgre + File.separator + "vacuumdb",				
				 "-h", host,
				 "-p",  port,
			     "-U" , userName,
				 "-d" , base,
				
		};
		
		String commandeStr = "";
		for (String para : paras) {
			commandeStr += para +" ";
		}
		
		try {
			
			// Journals the command before launching it, so the entry exists even when the launch
			// fails.
			journalService.creerJournal(commandeStr, 
					"MSG_ID_OPTI_BASE", "4", Integer.valueOf(4));
			
			
			final Process process = Runtime.getRuntime().exec(paras);
				
			String rep = cheminApplication + File.separator + "logs";
			
			String fichierInfo = "optimisation_complet_info.txt" ;
							
			
			// Output is read and discarded on both streams, only so that vacuumdb never blocks on
			// a full pipe.
			Thread  info = new Thread()
			{
				   public void run()
					    {
						   try
						   {
							   BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
							  
							   String line="";
							   
							   try {
								 	
								   while( (line  = reader.readLine())!= null){
									 
									   
								       }
								   }
								   finally{
									   reader.close();
							  
								   }
							}
						   catch(IOException ioe)
							{
								   ioe.printStackTrace();
							}
							
					    }
			};
			 
			info.start();
			
			Thread infoErreur = new Thread()
					{
						   public void run()
							    {
								   try
								   {
									   BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
									  
									   String line="";
									   
									   try {

										   while( (line  = reader.readLine())!= null)
											{
										
											       }
									   	}
									   finally{
										   reader.close();
									  
									   }
								}
								   catch(IOException ioe)
									{
									   ioe.printStackTrace();
									}
									
							    }
					};

					infoErreur.start();
		   
		} catch (IOException e) {
			
			// A launch failure is only printed, with no journal entry, unlike the backup methods.
			e.printStackTrace();
			
		}

	}

	@Override
	public void setReIndexation() 
	{
		// The connection values are parsed before the application path check, so a malformed url
		// throws even when the path is empty.
		Map<String, String> infoConnexion = getInfosConnexion();
		//recuperation du repertoire VTP
		General general = generalService.getGeneral();
		
		String cheminApplication = general.getCheminApplication();
		
		if(cheminApplication == null || cheminApplication.trim().equals(""))
		{
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_REINDEX_BASE", "4", Integer.valueOf(2));
			return;
		}
		
		
		// The value can be null when neither the static field nor the environment variable is set;
		// the test below catches that.
		String pathLibPostgre = infoConnexion.get("pathLibPostgre");
				
		if(pathLibPostgre == null || pathLibPostgre.trim().equals(""))
		{
			journalService.creerJournal("LOG_1074", "MSG_ID_ERR_REINDEX_BASE", "4", Integer.valueOf(2));
			return;
		}
			
			
		// reindexdb gets only the connection options, so it rebuilds every index of the base.
		String[] paras = { 
				 pathLibPostgre + File.separator + "reindexdb",				
				 "-h", infoConnexion.get("host"),
				 "-p",  infoConnexion.get("port"),
			     "-U" , infoConnexion.get("userName"),
				 "-d" , infoConnexion.get("base"),
				
		};
		
		
		String commandeStr = "";
		for (String para : paras) {
			commandeStr += para +" ";
		}
		
		System.out.println(commandeStr);
		
		try {
			
			journalService.creerJournal(commandeStr, 
					"MSG_ID_REINDEX_BASE", "4", Integer.valueOf(4));
			
			
			final Process process = Runtime.getRuntime().exec(paras);
				
			String rep = cheminApplication + File.separator + "logs";
			
			String fichierInfo = "reindexation_info.txt" ;
												
			
			Thread  info = new Thread()
			{
				   public void run()
					    {
						   try
						   {
							   BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
							  
							   String line="";
							   
							   try {
								 	
								   while( (line  = reader.readLine())!= null){
									  // Unlike the other drains, both streams are echoed to the
									  // console line by line.
									  System.out.println(line);
									 
									   
								       }
								   }
								   finally{
									   reader.close();
							  
								   }
							}
						   catch(IOException ioe)
							{
								   ioe.printStackTrace();
							}
							
					    }
			};
			 
			info.start();
			
			Thread infoErreur = new Thread()
					{
						   public void run()
							    {
								   try
								   {
									   BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
									  
									   String line="";
									   
									   try {

										   while( (line  = reader.readLine())!= null)
											{
											   System.out.println(line);
										
											       }
									   	}
									   finally{
										   reader.close();
									  
									   }
								}
								   catch(IOException ioe)
									{
									   ioe.printStackTrace();
									}
									
							    }
					};

					infoErreur.start();
		   
		} catch (IOException e) {
			
			// As in setNettoyageComplet, a launch failure is only printed.
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Recupere les infos de connexion
	 * @return
	 */
	private Map<String, String> getInfosConnexion() 
	{
		Map<String, String> infoConnexion = new HashMap<String, String>();
		
		Map<String, String> proprieteesConnexion = dao.getProprieteesConnexion();
		
		String url = proprieteesConnexion.get("url");
		
		String userName =  proprieteesConnexion.get("userName");
		
		 
		System.out.println("url="+url);
		 
		// recuperation de l'hote et du port 
		int debutHost =url.indexOf("://");		
		int finHost = url.indexOf("/" , debutHost + "://".length() );
		// The host and port lie between the end of "://" and the first following slash; a url
		// without that slash makes finHost -1, and substring throws.
		String hostEtPort = url.substring(debutHost + "://".length() , finHost);
		
		//recuperation de la base
		String base =  url.substring( finHost + 1);
		
		System.out.println("hostEtPort="+hostEtPort+" debutHost="+debutHost+" finHost="+finHost+" base="+base);
		
		// The port must be present after a colon, otherwise reading index 1 throws.
		String[] infosConnexion = hostEtPort.split(":"); 
						
		String host  = infosConnexion[0] ;
		String port = infosConnexion[1] ;	
		
		System.out.println("host="+host+" port="+port);
		
		String pathLibPostgre = VTP_PG_HOME;
		
		//la variable environnement systeme n'a pas ete definit, on la recherche sur le systeme
		if(pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
		
		System.out.println("pathLibPostgre="+pathLibPostgre);
		// The JVM system property of the same name is only printed; the path is taken from the
		// static field or the environment variable.
		System.out.println("Path2="+System.getProperty("VTP_PG_HOME"));
		
		infoConnexion.put("host", host);
		infoConnexion.put("port", port);
		infoConnexion.put("pathLibPostgre", pathLibPostgre);
		infoConnexion.put("userName", userName);
		infoConnexion.put("base", base);
		
		return infoConnexion;
		
	}

	/**
	 * Exports the raw tickets of the period to files, deletes raw tickets, tickets and possibly
	 * globaltic rows over the same bounds, then moves the files into <application>/data for
	 * reimport. Deletion happens only after a successful, non-empty export.
	 */
	@Override
	public void setExportPurgeReImportCommunication(Date deb, Date fin,
			Integer sourceAcq,boolean isTicketNonTraite) 
	{
		
		//mise en place de la duree.
		journalService.creerJournal("", 
				"MSG_ID_DEB_EXPORT_PURGE_REIMPORT_COMM", "4", Integer.valueOf(4));
		
		Chronometer chrono = new Chronometer();
		chrono.start();
				
		boolean erreurExportTicketBrut = false;
		
		List<File> fichiers = null;
				
		// A blank path returns here after the start message has already been journaled, so no end
		// message follows.
		String repAppli = generalService.getGeneral().getCheminApplication();
		
		if(repAppli == null || repAppli.trim().equals(""))
		{
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_EXPORT_PURGE_REIMPORT", "4", Integer.valueOf(2));
			return;
		}
		
		// The cumulated data is purged by whole months, so the exported and reimported period
		// covers the same whole months. The caller's Date objects are not modified.
		if(!isTicketNonTraite)
		{
			GregorianCalendar calPeriode = new GregorianCalendar();
			calPeriode.setTimeInMillis(deb.getTime());
			// Moves deb back to the first day of its month at 00:00:00: a deb on the 15th becomes
			// the 1st.
			calPeriode.set(Calendar.DAY_OF_MONTH, calPeriode.getActualMinimum(Calendar.DAY_OF_MONTH));
			calPeriode.set(Calendar.HOUR_OF_DAY, 0);
			calPeriode.set(Calendar.MINUTE, 0);
			calPeriode.set(Calendar.SECOND , 0);
			deb = new Date(calPeriode.getTimeInMillis());
			
			calPeriode.setTimeInMillis(fin.getTime());
			// Moves fin to its month's last day at 23:59:59: a fin on the 10th of a 30-day month
			// becomes the 30th.
			calPeriode.set(Calendar.DAY_OF_MONTH, calPeriode.getActualMaximum(Calendar.DAY_OF_MONTH));
			calPeriode.set(Calendar.HOUR_OF_DAY, 23);
			calPeriode.set(Calendar.MINUTE, 59);
			calPeriode.set(Calendar.SECOND , 59);
			fin = new Date(calPeriode.getTimeInMillis());
		}
		
		try 
		{
			// The export uses the widened bounds, so it covers exactly the rows the purge below
			// removes.
			fichiers = ticketBrutService.exportTicketBrut(deb, fin, 100000, sourceAcq, isTicketNonTraite);
		}
		catch (Exception ex) 
		{
			// The flag makes the whole purge get skipped, so nothing is deleted unless it has been
			// exported.
			erreurExportTicketBrut = true;
			
			ex.printStackTrace();
			
			// The failure is logged twice: LOG_1053 with the message at level 2, then LOG_1078 at
			// level 3.
			journalService.creerJournal(JournalUtil.getInfo("LOG_1053",ex.getMessage()), "MSG_ID_ERR_EXPORT_TIC_BRUT",
		
					"4", Integer.valueOf(2));
			
			journalService.creerJournal("LOG_1078", "MSG_ID_ERR_EXPORT_TIC_BRUT", "4", Integer.valueOf(3));
			
		}
		
		
		// A null or empty file list also skips every deletion and every move; only the final
		// duration entry is written.
		if(!erreurExportTicketBrut && fichiers != null && fichiers.size() > 0)
		{
			//effacement des tickets bruts
			journalService.creerJournal("", 
							"MSG_ID_DEB_PURGE_TIC_BRUT", "4", Integer.valueOf(4));
			
			// Raw tickets are deleted over the same deb and fin; the returned count fills
			// LOG_1079.
			int nbTBSup = ticketBrutService.deleteTicketBrut(deb, fin, sourceAcq,isTicketNonTraite );
				
			journalService.creerJournal(JournalUtil.getInfo("LOG_1079",Integer.valueOf(nbTBSup)),
					"MSG_ID_FIN_PURGE_TIC_BRUT", "4", Integer.valueOf(4));
			
			//effacement des tickets 
			
      
			journalService.creerJournal("", 
					"MSG_ID_DEB_PURGE_TIC", "4", Integer.valueOf(4));
			
			
			// The ticket count is printed to the console and then journaled as LOG_1080.
			int nbTSup = ticketService.deleteTicket(deb, fin, sourceAcq,isTicketNonTraite);
			
			System.out.println("Tickets supprim\ufffds="+nbTSup);
			journalService.creerJournal(JournalUtil.getInfo("LOG_1080",Integer.valueOf(nbTSup)),
					"MSG_ID_FIN_PURGE_TIC", "4", Integer.valueOf(4));
			
			
			//effacement des globaltic
			if(!isTicketNonTraite){
				
				// Same whole-month widening as the monthly purge, applied to local calendars; deb
				// and fin were already widened the same way before the export.
				GregorianCalendar calDeb = new GregorianCalendar();
				GregorianCalendar calFin = new GregorianCalendar();
				
				calDeb.setTimeInMillis(deb.getTime());
				calFin.setTimeInMillis(fin.getTime());
				
				int minJourMois = calDeb.getActualMinimum(Calendar.DAY_OF_MONTH);
				calDeb.set(Calendar.DAY_OF_MONTH, minJourMois);
				java.util.Date gtDeb = new Date(calDeb.getTimeInMillis());
				
				int maxJourMois = calFin.getActualMaximum(Calendar.DAY_OF_MONTH);
				calFin.set(Calendar.DAY_OF_MONTH, maxJourMois);
				calFin.set(Calendar.HOUR_OF_DAY, 23);
				calFin.set(Calendar.MINUTE, 59);
				calFin.set(Calendar.SECOND , 59);
				
				java.util.Date gtFin = new Date(calFin.getTimeInMillis());
				
				journalService.creerJournal("", "MSG_ID_DEB_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
				
				// The count of deleted globaltic rows is journaled as LOG_1081.
				int nbGTSup = globalticService.deleteGlobaltic(gtDeb, gtFin, sourceAcq);
				
				journalService.creerJournal(JournalUtil.getInfo("LOG_1081",Integer.valueOf(nbGTSup)),
						"MSG_ID_FIN_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
				
			}
			
			//deplacement des fichiers dans le repertoire de reimportation.
			String repCollecteur = repAppli + File.separator + "data";
			
			if(fichiers != null && fichiers.size() > 0)
			{
				//deplacement des fichiers generes dans le collecteur
				for (File fichier : fichiers) {
					
					
					// Each file is moved on its own; a failure is journaled and the loop goes on
					// with the next file.
					deplacerFichier(fichier, repCollecteur);
					
				}
				
			}
							
		}
		
		// Reached both after a full run and after a failed or empty export, so the duration entry
		// does not show success.
		chrono.stop();
		//export, purge reimport termine
		journalService.creerJournal(chrono.getFormattedTime(), "MSG_ID_FIN_EXPORT_PURGE_REIMPORT_COMM", "4", Integer.valueOf(4));
		
	}
	
	/**
	 * Moves one exported file into rep and writes exactly one journal entry per file, whatever the
	 * outcome.
	 */
	private void deplacerFichier(File fichier, String rep )
	{
		boolean estDeplacer = false;
		boolean erreur = false;
		
		try {

			try {
				// TorvavelException is caught here and journalled with its parameter. The
				// IOException is caught by the outer try.
				estDeplacer = FileUtil.deplacerFichier(fichier.getAbsolutePath(), rep, false );
			} 
			catch (TorvavelException e) 
			{
				
				erreur = true;
				
				e.printStackTrace();
				
				// The exception's message and parameter are turned into text through JournalUtil,
				// at warning level 3.
				journalService.creerJournal(JournalUtil.getInfo(e.getMessage(),e.getParam()), 
						"MSG_ID_AVERT_DEP_TIC_BRUT", "4", Integer.valueOf(3));
				
			}
			
		} catch (IOException e) {
			
			erreur = true;
			
			// An I/O failure during the move is an error entry, at level 2.
			journalService.creerJournal(e.getMessage(), 
					"MSG_ID_ERR_DEP_TIC_BRUT", "4", Integer.valueOf(2));
			
			e.printStackTrace();
		}
		
		// No error and a false return gives warning LOG_1082 with the source path. A true return
		// gives LOG_1083 with the destination path. Either exception has already written its own
		// entry.
		if(!estDeplacer &&  !erreur)
		{
			journalService.creerJournal(JournalUtil.getInfo("LOG_1082",fichier.getAbsolutePath()), 
					"MSG_ID_AVERT_DEP_TIC_BRUT", "4", Integer.valueOf(3));
		}
		else if(!erreur)
		{
			journalService.creerJournal(JournalUtil.getInfo("LOG_1083",rep  + File.separator + fichier.getName() ),
								"MSG_ID_EXPORT_TIC_BRUT", "4", Integer.valueOf(4));
		}
			
		
	}
	
	/**
	 * Copies pg_restore's stderr to the console and a log file until the stream closes. Then, for
	 * a "communication" restore, it writes the earlier General values back over the restored
	 * record. Last it restarts the services and appends "[FIN]" to the shared buffer.
	 */
	class LoggerFluxRestaurationRunnable implements Runnable 
	{

		private InputStream is;
		
		/**
		 * Stays null when the log file cannot be opened; run then only prints the lines.
		 */
		private OutputStream os=null;
		
		private StringBuffer infoRestauration;
		
		private ManagerProxy managerProxy;
		
		private String typeBase;
		
		/**
		 * The General object loaded before the schema drop; its values are read when run starts.
		 */
		private General ancienGeneral;
		
		public LoggerFluxRestaurationRunnable(InputStream is,String rep, String fichier,
				StringBuffer infoRestauration, 
				ManagerProxy managerProxy, String typeBase, General general) {
					
					this.ancienGeneral = general;
				
					this.managerProxy = managerProxy;
				
					this.typeBase = typeBase;
				
					this.infoRestauration = infoRestauration;
				
					StringBuffer destination = new StringBuffer();
				
					destination.append(rep).append(File.separator).append(fichier);
				
					try {
				
						// FileOutputStream truncates any earlier log of the same name.
						os = new FileOutputStream(destination.toString());
				
					} catch (FileNotFoundException e) {
				
						e.printStackTrace();
				
					}
				
					this.is = is;
				
				}
		
		/**
		 * Sets only the stream; all other fields keep their default values.
		 */
		public LoggerFluxRestaurationRunnable(InputStream is) 
		{
		
			this.is = is;
		
		}
		
		public void run() 
		{
			try 
			{
				// The values come from the in-memory object fetched before the drop, not from the
				// database as it is now.
				String archive = ancienGeneral.getArchive();
				String cheminapplication = ancienGeneral.getCheminApplication();
				String cle = ancienGeneral.getCle();
				Integer connexionclient = ancienGeneral.getConnexionClient();
				String dateupgrade = ancienGeneral.getDateUpgrade();
				String hotel = ancienGeneral.getHotel();
				Integer justifs = ancienGeneral.getJustifs();
				String  licence = ancienGeneral.getLicence();
				Integer limiteposte = ancienGeneral.getLimitePoste();
				Integer operateur = ancienGeneral.getOperateur();
				String options = ancienGeneral.getOptions();
				String produit = ancienGeneral.getProduit();
				String serie = ancienGeneral.getSerie();
				Integer sourceacq = ancienGeneral.getSourceacq();
				String version1 = ancienGeneral.getVersion();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				BufferedWriter writer=null;
				if(os != null)
					writer = new BufferedWriter(new OutputStreamWriter(os));
				
				String line="";
				
				try 
				{
					// readLine returns null once pg_restore closes stderr, which normally happens
					// when it exits.
					while( (line  = reader.readLine())!= null){
						System.out.println(line);
						
						if(writer != null)
							writer.write(line + "\n");
						}
					}
					finally{
						// This block also runs when a read fails. In that case the services are
						// restarted and "[FIN]" is appended, after which the catch adds "[ERREUR]"
						// and the message.
						reader.close();
						if(writer != null)
						{
							writer.flush();
							writer.close();
						}						
						
						//restauration terminee : on remet les anciennes valeurs de General
						if(generalService != null && typeBase.equals("communication"))
						{
							 // Reloads General from the restored data and overwrites each of the
							 // fifteen saved fields before saving it.
							 General nouveauGeneral = generalService.getGeneral();
				        		
				        		nouveauGeneral.setArchive(archive );
				        		nouveauGeneral.setCheminApplication(cheminapplication );
				        		nouveauGeneral.setCle(cle );
				        		nouveauGeneral.setConnexionClient(connexionclient );
				        		nouveauGeneral.setDateUpgrade(dateupgrade );
				        		nouveauGeneral.setHotel(hotel  );
				        		nouveauGeneral.setJustifs(justifs );
				        		nouveauGeneral.setLicence(licence );
				        		nouveauGeneral.setLimitePoste(limiteposte );
				        		nouveauGeneral.setOperateur(operateur );
				        		nouveauGeneral.setOptions(options );
				        		nouveauGeneral.setProduit(produit );
				        		nouveauGeneral.setSerie(serie );
				        		nouveauGeneral.setSourceacq(sourceacq);
				        		nouveauGeneral.setVersion(version1);
				        		generalService.saveGeneral(nouveauGeneral);
						}
						
						 //relancer collecteur et planificateur
						 managerProxy.startCollecteur();
						 managerProxy.startPlanificateur();
						 managerProxy.startTeleCollecteur();
						 
						 // "[FIN]" is appended only after all three restarts have been called.
						 infoRestauration.append("[FIN]");
					}
				}
			 catch(IOException ioe)
			{
				ioe.printStackTrace();
				
				// The marker comes before the message, for example "[ERREUR]Stream closed".
				infoRestauration.append("[ERREUR]").append(ioe.getLocalizedMessage());
				
			}
			
		}
		
	}

	/**
	 * Prints a process stream line by line, optionally after a pause, and copies it to a log file.
	 * If a label is set, it then journals the elapsed reading time. Any other failure is written
	 * to logErreur.txt and the journal.
	 */
	class LoggerFluxRunnable implements Runnable 
	{

		private InputStream is;
		
		private OutputStream os=null;
		
		private String libelle ;
		
		/**
		 * Delay in milliseconds before reading starts; 0 means no delay.
		 */
		private long pause = 0;
		
		/**
		 * The folder that receives logErreur.txt; set only by the five-argument constructor.
		 */
		private String repLog;
		
		public LoggerFluxRunnable(InputStream is,String rep, String fichier, String libelle, long pause) 
		{
					
						StringBuffer destination = new StringBuffer();
	
						destination.append(rep).append(File.separator).append(fichier);
						
						this.repLog = rep;
						
						this.pause = pause;
						
						this.libelle = libelle;
						
						try 
						{
							os = new FileOutputStream(destination.toString());
						}
						catch (FileNotFoundException e) 
						{
							e.printStackTrace();
						}
						
						this.is = is;
					
		}
		
		/**
		 * Sets only the stream, so there is no pause, no file copy and no duration entry.
		 */
		public LoggerFluxRunnable(InputStream is) 
		{
		
			this.is = is;
		
		}
		
	
		
		
		public void run() 
		{
			try 
			{
				
				Chronometer chrono = new Chronometer();
				
				// While the thread sleeps, the child's output waits in the pipe and can block the
				// child once the buffer is full.
				if(pause > 0 )
				{
					try {
						
						Thread.sleep(pause);
						
					} catch (InterruptedException e1) {
						
						e1.printStackTrace();
						
					}
				}
				

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				
				BufferedWriter writer=null;
				
				if(os != null)
					writer = new BufferedWriter(new OutputStreamWriter(os));
				
				String line="";
				
				// Started after the pause, so the journaled time counts reading only.
				chrono.start();
				
				try 
				{
					while( (line  = reader.readLine())!= null)
					{
						System.out.println(line);
					
						if(writer != null)
							writer.write(line + "\n");
				    }
				}
				finally
				{
					reader.close();
					
					if(writer != null)
					{
						writer.flush();
						writer.close();
					}
							
					chrono.stop();
					
					// For example, the label "Export" writes "Export : <duration>" under
					// MSG_ID_FIN.
					if(libelle != null)
						journalService.creerJournal(libelle+" : "+chrono.getFormattedTime(),
									 "MSG_ID_FIN", "4", Integer.valueOf(4));
				}
			}
					
			catch(IOException ioe)
			{
				// Read errors are journaled at level 2 under MSG_ID_ERR_OUTILS.
				journalService.creerJournal(ioe.getMessage(), 
						"MSG_ID_ERR_OUTILS", "4", Integer.valueOf(2));
						
				ioe.printStackTrace();
			}
			 catch (Throwable ex)
			 {
				 ex.printStackTrace();
				 
				 StackTraceElement[] traces  = ex.getStackTrace();
				
				 try 
				 {
					// Opened in append mode, so each failure adds a new block beginning with a
					// timestamp.
					FileOutputStream osErreur = new FileOutputStream(repLog + File.separator + "logErreur.txt", true);
					
					BufferedWriter writerErreur = new BufferedWriter(new OutputStreamWriter(osErreur));
					
					 writerErreur.write("\n\n# " + new java.util.Date().toString()+ "\n");
					 writerErreur.write(ex.getMessage() + "\n");
					
					for (StackTraceElement trace : traces) 
					{
						// One line per stack frame: class, source file, line and method.
						String ligneErreur = "Class:" + trace.getClassName() +" - " +"Fichier:" + trace.getFileName() +" - "
								+ "Ligne:" + trace.getLineNumber() + " - " +"Methode:" + trace.getMethodName() + "\n";
						
						writerErreur.write(ligneErreur);
					}
					
					if(writerErreur != null)
					{
						writerErreur.flush();
						writerErreur.close();
					}
						 
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				 
				// The message and then each frame become separate level-2 journal entries, so a
				// trace of 40 frames writes 41 entries.
				journalService.creerJournal(ex.getMessage(), 
						"MSG_ID_ERR_OUTILS", "4", Integer.valueOf(2));
				
				for (StackTraceElement trace : traces) 
				{
					journalService.creerJournal(trace.toString(), 
							"MSG_ID_ERR_OUTILS", "4", Integer.valueOf(2));
				}
				
				
			 }
		}
		
	}

	public ITicketbrutService getTicketBrutService() {
		return ticketBrutService;
	}

	public void setTicketBrutService(ITicketbrutService ticketBrutService) {
		this.ticketBrutService = ticketBrutService;
	}

	public ITicketService getTicketService() {
		return ticketService;
	}

	public void setTicketService(ITicketService ticketService) {
		this.ticketService = ticketService;
	}

	@Override
	public Map<String, String> getProprieteesConnexion() 
	{
		// Returns the DAO's map directly.
		return dao.getProprieteesConnexion();
	}

	public IGlobalticService getGlobalticService() {
		return globalticService;
	}

	public void setGlobalticService(IGlobalticService globalticService) {
		this.globalticService = globalticService;
	}

	
	/**
     * Effectue une purge.
     * @param deb
     * 		date debut
     * @param fin
     * 		date fin
     * @param sourceAcq
     * 		source d'acquisition
     * @param isTicketNonTraite
     * 		inclure les tickets non traites
     * @param isPurgeMensuelle
     * 		etendre la periode aux mois complets
     */
	@Override
	public void setPurgeCommunication(Date deb, Date fin, Integer sourceAcq,
			boolean isTicketNonTraite, boolean isPurgeMensuelle) 
	{
		
		// When true, the caller's deb and fin objects are changed in place through setTime, so the
		// caller sees the widened bounds afterwards. A deb on the 15th becomes the 1st, and fin
		// becomes the last day at 23:59:59.
		if(isPurgeMensuelle)
		{
			//recuperer le premier jour de deb et le dernier jour de fin
			GregorianCalendar calDeb = new GregorianCalendar();
			GregorianCalendar calFin = new GregorianCalendar();
			
			calDeb.setTimeInMillis(deb.getTime());
			calFin.setTimeInMillis(fin.getTime());
			
			int minJourMois = calDeb.getActualMinimum(Calendar.DAY_OF_MONTH);
			calDeb.set(Calendar.DAY_OF_MONTH, minJourMois);
			java.util.Date gtDeb = new Date(calDeb.getTimeInMillis());
			
			int maxJourMois = calFin.getActualMaximum(Calendar.DAY_OF_MONTH);
			calFin.set(Calendar.DAY_OF_MONTH, maxJourMois);
			calFin.set(Calendar.HOUR_OF_DAY, 23);
			calFin.set(Calendar.MINUTE, 59);
			calFin.set(Calendar.SECOND , 59);
			
			java.util.Date gtFin = new Date(calFin.getTimeInMillis());
			
			deb.setTime(gtDeb.getTime());
			fin.setTime(gtFin.getTime());
		}
		
		// Records the source, both bounds and the two flags as "oui" or "non" under LOG_1084.
		journalService.creerJournal(JournalUtil.getInfo("LOG_1084",sourceAcq, deb.toLocaleString(), fin.toLocaleString(),  
					isPurgeMensuelle ?"oui":"non"  ,
							isTicketNonTraite ?"oui":"non"),
				"MSG_ID_DEB_PURGE_COMM", "4", Integer.valueOf(4));
		
		System.out.println("Deb="+deb.toLocaleString() +" Fin="+fin.toLocaleString());
		//effacement des tickets bruts
		journalService.creerJournal("", "MSG_ID_DEB_PURGE_TIC_BRUT", "4", Integer.valueOf(4));
				
		// Without the monthly flag, deb and fin are used exactly as passed.
		int nbTBSup = ticketBrutService.deleteTicketBrut(deb, fin, sourceAcq,isTicketNonTraite);
		journalService.creerJournal(JournalUtil.getInfo("LOG_1079",Integer.valueOf(nbTBSup)), "MSG_ID_FIN_PURGE_TIC_BRUT",
				"4", Integer.valueOf(4));
		
			
		System.out.println("ticket brut delete="+nbTBSup);
		//effacement des tickets 
		        
		journalService.creerJournal("", "MSG_ID_DEB_PURGE_TIC", "4", Integer.valueOf(4));
				
		int nbTSup = ticketService.deleteTicket(deb, fin, sourceAcq,isTicketNonTraite);
		
		System.out.println("Tickets supprim\ufffds="+nbTSup);
		journalService.creerJournal(JournalUtil.getInfo("LOG_1080",Integer.valueOf(nbTSup)), 
				"MSG_ID_FIN_PURGE_TIC","4", Integer.valueOf(4));
		
		
		//effacement des globaltic
		if(!isTicketNonTraite && isPurgeMensuelle){
			
			// globaltic rows are deleted only when the purge is monthly and excludes untreated
			// tickets. deb and fin are already widened, so these bounds match them.
			GregorianCalendar calDeb = new GregorianCalendar();
			GregorianCalendar calFin = new GregorianCalendar();
			
			calDeb.setTimeInMillis(deb.getTime());
			calFin.setTimeInMillis(fin.getTime());
			
			int minJourMois = calDeb.getActualMinimum(Calendar.DAY_OF_MONTH);
			calDeb.set(Calendar.DAY_OF_MONTH, minJourMois);
			java.util.Date gtDeb = new Date(calDeb.getTimeInMillis());
			
			int maxJourMois = calFin.getActualMaximum(Calendar.DAY_OF_MONTH);
			calFin.set(Calendar.DAY_OF_MONTH, maxJourMois);
			calFin.set(Calendar.HOUR_OF_DAY, 23);
			calFin.set(Calendar.MINUTE, 59);
			calFin.set(Calendar.SECOND , 59);
			
			java.util.Date gtFin = new Date(calFin.getTimeInMillis());
			
			journalService.creerJournal("", "MSG_ID_DEB_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
			
			int nbGTSup = globalticService.deleteGlobaltic(gtDeb, gtFin, sourceAcq);
			
			journalService.creerJournal(JournalUtil.getInfo("LOG_1081",Integer.valueOf(nbGTSup)),
					"MSG_ID_FIN_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
		}
		
		//fin de la purge.
		journalService.creerJournal("", 
				"MSG_ID_FIN_PURGE_COMM", "4", Integer.valueOf(4));
		
		
	}

	/**
     * Effectue un controle de coherence entre la table des tickets et l'annuaire
     * @param inMode
     * 		0 - recherche par sip  de la table des tickets
     * 		1 - recherche par poste de la table des tickets
     * @param inDateDeb
     * 		date debut
     * @param inDateFin
     * 		date fin
     */
	@Override
	public void setCoherenceSipAnnuaire(Integer inMode, Date inDateDeb,Date inDateFin) {
		
		General general = generalService.getGeneral();
		
		// The DAO check runs only when option 7 is set; otherwise the call does nothing.
		if(general.isOption7Set())
			dao.setCoherenceSipAnnuaire(inMode, inDateDeb, inDateFin);
		
	}
	
	
}
