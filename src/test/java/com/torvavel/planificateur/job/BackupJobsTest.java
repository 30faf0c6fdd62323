/*
 * Runs the scheduled backup and archive jobs against the real base and checks the pg_dump files
 * they leave. setUp points the stored application folder at a fresh temporary folder and takes the
 * PostgreSQL folder from the VTP_PG_HOME environment variable. tearDown puts back the folder, the
 * hotel flag and the static PG home, and deletes every job the tests may have scheduled. Each test
 * first schedules a job through Plannificateur, then fires it with run. It then waits on the dump
 * with assertDump and counts the journal entries written since the mark taken in setUp.
 */
package com.torvavel.planificateur.job;

import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.proxy.impl.ManagerProxy;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.impl.OutilsService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.stats.service.IOutilsService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.spi.TriggerFiredBundle;

/**
 * Jobs 1-6 and 15: backups of a schema, and the archive of the whole base, with pg_dump, each job
 * scheduled by Plannificateur and run through its Quartz class (jobs 2, 5 and 6 take the path of
 * jobs 1, 4 and 3 with another schema or mode).
 */
public class BackupJobsTest {

	/**
	 * A new folder for each test, deleted afterwards, so dumps from one test never satisfy
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IGeneralService generalService;
	/**
	 * Saved in setUp and written back in tearDown, because setUp and some tests change the stored
	 * General.
	 */
	private String oldChemin;
	private String oldHotel;
	private String oldPgHome;
	private File appDir;
	/**
	 * The last journal entry before the test, so journal counts only the entries the test's jobs
	 * add.
	 */
	private int lastJournal;

	@Before
	public void setUp() throws Exception {
		generalService = (IGeneralService) BeanLocator.getBean("generalService");
		General g = generalService.getGeneral();
		oldChemin = g.getCheminApplication();
		oldHotel = g.getHotel();
		appDir = tmp.newFolder("app");
		// Dumps are written under this path, which is why the tests look for them under appDir.
		generalService.saveRepertoire(appDir.getAbsolutePath());
		// as App.main does with its second argument
		oldPgHome = OutilsService.VTP_PG_HOME;
		// The service reads this static field, while assertDump reads the environment variable
		// directly, so both use the same pg_restore.
		OutilsService.VTP_PG_HOME = System.getenv("VTP_PG_HOME");
		lastJournal = dernierJournal();
	}

	@After
	public void tearDown() throws Exception {
		OutilsService.VTP_PG_HOME = oldPgHome;
		General g = generalService.getGeneral();
		g.setCheminApplication(oldChemin);
		g.setHotel(oldHotel);
		generalService.saveGeneral(g);
		// Every job name any test schedules, so no trigger survives into the next test.
		for (String id : new String[] { "1", "2", "3", "4", "5", "6", "15" })
			Plannificateur.supprimerJob(id, Plannificateur.GROUPE_GENERALE);
	}

	@Test
	public void communicationBackupsDailyAndMonthly() throws Exception {
		// The job is stored under name "1" in GROUPE_GENERALE, which is where run looks it up.
		Plannificateur.planifierSauvegardeCom1("0", "0", "33", "3");
		run("1", new SauvegardeCom1Job());
		// The daily file is named after yesterday's weekday in the default locale: in an English
		// locale, a run on a Tuesday expects vtp_stats_Monday.bak.
		assertDump(new File(appDir, "backup/communication/vtp_stats_" + yesterday() + ".bak"), "vtp_stats", "general");

		Plannificateur.planifierSauvegardeCom2("10", "0", "33", "3");
		run("4", new SauvegardeCom2Job());
		// The monthly file takes today's day and full month name from month(), pattern dd-MMMM.
		assertDump(new File(appDir, "backup/communication/vtp_stats_" + month() + ".bak"), "vtp_stats", "general");
		// One entry from each of the two jobs above.
		assertEquals(2, journal(lastJournal, "MSG_ID_SAUV_BASE", "%vtp_stats%"));
	}

	@Test
	public void roomBackupsOnlyWithTheHotelFlag() throws Exception {
		General g = generalService.getGeneral();
		// With an empty hotel flag, job 3 must not even create backup/chambres.
		g.setHotel("");
		generalService.saveGeneral(g);
		Plannificateur.planifierSauvegardeChambre1("0", "0", "33", "3");
		run("3", new SauvegardeChambre1Job());
		assertFalse(new File(appDir, "backup/chambres").exists());

		g = generalService.getGeneral();
		g.setHotel("1");
		generalService.saveGeneral(g);
		// The same scheduled job is fired again, now with the flag set to "1".
		run("3", new SauvegardeChambre1Job());
		assertDump(new File(appDir, "backup/chambres/vtp_room_" + yesterday() + ".bak"), "vtp_room", "general");
	}

	@Test
	public void archiveOfTheWholeBase() throws Exception {
		Plannificateur.planifierArchivageBase("0", "0", "33", "3");
		run("15", new ArchivageBaseJob());
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		File f = new File(appDir, "archive/" + today + ".bak");
		// A single archive file must hold tables of both vtp_stats and vtp_config.
		assertDump(f, "vtp_stats", "general");
		assertDump(f, "vtp_config", "pargen");
		assertEquals(1, journal(lastJournal, "MSG_ID_ARCHIVAGE_BASE", "%" + today + ".bak%"));
	}

	@Test
	public void noDumpWithoutPgRestoreOrApplicationFolder() throws Exception {
		Plannificateur.planifierSauvegardeCom1("0", "0", "33", "3");
		// An empty folder stands in for PostgreSQL, so the job finds no tools and logs an entry
		// starting LOG_1075.
		OutilsService.VTP_PG_HOME = tmp.newFolder("nopg").getAbsolutePath();
		run("1", new SauvegardeCom1Job());
		assertEquals(1, journal(lastJournal, "Erreur sauvegarde base", "LOG_1075%"));

		OutilsService.VTP_PG_HOME = System.getenv("VTP_PG_HOME");
		// Points the application folder at a path that does not exist, so the job logs LOG_1076
		// and creates no backup folder.
		generalService.saveRepertoire(new File(appDir, "missing").getAbsolutePath());
		run("1", new SauvegardeCom1Job());
		assertEquals(1, journal(lastJournal, "Erreur sauvegarde base", "LOG_1076%"));
		assertFalse(new File(appDir, "backup").exists());
	}

	@Test
	public void restoreKeepsTheSchemaWhenPgRestoreCannotStart() throws Exception {
		// a PostgreSQL folder holding only pg_restore.exe: found by the check, but no pg_restore to launch here
		File pg = tmp.newFolder("pgwin");
		new File(pg, "pg_restore.exe").createNewFile();
		OutilsService.VTP_PG_HOME = pg.getAbsolutePath();
		StringBuffer info = new StringBuffer();
		((IOutilsService) BeanLocator.getBean("outilsService")).setRestaurationBase(
				new File(appDir, "vtp_stats.bak").getAbsolutePath(), "communication", null, info);
		// The failure reaches the caller only as text in info, and the vtp_stats.general table is
		// still there afterwards.
		assertTrue(info.length() > 0);
		assertEquals(1, entier("select count(*) from information_schema.tables"
				+ " where table_schema = 'vtp_stats' and table_name = 'general'"));
	}

	@Test(timeout = 120000)
	public void restoreRefillsTheSchemaItDrops() throws Exception {
		File bak = new File(appDir, "vtp_config.bak");
		IOutilsService outils = (IOutilsService) BeanLocator.getBean("outilsService");
		// Writes a real dump of vtp_config first, so the restore below has a file to read.
		outils.setSauvegardeBaseParametrage(0, bak.getAbsolutePath());
		assertDump(bak, "vtp_config", "pargen");
		new File(appDir, "logs").mkdirs();
		int pargen = entier("select count(*) from vtp_config.pargen");
		// nothing answers the proxy's commands: the restore's end sends them and goes on
		outils.setRestaurationBase(bak.getAbsolutePath(), "parametrage",
				new ManagerProxy(InetAddress.getLoopbackAddress(), 1), new StringBuffer());
		// The restore drops the schema and reloads it, so the row count must match the count taken
		// before.
		assertEquals(pargen, entier("select count(*) from vtp_config.pargen"));
	}

	/** Sessions of the given PostgreSQL tool open on the base. */
	static final String SESSIONS = "select count(*) from pg_stat_activity where application_name = ?";

	/** Runs the job as Quartz would, with the job detail the scheduler stored. */
	static void run(String name, Job job) throws Exception {
		// The bundle carries the stored detail and trigger, no calendar, no recovery, and fire
		// times of now.
		TriggerFiredBundle b = new TriggerFiredBundle(
				Plannificateur.scheduler.getJobDetail(name, Plannificateur.GROUPE_GENERALE),
				Plannificateur.scheduler.getTrigger(name, Plannificateur.GROUPE_GENERALE), null, false,
				new Date(), new Date(), null, null);
		// execute runs on this thread, so the job has returned before the assertions; only pg_dump
		// may still be running.
		job.execute(new JobExecutionContext(Plannificateur.scheduler, b, job));
	}

	private static String yesterday() {
		GregorianCalendar c = new GregorianCalendar();
		// add crosses month and year boundaries, so a run on the first of January gives the last
		// day of December.
		c.add(Calendar.DAY_OF_YEAR, -1);
		return new SimpleDateFormat("EEEE").format(c.getTime());
	}

	private static String month() {
		return new SimpleDateFormat("dd-MMMM").format(new Date());
	}

	/** Waits for pg_dump (not awaited by the service) to finish, then lists the dump with pg_restore. */
	private static void assertDump(File f, String schema, String table) throws Exception {
		// a custom-format dump is written when pg_dump closes it, before it leaves the base
		for (int i = 0; i < 300 && (f.length() == 0 || entier(SESSIONS, "pg_dump") > 0); i++)
			Thread.sleep(100);
		assertTrue(f + " missing", f.isFile());
		// pg_restore -l only lists the dump's contents; stderr is merged into stdout so that
		// reading one stream drains both.
		Process p = new ProcessBuilder(System.getenv("VTP_PG_HOME") + "/pg_restore", "-l", f.getAbsolutePath())
				.redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		boolean found = false;
		for (String l; (l = r.readLine()) != null;)
			found |= l.contains("TABLE DATA " + schema + " " + table + " ");
		// The exit code is checked only after the whole listing has been read.
		assertEquals(0, p.waitFor());
		assertTrue(schema + "." + table + " not in " + f, found);
	}
}
