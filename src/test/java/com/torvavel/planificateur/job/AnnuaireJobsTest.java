/*
 * Runs ImportJob and ExportJob directly, without the scheduler, against directory source 941 in
 * the shared database. cheminapplication is pointed at a temporary folder, so the fetched,
 * imported and exported files land there. Each import test adds the protocoleai and parai rows
 * through source and starts a local server for the protocol when one is needed. It then checks the
 * .bak file left in import/ and the rows written to vtp_stats. setUp builds directory type 941
 * with its five columns. tearDown deletes the rows keyed by 941 and restores cheminapplication and
 * limiteposte.
 */
package com.torvavel.planificateur.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.stubs.pbx.PaiTcpStub;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.sql.DataSource;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job 7: the directory fetched from each source of vtp_config.parai (file, FTP, LDAP, MC6500 over TCP) then imported;
 * job 8: the directory exported.
 */
public class AnnuaireJobsTest {

	/**
	 * Two lines of five ;-separated fields, in the order type 941 reads them: poste, nom, prenom,
	 * idniv1, idniv2.
	 */
	private static final String LIGNES = "1001;DUPONT;JEAN;SIEGE;VENTE\n1002;MARTIN;MARC;SIEGE;ACHAT\n";
	/**
	 * A new folder for each test, deleted after it, which serves as the application folder.
	 */
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	private JdbcTemplate db;
	private String chemin;
	/**
	 * The limiteposte value before setUp, which may be null. tearDown writes it back as it was.
	 */
	private Integer limite;

	@Before
	public void setUp() throws Exception {
		db = new JdbcTemplate((DataSource) BeanLocator.getBean("dataSource"));
		chemin = db.queryForObject("select cheminapplication from vtp_stats.general where compteur = 1", String.class);
		// The import/ and export/ files the tests read are under cheminapplication, so they fall
		// inside the temporary folder.
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", dir.getRoot().getPath());
		// no licence: a limit of 0 posts (a null limit makes the import stop on a NullPointerException)
		limite = db.queryForObject("select limiteposte from vtp_stats.general where compteur = 1", Integer.class);
		// Only a null limit is replaced, and an existing value is kept.
		db.update("update vtp_stats.general set limiteposte = 0 where compteur = 1 and limiteposte is null");
		// Gives the folder the empty conf/conf.properties an application folder has.
		new File(dir.getRoot(), "conf").mkdir();
		new File(dir.getRoot(), "conf/conf.properties").createNewFile();
		db.update("insert into vtp_config.sourceacq (sourceacq, coefprive, libelle) values (941, 0, 'annuaire')");
		// Directory type 941 has fichier annu, modele 0, delimiter -1 and UTF8 encoding, and
		// belongs to source 941.
		db.update("insert into vtp_config.annuairetype (compteur, fichier, modele, separateur, delimiteur, exclureligne,"
				+ " premiereligne, encodage, sourceacq) values (941, 'annu', 0, '59', '-1', 0, 0, 'UTF8', 941)");
		// Positions 1 to 5 map the fields of LIGNES to poste, nom, prenom, idniv1 and idniv2.
		db.update("insert into vtp_config.annuaireselection (compteur, champ, pos, idannuairetype) values"
				+ " (941, 'poste', 1, 941), (942, 'nom', 2, 941),"
				+ " (943, 'prenom', 3, 941), (944, 'idniv1', 4, 941), (945, 'idniv2', 5, 941)");
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so every row keyed by 941 is removed before the next test.
		db.update("delete from vtp_stats.abonnes where sourceacq = 941");
		db.update("delete from vtp_config.parai where compteur = 941");
		db.update("delete from vtp_config.protocoleai where compteur = 941");
		db.update("delete from vtp_config.ldapattribut where idldapannuaire = 941");
		db.update("delete from vtp_config.ldapobjectclass where idldapannuaire = 941");
		db.update("delete from vtp_config.ldapannuaire where compteur = 941");
		db.update("delete from vtp_config.ldapserveur where compteur = 941");
		db.update("delete from vtp_config.annuaireselection where idannuairetype = 941");
		db.update("delete from vtp_config.annuairetype where compteur = 941");
		db.update("delete from vtp_config.etatsources where sourceacq = 941");
		db.update("delete from vtp_config.sourceacq where sourceacq = 941");
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", chemin);
		// Writes back the saved limit, null included.
		db.update("update vtp_stats.general set limiteposte = ? where compteur = 1", limite);
		db.update("delete from vtp_stats.niveau2 where sourceacq = 941");
		db.update("delete from vtp_stats.niveau1 where sourceacq = 941");
	}

	/**
	 * Adds protocol row 941 with the given protocol number, host, port and chemintype0, and login
	 * and pwd both vtp. It then adds the parai row that links source 941 to that protocol and to
	 * type 941 through idannuairetype0, with purgeannuaire, seuilimportannuaire and
	 * delabononpresent at 0. The tests use protocol 0 for a file, 1 for FTP, 2 for LDAP and 3 for
	 * the MC6500.
	 */
	private void source(int protocole, String adresse, Integer port, String chemin0) {
		db.update("insert into vtp_config.protocoleai (compteur, protocoleai, adresse, port, chemintype0, login1, pwd)"
				+ " values (941, ?, ?, ?, ?, 'vtp', 'vtp')", protocole, adresse, port, chemin0);
		db.update("insert into vtp_config.parai (compteur, sourceacq, protocoleai, idannuairetype0, purgeannuaire,"
				+ " seuilimportannuaire, delabononpresent) values (941, 941, 941, 941, 0, 0, 0)");
	}

	/** The file fetched from the source into import/, then imported (its levels saved) and kept as .bak. */
	private void assertImporte(String contenu) throws Exception {
		// The name joins the type's fichier, its modele and the source: annu, 0 and 941.
		File importe = new File(dir.getRoot(), "import/annu-0-941.bak");
		assertEquals(contenu, new String(Files.readAllBytes(importe.toPath()), StandardCharsets.UTF_8));
		// The sorted idniv2 values of LIGNES. These level rows show that the import ran, not only
		// the fetch.
		assertEquals("[ACHAT, VENTE]", db.queryForList("select libelle from vtp_stats.niveau2 where sourceacq = 941"
				+ " order by libelle", String.class).toString());
	}

	@Test
	public void directoryFileOfALanSourceIsImportedAfterTheAskedPurgeUpToTheLimitOfPosts() throws Exception {
		File fichier = dir.newFile("pabx.txt");
		Files.write(fichier.toPath(), LIGNES.getBytes(StandardCharsets.UTF_8));
		// Protocol 0 reads the file straight from the path in chemintype0.
		source(0, null, null, fichier.getPath());
		// a purge asked for the source clears its old directory first, once
		db.update("update vtp_config.parai set purgeannuaire = 1 where compteur = 941");
		// An old subscriber of source 941 that the purge must remove.
		db.update("insert into vtp_stats.abonnes (idcle, apurger, idniv1, sourceacq, poste, nom) values (943, 0, 'X', 941, '9999', 'ANCIEN')");
		// the licence's limit of posts lets one more in
		db.update("update vtp_stats.general set limiteposte = (select count(*) + 1 from vtp_stats.abonnes where apurger = 0"
				+ " and nordre = 0) where compteur = 1");
		// Only 1001 ends up in abonnes. The limit, counted while ANCIEN was still active, lets
		// exactly one new post in, and ANCIEN is gone after the purge.
		new ImportJob().execute(null);
		assertImporte(LIGNES);
		// The flag is back at 0, so the next run does not purge again.
		assertEquals(0, (int) db.queryForObject("select purgeannuaire from vtp_config.parai where compteur = 941", Integer.class));
		assertEquals("[1001:DUPONT:JEAN]", db.queryForList("select poste || ':' || nom || ':' || prenom from vtp_stats.abonnes"
				+ " where sourceacq = 941", String.class).toString());
	}

	/**
	 * Gets a free port by binding port 0 and closing the socket.
	 */
	static int portLibre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	@Test
	public void directoryFileOfAnFtpSourceIsDownloadedThenImported() throws Exception {
		File racine = dir.newFolder("ftp");
		Files.write(new File(racine, "pabx.txt").toPath(), LIGNES.getBytes(StandardCharsets.UTF_8));
		FtpServerFactory usine = new FtpServerFactory();
		ListenerFactory ecoute = new ListenerFactory();
		ecoute.setServerAddress("127.0.0.1");
		ecoute.setPort(portLibre());
		usine.addListener("default", ecoute.createListener());
		BaseUser user = new BaseUser();
		user.setName("vtp");
		user.setPassword("vtp");
		user.setHomeDirectory(racine.getPath());
		usine.getUserManager().save(user);
		FtpServer ftp = usine.createServer();
		ftp.start();
		try {
			// Protocol 1 fetches the file from the ftp URL in chemintype0, on the port stored in
			// protocoleai.
			source(1, null, ecoute.getPort(), "ftp://127.0.0.1/pabx.txt");
			new ImportJob().execute(null);
		} finally {
			// The server is stopped before the checks, which read only the local .bak file.
			ftp.stop();
		}
		assertImporte(LIGNES);
	}

	@Test
	public void entriesOfAnLdapSourceAreWrittenToAFileThenImported() throws Exception {
		// An in-memory LDAP directory under dc=vtp,dc=test that accepts a bind as cn=vtp with vtp,
		// on a loopback port the system picks.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=vtp,dc=test");
		config.addAdditionalBindCredentials("cn=vtp", "vtp");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=vtp,dc=test", "objectClass: domain", "dc: vtp");
		ldap.add("dn: ou=users,dc=vtp,dc=test", "objectClass: organizationalUnit", "ou: users");
		// departmentNumber holds both levels in one value, SIEGE/VENTE.
		ldap.add("dn: uid=1001,ou=users,dc=vtp,dc=test", "objectClass: inetOrgPerson", "uid: 1001", "cn: Jean Dupont",
				"sn: DUPONT", "givenName: JEAN", "telephoneNumber: 1001", "departmentNumber: SIEGE/VENTE");
		ldap.add("dn: uid=1002,ou=users,dc=vtp,dc=test", "objectClass: inetOrgPerson", "uid: 1002", "cn: Marc Martin",
				"sn: MARTIN", "givenName: MARC", "telephoneNumber: 1002", "departmentNumber: SIEGE/ACHAT");
		ldap.startListening();
		// The server, the directory under ou=users, the inetOrgPerson object class and the
		// attribute map all use id 941. telephoneNumber maps to poste, sn to nom, givenName to
		// prenom and departmentNumber to hierarchie.
		db.update("insert into vtp_config.ldapserveur (compteur, libelle, majniv, timeout, utf8, version) values (941, 'ldap', 1, 5, 1, 3)");
		db.update("insert into vtp_config.ldapannuaire (compteur, libelle, uniteorginterne, idldapserveur) values (941, 'LDAP', 'ou=users', 941)");
		db.update("insert into vtp_config.ldapobjectclass (compteur, libelle, modele, idldapannuaire) values (941, 'inetOrgPerson', 0, 941)");
		db.update("insert into vtp_config.ldapattribut (compteur, champldap, champvtp, modele, idldapannuaire) values"
				+ " (941, 'telephoneNumber', 'poste', 0, 941), (942, 'sn', 'nom', 0, 941), (943, 'givenName', 'prenom', 0, 941),"
				+ " (944, 'departmentNumber', 'hierarchie', 0, 941)");
		try {
			// The update fills in the bind DN, the base DN and the LDAP directory id, which source
			// leaves empty.
			source(2, "localhost", ldap.getListenPort(), null);
			db.update("update vtp_config.protocoleai set login1 = 'cn=vtp', basedn = 'dc=vtp,dc=test', idldap = 941 where compteur = 941");
			new ImportJob().execute(null);
		} finally {
			ldap.shutDown(true);
		}
		// The file written from the entries must equal LIGNES exactly, so the hierarchie value
		// ends up as idniv1 then idniv2.
		assertImporte(LIGNES);
	}

	@Test
	public void anLdapReadErrorWritesNoPartialFileToImport() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=vtp,dc=test");
		config.addAdditionalBindCredentials("cn=vtp", "vtp");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		config.setMaxSizeLimit(1); // the search ends after one entry with a size limit error
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=vtp,dc=test", "objectClass: domain", "dc: vtp");
		ldap.add("dn: ou=users,dc=vtp,dc=test", "objectClass: organizationalUnit", "ou: users");
		// Two matching entries, so the size limit of one cuts the search short.
		ldap.add("dn: uid=1001,ou=users,dc=vtp,dc=test", "objectClass: inetOrgPerson", "uid: 1001", "cn: J", "sn: DUPONT", "telephoneNumber: 1001");
		ldap.add("dn: uid=1002,ou=users,dc=vtp,dc=test", "objectClass: inetOrgPerson", "uid: 1002", "cn: M", "sn: MARTIN", "telephoneNumber: 1002");
		ldap.startListening();
		db.update("insert into vtp_config.ldapserveur (compteur, libelle, majniv, timeout, utf8, version) values (941, 'ldap', 1, 5, 1, 3)");
		db.update("insert into vtp_config.ldapannuaire (compteur, libelle, uniteorginterne, idldapserveur) values (941, 'LDAP', 'ou=users', 941)");
		db.update("insert into vtp_config.ldapobjectclass (compteur, libelle, modele, idldapannuaire) values (941, 'inetOrgPerson', 0, 941)");
		db.update("insert into vtp_config.ldapattribut (compteur, champldap, champvtp, modele, idldapannuaire) values"
				+ " (941, 'telephoneNumber', 'poste', 0, 941), (942, 'sn', 'nom', 0, 941)");
		try {
			source(2, "localhost", ldap.getListenPort(), null);
			db.update("update vtp_config.protocoleai set login1 = 'cn=vtp', basedn = 'dc=vtp,dc=test', idldap = 941 where compteur = 941");
			new ImportJob().execute(null);
		} finally {
			ldap.shutDown(true);
		}
		// No .bak file and no subscriber: the failed read leaves nothing to import.
		assertFalse(new File(dir.getRoot(), "import/annu-0-941.bak").exists());
		assertEquals(0, (int) db.queryForObject("select count(*) from vtp_stats.abonnes where sourceacq = 941", Integer.class));
	}

	@Test
	public void internalRecordsOfAnMc6500AreReadOverTcpThenImported() throws Exception {
		// A PBX server on a system-picked port, holding one company, two groups and two records
		// that carry the values of LIGNES.
		PaiTcpStub pbx = new PaiTcpStub(0, "vtp");
		pbx.ajouterSociete("001", "SIEGE", "SIEGE");
		pbx.ajouterGroupement("001", "VENTE", "VENTE");
		pbx.ajouterGroupement("001", "ACHAT", "ACHAT");
		pbx.ajouterFiche("DUPONT", "JEAN", "1001", "SIEGE", "VENTE");
		pbx.ajouterFiche("MARTIN", "MARC", "1002", "SIEGE", "ACHAT");
		pbx.start();
		try {
			// Protocol 3 reads the records over TCP from localhost at the server's port.
			source(3, "localhost", pbx.getPort(), null);
			new ImportJob().execute(null);
		} finally {
			pbx.stop();
		}
		assertImporte(LIGNES);
	}

	@Test
	public void activeInternalAndExternalSubscribersAreExported() throws Exception {
		// the job exports the directory types 1 (internal) and 4 (external)
		db.update("insert into vtp_config.annuairetype (compteur, fichier, modele, separateur, delimiteur, premiereligne, sourceacq)"
				+ " values (1, 'interne', 0, '59', '34', 0, 941), (4, 'externe', 1, '59', '34', 0, 941)");
		// Type 1 exports poste, nom and idniv1. Type 4 exports numcomp and nom.
		db.update("insert into vtp_config.annuaireselection (compteur, champ, pos, idannuairetype) values"
				+ " (946, 'poste', 1, 1), (947, 'nom', 2, 1), (950, 'idniv1', 3, 1), (948, 'numcomp', 1, 4), (949, 'nom', 2, 4)");
		// Level T31 is named SIEGE, and the expected internal line shows that name in the idniv1
		// column.
		db.update("insert into vtp_stats.niveau1 (idniv1, libelle, sourceacq) values ('T31', 'SIEGE', 941)");
		// Subscriber 942 has apurger 1 and is left out of the export.
		db.update("insert into vtp_stats.abonnes (idcle, apurger, idniv1, sourceacq, poste, nom) values"
				+ " (941, 0, 'T31', 941, '1001', 'DUPONT'), (942, 1, 'T31', 941, '1002', 'PARTI')");
		db.update("insert into vtp_stats.exabonnes (idcle, apurger, idniv1, sourceacq, numcomp, nom) values"
				+ " (941, 0, 'X', 941, '0123456789', 'BANQUE')");
		try {
			new ExportJob().execute(null);
			File export = new File(dir.getRoot(), "export");
			// Each file is named by fichier, modele and source, giving interne-0-941 and
			// externe-1-941. The internal line has no trailing separator, while the external line
			// ends with an empty third field.
			assertEquals("1001;DUPONT;SIEGE\n", new String(Files.readAllBytes(new File(export, "interne-0-941.txt").toPath()), StandardCharsets.UTF_8));
			assertEquals("0123456789;BANQUE;\n", new String(Files.readAllBytes(new File(export, "externe-1-941.txt").toPath()), StandardCharsets.UTF_8));
		} finally {
			// tearDown removes the type 941 rows. Types 1 and 4, their selections and the external
			// subscriber are removed here.
			db.update("delete from vtp_stats.exabonnes where idcle = 941");
			db.update("delete from vtp_config.annuaireselection where idannuairetype in (1, 4)");
			db.update("delete from vtp_config.annuairetype where compteur in (1, 4)");
		}
	}

	@Test
	public void externalDirectoryWithAPipeSeparatorIsImported() throws Exception {
		File fichier = dir.newFile("externe.txt");
		// One external line of three |-separated fields.
		Files.write(fichier.toPath(), "0123456789|BANQUE|SIEGE\n".getBytes(StandardCharsets.UTF_8));
		// separator code 124 is '|'
		db.update("insert into vtp_config.annuairetype (compteur, fichier, modele, separateur, delimiteur, exclureligne,"
				+ " premiereligne, encodage, sourceacq) values (942, 'ext', 1, '124', '-1', 0, 0, 'UTF8', 941)");
		db.update("insert into vtp_config.annuaireselection (compteur, champ, pos, idannuairetype) values"
				+ " (951, 'numcomp', 1, 942), (952, 'nom', 2, 942), (953, 'idniv1', 3, 942)");
		try {
			// Here the file path is in chemintype1, and parai links the type through
			// idannuairetype1 instead of idannuairetype0.
			db.update("insert into vtp_config.protocoleai (compteur, protocoleai, chemintype1) values (941, 0, ?)", fichier.getPath());
			db.update("insert into vtp_config.parai (compteur, sourceacq, protocoleai, idannuairetype1, purgeannuaire,"
					+ " seuilimportannuaire, delabononpresent) values (941, 941, 941, 942, 0, 0, 0)");
			new ImportJob().execute(null);
			// Only numcomp and nom are checked. The imported external row goes to exabonnes, not
			// abonnes.
			assertEquals("[0123456789:BANQUE]", db.queryForList("select numcomp || ':' || nom from vtp_stats.exabonnes"
					+ " where sourceacq = 941", String.class).toString());
		} finally {
			db.update("delete from vtp_stats.exabonnes where sourceacq = 941");
			// This test adds its parai row itself, so it deletes it here too, along with type 942.
			db.update("delete from vtp_config.parai where compteur = 941");
			db.update("delete from vtp_config.annuaireselection where idannuairetype = 942");
			db.update("delete from vtp_config.annuairetype where compteur = 942");
		}
	}

	@Test
	public void externalDirectoryIsExportedWhenNoInternalDirectoryIsSetUp() throws Exception {
		// only the external directory type (4) is set up: the internal one (1) has no selection
		db.update("insert into vtp_config.annuairetype (compteur, fichier, modele, separateur, delimiteur, premiereligne, sourceacq)"
				+ " values (4, 'externe', 1, '59', '34', 0, 941)");
		// Type 4 is the only directory type added here, so type 1 has neither a type row nor a
		// selection.
		db.update("insert into vtp_config.annuaireselection (compteur, champ, pos, idannuairetype) values"
				+ " (948, 'numcomp', 1, 4), (949, 'nom', 2, 4)");
		db.update("insert into vtp_stats.exabonnes (idcle, apurger, idniv1, sourceacq, numcomp, nom) values"
				+ " (941, 0, 'X', 941, '0123456789', 'BANQUE')");
		try {
			new ExportJob().execute(null);
			File export = new File(dir.getRoot(), "export");
			// The external file is still written with numcomp, nom and an empty third field.
			assertEquals("0123456789;BANQUE;\n", new String(Files.readAllBytes(new File(export, "externe-1-941.txt").toPath()), StandardCharsets.UTF_8));
		} finally {
			db.update("delete from vtp_stats.exabonnes where idcle = 941");
			db.update("delete from vtp_config.annuaireselection where idannuairetype = 4");
			db.update("delete from vtp_config.annuairetype where compteur = 4");
		}
	}
}
