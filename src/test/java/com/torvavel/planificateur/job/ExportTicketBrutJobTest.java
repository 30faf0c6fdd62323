/*
 * Checks the export of raw tickets to files. setUp points the application path in
 * vtp_stats.general at a temporary folder and inserts three tickets of format 7 dated a minute
 * ago: two from source 931 and one from source 932. The first test runs the job and reads one file
 * per source in the export folder. The second test calls the service with no export folder and
 * expects it to throw.
 */
package com.torvavel.planificateur.job;

import static org.junit.Assert.assertEquals;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.service.ITicketbrutService;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

/** Job 14: the raw tickets exported into one file per source and format. */
public class ExportTicketBrutJobTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();
	private JdbcTemplate db;
	private String chemin;

	@Before
	public void setUp() {
		db = new JdbcTemplate((DataSource) BeanLocator.getBean("dataSource"));
		// Kept so tearDown can put the path back.
		chemin = db.queryForObject("select cheminapplication from vtp_stats.general where compteur = 1", String.class);
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", dir.getRoot().getPath());
		// One minute before now, so the rows fall inside a range that ends at the moment of
		// export.
		Timestamp t = new Timestamp(System.currentTimeMillis() - 60000);
		db.update("insert into vtp_config.ticketbrut (compteur, date1, formatticket, sourceacqtic, ticketbrut) values"
				+ " (9301, ?, 7, 931, 'A1\n'), (9302, ?, 7, 932, 'B1\n'), (9303, ?, 7, 931, 'A2\n')", t, t, t);
	}

	@After
	public void tearDown() {
		// The rows are removed by their own counters, leaving other tickets untouched.
		db.update("delete from vtp_config.ticketbrut where compteur in (9301, 9302, 9303)");
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", chemin);
	}

	@Test
	public void rawTicketsAreWrittenOneFilePerSource() throws Exception {
		// Only this test creates the export folder; the failing test relies on it being absent.
		File export = dir.newFolder("export");
		new ExportTicketBrutJob().execute(null);
		// The name is built from the format padded to three digits and the source: format 7 with
		// source 931 gives 007-etb-site931.txt, which holds both of that source's tickets.
		assertEquals("A1\nA2\n", new String(Files.readAllBytes(new File(export, "007-etb-site931.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("B1\n", new String(Files.readAllBytes(new File(export, "007-etb-site932.txt").toPath()), StandardCharsets.UTF_8));
	}

	/** Without the export folder no file can be written: the export fails rather than return the files it could not write. */
	@Test(expected = FileNotFoundException.class)
	public void anExportThatCannotWriteItsFileFails() throws Exception {
		ITicketbrutService service = (ITicketbrutService) BeanLocator.getBean("ticketbrutService");
		// Covers every date from the epoch to now, so the inserted tickets are included.
		service.exportTicketBrut(new Date(0), new Date(System.currentTimeMillis()), 25000, -1, false);
	}
}
