package com.torvavel.comengine;

import static com.torvavel.vtp.metier.Base.journal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.torvavel.stubs.pbx.PaiTcpStub;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.proxy.impl.ComEngineProxy;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Jobs 14 and 15: the engine's start and the commands its proxy sends (status, stop, start; kill
 * ends the JVM and is not sent here).
 */
public class AppComEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public ComEngineFixture fx = new ComEngineFixture();

	/** The base holds no licence: main stops after its checks, with its journal entry, before any server. */
	@Test
	public void startStopsWithoutLicence() throws Exception {
		// The free port goes into conf, so the later connect checks that main opened nothing
		// there.
		int port = ComEngineFixture.portLibre();
		File appDir = tmp.newFolder("app");
		ComEngineFixture.ecrire(new File(appDir, "conf/conf.properties"), "port.comengine=" + port + "\n");
		// Captured before main, to show a failed check leaves the instance unchanged.
		AppComEngine avant = AppComEngine.instance;
		// Counts before and after, so the assertion expects exactly one new entry whatever the
		// journal held.
		int stops = journal(0, "ARRET_DU_PROCESSUS", "LOG_55##");

		AppComEngine.main(new String[] { appDir.getAbsolutePath() });

		assertEquals(stops + 1, journal(0, "ARRET_DU_PROCESSUS", "LOG_55##"));
		assertSame(avant, AppComEngine.instance);
		try {
			new Socket(InetAddress.getLoopbackAddress(), port).close();
			fail("no command server after a failed check");
		} catch (ConnectException e) {
		}
	}

	/** The checks before the licence: an expired demo (LOG_54) and a base at another version (LOG_30). */
	@Test
	public void startStopsAtExpiredDemoAndOtherVersion() throws Exception {
		String[] app = { tmp.newFolder("app").getAbsolutePath() };
		JdbcTemplate jdbc = ComEngineFixture.jdbc();
		// The row is saved so finally restores it even when main throws.
		Map<String, Object> g = jdbc.queryForMap("select compteur, produit, dateupgrade from vtp_stats.general"
				+ " where compteur = (select min(compteur) from vtp_stats.general)");
		int stops = journal(0, "ARRET_DU_PROCESSUS", "LOG_54##");
		try {
			jdbc.update("update vtp_stats.general set produit = ?, dateupgrade = '31/12/2019' where compteur = ?",
					General.PRO_DEMO, g.get("compteur"));
			AppComEngine.main(app);
		} finally {
			jdbc.update("update vtp_stats.general set produit = ?, dateupgrade = ? where compteur = ?", g.get("produit"),
					g.get("dateupgrade"), g.get("compteur"));
		}
		assertEquals(stops + 1, journal(0, "ARRET_DU_PROCESSUS", "LOG_54##"));

		String version = jdbc.queryForObject("select version1 from vtp_config.pargen where compteur = 0", String.class);
		stops = journal(0, "ARRET_DU_PROCESSUS", "LOG_30##");
		try {
			// Restored in finally so later tests see the original version.
			jdbc.update("update vtp_config.pargen set version1 = '4.70E' where compteur = 0");
			AppComEngine.main(app);
		} finally {
			jdbc.update("update vtp_config.pargen set version1 = ? where compteur = 0", version);
		}
		assertEquals(stops + 1, journal(0, "ARRET_DU_PROCESSUS", "LOG_30##"));
	}

	/**
	 * Behind the checks, the proxy of the web application drives the engine: status "start"; stop
	 * pauses the workers, which keep the rows of a pass pending ("stopEnCours"); start resumes them.
	 */
	@Test
	public void commandsOfTheProxy() throws Exception {
		ComEngineFixture.demarrer();
		ComEngineProxy proxy = new ComEngineProxy(InetAddress.getLoopbackAddress(), ComEngineFixture.port, 1);
		assertEquals(ComEngineProxy.ETAT_START, proxy.getStatus());

		// Started before the stop so its port is known when the source is created.
		PaiTcpStub pbx = new PaiTcpStub(0, "1234");
		pbx.start();
		try {
			proxy.stop();
			// Polls for up to 50 × 100 ms = 5 s.
			for (int i = 0; i < 50 && proxy.getStatus() != ComEngineProxy.ETAT_STOP; i++) {
				Thread.sleep(100);
			}
			assertEquals(ComEngineProxy.ETAT_STOP, proxy.getStatus());

			int source = fx.source(Protocoleai.PROTOCOLE_TCP, pbx.getPort(), null, "1234", null, null);
			int chambre = fx.chambre(fx.etablissement(), null, "101", "3101", "CH101", source);
			int ac = fx.commande("MFCRP", chambre, source, null, null);
			// Up to 300 × 100 ms = 30 s for a paused worker to pick up the row and hold it
			// pending.
			for (int i = 0; i < 300 && proxy.getStatus() != ComEngineProxy.ETAT_STOP_EN_COURS; i++) {
				Thread.sleep(100);
			}
			assertEquals(ComEngineProxy.ETAT_STOP_EN_COURS, proxy.getStatus());
			// While paused the command stays undone.
			assertEquals(0, (int) ComEngineFixture.done(ac));

			proxy.start();
			// After the resume the command completes and the stub receives exactly one frame.
			assertEquals(1, (int) ComEngineFixture.attendre(ac));
			assertEquals(1, pbx.getTramesME().size());
			assertEquals(ComEngineProxy.ETAT_START, proxy.getStatus());
		} finally {
			// Resumed again in finally so a failed assertion does not leave the engine paused for
			// other tests.
			proxy.start();
			pbx.stop();
		}
	}
}
