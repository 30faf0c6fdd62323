/*
 * Schedules five maintenance jobs through Plannificateur and runs each through BackupJobsTest.run.
 * The effects are then checked in the database, the file system and the journal. setUp points the
 * application folder at a temporary folder, sets OutilsService.VTP_PG_HOME from the VTP_PG_HOME
 * environment variable and notes the last journal entry. Each journal count below starts from that
 * mark. tearDown restores the folder and the static, unschedules jobs 9, 10, 12, 13 and 16 from
 * GROUPE_GENERALE, and deletes the fixture rows, which all use ids 9901 to 9909, 9906 or 'T9NV'.
 */
package com.torvavel.planificateur.job;

import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.stats.service.impl.OutilsService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 12 and 13 (vacuumdb, reindexdb), 9 (purge of the directory), 10 (consistency of the tickets
 * against the directory) and 16 (purge of old editions), each scheduled by Plannificateur and run
 * through its Quartz class.
 */
public class MaintenanceJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The service used to save and restore the application folder.
	 */
	private IGeneralService generalService;
	private String oldChemin;
	private String oldPgHome;
	private File appDir;
	private int lastJournal;

	@Before
	public void setUp() throws Exception {
		generalService = (IGeneralService) BeanLocator.getBean("generalService");
		oldChemin = generalService.getGeneral().getCheminApplication();
		appDir = tmp.newFolder("app");
		generalService.saveRepertoire(appDir.getAbsolutePath());
		// VTP_PG_HOME is a static shared by every caller of OutilsService; it is saved here and
		// put back in tearDown.
		oldPgHome = OutilsService.VTP_PG_HOME;
		OutilsService.VTP_PG_HOME = System.getenv("VTP_PG_HOME");
		// Every journal(...) count below is passed this mark as its starting point.
		lastJournal = dernierJournal();
	}

	@After
	public void tearDown() throws Exception {
		OutilsService.VTP_PG_HOME = oldPgHome;
		generalService.saveRepertoire(oldChemin);
		// The tests schedule these ids again, so leaving them scheduled would clash with the next
		// test's scheduling.
		for (String id : new String[] { "9", "10", "12", "13", "16" })
			Plannificateur.supprimerJob(id, Plannificateur.GROUPE_GENERALE);
		executerTous("delete from vtp_stats.abonnes where idcle between 9901 and 9909",
				"delete from vtp_stats.exabonnes where idcle between 9901 and 9909",
				"delete from vtp_stats.fonction where idcle between 9901 and 9909",
				"delete from vtp_stats.niveau1 where idniv1 = 'T9NV'",
				"delete from vtp_stats.editiontb where tableau between 9901 and 9909",
				"delete from vtp_stats.ticket where compteur = 9906");
	}

	@Test
	public void vacuumThenReindexOfTheBase() throws Exception {
		// Counts pargen only when its last manual vacuum happened after the server time read just
		// before the job ran.
		String vacuumed = "select count(*) from pg_stat_user_tables where schemaname = 'vtp_config' and relname = 'pargen' and last_vacuum > ?::timestamptz";
		// In PostgreSQL, REINDEX gives an index a new relfilenode, so a changed value shows the
		// primary key of pargen was rebuilt.
		String node = "select relfilenode from pg_class where relname = 'pargen_pkey'";
		String before = chaine("select now()");
		int nodeBefore = entier(node);

		// Every job in this class is scheduled with the same four time arguments.
		Plannificateur.planifierNettoyageComplet("0", "0", "33", "3");
		BackupJobsTest.run("12", new NettoyageCompletJob());
		// The tool is started without being awaited, so this polls every 100 ms for at most 300
		// rounds, about 30 s.
		for (int i = 0; i < 300 && entier(vacuumed, before) == 0; i++)
			Thread.sleep(100);
		assertEquals("pargen not vacuumed", 1, entier(vacuumed, before));
		// Lets vacuumdb leave the database before reindexdb is started.
		waitForTool("vacuumdb");

		Plannificateur.planifierReIndex("0", "0", "33", "3");
		BackupJobsTest.run("13", new ReIndexJob());
		for (int i = 0; i < 300 && entier(node) == nodeBefore; i++)
			Thread.sleep(100);
		assertNotEquals("pargen_pkey not rebuilt", nodeBefore, entier(node));
		waitForTool("reindexdb");
		// Once both tools are gone, each job has journaled exactly one entry whose text names its
		// tool.
		assertEquals(1, journal(lastJournal, "MSG_ID_OPTI_BASE", "%vacuumdb%"));
		assertEquals(1, journal(lastJournal, "MSG_ID_REINDEX_BASE", "%reindexdb%"));
	}

	@Test
	public void noVacuumNorReindexWithoutApplicationFolder() throws Exception {
		// A blank application folder makes both jobs journal their error with LOG_1076 instead of
		// running a tool.
		generalService.saveRepertoire(" ");
		Plannificateur.planifierNettoyageComplet("0", "0", "33", "3");
		BackupJobsTest.run("12", new NettoyageCompletJob());
		Plannificateur.planifierReIndex("0", "0", "33", "3");
		BackupJobsTest.run("13", new ReIndexJob());
		assertEquals(1, journal(lastJournal, "MSG_ID_ERR_OPTI_BASE", "LOG_1076"));
		assertEquals(1, journal(lastJournal, "MSG_ID_ERR_REINDEX_BASE", "LOG_1076"));
		assertEquals(0, journal(lastJournal, "MSG_ID_OPTI_BASE", "%"));
	}

	@Test
	public void purgeDeletesWhatIsMarkedAndUnused() throws Exception {
		// Expected: 9901, 9903 and 9904 are marked and unused, so they are deleted. 9902 is not
		// marked. 9905 is marked but used by 9902, so it is kept. T9NV starts at 2.
		executerTous("insert into vtp_stats.abonnes (idcle, apurger, nom, poste) values (9901, 1, 'Gone', '9901')",
				"insert into vtp_stats.abonnes (idcle, apurger, nom, poste, idfonction) values (9902, 0, 'Kept', '9902', 9905)",
				"insert into vtp_stats.exabonnes (idcle, apurger, nom, numcomp) values (9903, 1, 'Gone', '0199999903')",
				"insert into vtp_stats.fonction (idcle, apurger, libelle) values (9904, 1, 'unused')",
				"insert into vtp_stats.fonction (idcle, apurger, libelle) values (9905, 1, 'used')",
				"insert into vtp_stats.niveau1 (idniv1, apurger, libelle) values ('T9NV', 2, 'empty')");
		Plannificateur.planifierPurge("0", "0", "33", "3");
		BackupJobsTest.run("9", new PurgeJob());
		// A sum of 9902 means 9901 is gone; both rows left would sum to 19803.
		assertEquals(9902, entier("select sum(idcle) from vtp_stats.abonnes where idcle between 9901 and 9909"));
		assertEquals(0, entier("select count(*) from vtp_stats.exabonnes where idcle = 9903"));
		assertEquals(9905, entier("select sum(idcle) from vtp_stats.fonction where idcle between 9901 and 9909"));
		assertEquals(1, entier("select apurger from vtp_stats.niveau1 where idniv1 = 'T9NV'"));
		assertEquals(1, journal(lastJournal, "MSG_ID_INFO_SUP_ABO_INT", "LOG_1086##1"));
		assertEquals(1, journal(lastJournal, "MSG_ID_FIN_PURGE", ""));
	}

	@Test
	public void coherenceWritesTheSubscriberOntoItsTickets() throws Exception {
		// Subscriber 9906 and the ticket share post 9906 and source 99. The ticket starts with
		// idcle 0 and must end with 9906.
		executerTous("insert into vtp_stats.abonnes (idcle, apurger, nom, poste, sourceacq) values (9906, 0, 'Owner', '9906', 99)",
				"insert into vtp_stats.ticket (compteur, idcle, postetic, sourceacqtic, date1, cout, cout0, cout1, cout2, cout3, cout4, cout5, cout6)"
						+ " values (9906, 0, '9906', 99, now() - interval '1 day', 0, 0, 0, 0, 0, 0, 0, 0)");
		Plannificateur.planifierCoherenceCom("0", "0", "33", "3");
		BackupJobsTest.run("10", new CoherenceComJob());
		assertEquals(9906, entier("select idcle from vtp_stats.ticket where compteur = 9906"));
		assertEquals(1, journal(lastJournal, "PLANIFICATION_COHERENCE_TOTALES", "LOG_61##%"));
		assertEquals(1, journal(lastJournal, "PLANIFICATION_COHERENCE_TOTALES", "LOG_62##"));
	}

	@Test
	public void purgeOfEditionsOlderThanTheGivenDays() throws Exception {
		// Folder 7 matches idmotpasse 7 of both editions: the old one is automatic (mode 1), the
		// recent one manual (mode 0).
		File auto = new File(appDir, "tb/7/auto");
		File manuel = new File(appDir, "tb/7/manuel");
		auto.mkdirs();
		manuel.mkdirs();
		File old = new File(auto, "old.pdf");
		File recent = new File(manuel, "recent.pdf");
		assertTrue(old.createNewFile() && recent.createNewFile());
		executerTous("insert into vtp_stats.editiontb (tableau, editiondate, fichier, idmotpasse, modeedition) values (9901, now() - interval '11 days', 'old.pdf', 7, 1)",
				"insert into vtp_stats.editiontb (tableau, editiondate, fichier, idmotpasse, modeedition) values (9902, now() - interval '9 days', 'recent.pdf', 7, 0)");

		// With a non-numeric day count "x", the job journals LOG_67## and deletes nothing.
		Plannificateur.planifierPurgeEdition("0", "0", "33", "3", "x");
		BackupJobsTest.run("16", new PurgeEditionJob());
		assertEquals(1, journal(lastJournal, "PURGE DES EDITIONS", "LOG_67##"));
		assertTrue(old.exists());

		// Job 16 must be unscheduled before the same id can be scheduled again.
		Plannificateur.supprimerJob("16", Plannificateur.GROUPE_GENERALE);
		// Ten days: the edition 11 days old loses both its file and its row, while the 9-day-old
		// one keeps both.
		Plannificateur.planifierPurgeEdition("0", "0", "33", "3", "10");
		BackupJobsTest.run("16", new PurgeEditionJob());
		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertEquals(9902, entier("select sum(tableau) from vtp_stats.editiontb where tableau between 9901 and 9909"));
		// Still one: the second run adds no LOG_67## entry.
		assertEquals(1, journal(lastJournal, "PURGE DES EDITIONS", "LOG_67##"));
	}

	/** Waits (at most 30 s) until the tool, started and not awaited by the service, has left the base. */
	private static void waitForTool(String appName) throws Exception {
		// Stops as soon as no session of the tool is counted, or silently after about 30 s.
		for (int i = 0; i < 300 && entier(BackupJobsTest.SESSIONS, appName) > 0; i++)
			Thread.sleep(100);
	}
}
