package com.torvavel.telecollecteur.impl;

import static com.torvavel.vtp.metier.Base.journal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by modem/PPP then FTP: this machine has no modem, so the collection goes as
 * far as the dial-up, which fails; the try of the current collection range is recorded on the
 * source and the failure is logged.
 */
public class ModemCollectorTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	@Test
	public void stopsAtTheDialUpWithoutModem() throws Exception {
		Sourceacq source = fx.source(3, "ftp://localhost:1/in", 0);
		source.getProtocoleCom().setConnexionppp("t4-no-modem");
		// The count of matching journal rows is taken before the pass, so the check holds whatever
		// earlier runs left.
		int avant = journal(0, "MSG_ID_CNX_PPP_ERR", "LOG_158##T4-3");

		fx.pass(source);

		// One failed dial-up counts as one try of the current range.
		assertEquals(1, (int) TeleCollecteurFixture.sourceacqService().getSourceacqParId(source.getSourceacq())
				.getProtocoleCom().getEssaiencours());
		assertEquals(avant + 1, journal(0, "MSG_ID_CNX_PPP_ERR", "LOG_158##T4-3"));
		assertFalse(fx.dataFile(source).exists());
	}
}
