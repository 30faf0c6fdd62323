package com.torvavel.telecollecteur;

import static com.torvavel.vtp.metier.Base.journal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvavel.telecollecteur.run.TeleCollecteurRunnable;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.proxy.impl.TeleCollecteurProxy;

import java.io.File;
import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;

/**
 * Jobs 18 and 19: the tele-collector's start and the commands its proxy sends.
 */
public class TeleCollecteurAppTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	/** The base holds no licence: the program stops at its start, with its journal entry. */
	@Test
	public void startStopsWithoutLicence() throws Exception {
		// The journal is counted from its start, so the count taken beforehand is the base.
		int avant = journal(0, "ARRET_DU_PROCESSUS", "LOG_203##");
		TeleCollecteurApp.main(new String[] { fx.appDir.getAbsolutePath() });
		assertEquals(avant + 1, journal(0, "ARRET_DU_PROCESSUS", "LOG_203##"));
		// No sources folder shows the program stopped before building the collector.
		assertFalse("stopped before the collector was built", new File(fx.appDir, "sources").exists());
	}

	/**
	 * Behind the checks: the command server started as main starts it, driven by the proxy of the
	 * other programs (Status, start, infoconnexion, infothreads, stop).
	 */
	@Test
	public void commandsOfTheProxy() throws Exception {
		int port = TeleCollecteurFixture.freePort();
		// one pass, then a wait of 600 minutes that outlasts the test run
		fx.conf("port.teleCollecteur=" + port, "nombre.frequenceTeleCollecteur=600");
		TeleCollecteurApp app = new TeleCollecteurApp(fx.appDir.getAbsolutePath());
		app.demarrerServeur(fx.appDir.getAbsolutePath());
		TeleCollecteurProxy proxy = new TeleCollecteurProxy(InetAddress.getLoopbackAddress(), port, 1);

		assertEquals(TeleCollecteurProxy.ETAT_STOP, proxy.getStatus());
		proxy.start();
		// Waits at most 30 s for the collector to report its 600-minute wait.
		for (int i = 0; i < 300 && !"LABEL_TELECOLLECTEUR_EN_ATTENTE:600".equals(proxy.getInfoConnexion()); i++) {
			Thread.sleep(100);
		}
		assertEquals("LABEL_TELECOLLECTEUR_EN_ATTENTE:600", proxy.getInfoConnexion());
		assertEquals(TeleCollecteurProxy.ETAT_START, proxy.getStatus());

		Sourceacq source = fx.source(0, "/nowhere", 0);
		TeleCollecteurRunnable thread = new TeleCollecteurRunnable(source, fx.appDir, fx.appDir);
		// listeThreads is static, so the thread is removed in finally to keep it out of other
		// tests.
		TeleCollecteurApp.listeThreads.add(thread);
		try {
			assertEquals("<html><b>Source d'acquisition: </b>T4-0 <br/><b>Nombre de fichiers:</b> 0 &#47; 0</html>",
					proxy.getInfoThreads());
		} finally {
			TeleCollecteurApp.listeThreads.remove(thread);
		}

		proxy.stop();
		// While the wait runs, stop leaves the collector at ETAT_STOP_EN_COURS; the test waits at
		// most 5 s for it.
		for (int i = 0; i < 50 && proxy.getStatus() != TeleCollecteurProxy.ETAT_STOP_EN_COURS; i++) {
			Thread.sleep(100);
		}
		assertEquals(TeleCollecteurProxy.ETAT_STOP_EN_COURS, proxy.getStatus());

		// start again while the stopped collection still waits: a new collection starts
		proxy.start();
		for (int i = 0; i < 50 && proxy.getStatus() != TeleCollecteurProxy.ETAT_START; i++) {
			Thread.sleep(100);
		}
		assertEquals(TeleCollecteurProxy.ETAT_START, proxy.getStatus());
		// Stops the collection the second start began, so it does not outlive the test.
		TeleCollecteurApp.instance.arreter();
	}

	/** Behind the checks: the collect loop started as main starts it collects each source of the base. */
	@Test
	public void collectLoopCollectsEachSource() throws Exception {
		// The name starts with TAX, the prefix the fixture gives every source.
		File ticket = new File(fx.tmp.getRoot(), "pbx/TAX00001.DAT");
		TeleCollecteurFixture.write(ticket, "ticket 1\r\n");
		Sourceacq source = fx.source(0, ticket.getAbsolutePath(), 0);
		fx.conf("nombre.frequenceTeleCollecteur=600");
		TeleCollecteurApp app = new TeleCollecteurApp(fx.appDir.getAbsolutePath());
		app.start();
		try {
			assertTrue(TeleCollecteurFixture.waitFor(fx.dataFile(source)));
			assertEquals("ticket 1\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
		} finally {
			// The loop is stopped even when the check fails, so it does not run on into later
			// tests.
			app.arreter();
		}
	}
}
