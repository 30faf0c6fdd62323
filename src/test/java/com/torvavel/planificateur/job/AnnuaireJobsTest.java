package com.torvavel.planificateur.job;

import static org.junit.Assert.assertEquals;

import com.torvavel.planificateur.a.BeanLocator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

/** Job 7: the directory imported from each source of vtp_config.parai; job 8: the directory exported. */
public class AnnuaireJobsTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();
	private JdbcTemplate db;
	private String chemin;

	@Before
	public void setUp() throws Exception {
		db = new JdbcTemplate((DataSource) BeanLocator.getBean("dataSource"));
		chemin = db.queryForObject("select cheminapplication from vtp_stats.general where compteur = 1", String.class);
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", dir.getRoot().getPath());
		new File(dir.getRoot(), "conf").mkdir();
		new File(dir.getRoot(), "conf/conf.properties").createNewFile();
		db.update("insert into vtp_config.sourceacq (sourceacq, coefprive, libelle) values (941, 0, 'annuaire')");
		db.update("insert into vtp_config.annuairetype (compteur, fichier, modele, separateur, delimiteur, exclureligne,"
				+ " premiereligne, encodage, sourceacq) values (941, 'annu', 0, '59', '-1', 0, 0, 'UTF8', 941)");
		db.update("insert into vtp_config.annuaireselection (compteur, champ, pos, idannuairetype) values"
				+ " (941, 'poste', 1, 941), (942, 'nom', 2, 941),"
				+ " (943, 'idniv1', 3, 941), (944, 'idniv2', 4, 941)");
	}

	@After
	public void tearDown() {
		db.update("delete from vtp_stats.abonnes where sourceacq = 941");
		db.update("delete from vtp_config.parai where compteur = 941");
		db.update("delete from vtp_config.protocoleai where compteur = 941");
		db.update("delete from vtp_config.annuaireselection where idannuairetype = 941");
		db.update("delete from vtp_config.annuairetype where compteur = 941");
		db.update("delete from vtp_config.etatsources where sourceacq = 941");
		db.update("delete from vtp_config.sourceacq where sourceacq = 941");
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", chemin);
	}

	private void source(int protocole, String adresse, Integer port, String chemin0) {
		db.update("insert into vtp_config.protocoleai (compteur, protocoleai, adresse, port, chemintype0, login1, pwd)"
				+ " values (941, ?, ?, ?, ?, 'vtp', 'vtp')", protocole, adresse, port, chemin0);
		db.update("insert into vtp_config.parai (compteur, sourceacq, protocoleai, idannuairetype0, purgeannuaire,"
				+ " seuilimportannuaire, delabononpresent) values (941, 941, 941, 941, 0, 0, 0)");
	}

	private String abonnes() {
		return String.join(",", db.queryForList("select poste || ':' || nom from vtp_stats.abonnes where sourceacq = 941"
				+ " order by poste", String.class));
	}

	@Test
	public void directoryFileOfALanSourceIsImported() throws Exception {
		File fichier = dir.newFile("pabx.txt");
		Files.write(fichier.toPath(), "1001;DUPONT;SIEGE;VENTE\n1002;MARTIN;SIEGE;ACHAT\n".getBytes(StandardCharsets.UTF_8));
		source(0, null, null, fichier.getPath());
		new ImportJob().execute(null);
		assertEquals("1001:DUPONT,1002:MARTIN", abonnes());
	}
}
