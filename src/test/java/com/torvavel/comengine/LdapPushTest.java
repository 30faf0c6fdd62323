package com.torvavel.comengine;

import static org.junit.Assert.assertEquals;

import com.torvavel.vtp.metier.Protocoleai;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job 17: the pending vtp_stats.autocommande rows of an LDAP source, pushed by the polling thread
 * as attribute replaces on the PBX's directory entry "cleUid=&lt;key&gt;,&lt;ou&gt;,&lt;site&gt;,&lt;o&gt;,&lt;basedn&gt;",
 * through the vtp_config.ldapattribut mapping, and marked done.
 */
public class LdapPushTest {

	/**
	 * Parent of the pushed entries: ou, site and organisation given to fx.ldap, then the basedn
	 * given to fx.source.
	 */
	private static final String PEOPLE = "ou=people,ou=local,o=AASTRA,dc=example,dc=com";

	@Rule
	public ComEngineFixture fx = new ComEngineFixture();

	private InMemoryDirectoryServer ds;

	@Before
	public void demarrer() throws Exception {
		ComEngineFixture.demarrer();
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.addAdditionalBindCredentials("cn=admin", "secret");
		// With no schema the server accepts the aastraAbonne objectclass and cleUid attribute
		// without defining them.
		cfg.setSchema(null);
		// Port 0 lets the server pick a free port, read back with getListenPort for the source.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		ds = new InMemoryDirectoryServer(cfg);
		ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ds.add("dn: o=AASTRA,dc=example,dc=com", "objectClass: organization", "o: AASTRA");
		ds.add("dn: ou=local,o=AASTRA,dc=example,dc=com", "objectClass: organizationalUnit", "ou: local");
		ds.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
		// Entries start at OLD so a replaced value shows. ABO999 gets no entry, which is what
		// sends Durand's row to -1.
		for (String cle : new String[] { "ABO201", "ABO202", "CH203" }) {
			ds.add("dn: cleUid=" + cle + "," + PEOPLE, "objectClass: aastraAbonne", "cleUid: " + cle, "sn: OLD",
					"givenName: OLD", "displayName: OLD");
		}
		ds.startListening();
	}

	@After
	public void arreter() {
		ds.shutDown(true);
	}

	/** sn|givenName|displayName of the entry of the key. */
	private String attributs(String cle) throws Exception {
		Entry e = ds.getEntry("cleUid=" + cle + "," + PEOPLE);
		return e.getAttributeValue("sn") + "|" + e.getAttributeValue("givenName") + "|"
				+ e.getAttributeValue("displayName");
	}

	/**
	 * A guest's names (MFC, by the room's post), the room's name on the line of a freed SDA (MFCR)
	 * and on the room's own entry (MFCRP) replace the mapped attributes; a key with no entry in the
	 * directory is marked -1.
	 */
	@Test
	public void rowsPushedToTheDirectory() throws Exception {
		int ldap = fx.ldap("o=AASTRA", "ou=local", "ou=people", "aastraAbonne", "nom=sn", "prenom=givenName",
				"nom-display=displayName");
		int source = fx.source(Protocoleai.PROTOCOLE_LDAP, ds.getListenPort(), "cn=admin", "secret", ldap,
				"dc=example,dc=com");
		int etab = fx.etablissement();
		fx.niveau1("HOTEL");
		int martin = fx.client("Martin", "Paul");
		fx.chambre(etab, martin, "201", "3201", "CH201", source);
		fx.abonne("3201", source, "ABO201");
		int chambre202 = fx.chambre(etab, null, "202", "3202", "CH202", source);
		fx.abonne("0140203202", source, "ABO202");
		int chambre203 = fx.chambre(etab, null, "203", "3203", "CH203", source);
		int durand = fx.client("Durand", "Anne");
		fx.chambre(etab, durand, "204", "3204", "CH204", source);
		// Durand's post 3204 leads to key ABO999, absent from the directory.
		fx.abonne("3204", source, "ABO999");

		int mfc = fx.commande("MFC", martin, source, null, null);
		// libre1 carries the SDA number and libre2 the source number as text.
		int mfcr = fx.commande("MFCR", chambre202, source, "0140203202", "" + source);
		int mfcrp = fx.commande("MFCRP", chambre203, source, null, null);
		int absent = fx.commande("MFC", durand, source, null, null);

		assertEquals(1, (int) ComEngineFixture.attendre(mfc));
		assertEquals(1, (int) ComEngineFixture.attendre(mfcr));
		assertEquals(1, (int) ComEngineFixture.attendre(mfcrp));
		assertEquals(-1, (int) ComEngineFixture.attendre(absent));
		assertEquals("Martin|Paul|Martin", attributs("ABO201"));
		// A freed line or room sets the given name to a single space, not an empty value.
		assertEquals("202| |202", attributs("ABO202"));
		assertEquals("203| |203", attributs("CH203"));
	}
}
