package com.torvavel.telecollecteur.impl;

import static org.junit.Assert.assertTrue;

import com.torvavel.stubs.pbx.OxeTelnetPeer;
import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by telnet from an Alcatel OXE (stand-in OxeTelnetPeer): the session script of
 * "conf alcatel oxe.ini", the TAX?????.DAT files of ACCOUNT.LIS read through accview.
 */
public class TelnetConnexionTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	@Test(timeout = 120000)
	public void collectsThroughAccview() throws Exception {
		File oxe = fx.tmp.newFolder("oxe");
		// ACCOUNT.LIS lists the .DAT files that the accview session reads.
		TeleCollecteurFixture.write(new File(oxe, "ACCOUNT.LIS"), "TAXAVIOA.DAT\r\n");
		TeleCollecteurFixture.write(new File(oxe, "TAXAVIOA.DAT"), "ticket 1\r\n");
		// the shipped settings: the session script of the repository's conf/
		Files.copy(new File("conf", "conf alcatel oxe.ini").toPath(), new File(fx.appDir, "conf/conf alcatel oxe.ini").toPath());
		// The peer accepts only these credentials, the same ones set on the source.
		OxeTelnetPeer peer = new OxeTelnetPeer(oxe, "mtcl", "secret");
		// the telnet collector finds its folder through the application path of vtp_stats.general
		String chemin = TeleCollecteurFixture.jdbc().queryForObject(
				"select cheminapplication from vtp_stats.general where compteur = 1", String.class);
		// The row is shared by every test, so its value is switched to this test's folder here and
		// restored in finally.
		TeleCollecteurFixture.jdbc().update("update vtp_stats.general set cheminapplication = ? where compteur = 1",
				fx.appDir.getAbsolutePath());
		try {
			Sourceacq source = fx.source(4, "localhost:" + peer.getPort(), 0);
			source.getProtocoleCom().setConnexionppp("2");
			source.getProtocoleCom().setLogin1("mtcl");
			source.getProtocoleCom().setPwd("secret");

			fx.pass(source);

			// Only the start is checked; the file may hold more than the ticket.
			assertTrue(TeleCollecteurFixture.read(fx.dataFile(source)).startsWith("ticket 1\r\n"));
		} finally {
			TeleCollecteurFixture.jdbc().update("update vtp_stats.general set cheminapplication = ? where compteur = 1",
					chemin);
			peer.close();
		}
	}
}
