/*
 * Checks the scheduler that LancementPlanificateur.demarrer starts once per JVM, reading what that
 * start produced from its static fields. It then runs two more App starts: one in this JVM against
 * a database whose version value is swapped, and one in a child JVM that the kill command ends.
 * Commands go through PlanificateurProxy on the loopback address. Each test that changes shared
 * rows puts them back in a finally block, because every test class shares one database and one
 * started scheduler.
 */
package com.torvavel.planificateur;

import static com.torvavel.planificateur.LancementPlanificateur.*;
import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.*;

import com.torvavel.vtp.metier.proxy.impl.PlanificateurProxy;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.io.File;
import java.io.FileWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scheduler jobs 1 and 2: the start of App (version gate, directory saved, command server, saved jobs
 * and dashboards rescheduled, Quartz started) and the commands Status, start and kill.
 */
public class AppTest {

	/**
	 * Runs before the tests of this class. demarrer returns at once when another class in the same
	 * JVM has already set appDir, so the program starts only once.
	 */
	@BeforeClass
	public static void demarrer() throws Exception {
		LancementPlanificateur.demarrer();
	}

	/**
	 * Builds a proxy to the command server on port p of this host, passing a second free port as
	 * its third argument.
	 */
	private static PlanificateurProxy proxy(int p) {
		return new PlanificateurProxy(InetAddress.getLoopbackAddress(), p, portLibreNonUtilise());
	}

	/**
	 * Wraps portLibre so a checked exception becomes an IllegalStateException.
	 */
	private static int portLibreNonUtilise() {
		try {
			return portLibre();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives a fresh application folder a conf.properties that holds only the command port p, so an
	 * App started on it has no ip.tomcat or port.tomcat entry.
	 */
	private static File dossierApp(int p) throws Exception {
		File dir = LancementPlanificateur.dossierApp();
		FileWriter w = new FileWriter(new File(dir, "conf/conf.properties"));
		w.write("port.planificateur=" + p + "\n");
		w.close();
		return dir;
	}

	@Test
	public void demarrageReplanifieLesJobsEtDemarreQuartz() throws Exception {
		// The start saved the application folder as cheminapplication, and demarrer read it back
		// before restoring the old value.
		assertEquals(appDir.getPath(), cheminApresDemarrage);
		assertEquals("RUN:0:0 30 6:12", infosJob16ApresDemarrage);
		// Job 16 was saved with a next fire time two days in the past. The start must plan a
		// future fire without running the missed one, so previousFireTime stays null.
		assertTrue("job 16 replanifie a partir du demarrage", job16ReplanifieSansRattrapage);
		assertTrue("tableau de bord planifie", tbPlanifie);
		assertFalse("tableau de bord de frequence -1", tbMoinsUnPlanifie);
		assertTrue(demarre);
		PlanificateurProxy proxy = proxy(port);
		// Asking twice checks that the server still answers a new connection after it has served
		// one.
		assertEquals(PlanificateurProxy.ETAT_START, proxy.getStatus());
		assertEquals(PlanificateurProxy.ETAT_START, proxy.getStatus());
	}

	@Test
	public void baseDUneAutreVersionArreteLeDemarrage() throws Exception {
		String version = chaine("select version1 from vtp_room.general where compteur = 1");
		String chemin = chaine("select cheminapplication from vtp_stats.general where compteur = 1");
		// Counts the rows of the stop message, so the test can require exactly one new row.
		String compte = "select count(*) from vtp_config.journal where information = 'LOG_30##' and messageid = 'ARRET_DU_PROCESSUS'";
		int avant = Integer.parseInt(chaine(compte));
		int p = portLibre();
		// The finally block restores the saved version even if main throws. main must return here,
		// or the assertions that follow would never run.
		executer("update vtp_room.general set version1 = '4.70A' where compteur = 1");
		try {
			App.main(new String[] { dossierApp(p).getPath() });
		} finally {
			executer("update vtp_room.general set version1 = ? where compteur = 1", version);
		}
		assertEquals(avant + 1, Integer.parseInt(chaine(compte)));
		// An unchanged path shows that the start stopped before saving its folder.
		assertEquals(chemin, chaine("select cheminapplication from vtp_stats.general where compteur = 1"));
		try {
			// A refused connection proves the command server never opened on p. Any other
			// IOException propagates and fails the test.
			new Socket(InetAddress.getLoopbackAddress(), p).close();
			fail("serveur de commandes ouvert");
		} catch (ConnectException e) {
		}
	}

	@Test
	public void commandeStartReplanifieLesTableauxDeBord() throws Exception {
		Ateliertb tb = atelier(13);
		String id = tb.getTableau() + "";
		try {
			// The job may appear after start replies, so the loop polls for it for up to 20
			// seconds.
			assertTrue(proxy(port).start());
			long fin = System.currentTimeMillis() + 20000;
			while (!Plannificateur.existeJob(id, "TB") && System.currentTimeMillis() < fin) {
				Thread.sleep(100);
			}
			// The trigger description is the frequency, a colon, then the seconds, minutes and
			// hours of the daily time, here 13 and 0 00 06.
			assertEquals("13:0 00 06", Plannificateur.scheduler.getTrigger(id, "TB").getDescription());
		} finally {
			// Removes the job and the row even when an assertion fails, so the other tests see no
			// extra dashboard.
			Plannificateur.supprimerJob(id, "TB");
			executer("delete from vtp_stats.ateliertb where tableau = ?", tb.getTableau());
		}
	}

	/**
	 * The program runs in its own JVM because kill must make the process exit, and with status 0.
	 */
	@Test
	public void commandeKillArreteLeProgramme() throws Exception {
		// The child's start writes its folder as cheminapplication, so the saved value is put back
		// in finally.
		String chemin = chaine("select cheminapplication from vtp_stats.general where compteur = 1");
		int p = portLibre();
		File dir = dossierApp(p);
		new File(dir, "sortie.txt").deleteOnExit();
		// The child runs on the same class path as the tests, with java.lang opened to reflection,
		// and its output and errors go to sortie.txt.
		Process app = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-Dvtp.application=4", "-cp", System.getProperty("java.class.path"),
				App.class.getName(), dir.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "sortie.txt")).start();
		try {
			long fin = System.currentTimeMillis() + 60000;
			// Polls for up to 60 seconds until the child reports ETAT_START. It fails at once if
			// the child has already died, instead of waiting out the deadline.
			while (proxy(p).getStatus() != PlanificateurProxy.ETAT_START && System.currentTimeMillis() < fin) {
				assertTrue("programme arrete avant kill", app.isAlive());
				Thread.sleep(200);
			}
			assertTrue(proxy(p).kill());
			assertTrue(app.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, app.exitValue());
		} finally {
			// Ends the child if an assertion failed, then restores the path it wrote.
			app.destroyForcibly();
			executer("update vtp_stats.general set cheminapplication = ? where compteur = 1", chemin);
		}
	}
}
