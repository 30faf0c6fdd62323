package com.torvavel.vtp.metier.service.impl;

import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.*;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The journal entry as every program writes it (bean journalService, JournalDao.mergeJournal): the
 * message id cut at 50 characters, the information at 500 and rid of nul characters.
 */
public class JournalServiceTest {

	@Test
	public void entreeCoupeeEtSansCaracteresNuls() throws Exception {
		char[] x = new char[600];
		Arrays.fill(x, 'x');
		String information = "T7\u0000journal" + new String(x);
		Journal j = new Journal();
		j.setDateheure(new Timestamp(System.currentTimeMillis()));
		j.setErreur(0);
		j.setErrtype(3);
		j.setInformation(information);
		j.setMessageid("T7_" + new String(x, 0, 60));
		((IJournalService) SpringContextManager.getBean("journalService")).mergeJournal(j);
		try {
			String id = chaine("select messageid from vtp_config.journal where compteur = ?", j.getCompteur());
			String info = chaine("select information from vtp_config.journal where compteur = ?", j.getCompteur());
			assertEquals(("T7_" + new String(x)).substring(0, 50), id);
			assertTrue(info, info.length() <= 500 && info.length() >= 490);
			assertTrue(info.startsWith("T7journalxxx"));
		} finally {
			executer("delete from vtp_config.journal where compteur = ?", j.getCompteur());
		}
	}

	/** The search by application between two dates (JournalDao.getJournalParApplicationEtRecherche) stops at the end date. */
	@Test
	public void rechercheEntreDeuxDatesSArreteALaDateDeFin() throws Exception {
		String sql = "insert into vtp_config.journal (compteur, application, dateheure, erreur, errtype, messageid)"
				+ " values (nextval('vtp_config.journal_compteur_seq'), 'T5', ?, 0, 3, ?)";
		executer(sql, Timestamp.valueOf("2001-01-02 10:00:00"), "T5_dedans");
		executer(sql, Timestamp.valueOf("2001-01-05 10:00:00"), "T5_apres");
		try {
			List<Journal> l = ((IJournalService) SpringContextManager.getBean("journalService")).getJournalParApplicationEtRecherche(
					"T5", 0, Timestamp.valueOf("2001-01-01 00:00:00"), Timestamp.valueOf("2001-01-03 00:00:00"));
			assertEquals(1, l.size());
			assertEquals("T5_dedans", l.get(0).getMessageid());
		} finally {
			executer("delete from vtp_config.journal where application = 'T5'");
		}
	}
}
