/*
 * Schedules the three room jobs through Plannificateur, runs each through BackupJobsTest.run and
 * checks vtp_room rows, exported files and journal entries. setUp saves the application folder,
 * points it at a temporary folder and notes the last journal entry. It then inserts one
 * establishment on source 9901 with two PBX settings rows, 9901 and 9902 (the default). The rooms
 * are 101, occupied and tied to settings 9901 and to an SDA; C1, a corridor; and 102, with no
 * settings row. tearDown unschedules jobs 17 to 19 and deletes child rows before their parents,
 * including room 9904 and source 9902, which one test adds.
 */
package com.torvavel.planificateur.job;

import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
		// Journal counts in this class start from this mark.
		lastJournal = dernierJournal();
		// All rows hang off source 9901 and establishment 9901, so the jobs see only this
		// fixture's establishment and rooms.
		executerTous("insert into vtp_config.sourceacq (sourceacq, coefprive, libelle) values (9901, 1, 'room test')",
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
		// Generated orders and the SDA go first, then rooms, subscriber, PBX settings,
		// establishment and sources.
		executerTous("delete from vtp_room.autocommande where idchambre in (9901, 9902, 9903, 9904)",
				"delete from vtp_room.sda where compteur = 9901",
				"delete from vtp_room.chambre where compteur in (9901, 9902, 9903, 9904)",
				"delete from vtp_room.abonnes where compteur = 9901",
				"delete from vtp_room.parsae where compteur in (9901, 9902)",
				"delete from vtp_room.etablissement where compteur = 9901",
				"delete from vtp_config.sourceacq where sourceacq in (9901, 9902)");
	}

	@Test
	public void roomStatusReset() throws Exception {
		Plannificateur.planifierInitRoomStatus("0", "0", "33", "3");
		BackupJobsTest.run("17", new InitRoomStatus());
		// Checks rooms 101, C1 and 102: none may keep a non-empty code.
		assertEquals(0, entier("select count(*) from vtp_room.chambre where compteur in (9901, 9902, 9903) and coderoom <> ''"));
		assertEquals(1, journal(lastJournal, "ID_LAB_PLANIFICATION", "LOG_63##"));
	}

	@Test
	public void stateOfThePostsOrdersForEveryRoomButCorridors() throws Exception {
		Plannificateur.planifierEtatPostes("0", "0", "33", "3");
		BackupJobsTest.run("18", new EtatPostesJob());
		// 101 (OXE): the room's SDA; 102 (no parsae: the source's default one, another PBX):
		// PRV takes the prepayment SDA, here the post
		assertEquals("101:PRV:0140000101:1:9901,101:STP:0140000101:1:9901,102:PRV:2102:1:9902,102:STP:-:1:9902",
				chaine("select string_agg(chambre || ':' || commande || ':' || coalesce(sda, '-') || ':' || priorite || ':' || idparsae, ','"
						+ " order by chambre, commande) from vtp_room.autocommande where idchambre in (9901, 9902, 9903)"));
	}

	@Test
	public void stateOfThePostsForARoomWithNoPbxSettings() throws Exception {
		// 103: no parsae and none by default for its source; the rooms after it still get theirs
		executerTous("insert into vtp_config.sourceacq (sourceacq, coefprive, libelle) values (9902, 1, 'room test 2')",
				"insert into vtp_room.chambre (compteur, chambre, poste, couloir, coderoom, idniv1, sourceacq, idetablissement) values (9904, '103', '2103', 0, 'CL', 'N1', 9902, 9901)");
		Plannificateur.planifierEtatPostes("0", "0", "33", "3");
		BackupJobsTest.run("18", new EtatPostesJob());
		// Room 103 still gets both commands: PRV carries its post, STP no SDA, and neither has a
		// settings row.
		assertEquals("103:PRV:2103:-,103:STP:-:-",
				chaine("select string_agg(chambre || ':' || commande || ':' || coalesce(sda, '-') || ':' || coalesce(idparsae::text, '-'), ','"
						+ " order by commande) from vtp_room.autocommande where idchambre = 9904"));
		// Two orders each for 101 and 102 show the run went on past room 103.
		assertEquals(4, entier("select count(*) from vtp_room.autocommande where idchambre in (9901, 9903)"));
	}

	@Test
	public void nightAuditWithNoExportFolderInTheApplicationFolder() throws Exception {
		// No export folder exists in the application folder here, yet the file must still reach
		// the destination.
		File dest = tmp.newFolder("dest");
		// The destination is passed URL-encoded; the file name is "audit" and the extension
		// ".csv".
		Plannificateur.planifierExportNightAudit("0", "0", "33", "3", URLEncoder.encode(dest.getAbsolutePath(), "UTF-8"),
				"audit", ".csv", "9901");
		BackupJobsTest.run("19", new ExportNightAuditJob());
		// One line for the occupied room, fields separated by ';', with the arrival date written
		// day-month-year, read back as Cp1252.
		assertEquals(Arrays.asList("Durand;Anne;101;01-03-2026;2101;0140000101;1234;N1;"),
				Files.readAllLines(new File(dest, "audit.csv").toPath(), Charset.forName("Cp1252")));
	}

	@Test
	public void nightAuditExportedToTheDestination() throws Exception {
		// A space in the folder name and in the file name checks that both encoded values are
		// decoded before use.
		File dest = tmp.newFolder("dest dir");
		// the application folder's export/ (the service makes only export/nightaudit in it)
		new File(appDir, "export").mkdir();
		Plannificateur.planifierExportNightAudit("0", "0", "33", "3", URLEncoder.encode(dest.getAbsolutePath(), "UTF-8"),
				URLEncoder.encode("audit nuit", "UTF-8"), ".csv", "9901");
		BackupJobsTest.run("19", new ExportNightAuditJob());
		assertEquals(Arrays.asList("Durand;Anne;101;01-03-2026;2101;0140000101;1234;N1;"),
				Files.readAllLines(new File(dest, "audit nuit.csv").toPath(), Charset.forName("Cp1252")));
		// No copy of the export is left in export/nightaudit.
		assertFalse(new File(appDir, "export/nightaudit/audit nuit.csv").exists());

		Plannificateur.supprimerJob("19", Plannificateur.GROUPE_GENERALE);
		// A destination folder that does not exist makes the job journal LOG_1027.
		Plannificateur.planifierExportNightAudit("0", "0", "33", "3", URLEncoder.encode(dest.getAbsolutePath() + "/none", "UTF-8"),
				"audit", ".csv", "9901");
		BackupJobsTest.run("19", new ExportNightAuditJob());
		assertEquals(1, journal(lastJournal, "MSG_ID_EXPORT_NIGHT_AUDIT", "LOG_1027"));
	}
}
