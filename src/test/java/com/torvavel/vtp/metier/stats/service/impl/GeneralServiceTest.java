/*
 * Each test works on the vtp_stats.general row with the lowest compteur: noter saves its produit
 * and dateupgrade before the test, remettre writes them back after, so the changes made through
 * maj stay inside one test. date formats now plus an offset in milliseconds as dd/MM/yyyy, the
 * form these tests give dateupgrade.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.*;

import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The licence checks of GeneralService (bean generalService) that the communication engine and the
 * tele-collector run at their start: key and licence refused on a base without licence, the demo
 * expiry (a date past dateupgrade, or the newest ticket after it). The General row is set for each
 * test and put back after.
 */
public class GeneralServiceTest {

	/**
	 * Appended to every read and update so they all touch that same single row.
	 */
	private static final String PREMIERE = " where compteur = (select min(compteur) from vtp_stats.general)";
	/**
	 * Milliseconds in a day; date(10 * JOUR) is the day ten days from now.
	 */
	private static final long JOUR = 86400000L;

	private final IGeneralService service = (IGeneralService) SpringContextManager.getBean("generalService");
	private String produit, dateupgrade;

	@Before
	public void noter() throws Exception {
		produit = chaine("select produit from vtp_stats.general" + PREMIERE);
		dateupgrade = chaine("select dateupgrade from vtp_stats.general" + PREMIERE);
	}

	@After
	public void remettre() throws Exception {
		// Runs after each test even when it fails, so the saved values always come back.
		executer(maj("produit = ?, dateupgrade = ?"), produit, dateupgrade);
	}

	private static String maj(String colonnes) {
		return "update vtp_stats.general set " + colonnes + PREMIERE;
	}

	private static String date(long decalage) {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + decalage));
	}

	@Test
	public void sansLicenceLaCleEtLaLicenceSontRefusees() {
		// Holds only on a base that carries no licence.
		assertFalse(service.isCleValide());
		assertFalse(service.isLicenceValide());
	}

	@Test
	public void demoRefuseePasseeSaDateOuUnTicketApres() {
		General g = new General();
		g.setProduit(General.PRO_DEMO);
		// Expiry ten days ahead: no ticket and a ticket of now pass, a ticket twenty days ahead is
		// past the date and is refused.
		g.setDateUpgrade(date(10 * JOUR));
		assertTrue(service.isValide(g, null));
		assertTrue(service.isValide(g, new Timestamp(System.currentTimeMillis())));
		assertFalse(service.isValide(g, new Timestamp(System.currentTimeMillis() + 20 * JOUR)));
		g.setDateUpgrade(date(-2 * JOUR));
		// Two days back the demo is refused even without a ticket, and an unparseable date is
		// refused as well.
		assertFalse(service.isValide(g, null));
		g.setDateUpgrade("pas une date");
		assertFalse(service.isValide(g, null));
		// With PRO the same past date and late ticket are accepted.
		g.setProduit(General.PRO);
		g.setDateUpgrade(date(-2 * JOUR));
		assertTrue(service.isValide(g, new Timestamp(System.currentTimeMillis() + 20 * JOUR)));
	}

	@Test
	public void demoJugeeSurLeTicketLePlusRecent() throws Exception {
		// A date far ahead leaves the ticket dates alone to decide the result.
		executer(maj("produit = ?, dateupgrade = ?"), General.PRO_DEMO, "31/12/2199");
		assertTrue(service.isValideAvecTicket());
		String ticket = "insert into vtp_stats.ticket (compteur, cout, cout0, cout1, cout2, cout3, cout4, cout5, cout6, date1)"
				+ " values (nextval('vtp_stats.ticket_compteur_seq'), 0, 0, 0, 0, 0, 0, 0, 0, ?)";
		executer(ticket, Timestamp.valueOf("2200-01-05 10:00:00"));
		// One ticket after the expiry and one long before it; the refusal shows the newest ticket
		// is the one compared.
		executer(ticket, Timestamp.valueOf("2001-01-05 10:00:00"));
		try {
			assertFalse(service.isValideAvecTicket());
		} finally {
			// Both rows are found again by their date1 values and removed even when the assertion
			// fails.
			executer("delete from vtp_stats.ticket where date1 in (?, ?)", Timestamp.valueOf("2200-01-05 10:00:00"),
					Timestamp.valueOf("2001-01-05 10:00:00"));
		}
	}
}
