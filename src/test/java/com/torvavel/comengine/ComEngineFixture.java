package com.torvavel.comengine;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.rules.ExternalResource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Set-up shared by the communication engine's tests: the engine started once per JVM as main
 * starts it after its checks (polling thread, then command server), and the rows each test makes
 * (a source and its PBX link, a hotel with its rooms, guests, SDA and directory subscribers, the
 * pending vtp_stats.autocommande rows), deleted afterwards.
 */
public class ComEngineFixture extends ExternalResource {

	/**
	 * Doubles as the started flag: zero means the engine has not yet been started in this JVM.
	 */
	static int port;

	/**
	 * Delete statements in insertion order; after() runs them reversed, so rows that point at
	 * others (parai, chambre) go before the rows they point at.
	 */
	private final List<String> suppressions = new ArrayList<String>();

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) Project.getBean("dataSource"));
	}

	/** The engine behind its checks: AppComEngine.instance = launch(conf), then startServer(dir). */
	public static synchronized AppComEngine demarrer() throws IOException {
		// Runs once per JVM, so every test shares one engine, its conf and its single worker
		// thread.
		if (port == 0) {
			File appDir = Files.createTempDirectory("comengine").toFile();
			appDir.deleteOnExit();
			// The probe socket is closed before the command server binds the port, so another
			// process could take it in between.
			port = portLibre();
			// Must be written before launch reads the conf from the folder.
			ecrire(new File(appDir, "conf/conf.properties"), "port.comengine=" + port + "\nnombre.threadComEngine=1\n");
			String dir = appDir.getAbsolutePath();
			// Same order as main: launch, then setRepApp, then startServer.
			AppComEngine.instance = AppComEngine.launch(new ComEngineConf(dir));
			AppComEngine.instance.setRepApp(dir);
			AppComEngine.instance.startServer(dir);
		}
		return AppComEngine.instance;
	}

	@Override
	protected void after() {
		Collections.reverse(suppressions);
		for (String sql : suppressions) {
			jdbc().update(sql);
		}
	}

	/**
	 * Appends "returning <cle>", so sql must be a one-row insert. The delete is queued only once
	 * the insert has succeeded.
	 */
	private int inserer(String sql, String table, String cle, Object... args) {
		int id = jdbc().queryForObject(sql + " returning " + cle, Integer.class, args);
		suppressions.add("delete from " + table + " where " + cle + " = " + id);
		return id;
	}

	/** A source whose PBX link is of the given protocoleai type; returns the source's number. */
	public int source(int type, int portPbx, String login, String pwd, Integer ldap, String basedn) {
		int source = inserer("insert into vtp_config.sourceacq (sourceacq, coefprive, libelle)"
				+ " values (nextval('vtp_config.sourceacq_sourceacq_seq'), 0, 'T6')", "vtp_config.sourceacq", "sourceacq");
		int pai = inserer("insert into vtp_config.protocoleai (compteur, adresse, port, login1, pwd, essai, essaiencours,"
				+ " protocoleai, idldap, basedn) values (nextval('vtp_config.protocoleai_compteur_seq'), 'localhost', ?, ?, ?,"
				+ " 5, 0, ?, ?, ?)", "vtp_config.protocoleai", "compteur", portPbx, login, pwd, type, ldap, basedn);
		inserer("insert into vtp_config.parai (compteur, protocoleai, sourceacq, purgeannuaire)"
				+ " values (nextval('vtp_config.parai_compteur_seq'), ?, ?, 0)", "vtp_config.parai", "compteur", pai, source);
		return source;
	}

	/**
	 * A directory server (utf8 1, LDAP v3) with one directory under organisation/site/ou, its
	 * primary objectclass and the mapping of VTP fields to LDAP attributes ("nom=sn", ...).
	 */
	public int ldap(String organisation, String site, String ou, String objectclass, String... champs) {
		int serveur = inserer("insert into vtp_config.ldapserveur (compteur, libelle, timeout, utf8, version)"
				+ " values (nextval('vtp_config.ldapserveur_compteur_seq'), 'T6', 5, 1, 3)", "vtp_config.ldapserveur",
				"compteur");
		int annuaire = inserer("insert into vtp_config.ldapannuaire (compteur, organisation, site, uniteorginterne,"
				+ " idldapserveur) values (nextval('vtp_config.ldapannuaire_compteur_seq'), ?, ?, ?, ?)",
				"vtp_config.ldapannuaire", "compteur", organisation, site, ou, serveur);
		inserer("insert into vtp_config.ldapobjectclass (compteur, libelle, modele, idldapannuaire)"
				+ " values (nextval('vtp_config.ldapobjectclass_compteur_seq'), ?, 0, ?)", "vtp_config.ldapobjectclass",
				"compteur", objectclass, annuaire);
		for (String champ : champs) {
			// "nom=sn" gives c[0] "nom" and c[1] "sn". An entry with no '=' throws
			// ArrayIndexOutOfBoundsException.
			String[] c = champ.split("=");
			inserer("insert into vtp_config.ldapattribut (compteur, champvtp, champldap, modele, idldapannuaire)"
					+ " values (nextval('vtp_config.ldapattribut_compteur_seq'), ?, ?, 0, ?)", "vtp_config.ldapattribut",
					"compteur", c[0], c[1], annuaire);
		}
		return serveur;
	}

	public int etablissement() {
		return inserer("insert into vtp_room.etablissement (compteur, faiposte, defautacompte, defautcredit, seuilcoupure)"
				+ " values (nextval('vtp_room.etablissement_compteur_seq'), 0, 0, 0, 0)", "vtp_room.etablissement", "compteur");
	}

	/** A guest of vtp_room.abonnes. */
	public int client(String nom, String prenom) {
		return inserer("insert into vtp_room.abonnes (compteur, nom, prenom, acompte, caution, credit)"
				+ " values (nextval('vtp_room.abonnes_compteur_seq'), ?, ?, 0, 0, 0)", "vtp_room.abonnes", "compteur", nom,
				prenom);
	}

	public int chambre(int etab, Integer client, String chambre, String poste, String cleinterne, int source) {
		return inserer("insert into vtp_room.chambre (compteur, idetablissement, idabonnes, chambre, poste, cleinterne,"
				+ " sourceacq) values (nextval('vtp_room.chambre_compteur_seq'), ?, ?, ?, ?, ?, ?)", "vtp_room.chambre",
				"compteur", etab, client, chambre, poste, cleinterne, source);
	}

	/** A subscriber of the directory (vtp_stats.abonnes), found by its post and source. */
	public int abonne(String poste, int source, String cleinterne) {
		return inserer("insert into vtp_stats.abonnes (idcle, poste, sourceacq, cleinterne, apurger, idniv1, nom, prenom)"
				+ " values (nextval('vtp_stats.abonnes_idcle_seq'), ?, ?, ?, 0, 'T6N', 'LIGNE', '')", "vtp_stats.abonnes", "idcle",
				poste, source, cleinterne);
	}

	public int commande(String commande, int idcle, int source, String libre1, String libre2) {
		return inserer("insert into vtp_stats.autocommande (compteur, commande, idcle, sourceacq, libre1, libre2, done)"
				+ " values (nextval('vtp_stats.autocommande_compteur_seq'), ?, ?, ?, ?, ?, 0)", "vtp_stats.autocommande",
				"compteur", commande, idcle, source, libre1, libre2);
	}

	/** The label of level 1 'T6N' that the record of a subscriber carries. */
	public void niveau1(String libelle) {
		jdbc().update("insert into vtp_stats.niveau1 (idniv1, libelle) values ('T6N', ?)", libelle);
		// The key is fixed to 'T6N', the idniv1 that abonne writes, so the label reaches every
		// subscriber made here.
		suppressions.add("delete from vtp_stats.niveau1 where idniv1 = 'T6N'");
	}

	public static Integer done(int commande) {
		return jdbc().queryForObject("select done from vtp_stats.autocommande where compteur = ?", Integer.class, commande);
	}

	/** Waits up to 30 s (a pass of the polling thread and its 10 s pause) for the row to be handled. */
	public static Integer attendre(int commande) throws InterruptedException {
		// 300 passes of 100 ms make the 30 s. The loop stops as soon as done is non-zero, 1 or -1.
		// A missing row makes queryForObject throw.
		for (int i = 0; i < 300 && done(commande) == 0; i++) {
			Thread.sleep(100);
		}
		return done(commande);
	}

	public static int portLibre() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	static void ecrire(File f, String contenu) throws IOException {
		f.getParentFile().mkdirs();
		// The conf is written in ISO-8859-1.
		Files.write(f.toPath(), contenu.getBytes(StandardCharsets.ISO_8859_1));
	}
}
