package com.torvavel.telecollecteur.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by local file: the ticket file named by the source is collected into data/
 * and taken off the device.
 */
public class LocalConnexionTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	@Test
	public void collectsTheLocalFile() throws Exception {
		File ticket = new File(fx.tmp.getRoot(), "pbx/TAX00001.DAT");
		TeleCollecteurFixture.write(ticket, "ticket 1\r\n");
		Sourceacq source = fx.source(0, ticket.getAbsolutePath(), 0);

		fx.pass(source);

		assertEquals("ticket 1\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
		assertFalse(ticket.exists());
		assertEquals("TAX00001.DAT", TeleCollecteurFixture.sourceacqService().getSourceacqParId(source.getSourceacq())
				.getProtocoleCom().getDernierfichiertraite());
	}
}
