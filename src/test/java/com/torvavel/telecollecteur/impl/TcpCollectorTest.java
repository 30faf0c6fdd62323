package com.torvavel.telecollecteur.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvavel.stubs.pbx.TicketTcpPeer;
import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by TCP: as a client of the PBX's ticket port, and as a server the PBX pushes
 * its tickets to (stand-in peer TicketTcpPeer). Tickets are 12 characters from '#' to '\n'.
 */
public class TcpCollectorTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	private Sourceacq source(String chemin, String mode, int port) {
		Sourceacq source = fx.source(4, chemin, 0);
		source.getFormatticket().setLong1(12);
		source.getFormatticket().setDebut((int) '#');
		source.getFormatticket().setFin((int) '\n');
		source.getProtocoleCom().setConnexionppp(mode);
		source.getProtocoleCom().setCertificat("0");
		source.getProtocoleCom().setPort(port);
		TeleCollecteurFixture.sourceacqService().saveSourceacq(source);
		return source;
	}

	@Test(timeout = 60000)
	public void collectsAsClient() throws Exception {
		TicketTcpPeer pbx = new TicketTcpPeer("noise#123456789\r\n".getBytes(StandardCharsets.ISO_8859_1));
		Sourceacq source = source("localhost:" + pbx.getPort(), "0", 0);
		Thread watch = fx.watch(source);
		try {
			assertTrue(TeleCollecteurFixture.waitFor(fx.dataFile(source)));
			assertEquals("#123456789\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
		} finally {
			TeleCollecteurFixture.stop(watch);
			pbx.close();
		}
		assertFalse(watch.isAlive());
	}

	/**
	 * BUFTIC mode (certificat "2"): each ticket is acknowledged, and the last ticket read, kept in
	 * dernier_buftic_lu.txt across runs, is not collected twice.
	 */
	@Test(timeout = 60000)
	public void bufticSkipsTheLastTicketRead() throws Exception {
		TicketTcpPeer pbx = new TicketTcpPeer("#111111111\r\n#222222222\r\n".getBytes(StandardCharsets.ISO_8859_1));
		Sourceacq source = source("localhost:" + pbx.getPort(), "0", 0);
		source.getProtocoleCom().setCertificat("2");
		File dernier = new File(fx.appDir, "source" + source.getSourceacq() + "/dernier_buftic_lu.txt");
		TeleCollecteurFixture.write(dernier, "#111111111\r\n");
		Thread watch = fx.watch(source);
		try {
			assertTrue(TeleCollecteurFixture.waitFor(fx.dataFile(source)));
			assertEquals("#222222222\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
			assertEquals("#222222222\r\n", TeleCollecteurFixture.read(dernier));
			assertEquals("\u0006\u0006", new String(pbx.getRecus(), StandardCharsets.ISO_8859_1));
		} finally {
			TeleCollecteurFixture.stop(watch);
			pbx.close();
		}
	}

	@Test(timeout = 60000)
	public void collectsAsServer() throws Exception {
		int port = TeleCollecteurFixture.freePort();
		Sourceacq source = source("", "1", port);
		Thread watch = fx.watch(source);
		try {
			for (int i = 0; ; i++) {
				try {
					TicketTcpPeer.send(port, "noise#123456789\r\n".getBytes(StandardCharsets.ISO_8859_1));
					break;
				} catch (java.net.ConnectException notYet) {
					if (i == 100) {
						throw notYet;
					}
					Thread.sleep(100);
				}
			}
			assertTrue(TeleCollecteurFixture.waitFor(fx.dataFile(source)));
			assertEquals("#123456789\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
		} finally {
			TeleCollecteurFixture.stop(watch);
		}
		assertFalse(watch.isAlive());
	}
}
