package com.torvavel.comengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvavel.comengine.protocole.Protocole;
import com.torvavel.comengine.protocole.ProtocoleFactory;
import com.torvavel.stubs.pbx.PaiTcpStub;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.service.IParaiService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job 16: the pending vtp_stats.autocommande rows of a TCP source, sent by the polling thread to
 * the PBX (DS002, ID&lt;pwd&gt;, then one ME&lt;record&gt;&lt;key&gt; per row) and marked done.
 */
public class TcpPushTest {

	@Rule
	public ComEngineFixture fx = new ComEngineFixture();

	private PaiTcpStub pbx;

	@Before
	public void demarrer() throws Exception {
		ComEngineFixture.demarrer();
		pbx = new PaiTcpStub(0, "1234");
		pbx.start();
	}

	@After
	public void arreter() throws Exception {
		pbx.stop();
	}

	/** The record's nom (5/20), prenom (25/12), poste (37/6) and level 1 label (59/8). */
	private static String champs(String fiche) {
		// Fixed columns: nom 5-24, prenom 25-36, poste 37-42, level 1 59-66. A record shorter than
		// 67 characters throws.
		return fiche.substring(5, 25).trim() + "|" + fiche.substring(25, 37).trim() + "|"
				+ fiche.substring(37, 43).trim() + "|" + fiche.substring(59, 67).trim();
	}

	/**
	 * A guest's name (MFC, by the room's post), the SDA number of a freed line (MFCR) and the post
	 * of a freed room (MFCRP) reach the PBX in the record's fields; a guest that does not exist
	 * and a command the engine does not know are marked -1.
	 */
	@Test
	public void rowsSentToThePbx() throws Exception {
		// No login; pwd 1234 is the one this stub accepts.
		int source = fx.source(Protocoleai.PROTOCOLE_TCP, pbx.getPort(), null, "1234", null, null);
		int etab = fx.etablissement();
		fx.niveau1("HOTEL");
		int client = fx.client("Dupré", "Émile");
		fx.chambre(etab, client, "101", "3101", "CH101", source);
		fx.abonne("3101", source, "ABO101");
		int chambre102 = fx.chambre(etab, null, "102", "3102", "CH102", source);
		fx.abonne("0140203102", source, "ABO102");
		int chambre103 = fx.chambre(etab, null, "103", "3103", "CH103", source);

		int mfc = fx.commande("MFC", client, source, null, null);
		int mfcr = fx.commande("MFCR", chambre102, source, "0140203102", "" + source);
		int mfcrp = fx.commande("MFCRP", chambre103, source, null, null);
		int autre = fx.commande("XYZ", client, source, null, null);
		// Guest -1 matches no row, so the row is marked -1.
		int inconnu = fx.commande("MFC", -1, source, null, null);

		assertEquals(1, (int) ComEngineFixture.attendre(mfc));
		assertEquals(1, (int) ComEngineFixture.attendre(mfcr));
		assertEquals(1, (int) ComEngineFixture.attendre(mfcrp));
		assertEquals(-1, (int) ComEngineFixture.attendre(autre));
		assertEquals(-1, (int) ComEngineFixture.attendre(inconnu));

		Map<String, String> fiches = new HashMap<String, String>();
		for (String me : pbx.getTramesME()) {
			// Each ME frame is the fixed-length record followed by the key, so the map goes key to
			// record.
			fiches.put(me.substring(PaiTcpStub.LONGUEUR_FICHE), me.substring(0, PaiTcpStub.LONGUEUR_FICHE));
		}
		// Only the three handled rows are sent. The XYZ row and the unknown guest produce no
		// frame.
		assertEquals(3, pbx.getTramesME().size());
		// Accents are stripped in the record ("Dupré" arrives as "Dupre"). The guest's level 1
		// stays blank.
		assertEquals("Dupre|Emile|3101|", champs(fiches.get("ABO101")));
		// The SDA number fills nom. The 6-wide poste column cuts it to 014020. HOTEL comes from
		// niveau1 through the subscriber's 'T6N'.
		assertEquals("0140203102||014020|HOTEL", champs(fiches.get("ABO102")));
		assertEquals("3103||3103|", champs(fiches.get("CH103")));
	}

	/**
	 * Two sources with a PBX each, opened one after the other as two workers do when
	 * nombre.threadComEngine is above 1: each connection reaches its own PBX.
	 */
	@Test
	public void eachSourceReachesItsOwnPbx() throws Exception {
		PaiTcpStub pbx2 = new PaiTcpStub(0, "5678");
		pbx2.start();
		try {
			int source1 = fx.source(Protocoleai.PROTOCOLE_TCP, pbx.getPort(), null, "1234", null, null);
			int source2 = fx.source(Protocoleai.PROTOCOLE_TCP, pbx2.getPort(), null, "5678", null, null);
			Protocole tcp1 = ProtocoleFactory.create(parai(source1));
			Protocole tcp2 = ProtocoleFactory.create(parai(source2));
			// The stubs take different passwords (1234, 5678), so a connection that reached the
			// other PBX would be refused.
			assertTrue(tcp1.connect());
			assertTrue(tcp2.connect());
			tcp1.disconnect();
			tcp2.disconnect();
		} finally {
			pbx2.stop();
		}
	}

	private static Parai parai(int source) {
		for (Parai parai : ((IParaiService) Project.getBean("paraiService")).getParai()) {
			if (parai.getSourceacq().getSourceacq() == source) {
				return parai;
			}
		}
		return null;
	}

	/**
	 * A PBX that refuses the password: no row is sent, the source's try counter goes up; the
	 * exchange is journalled (PBX transparency on) with the password masked.
	 */
	@Test
	public void refusedLoginKeepsRowsPending() throws Exception {
		JdbcTemplate jdbc = ComEngineFixture.jdbc();
		// Kept so the finally block can put the global setting back.
		Integer transparence = jdbc.queryForObject("select transparencepbx from vtp_config.pargen where compteur = 0",
				Integer.class);
		int source = fx.source(Protocoleai.PROTOCOLE_TCP, pbx.getPort(), null, "pw-T6-refus", null, null);
		int chambre = fx.chambre(fx.etablissement(), null, "101", "3101", "CH101", source);
		String essais = "select p.essaiencours from vtp_config.protocoleai p join vtp_config.parai a"
				+ " on a.protocoleai = p.compteur where a.sourceacq = ?";
		String journal = "select count(*) from vtp_config.journal where information = ?";
		// Counted first, so the later check proves a new masked line, not an older one.
		int masques = jdbc.queryForObject(journal, Integer.class, "LOG_53##ID****@@KO");
		jdbc.update("update vtp_config.pargen set transparencepbx = 1 where compteur = 0");
		try {
			int ac = fx.commande("MFCRP", chambre, source, null, null);
			// Waits up to 30 s for the first refused login to raise essaiencours.
			for (int i = 0; i < 300 && jdbc.queryForObject(essais, Integer.class, source) == 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, (int) jdbc.queryForObject(essais, Integer.class, source));
			// After the refused login the row must stay pending (done 0), not be marked -1.
			assertEquals(0, (int) ComEngineFixture.done(ac));
		} finally {
			jdbc.update("update vtp_config.pargen set transparencepbx = ? where compteur = 0", transparence);
		}
		assertEquals(0, pbx.getTramesME().size());
		assertTrue(jdbc.queryForObject(journal, Integer.class, "LOG_53##ID****@@KO") > masques);
		// The refused password must appear nowhere in the journal.
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from vtp_config.journal where information like"
				+ " '%pw-T6-refus%'", Integer.class));
	}
}
