package com.torvavel.planificateur.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.spi.TriggerFiredBundle;

/**
 * The room jobs: 17 (room status reset), 18 ("state of the posts" orders for every room) and 19
 * (night audit export), each scheduled by Plannificateur and run through its Quartz class, over one
 * establishment with an occupied room and a corridor.
 */
public class RoomJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IGeneralService generalService;
	private String oldChemin;
	private File appDir;
	private int lastJournal;

	@Before
	public void setUp() throws Exception {
		generalService = (IGeneralService) BeanLocator.getBean("generalService");
		oldChemin = generalService.getGeneral().getCheminApplication();
		appDir = tmp.newFolder("app");
		generalService.saveRepertoire(appDir.getAbsolutePath());
		lastJournal = queryInt("select coalesce(max(compteur), 0) from vtp_config.journal");
		sql("insert into vtp_config.sourceacq (sourceacq, coefprive, libelle) values (9901, 1, 'room test')",
				"insert into vtp_room.etablissement (compteur, etablissement, prepaiement, defautacompte, defautcredit, seuilcoupure) values (9901, 'Hotel', 2, 0, 0, 0)",
				"insert into vtp_room.parsae (compteur, defaut, versionpabx, sourceacq, idetablissement) values (9901, 0, 0, 9901, 9901)",
				"insert into vtp_room.parsae (compteur, defaut, versionpabx, sourceacq, idetablissement) values (9902, 1, 2, 9901, 9901)",
				"insert into vtp_room.abonnes (compteur, nom, prenom, datedeb, idetablissement, acompte, caution, credit) values (9901, 'Durand', 'Anne', '2026-03-01 14:00', 9901, 0, 0, 0)",
				"insert into vtp_room.chambre (compteur, chambre, poste, couloir, coderoom, idniv1, sourceacq, idparsae, idetablissement, idabonnes) values (9901, '101', '2101', 0, 'CL', 'N1', 9901, 9901, 9901, 9901)",
				"insert into vtp_room.chambre (compteur, chambre, poste, couloir, coderoom, idniv1, sourceacq, idparsae, idetablissement) values (9902, 'C1', '2199', 1, 'CL', 'N1', 9901, 9901, 9901)",
				"insert into vtp_room.chambre (compteur, chambre, poste, couloir, coderoom, idniv1, sourceacq, idetablissement) values (9903, '102', '2102', 0, 'CL', 'N1', 9901, 9901)",
				"insert into vtp_room.sda (compteur, sda, code, idchambre, idetablissement, sourceacq) values (9901, '0140000101', 1234, 9901, 9901, 9901)");
	}

	@After
	public void tearDown() throws Exception {
		generalService.saveRepertoire(oldChemin);
		for (String id : new String[] { "17", "18", "19" })
			Plannificateur.supprimerJob(id, Plannificateur.GROUPE_GENERALE);
		sql("delete from vtp_room.autocommande where idchambre in (9901, 9902, 9903)",
				"delete from vtp_room.sda where compteur = 9901",
				"delete from vtp_room.chambre where compteur in (9901, 9902, 9903)",
				"delete from vtp_room.abonnes where compteur = 9901",
				"delete from vtp_room.parsae where compteur in (9901, 9902)",
				"delete from vtp_room.etablissement where compteur = 9901",
				"delete from vtp_config.sourceacq where sourceacq = 9901");
	}

	@Test
	public void roomStatusReset() throws Exception {
		Plannificateur.planifierInitRoomStatus("0", "0", "33", "3");
		run("17", new InitRoomStatus());
		assertEquals(0, queryInt("select count(*) from vtp_room.chambre where compteur in (9901, 9902, 9903) and coderoom <> ''"));
		assertEquals(1, countJournal("ID_LAB_PLANIFICATION", "LOG_63##"));
	}

	@Test
	public void stateOfThePostsOrdersForEveryRoomButCorridors() throws Exception {
		Plannificateur.planifierEtatPostes("0", "0", "33", "3");
		run("18", new EtatPostesJob());
		try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(
				"select string_agg(chambre || ':' || commande || ':' || coalesce(sda, '-') || ':' || priorite || ':' || idparsae, ','"
						+ " order by chambre, commande) from vtp_room.autocommande where idchambre in (9901, 9902, 9903)")) {
			rs.next();
			// 101 (OXE): the room's SDA; 102 (no parsae: the source's default one, another PBX):
			// PRV takes the prepayment SDA, here the post
			assertEquals("101:PRV:0140000101:1:9901,101:STP:0140000101:1:9901,102:PRV:2102:1:9902,102:STP:-:1:9902",
					rs.getString(1));
		}
	}

	@Test
	public void nightAuditExportedToTheDestination() throws Exception {
		File dest = tmp.newFolder("dest dir");
		// the application folder's export/ (the service makes only export/nightaudit in it)
		new File(appDir, "export").mkdir();
		Plannificateur.planifierExportNightAudit("0", "0", "33", "3", URLEncoder.encode(dest.getAbsolutePath(), "UTF-8"),
				URLEncoder.encode("audit nuit", "UTF-8"), ".csv", "9901");
		run("19", new ExportNightAuditJob());
		assertEquals(Arrays.asList("Durand;Anne;101;01-03-2026;2101;0140000101;1234;N1;"),
				Files.readAllLines(new File(dest, "audit nuit.csv").toPath(), Charset.forName("Cp1252")));
		assertFalse(new File(appDir, "export/nightaudit/audit nuit.csv").exists());

		Plannificateur.supprimerJob("19", Plannificateur.GROUPE_GENERALE);
		Plannificateur.planifierExportNightAudit("0", "0", "33", "3", URLEncoder.encode(dest.getAbsolutePath() + "/none", "UTF-8"),
				"audit", ".csv", "9901");
		run("19", new ExportNightAuditJob());
		assertEquals(1, countJournal("MSG_ID_EXPORT_NIGHT_AUDIT", "LOG_1027"));
	}

	/** Runs the job as Quartz would, with the job detail the scheduler stored. */
	private static void run(String name, Job job) throws Exception {
		TriggerFiredBundle b = new TriggerFiredBundle(
				Plannificateur.scheduler.getJobDetail(name, Plannificateur.GROUPE_GENERALE),
				Plannificateur.scheduler.getTrigger(name, Plannificateur.GROUPE_GENERALE), null, false,
				new Date(), new Date(), null, null);
		job.execute(new JobExecutionContext(Plannificateur.scheduler, b, job));
	}

	private static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://localhost:5499/visual_taxe_pro",
				System.getenv("VTP_JDBC_USERNAME"), System.getenv("VTP_JDBC_PASSWORD"));
	}

	private static void sql(String... statements) throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			for (String s : statements)
				st.executeUpdate(s);
		}
	}

	private static int queryInt(String query) throws Exception {
		try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(query)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private int countJournal(String messageId, String info) throws Exception {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(
				"select count(*) from vtp_config.journal where compteur > ? and messageid = ? and coalesce(information, '') like ?")) {
			ps.setInt(1, lastJournal);
			ps.setString(2, messageId);
			ps.setString(3, info);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}
}
