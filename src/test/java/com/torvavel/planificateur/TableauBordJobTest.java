/*
 * Plans a dashboard's TB job through the command server and fires it at once with Quartz. It then
 * checks the period the job saved on the dashboard row and the request the job sent to the /tb
 * page that tbPage records. Each expected date is computed from today's clock in the JVM's default
 * time zone, so a run that crosses midnight can disagree with the job.
 */
package com.torvavel.planificateur;

import static com.torvavel.planificateur.LancementPlanificateur.*;
import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.*;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scheduler job 13: the dashboard job of an atelier, planned by TB_START and fired through Quartz,
 * saves the period of its frequency then calls the /tb page of the web application (a stand-in,
 * at ip.tomcat/port.tomcat of the program's conf).
 */
public class TableauBordJobTest {

	private static final SimpleDateFormat F = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	@BeforeClass
	public static void demarrer() throws Exception {
		LancementPlanificateur.demarrer();
	}

	/** Plans the atelier's job by TB_START, fires it and waits for its journal entry. */
	private static Periode lancer(Ateliertb tb, String log) throws Exception {
		// The log value is a LIKE pattern. The count taken before firing lets the loop wait, for
		// at most 20 seconds, until one more matching journal row appears.
		String id = tb.getTableau() + "";
		String compte = "select count(*) from vtp_config.journal where information like ?";
		int avant = Integer.parseInt(chaine(compte, log));
		try {
			assertEquals("OK", commande("TB_START:" + id + ":" + tb.getFrequence()));
			// Fires the planned job now instead of at its daily time.
			Plannificateur.scheduler.triggerJob(id, "TB");
			long fin = System.currentTimeMillis() + 20000;
			while (Integer.parseInt(chaine(compte, log)) == avant && System.currentTimeMillis() < fin) {
				Thread.sleep(100);
			}
			assertEquals(avant + 1, Integer.parseInt(chaine(compte, log)));
			// Reads the row back through the service, so the period checked is the one the job
			// saved, not the one held in tb.
			return ((IAteliertbService) BeanLocator.getBean("ateliertbService")).getAteliertbParId(tb.getTableau())
					.getPeriodeObject();
		} finally {
			Plannificateur.supprimerJob(id, "TB");
			executer("delete from vtp_stats.ateliertb where tableau = ?", tb.getTableau());
		}
	}

	/**
	 * Shifts today by decalage units of the Calendar field champ, then adds heure. For example,
	 * DATE and -1 give yesterday's date followed by the given time.
	 */
	private static String jour(int champ, int decalage, String heure) {
		Calendar c = Calendar.getInstance();
		c.add(champ, decalage);
		return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()) + " " + heure;
	}

	@Test
	public void tableauDeLaVeilleGenereParLaPageTb() throws Exception {
		// Clears requests left by earlier tests, so the poll below sees this job's request.
		tbPage.getRequetes().clear();
		Ateliertb tb = atelier(0);
		Periode p = lancer(tb, "LOG_69##" + tb.getLibelle() + "@@1");
		assertEquals("idTB=" + tb.getTableau(), tbPage.getRequetes().poll(5, TimeUnit.SECONDS));
		// Frequency 0 covers yesterday, from 00:00:00 to 23:59:59.
		assertEquals(jour(Calendar.DATE, -1, "00:00:00"), F.format(p.getDebut()));
		assertEquals(jour(Calendar.DATE, -1, "23:59:59"), F.format(p.getFin()));
	}

	@Test
	public void periodesDesAutresFrequences() throws Exception {
		// Each row holds a frequency, then the Calendar field and shift for its start. Frequency
		// 10 starts a month back, 13 seven days back, 14 two months back and 16 three months back,
		// and all of them end yesterday at 23:59:59.
		int[][] cas = { { 10, Calendar.MONTH, -1 }, { 13, Calendar.DATE, -7 }, { 14, Calendar.MONTH, -2 },
				{ 16, Calendar.MONTH, -3 } };
		for (int[] c : cas) {
			Ateliertb tb = atelier(c[0]);
			Periode p = lancer(tb, "LOG_69##" + tb.getLibelle() + "@@1");
			assertEquals("debut " + c[0], jour(c[1], c[2], "00:00:00"), F.format(p.getDebut()));
			assertEquals("fin " + c[0], jour(Calendar.DATE, -1, "23:59:59"), F.format(p.getFin()));
		}
	}

	@Test
	public void pageTbInjoignableJournaliseLEchec() throws Exception {
		// Points the program at a port that was just freed, so the call to /tb fails, and restores
		// the port in finally. The job logs LOG_70 and still saves the period.
		int port = App.tomcatPort;
		App.tomcatPort = portLibre();
		try {
			Ateliertb tb = atelier(0);
			Periode p = lancer(tb, "LOG_70##");
			assertEquals(jour(Calendar.DATE, -1, "00:00:00"), F.format(p.getDebut()));
		} finally {
			App.tomcatPort = port;
		}
	}
}
