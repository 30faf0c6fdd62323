/*
 * Sends command lines to the command server that LancementPlanificateur starts once, and checks
 * the OK or KO replies. It also checks the Quartz jobs and triggers the commands leave in the
 * GENERALE and TB groups, and what PlanificateurProxy reads back. A command line is a command name
 * followed by colon-separated fields. Every test removes the jobs it planned in a finally block,
 * because the scheduler and its store are shared with the other test classes.
 */
package com.torvavel.planificateur;

import static com.torvavel.planificateur.LancementPlanificateur.*;
import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.*;

import com.torvavel.vtp.metier.proxy.impl.PlanificateurProxy;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.net.InetAddress;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scheduler jobs 3 and 4 through the command server of the started program: JOB_START, JOB_STATUS,
 * JOB_STOP (the web application's line protocol, and PlanificateurProxy.getStatus), TB_START,
 * TB_REMOVE and TB_RESETTB (PlanificateurProxy.synchronizer).
 */
public class CommandesTest {

	@BeforeClass
	public static void demarrer() throws Exception {
		LancementPlanificateur.demarrer();
	}

	/**
	 * Builds a new proxy on each call, with a fresh free port as its third argument.
	 */
	private static PlanificateurProxy proxy() throws Exception {
		return new PlanificateurProxy(InetAddress.getLoopbackAddress(), port, portLibre());
	}

	@Test
	public void jobStartStatusStop() throws Exception {
		try {
			// The time field is hours then minutes. Job 9 at frequency 2 gets the cron 0 30 06 ? *
			// MON, and its status reports the frequency followed by seconds, minutes and hours.
			assertEquals("OK", commande("JOB_START:9:2:06 30"));
			assertEquals("RUN:2:0 30 06", proxy().getStatus("9"));
			assertEquals("0 30 06 ? * MON",
					((org.quartz.CronTrigger) Plannificateur.scheduler.getTrigger("9", "GENERALE")).getCronExpression());
			// A second JOB_START on the same id replaces the schedule, so the status shows
			// frequency 10 at 22:15.
			assertEquals("OK", commande("JOB_START:9:10:22 15"));
			assertEquals("RUN:10:0 15 22", proxy().getStatus("9"));
			// After JOB_STOP the status is STOP rather than RUN.
			assertEquals("OK", commande("JOB_STOP:9"));
			assertEquals("STOP", proxy().getStatus("9"));
		} finally {
			Plannificateur.supprimerJob("9", "GENERALE");
		}
	}

	@Test
	public void jobStartPlanifieLeJobDeSonNumero() throws Exception {
		// Holds the expected job class for each id at the same index. Index 0 is null because ids
		// start at 1.
		String[] classes = { null, "SauvegardeCom1Job", "SauvegardePara1Job", "SauvegardeChambre1Job", "SauvegardeCom2Job",
				"SauvegardePara2Job", "SauvegardeChambre2Job", "ImportJob", "ExportJob", "PurgeJob", "CoherenceComJob",
				"MessagerieJob", "NettoyageCompletJob", "ReIndexJob", "ExportTicketBrutJob", "ArchivageBaseJob",
				"PurgeEditionJob", "InitRoomStatus", "EtatPostesJob", "ExportNightAuditJob", "AlarmeTicketsNonRecusJob" };
		// a daily time twelve hours away, so that nothing fires during the test
		String heure = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 12) % 24 + " 00";
		try {
			// Job 19 takes four more fields after the time and job 20 takes a seven-digit field,
			// as the status test below shows. Every other id takes only frequency and time.
			for (int id = 1; id < classes.length; id++) {
				String extra = id == 19 ? ":/tmp:na:.txt:1" : id == 20 ? ":1111111" : "";
				assertEquals("OK", commande("JOB_START:" + id + ":0:" + heure + extra));
				assertEquals("job " + id, classes[id],
						Plannificateur.scheduler.getJobDetail(id + "", "GENERALE").getJobClass().getSimpleName());
			}
		} finally {
			// Removes every id from 1 to 20, whether or not its JOB_START ran before a failure.
			for (int id = 1; id < classes.length; id++) {
				Plannificateur.supprimerJob(id + "", "GENERALE");
			}
		}
	}

	@Test
	public void jobStatusRendLesValeursEnPlusDuJob() throws Exception {
		try {
			// The status adds the job's own values after the cron time. Job 16 planned without one
			// still reports 10, and the 30 given next replaces it.
			assertEquals("OK", commande("JOB_START:16:0:05 10"));
			assertEquals("RUN:0:0 10 05:10", proxy().getStatus("16"));
			assertEquals("OK", commande("JOB_START:16:1:05 10:30"));
			assertEquals("RUN:1:0 10 05:30", proxy().getStatus("16"));
			// The four fields of job 19 come back in the order they were sent.
			assertEquals("OK", commande("JOB_START:19:0:04 00:/tmp/na:audit:.csv:3"));
			assertEquals("RUN:0:0 00 04:/tmp/na:audit:.csv:3", proxy().getStatus("19"));
			assertEquals("OK", commande("JOB_START:20:1:07 45:0111110"));
			assertEquals("RUN:1:0 45 07:0111110", proxy().getStatus("20"));
		} finally {
			for (String id : new String[] { "16", "19", "20" }) {
				Plannificateur.supprimerJob(id, "GENERALE");
			}
		}
	}

	@Test
	public void jobStart19GardeLesDeuxPointsDuChemin() throws Exception {
		try {
			// The drive-letter colon stays in cheminDestination, and the next three fields land in
			// nomFichier, format and idEtab.
			assertEquals("OK", commande("JOB_START:19:0:04 00:C:\\export\\na:audit:.csv:3"));
			org.quartz.JobDataMap donnees = Plannificateur.scheduler.getJobDetail("19", "GENERALE").getJobDataMap();
			assertEquals("C:\\export\\na", donnees.getString("cheminDestination"));
			assertEquals("audit", donnees.getString("nomFichier"));
			assertEquals(".csv", donnees.getString("format"));
			assertEquals("3", donnees.getString("idEtab"));
		} finally {
			Plannificateur.supprimerJob("19", "GENERALE");
		}
	}

	@Test
	public void tbStartEtTbRemove() throws Exception {
		// No dashboard row is created for this id, yet TB_START still plans its job.
		String id = "900001";
		try {
			assertEquals("OK", commande("TB_START:" + id + ":10"));
			assertEquals("10:0 00 06", Plannificateur.scheduler.getTrigger(id, "TB").getDescription());
			// Planning the same id again replaces its trigger, here with frequency 0.
			assertEquals("OK", commande("TB_START:" + id + ":0"));
			assertEquals("0:0 00 06", Plannificateur.scheduler.getTrigger(id, "TB").getDescription());
			assertEquals("OK", commande("TB_REMOVE:" + id));
			assertFalse(Plannificateur.existeJob(id, "TB"));
			// Removing a job that no longer exists still answers OK.
			assertEquals("OK", commande("TB_REMOVE:" + id));
		} finally {
			Plannificateur.supprimerJob(id, "TB");
		}
	}

	@Test
	public void tbStartDUneFrequenceInconnueRepondKO() throws Exception {
		// Counts the journal rows for id 900002 that start with LOG_71, so the test can require
		// exactly one new row for the refusal.
		String compte = "select count(*) from vtp_config.journal where information like 'LOG_71##900002@@%'";
		int avant = Integer.parseInt(chaine(compte));
		// The reply is KO for frequency 42, and no job is planned.
		assertEquals("KO", commande("TB_START:900002:42"));
		assertFalse(Plannificateur.existeJob("900002", "TB"));
		assertEquals(avant + 1, Integer.parseInt(chaine(compte)));
	}

	@Test
	public void synchroniserRemplaceLesTableauxDeBord() throws Exception {
		Ateliertb tb = atelier(13);
		Ateliertb tbMoinsUn = atelier(-1);
		String id = tb.getTableau() + "";
		try {
			// Plans an id that is missing from the list sent below, so the test can check that it
			// is removed.
			assertEquals("OK", commande("TB_START:900003:0"));
			// synchronizer sends the full list of dashboards. The job of 900003, which is not in
			// the list, goes away, the frequency 13 dashboard is planned, and the frequency -1
			// dashboard gets no job.
			proxy().synchronizer(Arrays.asList(tb, tbMoinsUn));
			assertFalse(Plannificateur.existeJob("900003", "TB"));
			assertEquals("13:0 00 06", Plannificateur.scheduler.getTrigger(id, "TB").getDescription());
			assertFalse(Plannificateur.existeJob(tbMoinsUn.getTableau() + "", "TB"));
		} finally {
			Plannificateur.supprimerJob("900003", "TB");
			Plannificateur.supprimerJob(id, "TB");
			// Deletes both dashboard rows this test saved through atelier.
			executer("delete from vtp_stats.ateliertb where tableau in (?, ?)", tb.getTableau(), tbMoinsUn.getTableau());
		}
	}
}
