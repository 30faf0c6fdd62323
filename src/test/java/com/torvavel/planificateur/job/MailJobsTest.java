/*
 * Drives three mail-sending Quartz jobs against a local GreenMail SMTP server and the shared
 * database, then reads what the server received. setUp points the application path at a temporary
 * folder holding an empty conf/conf.properties and adds mail settings row 9101 aimed at
 * GreenMail's port. tearDown removes that row and restores the saved path. Each job is run
 * directly through a context built by fired, and every row a test inserts is deleted in a finally
 * block, so a failing job leaves no data behind.
 */
package com.torvavel.planificateur.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.File;
import java.net.ServerSocket;
import java.util.Date;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Jobs 11 and 99: the journal report and the alert report mailed to the administrators; job 20: the alarm mail for the
 * sources that sent no tickets yesterday (SMTP server: GreenMail).
 */
public class MailJobsTest {

	/**
	 * Stands in as the application folder, so the jobs find a conf/conf.properties that exists and
	 * is empty.
	 */
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	private JdbcTemplate db;
	private GreenMail smtp;
	private String chemin;

	@Before
	public void setUp() throws Exception {
		db = new JdbcTemplate((DataSource) BeanLocator.getBean("dataSource"));
		int port;
		// Binds port 0 to let the system pick a free port, then closes the socket so GreenMail can
		// bind that port.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		new File(dir.getRoot(), "conf").mkdir();
		new File(dir.getRoot(), "conf/conf.properties").createNewFile();
		// Keeps the real application path so tearDown can put it back once the test has redirected
		// it.
		chemin = db.queryForObject("select cheminapplication from vtp_stats.general where compteur = 1", String.class);
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", dir.getRoot().getPath());
		// The mail settings row sends to GreenMail's port, from vtp@localhost to the single
		// administrator admin@localhost.
		db.update("insert into vtp_config.paremail (compteur, adressesmtp, port, securite, expediteur, administrateur1)"
				+ " values (9101, 'localhost', ?, 0, 'vtp@localhost', 'admin@localhost')", port);
	}

	@After
	public void tearDown() {
		smtp.stop();
		// Undoes both changes made by setUp, so a later test sees the original mail settings and
		// application path.
		db.update("delete from vtp_config.paremail where compteur = 9101");
		db.update("update vtp_stats.general set cheminapplication = ? where compteur = 1", chemin);
	}

	/**
	 * Builds a context without a scheduler: a detail "j" in group "g" of the job's class, a plain
	 * trigger, the fire time as both actual and scheduled time, no previous firing and the given
	 * next firing.
	 */
	static JobExecutionContext fired(Job job, Date fire, Date next) {
		JobDetail detail = new JobDetail("j", "g", job.getClass());
		return new JobExecutionContext(null, new TriggerFiredBundle(detail, new SimpleTrigger("t", "g"), null, false,
				fire, fire, null, next), job);
	}

	@Test
	public void journalReportOfThePeriodUpToTheNextFiringIsMailedToTheAdministrator() throws Exception {
		Date now = new Date();
		String ajout = "insert into vtp_config.journal (compteur, application, dateheure, errtype, messageid, information)"
				+ " values (nextval('vtp_config.journal_compteur_seq'), '6', ?, 2, 'MSG_ID_TEST', ?)";
		// Two hours old, this entry lies inside the one-day window from fire time to next firing;
		// the three-day-old entry below lies outside it.
		db.update(ajout, new Date(now.getTime() - 7200000L), "T3-du-jour");
		db.update(ajout, new Date(now.getTime() - 3 * 86400000L), "T3-ancien");
		try {
			// a daily firing reports the last day
			MessagerieJob job = new MessagerieJob();
			job.execute(fired(job, now, new Date(now.getTime() + 86400000L)));
		} finally {
			db.update("delete from vtp_config.journal where messageid = 'MSG_ID_TEST'");
		}
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("admin@localhost", mails[0].getAllRecipients()[0].toString());
		// The report is read as the text of the second body part of the multipart message.
		String rapport = (String) ((MimeMultipart) mails[0].getContent()).getBodyPart(1).getContent();
		assertTrue(rapport, rapport.contains("T3-du-jour") && !rapport.contains("T3-ancien"));
	}

	@Test
	public void alertReportIsMailedOnlyWhenAnAlertWasJournaled() throws Exception {
		MessagerieAlarmeJob job = new MessagerieAlarmeJob();
		// With no next firing, a fire time far in the past and no alert journaled yet, nothing
		// must be sent.
		job.execute(fired(job, new Date(1000000000000L), null));
		assertEquals(0, smtp.getReceivedMessages().length);

		IJournalService journal = (IJournalService) BeanLocator.getBean("journalService");
		journal.creerJournal("test alerte", "MSG_ID_TEST", "6", 1);
		try {
			// The fire time is a second ahead, so the journal entry created just before it falls
			// before the firing.
			job.execute(fired(job, new Date(System.currentTimeMillis() + 1000), null));
		} finally {
			db.update("delete from vtp_config.journal where messageid = 'MSG_ID_TEST'");
		}
		assertEquals(1, smtp.getReceivedMessages().length);
	}

	@Test
	public void sourcesWithoutTicketsYesterdayAreMailedUnlessYesterdayIsAHoliday() throws Exception {
		Date hier = new Date(System.currentTimeMillis() - 86400000L);
		// Source 9101 gets a ticket dated yesterday below; source 9102 gets none and must be the
		// only one reported.
		db.update("insert into vtp_config.sourceacq (sourceacq, coefprive, libelle) values (9101, 0, 'recue'), (9102, 0, 'muette')");
		db.update("insert into vtp_stats.ticket (compteur, cout, cout0, cout1, cout2, cout3, cout4, cout5, cout6, date1, es, operateur,"
				+ " sourceacqtic) values (9101, 0, 0, 0, 0, 0, 0, 0, 0, ?, 0, 0, 9101)", new java.sql.Timestamp(hier.getTime()));
		try {
			AlarmeTicketsNonRecusJob job = new AlarmeTicketsNonRecusJob();
			JobExecutionContext ctx = fired(job, new Date(), null);
			// The value goes into the detail held by the context, so the second run below reads
			// the same data.
			ctx.getJobDetail().getJobDataMap().put("semaine", "127");
			job.execute(ctx);
			assertEquals(1, smtp.getReceivedMessages().length);
			String body = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
			// Sources appear in the body as id-label.
			assertTrue(body, body.contains("9102-muette") && !body.contains("9101-recue"));

			// Yesterday marked as a holiday: the second run must send nothing, so GreenMail's
			// total stays at one message.
			db.update("insert into vtp_config.feries (compteur, date2, exceptionnelle) values (9101, ?, 1)", hier);
			job.execute(ctx);
			assertEquals(1, smtp.getReceivedMessages().length);
		} finally {
			// The ticket is removed before the sources it names.
			db.update("delete from vtp_config.feries where compteur = 9101");
			db.update("delete from vtp_stats.ticket where compteur = 9101");
			db.update("delete from vtp_config.sourceacq where sourceacq in (9101, 9102)");
		}
	}
}
