/*
 * Runs PostgreSQL maintenance for the application by launching the pg_dump, pg_restore, vacuumdb
 * and reindexdb command-line tools as external processes, and purges or re-exports ticket data
 * through injected services. Each tool method reads connection settings from the DAO map (a
 * JDBC-style url plus userName), finds the tools through VTP_PG_HOME or the environment variable
 * of the same name, builds an argument array, journals the command line and starts the process.
 * Output of the main tool processes is drained on background threads, either discarded, echoed to
 * standard output or copied to a log file by the two inner Runnable classes. Only the restore
 * waits for its process to exit; backups, archiving, vacuum and reindex return as soon as the
 * process is launched. Collaborators are injected through setters and must be set before the
 * methods that use them run.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.When;
import com.torvavel.vtp.metier.Fission.StreamUtils;
import com.torvavel.vtp.metier.Fission.Chronometer;
import com.torvavel.vtp.metier.ProprieteesConnexion;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.flux.ConsommerFlux;
import com.torvavel.vtp.metier.proxy.impl.ManagerProxy;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ITicketbrutService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.dao.IOutilsDao;
import com.torvavel.vtp.metier.stats.service.Fission;
import com.torvavel.vtp.metier.stats.service.IGlobalticService;
import com.torvavel.vtp.metier.stats.service.IOutilsService;
import com.torvavel.vtp.metier.stats.service.ITicketService;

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

public class OutilsService implements IOutilsService
{
	/**
	 * Source of the connection property map and of the coherence and schema-deletion operations
	 * delegated below.
	 */
	private IOutilsDao dao;

	/**
	 * Supplies the General object whose The() value serves as the application directory for
	 * backups, archives and log files.
	 */
	private Fission generalService;

	/**
	 * Receives every progress and error entry; creerJournal is called with a message or message
	 * key, a message id, a fixed "4" and an Integer.
	 */
	private IJournalService journalService;
	
	/**
	 * Exports and deletes raw tickets for a period, used by both the export-purge and the plain
	 * purge.
	 */
	private ITicketbrutService ticketBrutService;
	
	private ITicketService ticketService;
	
	private IGlobalticService globalticService;
	
	/**
	 * Directory holding the PostgreSQL client tools; when it is null each tool method falls back
	 * to the VTP_PG_HOME environment variable. Because it is static and public, one assignment
	 * applies to every instance.
	 */
	public static String VTP_PG_HOME = null;

	@Override
	public void setCoherenceAnnuaire(Integer inTable, Integer inMode, Date inDateDeb, Date inDateFin)
	{
		dao.setCoherenceAnnuaire(inTable, inMode, inDateDeb, inDateFin);
	}

	@Override
	public void setCoherenceAnnuaireHB(Integer inTable, Integer inMode,
			Date inDateDeb, Date inDateFin) {
		dao.setCoherenceAnnuaireHB(inTable, inMode, inDateDeb, inDateFin);
		
	}
	
	/**
	 * Backs up the vtp_stats schema into backup/communication, with a file name chosen by saveBase
	 * from mode.
	 */
	@Override
	public void setSauvegardeBaseCommunication(int mode)
	{
		saveBase("communication", "vtp_stats", mode, null);
	}

	/**
	 * Same dump as above, but cheminFichier replaces the generated name; the backup/communication
	 * directory is still created.
	 */
	@Override
	public void setSauvegardeBaseCommunication(int mode, String cheminFichier)
	{
		saveBase("communication", "vtp_stats", mode, cheminFichier);		
	}

	/**
	 * Backs up the vtp_config schema into backup/parametrage.
	 */
	@Override
	public void setSauvegardeBaseParametrage(int mode)
	{
		saveBase("parametrage", "vtp_config", mode, null);
	}

	@Override
	public void setSauvegardeBaseParametrage(int mode, String cheminFichier)
	{
		saveBase("parametrage", "vtp_config", mode, cheminFichier);
	}
	
	/**
	 * Dumps vtp_room only when general.monarchy() returns true; otherwise nothing is launched or
	 * journaled. The overload taking a path below does not make this check.
	 */
	@Override
	public void setSauvegardeBaseChambres(int mode)
	{
		General general = generalService.Fission();
		if (general.monarchy())
		{
			saveBase("chambres", "vtp_room", mode, null);
		}
	}

	@Override
	public void setSauvegardeBaseChambres(int mode, String cheminFichier) {
		saveBase("chambres", "vtp_room", mode, cheminFichier);
		
	}
	
	@Override
	public void setArchivageBase(int mode)
	{
		archiveBase(mode);
	}
	
	/**
	 * Dumps the whole database in custom format into the archive folder of the application
	 * directory; there is no -n filter, and -b adds large objects. mode 0 names the file after
	 * today's date as dd-MM-yyyy, so a second run on the same day targets the same file. Any other
	 * mode uses dd-MMMM, the day number followed by the full month name in the default locale, and
	 * that name repeats each year.
	 */
	private void archiveBase(int mode)
	{
		ProprieteesConnexion propConnexion = new ProprieteesConnexion(dao.getProprieteesConnexion());
		
		String pathLibPostgre = VTP_PG_HOME;
		
		if (pathLibPostgre == null)
			pathLibPostgre= System.getenv("VTP_PG_HOME");

		// When.a and When.Fission receive the value, the journal service and the error text; a
		// false result ends the method before any directory is created.
		if (!When.a(pathLibPostgre, journalService, "Erreur archivage base", "4"))
		{
			return;
		}
		
		General general = generalService.Fission();
		
		String cheminApplication = general.The();
		
		if (!When.Fission(cheminApplication, journalService, "Erreur archivage base", "4"))
		{
			return;
		}
		
		String cheminSauvegarde = cheminApplication + File.separator + "archive" + File.separator;

		File repSauvegarde = new File(cheminSauvegarde);
		
		// mkdirs also creates missing parents; its result is not checked, so a failure shows only
		// through the dump itself.
		if (!repSauvegarde.exists())
		{
			repSauvegarde.mkdirs();
		}		
		
		java.util.Date aujourdhui = new java.util.Date();
		GregorianCalendar gcAujourdhui = new GregorianCalendar();
		GregorianCalendar gcHier = new GregorianCalendar();
		
		gcAujourdhui.setTime(aujourdhui);
		
		gcHier.setTime(aujourdhui);
		gcHier.add(GregorianCalendar.DAY_OF_YEAR, -1);
		
		SimpleDateFormat sdfMensuel = new SimpleDateFormat("dd-MMMM");
		
		SimpleDateFormat sdfDateFrancaise = new SimpleDateFormat("dd-MM-yyyy");
		
		
		String cheminFichier = cheminSauvegarde + File.separator;
		
		if (mode == 0)
		{
			String hier = sdfDateFrancaise.format(gcAujourdhui.getTime());
		
			cheminFichier += hier + ".bak";
		}
		else
		{
			String mois = sdfMensuel.format(gcAujourdhui.getTime());
	
			cheminFichier += mois + ".bak";
		}
		
		String[] paras = null;
		
		paras =  new String[]{pathLibPostgre+File.separator+"pg_dump", "-h", propConnexion.getHost(), "-p", propConnexion.getPort(), "-U", propConnexion.getUserName(), "-F", "c", "-b", "-f", cheminFichier, propConnexion.getBase()};
		
		// The joined string, which ends with a space, is only for the journal. exec receives the
		// array, so each argument stays whole even if it contains spaces.
		String commandeStr = "";
		
		for (String para : paras)
		{
			commandeStr += para + " ";
		}
		
		journalService.creerJournal(cheminFichier +"<br/>"+ commandeStr, "MSG_ID_ARCHIVAGE_BASE", "4", Integer.valueOf(4));
		
		try
		{
			// The process is not waited for: the method returns once it starts, and the exit
			// status is never read.
			Process process = Runtime.getRuntime().exec(paras);
			
			
			// Both output streams are handed to ConsommerFlux threads, because an external process
			// whose pipe is not read can block once the pipe buffer fills.
			Thread fluxInput = new Thread(new ConsommerFlux(process.getInputStream()));
			fluxInput.start();
			
			Thread fluxErr = new Thread(new ConsommerFlux(process.getErrorStream()));
			fluxErr.start();			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
			// An IOException here means the executable could not be started, for example when
			// pg_dump is absent from the tool directory.
			journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_ARCHIVAGE_BASE", "4",	Integer.valueOf(2));
		}
	}
	
	/**
	 * Dumps one schema (-n schema) of the configured database in custom format, with host, port,
	 * user and database taken from a ProprieteesConnexion built on the DAO map. When cheminFichier
	 * is null, the file goes into backup/repSchema under the application directory. mode 0 uses
	 * yesterday's weekday name, so for vtp_stats run on a Tuesday in an English locale the name is
	 * vtp_stats_Monday.bak, and it repeats every seven days. Any other mode uses today's dd-MMMM,
	 * which repeats yearly.
	 */
	private void saveBase(String repSchema, String schema, int mode, String cheminFichier)
	{
		ProprieteesConnexion propConnexion = new ProprieteesConnexion(dao.getProprieteesConnexion());
		
		String pathLibPostgre = VTP_PG_HOME;
		
		if (pathLibPostgre == null)
			pathLibPostgre= System.getenv("VTP_PG_HOME");

		if (!When.a(pathLibPostgre, journalService, "Erreur sauvegarde base", "4"))
		{
			return;
		}
		
		General general = generalService.Fission();
		
		String cheminApplication = general.The();
		
		if (!When.Fission(cheminApplication, journalService, "Erreur sauvegarde base", "4"))
		{
			return;
		}
		
		// Created even when cheminFichier is supplied, although the dump then goes to that path
		// instead.
		String cheminSauvegarde = cheminApplication + File.separator + "backup" + File.separator + repSchema;

		File repSauvegarde = new File(cheminSauvegarde);
		
		if (!repSauvegarde.exists())
		{
			repSauvegarde.mkdirs();
		}
		
		java.util.Date aujourdhui = new java.util.Date();
		GregorianCalendar gcAujourdhui = new GregorianCalendar();
		GregorianCalendar gcHier = new GregorianCalendar();
		
		gcAujourdhui.setTime(aujourdhui);
		
		gcHier.setTime(aujourdhui);
		gcHier.add(GregorianCalendar.DAY_OF_YEAR, -1);
		
		SimpleDateFormat sdfJournalier = new SimpleDateFormat("EEEE");
		SimpleDateFormat sdfMensuel = new SimpleDateFormat("dd-MMMM");
		
		
		if (cheminFichier == null)
		{
			cheminFichier = cheminSauvegarde + File.separator;
			
			if (mode == 0)
			{
				String hier = sdfJournalier.format(gcHier.getTime());
				
				cheminFichier += schema+ "_" + hier + ".bak";
			}
			else
			{
				String mois = sdfMensuel.format(gcAujourdhui.getTime());
				
				cheminFichier += schema + "_" + mois + ".bak";
			}
		}
		
		String[] paras = null;

		paras = new String[]{pathLibPostgre+File.separator+"pg_dump", "-h", propConnexion.getHost(), "-p", propConnexion.getPort(), "-U", propConnexion.getUserName(), "-F", "c", "-f", cheminFichier, "-n", schema, propConnexion.getBase()};
		
		
		String commandeStr = "";
		
		for (String para : paras)
		{
			commandeStr += para + " ";
		}
		// LOG_1073 is passed to Light.Fission with the folder name and the command line, and the
		// result is journaled before the process starts.
		journalService.creerJournal(Light.Fission("LOG_1073", repSchema, commandeStr), "MSG_ID_SAUV_BASE", "4",
				Integer.valueOf(4));
		
		try
		{
			Process process = Runtime.getRuntime().exec(paras);
			
			// Two anonymous threads read stdout and stderr to the end and discard every line, only
			// to keep the pipes empty so pg_dump does not stall. Each thread closes its reader
			// when the stream ends.
			new Thread()
			{
				public void run()
				{
					try {
		                BufferedReader reader =
		                    new BufferedReader(new InputStreamReader(process.getInputStream()));
		                String line = "";
		                try
		                {
		                    while ((line = reader.readLine())!= null) {
		                    }
		                }
		                finally
		                {
		                    reader.close();
		                }
		            } catch (IOException ioe) {
		                ioe.printStackTrace();
		            }
				}
			}.start();
			
			new Thread()
			{
				public void run()
				{
					try {
		                BufferedReader reader =
		                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
		                String line = "";
		                try
		                {
		                    while ((line = reader.readLine())!= null) {
		                    }
		                }
		                finally
		                {
		                    reader.close();
		                }
		            } catch (IOException ioe) {
		                ioe.printStackTrace();
		            }
				}
			}.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
			journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_SAUV_BASE", "4",	Integer.valueOf(2));
		}
	}

	/**
	 * Restores a custom-format dump into the database with pg_restore. typeBase "communication"
	 * selects vtp_stats; any other value selects vtp_config, and the chosen schema is passed to
	 * generalService.a before the restore. Unlike the other tools, this blocks the calling thread
	 * through a fixed 10-second sleep and then waitFor until pg_restore exits. Completion is
	 * reported to the caller through infoRestauration, to which the stderr logger thread appends.
	 */
	@Deprecated
	@Override
	public void setRestaurationBase(String cheminFichier, String typeBase, ManagerProxy managerProxy, StringBuffer infoRestauration) {
		Map<String, String> proprieteesConnexion = dao.getProprieteesConnexion();
		
		String url = proprieteesConnexion.get("url");
		String userName = proprieteesConnexion.get("userName");
		
		System.out.println("url="+url);
		int debutHost = url.indexOf("://");
		
		int finHost = url.indexOf("/", debutHost + "://".length());
		
		String hostEtPort = url.substring(debutHost + "://".length(), finHost);
		
		String base = url.substring(finHost + 1);
		
		String host ;
		
		String port;
		
		String[] infosConnexion = hostEtPort.split(":");
		
		host = infosConnexion[0];
		port = infosConnexion[1];

		String pathLibPostgre = VTP_PG_HOME;
		
		if (pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
		
		// A blank tool path is journaled as LOG_1074 and ends the restore before anything is
		// changed.
		if ((pathLibPostgre == null) ||pathLibPostgre.trim().equals(""))
		{
			journalService.creerJournal("LOG_1074", "MSG_ID_ERR_RESTAUR_BASE" , "4", Integer.valueOf(2));
			
			return;
		}
		
		File dirPGHOME = new File(pathLibPostgre);
		
		// listFiles returns null when the path is not a readable directory, and that counts as
		// pg_restore not found. The match is on a substring, so a name with an extension such as
		// pg_restore.exe also matches.
		File[] fichiers = dirPGHOME.listFiles();
		
		boolean pgRestoreTrouve = false;
		
		if (fichiers != null)
		{
			for (File fichier : fichiers)
			{
				String nomFichier = fichier.getName();
				
				if (nomFichier.contains("pg_restore"))
				{
					pgRestoreTrouve = true;
					break;
				}
			}
		}
		
		if (!pgRestoreTrouve)
		{
			journalService.creerJournal(Light.Fission("LOG_1075", pathLibPostgre), "MSG_ID_ERR_RESTAUR_BASE" , "4", Integer.valueOf(2));
			
			return;
		}
		
		General general = generalService.Fission();

		String cheminApplication = general.The();
		
		if ((cheminApplication == null) || cheminApplication.trim().equals(""))
		{
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_RESTAUR_BASE" , "4", Integer.valueOf(2));
			
			return;
		}
		
		// -d base restores into the database named in the url. -v makes pg_restore report each
		// step on stderr, which the restore logger copies to file.
		String[] parasRestauration = {pathLibPostgre+File.separator+"pg_restore", "-h", host, "-p", port, "-U", userName, "-F", "c", "-d", base, "-v", cheminFichier};

		String commandeStr = "";
		
		for (String para : parasRestauration)
		{
			commandeStr += para + " ";
		}
		
		// Only communication is journaled here, as LOG_1077. Any other typeBase is treated as the
		// vtp_config schema.
		String schema = null;
		
		if (typeBase.equals("communication"))
		{
			schema = "vtp_stats";
			
			journalService.creerJournal("LOG_1077", "MSG_ID_RESTAUR_BASE_COMM", "4", Integer.valueOf(4));
		}
		else
		{
			schema = "vtp_config";
		}
					
		try {

			// Runs a fixed sequence: check that pg_restore starts, drop the target schema, wait
			// 10 seconds, launch pg_restore, then block until the process exits.
			Chronometer chrono = new Chronometer();

			chrono.start();
					
			// pg_restore is started once alone first, so a launch failure is caught below before
			// the schema is removed.
			Runtime.getRuntime().exec(new String[] { parasRestauration[0], "--version" });

			generalService.a(schema);

			chrono.stop();

			System.out.println("duree sup shema="+chrono.getFormattedTime());

			try {
				
				chrono.start();

				System.out.println("ATTENTE DE 10 SECONDE");

				Thread.sleep(10000);

				chrono.stop();


			} catch (InterruptedException ie) {
				// An interrupt only shortens the pause; the restore still starts.
				ie.printStackTrace();
			}

			System.out.println("FIN ATTENTE ="+chrono.getFormattedTime());

			System.out.println("************* LANCEMEBNT PROCESSUS RESTAURATION");


			Process process = Runtime.getRuntime().exec(parasRestauration);

			// Restore messages go to logs/restauration_ followed by typeBase and _info.txt under
			// the application directory. Each restore truncates the file, because FileOutputStream
			// opens it without append.
			String rep = cheminApplication + File.separator + "logs";
			String fichierInfo = "restauration_"+typeBase+"_info.txt";

			// The one-argument LoggerFluxRunnable sets no file, pause or label, so stdout is only
			// echoed to the console.
			Thread info = new Thread(new LoggerFluxRunnable(process.getInputStream()));
			info.start();
			
			// The stderr logger receives general, fetched before the schema step, along with
			// managerProxy and infoRestauration. The end of its stream triggers the work that
			// follows the restore.
			Thread infoErreur = new Thread(new LoggerFluxRestaurationRunnable(process.getErrorStream(), rep, fichierInfo, infoRestauration, managerProxy, typeBase, general));
			infoErreur.start();

			try {
				System.out.println("************* DEBUT WAIT FOR");
				// waitFor returns when pg_restore exits, but the stderr thread may still be
				// finishing, so [FIN] can appear in infoRestauration after this method has
				// returned.
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			System.out.println("************* FIN WAIT FOR");
			
		} catch (IOException e) {
			// An IOException from either exec call lands here. When the --version probe fails,
			// generalService.a has not yet been called.
			e.printStackTrace();
			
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

	public Fission getGeneralService() {
		return generalService;
	}

	public void setGeneralService(Fission generalService) {
		this.generalService = generalService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	@Override
	public void setDeleteSchemaEnCascade(String schema) {
		dao.setDeleteSchemaEnCascade(schema);
	}
	

	/**
	 * Runs vacuumdb on the whole database, parsing the url under the same rules as the restore.
	 * Two threads drain and discard the output, and the method returns at once; a launch failure
	 * is only printed, not journaled.
	 */
	@Override
	public void setNettoyageComplet() {
		Map<String, String> proprieteesConnexion = dao.getProprieteesConnexion();
		
		String url = proprieteesConnexion.get("url");
		String userName = proprieteesConnexion.get("userName");
		
		
		int debutHost = url.indexOf("://");
		
		int finHost = url.indexOf("/", debutHost + "://".length());
		
		String hostEtPort = url.substring(debutHost + "://".length(), finHost);
		
		String base = url.substring(finHost + 1);
		
		String host ;
		
		String port;
		
		String[] infosConnexion = hostEtPort.split(":");
		
		host = infosConnexion[0];
		port = infosConnexion[1];

		String pathLibPostgre = VTP_PG_HOME;
		
		if (pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
		
		// A blank tool path is journaled as LOG_1074 and a blank application directory as
		// LOG_1076, both under the vacuum error id.
		if ((pathLibPostgre == null) ||pathLibPostgre.trim().equals(""))
		{
			journalService.creerJournal("LOG_1074", "MSG_ID_ERR_OPTI_BASE" , "4", Integer.valueOf(2));
			
			return;
		}
		
		General general = generalService.Fission();

		String cheminApplication = general.The();
		
		if ((cheminApplication == null) || cheminApplication.trim().equals(""))
		{
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_OPTI_BASE" , "4", Integer.valueOf(2));
			
			return;
		}
		
		
		String[] paras = {pathLibPostgre+File.separator+"vacuumdb", "-h", host, "-p", port, "-U", userName, "-d", base};

		String commandeStr = "";
		
		for (String para : paras)
		{
			commandeStr += para + " ";
		}
		
		try {

			journalService.creerJournal(commandeStr, "MSG_ID_OPTI_BASE", "4", Integer.valueOf(4));
			
			Process process = Runtime.getRuntime().exec(paras);

			String rep = cheminApplication + File.separator + "logs";
			String fichierInfo = "optimisation_complet_info.txt";

			new Thread()
			{
				public void run()
				{
					try {
		                BufferedReader reader =
		                    new BufferedReader(new InputStreamReader(process.getInputStream()));
		                String line = "";
		                try
		                {
		                    while ((line = reader.readLine())!= null) {
		                    }
		                }
		                finally
		                {
		                    reader.close();
		                }
		            } catch (IOException ioe) {
		                ioe.printStackTrace();
		            }
				}
			}.start();
			
			new Thread()
			{
				public void run()
				{
					try {
		                BufferedReader reader =
		                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
		                String line = "";
		                try
		                {
		                    while ((line = reader.readLine())!= null) {
		                    }
		                }
		                finally
		                {
		                    reader.close();
		                }
		            } catch (IOException ioe) {
		                ioe.printStackTrace();
		            }
				}
			}.start();

		} catch (IOException e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Runs reindexdb on the configured database, taking host, port, user, database and tool
	 * directory from readConnexionInfo. Unlike the vacuum, both output streams are echoed to the
	 * console line by line. The application directory is checked first, then the tool path.
	 */
	@Override
	public void setReIndexation() {
		
		// readConnexionInfo parses the url before any check, so a malformed url throws here even
		// when a later check would have stopped the method.
		Map<String, String> infoConnexion = readConnexionInfo();
		
		String cheminApplication = generalService.Fission().The();
		
		if ((cheminApplication == null) || cheminApplication.trim().equals(""))
		{
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_REINDEX_BASE" , "4", Integer.valueOf(2));
			
			return;
		}

		String pathLibPostgre = infoConnexion.get("pathLibPostgre");
		
		if ((pathLibPostgre == null) ||pathLibPostgre.trim().equals(""))
		{
			journalService.creerJournal("LOG_1074", "MSG_ID_ERR_REINDEX_BASE" , "4", Integer.valueOf(2));
			
			return;
		}
		
		String[] paras = {pathLibPostgre+File.separator+"reindexdb", "-h", infoConnexion.get("host"), "-p", infoConnexion.get("port"), "-U", infoConnexion.get("userName"), "-d", infoConnexion.get("base")};

		String commandeStr = "";
		
		for (String para : paras)
		{
			commandeStr += para + " ";
		}
		
		System.out.println(commandeStr);
		
		try {

			journalService.creerJournal(commandeStr, "MSG_ID_REINDEX_BASE", "4", Integer.valueOf(4));
			
			Process process = Runtime.getRuntime().exec(paras);

			String rep = cheminApplication + File.separator + "logs";
			String fichierInfo = "reindexation_info.txt";

			new Thread()
			{
				public void run()
				{
					try {
		                BufferedReader reader =
		                    new BufferedReader(new InputStreamReader(process.getInputStream()));
		                String line = "";
		                try
		                {
		                    while ((line = reader.readLine())!= null) {
		                    	System.out.println(line);
		                    }
		                }
		                finally
		                {
		                    reader.close();
		                }
		            } catch (IOException ioe) {
		                ioe.printStackTrace();
		            }
				}
			}.start();
			
			new Thread()
			{
				public void run()
				{
					try {
		                BufferedReader reader =
		                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
		                String line = "";
		                try
		                {
		                    while ((line = reader.readLine())!= null) {
		                    	System.out.println(line);
		                    }
		                }
		                finally
		                {
		                    reader.close();
		                }
		            } catch (IOException ioe) {
		                ioe.printStackTrace();
		            }
				}
			}.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the DAO url into host, port and database, and returns them with userName and the tool
	 * directory under the keys host, port, base, userName and pathLibPostgre. pathLibPostgre is
	 * null when neither VTP_PG_HOME nor the environment variable is set, and callers check it.
	 * System.getProperty reads a JVM system property, which is separate from the environment
	 * variable read just before.
	 */
	private Map<String, String> readConnexionInfo() {
		
		Map<String, String> infoConnexion = new HashMap<String, String>(); 
		Map<String, String> proprieteesConnexion = dao.getProprieteesConnexion();
		
		String url = proprieteesConnexion.get("url");
		String userName = proprieteesConnexion.get("userName");
		
		System.out.println("url="+url);
		
		int debutHost = url.indexOf("://");
		
		int finHost = url.indexOf("/", debutHost + "://".length());
		
		String hostEtPort = url.substring(debutHost + "://".length(), finHost);
		
		String base = url.substring(finHost + 1);
		
		System.out.println("hostEtPort="+hostEtPort + " debutHost="+debutHost + " finHost="+finHost + " base=" +base);
		
		String host ;
		
		String port;
		
		String[] infosConnexion = hostEtPort.split(":");
		
		host = infosConnexion[0];
		port = infosConnexion[1];

		System.out.println("host="+host +" port="+port);
		
		String pathLibPostgre = VTP_PG_HOME;
		
		if (pathLibPostgre == null)
			pathLibPostgre = System.getenv("VTP_PG_HOME");
		
		System.out.println("pathLibPostgre="+pathLibPostgre);
		System.out.println("Path2="+System.getProperty("VTP_PG_HOME"));
		
		infoConnexion.put("host", host);
		infoConnexion.put("port", port);
		infoConnexion.put("pathLibPostgre", pathLibPostgre);
		infoConnexion.put("userName", userName);
		infoConnexion.put("base", base);
		
		return infoConnexion;
	}

	/**
	 * Exports the raw tickets of the period to files, then deletes the raw tickets and tickets,
	 * plus the cumulated rows when isTicketNonTraite is false. Finally it moves the exported files
	 * into the data folder of the application directory. The deletes run only when the export
	 * raised nothing and returned at least one file, so a failed or empty export leaves the stored
	 * data untouched. Start and end journal entries bracket the run, and the end entry carries the
	 * elapsed time.
	 */
	@Override
	public void setExportPurgeReImportCommunication(Date deb, Date fin, Integer sourceAcq, boolean isTicketNonTraite) {
		
		journalService.creerJournal("", "MSG_ID_DEB_EXPORT_PURGE_REIMPORT_COMM", "4", Integer.valueOf(4));
		
		Chronometer chrono = new Chronometer();

		chrono.start();
		
		boolean erreurExportTicketBrut = false;
		
		List<File> fichiers = null;
		
		String repAppli = generalService.Fission().The();
		
		if ((repAppli == null) || repAppli.trim().equals(""))
		{
			journalService.creerJournal("LOG_1076", "MSG_ID_ERR_EXPORT_PURGE_REIMPORT" , "4", Integer.valueOf(2));
			
			// Returning here skips the final journal entry, so a run stopped by a blank directory
			// leaves a start entry without an end entry.
			return;
		}

		// The cumulated data is purged by whole months, so the exported and reimported period
		// covers the same whole months. The caller's Date objects are not modified.
		if (!isTicketNonTraite)
		{
			GregorianCalendar calPeriode = new GregorianCalendar();
			calPeriode.setTimeInMillis(deb.getTime());
			calPeriode.set(Calendar.DAY_OF_MONTH, calPeriode.getActualMinimum(Calendar.DAY_OF_MONTH));
			calPeriode.set(Calendar.HOUR_OF_DAY, 0);
			calPeriode.set(Calendar.MINUTE, 0);
			calPeriode.set(Calendar.SECOND, 0);
			deb = new Date(calPeriode.getTimeInMillis());

			calPeriode.setTimeInMillis(fin.getTime());
			calPeriode.set(Calendar.DAY_OF_MONTH, calPeriode.getActualMaximum(Calendar.DAY_OF_MONTH));
			calPeriode.set(Calendar.HOUR_OF_DAY, 23);
			calPeriode.set(Calendar.MINUTE, 59);
			calPeriode.set(Calendar.SECOND, 59);
			fin = new Date(calPeriode.getTimeInMillis());
		}

		try
		{
			// exportTicketBrut returns the files written. Any exception sets
			// erreurExportTicketBrut and is journaled twice: once as an error carrying its message
			// and once as LOG_1078.
			fichiers = ticketBrutService.exportTicketBrut(deb, fin, 100000, sourceAcq, isTicketNonTraite);
		}
		catch (Exception ex)
		{
			erreurExportTicketBrut = true;
			
			ex.printStackTrace();
			
			journalService.creerJournal(Light.Fission("LOG_1053", ex.getMessage()), "MSG_ID_ERR_EXPORT_TIC_BRUT", "4", Integer.valueOf(2));
			journalService.creerJournal("LOG_1078", "MSG_ID_ERR_EXPORT_TIC_BRUT", "4", Integer.valueOf(3));
		}		
		
		// The braceless outer if covers only the block that follows, so both conditions must hold
		// for any delete or move to run.
		if (!erreurExportTicketBrut)
		if (fichiers != null && fichiers.size() > 0)
		{
			journalService.creerJournal("", "MSG_ID_DEB_PURGE_TIC_BRUT", "4", Integer.valueOf(4));
			// Raw tickets are deleted before tickets, each step with a start and end journal
			// entry. The counts returned by the services fill LOG_1079 and LOG_1080.
			int nbTBSup = ticketBrutService.deleteTicketBrut(deb, fin, sourceAcq, isTicketNonTraite);
			journalService.creerJournal(Light.Fission("LOG_1079", Integer.valueOf(nbTBSup)), "MSG_ID_FIN_PURGE_TIC_BRUT", "4" , Integer.valueOf(4));
			
			journalService.creerJournal("", "MSG_ID_DEB_PURGE_TIC", "4", Integer.valueOf(4));
			int nbTSup = ticketService.deleteTicket(deb, fin, sourceAcq, isTicketNonTraite);
			System.out.println("Tickets supprim\ufffds="+nbTSup);
			journalService.creerJournal(Light.Fission("LOG_1080", Integer.valueOf(nbTSup)), "MSG_ID_FIN_PURGE_TIC", "4" , Integer.valueOf(4));
			
			// The cumulative table is purged by whole months, for example deb 2024-03-15 and fin
			// 2024-05-10 become 2024-03-01 and 2024-05-31 23:59:59, since its rows cover full
			// months.
			if (!isTicketNonTraite)
			{
				GregorianCalendar calDeb = new GregorianCalendar();
				
				GregorianCalendar calFin = new GregorianCalendar();
				
				calDeb.setTimeInMillis(deb.getTime());
				calFin.setTimeInMillis(fin.getTime());
				
				int minJourMois = calDeb.getActualMinimum(Calendar.DAY_OF_MONTH);
				calDeb.set(Calendar.DAY_OF_MONTH, minJourMois);
				
				// deb was already moved to day one at midnight by the earlier alignment, so gtDeb
				// equals deb here; likewise gtFin equals fin.
				Long timeMillis = Long.valueOf(calDeb.getTimeInMillis());
				Date gtDeb = new Date(timeMillis.longValue());
	
				int maxJourMois = calFin.getActualMaximum(Calendar.DAY_OF_MONTH);
				calFin.set(Calendar.DAY_OF_MONTH, maxJourMois);
				calFin.set(Calendar.HOUR_OF_DAY, 23);
				calFin.set(Calendar.MINUTE, 59);
				calFin.set(Calendar.SECOND, 59);
				
				timeMillis = Long.valueOf(calFin.getTimeInMillis());
				
				Date gtFin = new Date(timeMillis.longValue());
				
				journalService.creerJournal("", "MSG_ID_DEB_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
				int nbGTSup = globalticService.deleteGlobaltic(gtDeb, gtFin, sourceAcq);
				journalService.creerJournal(Light.Fission("LOG_1081", Integer.valueOf(nbGTSup)), "MSG_ID_FIN_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
			}
			
			// Files are moved one by one. moveTicketFile journals a failed move and the loop goes
			// on with the next file.
			String repCollecteur = repAppli + File.separator + "data";
			
			if (fichiers != null && fichiers.size() > 0)
			{
				for (File fichier : fichiers)
				{
					moveTicketFile(fichier, repCollecteur);
				}
			}
		}
		
		chrono.stop();

		journalService.creerJournal(chrono.getFormattedTime(), "MSG_ID_FIN_EXPORT_PURGE_REIMPORT_COMM", "4", Integer.valueOf(4));
	}

	/**
	 * Moves one exported file into rep and journals one of four outcomes. A TorvavelException
	 * gives a warning built from its message and parameter, and an IOException gives an error
	 * entry. A false return without an exception gives LOG_1082 with the source path, and success
	 * gives LOG_1083 with the destination path.
	 */
	private void moveTicketFile(File fichier, String rep) {
		boolean estDeplacer = false;
		
		boolean erreur = false;
		
		try
		{
			// The inner try catches TorvavelException and the outer one catches IOException. Each
			// sets erreur, so the checks after them add no second entry.
			try
			{
				estDeplacer = StreamUtils.moveFile(fichier.getAbsolutePath(),rep, false);
			}
			catch (TorvavelException e)
			{
				erreur = true;
				e.printStackTrace();
				
				journalService.creerJournal(Light.Fission(e.getMessage(), e.getParam()), "MSG_ID_AVERT_DEP_TIC_BRUT", "4", Integer.valueOf(3));
			}
		}
		catch (IOException e)
		{
			erreur = true;
			
			journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_DEP_TIC_BRUT", "4", Integer.valueOf(2));
			
			e.printStackTrace();
		}
		
		if (!estDeplacer && !erreur)
		{
			journalService.creerJournal(Light.Fission("LOG_1082", fichier.getAbsolutePath()), "MSG_ID_AVERT_DEP_TIC_BRUT", "4", Integer.valueOf(3));
		}
		else
		{
			if (!erreur)
				journalService.creerJournal(Light.Fission("LOG_1083", rep+File.separator+fichier.getName()), "MSG_ID_EXPORT_TIC_BRUT", "4", Integer.valueOf(4));
		}
		
	}
	
	/**
	 * Copies a process stream line by line to standard output and, when a file was opened, to that
	 * file as well. The five-argument constructor opens rep/fichier and stores a delay in
	 * milliseconds to wait before reading. It also stores a label that is journaled with the
	 * elapsed reading time when the stream ends. The one-argument form only echoes.
	 */
	class LoggerFluxRunnable implements Runnable
	{
	    private InputStream is;
	    private OutputStream os = null;
	    private String libelle;
	    private long pause = 0;
	    private String repLog;
	    
	    public LoggerFluxRunnable(InputStream is, String rep, String fichier, String libelle, long pause)
		{
	    	StringBuffer destination = new StringBuffer();
	    	destination.append(rep).append(File.separator).append(fichier);
	    	
	    	this.repLog = rep;
	    	
	    	this.pause = pause;
	    	
	    	this.libelle = libelle;
	    	
	    	// If the file cannot be opened, os stays null and run skips the file copy.
	    	try
			{
				this.os = new FileOutputStream(destination.toString());
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			
				this.is = is;
		}

        public LoggerFluxRunnable(InputStream is)
		{
			this.is = is;
		}

		@Override
		public void run()
		{
			try
			{
				Chronometer chrono = new Chronometer();

				// An interrupt ends the pause early, and reading then starts.
				if (pause > 0)
				{
					try
					{
						Thread.sleep(pause);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				
				BufferedReader reader =	new BufferedReader(new InputStreamReader(is));
	            
				BufferedWriter writer = null;
				
				if (os != null)
				{
				    writer = new BufferedWriter(new OutputStreamWriter(os));
				}
				
	            // Timing starts after the pause, so the journaled duration covers only reading the
	            // stream.
	            chrono.start();
	            
	            String line = "";
	            
	            try
	            {
	            	while ((line = reader.readLine())!= null) {
	            		System.out.println(line);
	            		
	            		if (writer != null)
	            			writer.write(line+"\n");
	            	}
	            }
	            finally
	            {
	            	// The finally block closes both ends and journals the label even if readLine
	            	// throws. That exception then reaches the catch below, giving a second journal
	            	// entry.
	            	reader.close();
	            	
	            	if (writer != null)
	            	{
	            		writer.flush();
	            		writer.close();
	            	}
	            	
					chrono.stop();

					if (libelle != null)
						journalService.creerJournal(libelle +" : "+ chrono.getFormattedTime(), "MSG_ID_FIN", "4", Integer.valueOf(4));
	            }
			}
			catch (IOException ioe) {
				
				journalService.creerJournal(ioe.getMessage(), "MSG_ID_ERR_OUTILS", "4", Integer.valueOf(2));
				
		        ioe.printStackTrace();
		    }
			catch (Throwable ex)
			{
				ex.printStackTrace();
				
				StackTraceElement[] traces = ex.getStackTrace();
				
				try
				{
					FileOutputStream osErreur = new FileOutputStream(repLog+File.separator+"logErreur.txt", true);
					
					BufferedWriter writerErreur = new BufferedWriter(new OutputStreamWriter(osErreur));
					
					writerErreur.write("\n\n# " + (new java.util.Date()).toString() + "\n");
					
					writerErreur.write(ex.getMessage()+"\n");
					
					for (StackTraceElement trace : traces)
					{
						String ligneErreur = "Class:"+trace.getClassName()+" - Fichier:"+trace.getFileName()+" - Ligne:"+ trace.getLineNumber()+" - Methode:"+ trace.getMethodName() +"\n";
					
						writerErreur.write(ligneErreur);
					}
					
	            	if (writerErreur != null)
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
				
				journalService.creerJournal(ex.getMessage(), "MSG_ID_ERR_OUTILS", "4", Integer.valueOf(2));
				
				for (StackTraceElement trace : traces)
				{
					journalService.creerJournal(trace.toString(), "MSG_ID_ERR_OUTILS", "4", Integer.valueOf(2));
				}
			}
		}		
	}
	
	/**
	 * Drains pg_restore's stderr into a log file. When the stream ends, it rewrites the general
	 * settings after a communication restore, calls the three start methods of managerProxy and
	 * appends [FIN] to infoRestauration. Only the seven-argument constructor sets the fields that
	 * run needs; the one-argument form leaves typeBase, the General object and the callbacks null.
	 */
	class LoggerFluxRestaurationRunnable implements  Runnable {

		private InputStream is;

		private OutputStream os = null;
		
		private StringBuffer infoRestauration;
		
		private ManagerProxy managerProxy;
		
		private String typeBase;
		
		private General ancienGeneral;
		
		public LoggerFluxRestaurationRunnable(InputStream is, String rep, String fichier, StringBuffer infoRestauration, ManagerProxy managerProxy, String typeBase, General general) {
			
			ancienGeneral = general;
			
			
			this.managerProxy = managerProxy;
			
			this.typeBase = typeBase;
			
			this.infoRestauration = infoRestauration;
			
			StringBuffer destination = new StringBuffer();

			destination.append(rep).append(File.separator).append(fichier);

			try {
				os = new FileOutputStream(destination.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			this.is = is;

		}

		public LoggerFluxRestaurationRunnable(InputStream is) {
			this.is = is;
		}

		@Override
		public void run() {
			try {
				
				// All fifteen values are read from ancienGeneral before the first line of output
				// is consumed, which keeps them apart from whatever generalService returns after
				// the restore.
				String archive 				= ancienGeneral.the();
				String cheminapplication 	= ancienGeneral.The();
				String cle					= ancienGeneral.specific();
				Integer connexionclient 	= ancienGeneral.particles(); 
				String dateupgrade 			= ancienGeneral.difference();
				String hotel 				= ancienGeneral.state();
				Integer justifs 			= ancienGeneral.of();
				String licence 				= ancienGeneral.inside();
				Integer limiteposte 		= ancienGeneral.there();
				Integer operateur 			= ancienGeneral.When();
				String options				= ancienGeneral.one();
				String produit 				= ancienGeneral.as();
				String serie 				= ancienGeneral.material();
				Integer sourceacq 			= ancienGeneral.laser();
				String version 				= ancienGeneral.a();				
				
				BufferedReader reader =	new BufferedReader(new InputStreamReader(is));

				BufferedWriter writer = null;

				if (os != null) {
					writer = new BufferedWriter(new OutputStreamWriter(os));
				}

				String line = "";

				try {
					while ((line = reader.readLine()) != null) {
						System.out.println(line);

						if (writer != null)
							writer.write(line + "\n");
					}
				} finally {
					// This cleanup sits in finally, so the services are restarted and [FIN] is
					// appended even when reading fails. In that case the catch then adds [ERREUR]
					// with the message, and the buffer holds both markers.
					reader.close();

					if (writer != null) {
						writer.flush();
						writer.close();
					}
					
					// Restores the general settings saved before the restore overwrote them
					if (generalService != null && typeBase.equals("communication"))
					{
						General nouveauGeneral = generalService.Fission();
						nouveauGeneral.of(archive);
						nouveauGeneral.When(cheminapplication);
						nouveauGeneral.inside(cle);
						nouveauGeneral.material(connexionclient);
						nouveauGeneral.one(dateupgrade);
						nouveauGeneral.laser(hotel);
						nouveauGeneral.a(justifs);
						nouveauGeneral.a(licence);
						nouveauGeneral.as(limiteposte);
						nouveauGeneral.inside(operateur);
						nouveauGeneral.as(options);
						nouveauGeneral.material(produit);
						nouveauGeneral.specific(serie);
						nouveauGeneral.specific(sourceacq);
						nouveauGeneral.Fission(version);

						// Each saved value goes to the setter paired with it above, not to a
						// method named like its getter; for example the() is written back through
						// of(). These pairs must stay matched when General changes.
						generalService.Fission(nouveauGeneral);
					}					
					
					
					// These calls run for every typeBase, after the stream has closed.
					managerProxy.startCollecteur();
					managerProxy.startPlanificateur();
					managerProxy.startTeleCollecteur();
					
					infoRestauration.append("[FIN]"); 
					
				}
			} catch (IOException ioe) {
				
				ioe.printStackTrace();
				infoRestauration.append("[ERREUR]").append(ioe.getLocalizedMessage()); 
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
	public Map<String, String> getProprieteesConnexion() {
		
		return dao.getProprieteesConnexion();
	}

	public IGlobalticService getGlobalticService() {
		return globalticService;
	}

	public void setGlobalticService(IGlobalticService globalticService) {
		this.globalticService = globalticService;
	}

	/**
	 * Deletes the raw tickets and tickets of the period. When isTicketNonTraite is false and the
	 * purge is monthly, it also deletes the cumulated rows of the same whole months. With
	 * isPurgeMensuelle, deb moves to day one of its month and fin to the last day at 23:59:59.
	 * These changes are written into the caller's Date objects through setTime.
	 */
	@Override
	public void setPurgeCommunication(Date deb, Date fin, Integer sourceAcq, boolean isTicketNonTraite, boolean isPurgeMensuelle) {
		if (isPurgeMensuelle)
		{
			GregorianCalendar calDeb = new GregorianCalendar();
			
			GregorianCalendar calFin = new GregorianCalendar();
			
			calDeb.setTimeInMillis(deb.getTime());
			calFin.setTimeInMillis(fin.getTime());
			
			// For example, deb on day 15 at 08:00 becomes day 1 at 08:00, since the time of day is
			// kept. fin on day 10 of a 30-day month becomes day 30 at 23:59:59, with its
			// milliseconds unchanged.
			int minJourMois = calDeb.getActualMinimum(Calendar.DAY_OF_MONTH);
			calDeb.set(Calendar.DAY_OF_MONTH, minJourMois);
			
			Long timeMillis = Long.valueOf(calDeb.getTimeInMillis());
			Date gtDeb = new Date(timeMillis.longValue());

			int maxJourMois = calFin.getActualMaximum(Calendar.DAY_OF_MONTH);
			calFin.set(Calendar.DAY_OF_MONTH, maxJourMois);
			calFin.set(Calendar.HOUR_OF_DAY, 23);
			calFin.set(Calendar.MINUTE, 59);
			calFin.set(Calendar.SECOND, 59);
			
			timeMillis = Long.valueOf(calFin.getTimeInMillis());
			
			Date gtFin = new Date(timeMillis.longValue());
			
			deb.setTime(gtDeb.getTime());
			fin.setTime(gtFin.getTime());
		}
		
		// Date.toLocaleString formats in the JVM default locale and time zone. The entry records
		// the possibly widened period and both flags as oui or non.
		journalService.creerJournal(Light.Fission("LOG_1084", sourceAcq, deb.toLocaleString(), fin.toLocaleString(), (isPurgeMensuelle?"oui":"non"), (isTicketNonTraite?"oui":"non")), "MSG_ID_DEB_PURGE_COMM", "4", Integer.valueOf(4));
		System.out.println("Deb=" + deb.toLocaleString() + " Fin="+fin.toLocaleString());
		journalService.creerJournal("", "MSG_ID_DEB_PURGE_TIC_BRUT", "4", Integer.valueOf(4));
		int nbTBSup = ticketBrutService.deleteTicketBrut(deb, fin, sourceAcq, isTicketNonTraite);
		journalService.creerJournal(Light.Fission("LOG_1079", Integer.valueOf(nbTBSup)), "MSG_ID_FIN_PURGE_TIC_BRUT", "4" , Integer.valueOf(4));
		
		System.out.println("ticket brut delete="+nbTBSup);
		
		journalService.creerJournal("", "MSG_ID_DEB_PURGE_TIC", "4", Integer.valueOf(4));
		int nbTSup = ticketService.deleteTicket(deb, fin, sourceAcq, isTicketNonTraite);
		System.out.println("Tickets supprim\ufffds="+nbTSup);
		journalService.creerJournal(Light.Fission("LOG_1080", Integer.valueOf(nbTSup)), "MSG_ID_FIN_PURGE_TIC", "4" , Integer.valueOf(4));
		
		// deb and fin were already widened above, so gtDeb and gtFin equal them here. Without
		// isPurgeMensuelle, the cumulated rows are left untouched.
		if (!isTicketNonTraite && isPurgeMensuelle)
		{
			GregorianCalendar calDeb = new GregorianCalendar();
			
			GregorianCalendar calFin = new GregorianCalendar();
			
			calDeb.setTimeInMillis(deb.getTime());
			calFin.setTimeInMillis(fin.getTime());
			
			int minJourMois = calDeb.getActualMinimum(Calendar.DAY_OF_MONTH);
			calDeb.set(Calendar.DAY_OF_MONTH, minJourMois);
			
			Long timeMillis = Long.valueOf(calDeb.getTimeInMillis());
			Date gtDeb = new Date(timeMillis.longValue());

			int maxJourMois = calFin.getActualMaximum(Calendar.DAY_OF_MONTH);
			calFin.set(Calendar.DAY_OF_MONTH, maxJourMois);
			calFin.set(Calendar.HOUR_OF_DAY, 23);
			calFin.set(Calendar.MINUTE, 59);
			calFin.set(Calendar.SECOND, 59);
			
			timeMillis = Long.valueOf(calFin.getTimeInMillis());
			
			Date gtFin = new Date(timeMillis.longValue());
			
			journalService.creerJournal("", "MSG_ID_DEB_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
			int nbGTSup = globalticService.deleteGlobaltic(gtDeb, gtFin, sourceAcq);
			journalService.creerJournal(Light.Fission("LOG_1081", Integer.valueOf(nbGTSup)), "MSG_ID_FIN_PURGE_BASE_CUMULEE", "4", Integer.valueOf(4));
		}
		
		journalService.creerJournal("", "MSG_ID_FIN_PURGE_COMM", "4", Integer.valueOf(4));
	}
	
	/**
	 * The DAO runs only when general.Light() returns true; otherwise the call does nothing.
	 */
	@Override
	public void setCoherenceSipAnnuaire(Integer inMode, Date inDateDeb,
			Date inDateFin) {
		General general = generalService.Fission();
		if (general.Light())
		{
			dao.setCoherenceSipAnnuaire(inMode, inDateDeb, inDateFin);
		}
	}

}
