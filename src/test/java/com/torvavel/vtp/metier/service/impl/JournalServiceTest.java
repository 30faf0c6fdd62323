package com.torvavel.vtp.metier.service.impl;

import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.*;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.sql.Timestamp;
import java.util.Arrays;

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
}
