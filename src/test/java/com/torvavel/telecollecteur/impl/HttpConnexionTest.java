package com.torvavel.telecollecteur.impl;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by HTTP: the index page of the source's URL links the ticket files, behind
 * basic authentication (com.sun.net.httpserver on this machine; a linked file that is missing
 * gets a 404 page).
 */
public class HttpConnexionTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	private HttpServer server;

	private File site;

	@Before
	public void startServer() throws Exception {
		site = fx.tmp.newFolder("www");
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/tickets/", exchange -> {
			String nom = exchange.getRequestURI().getPath().substring("/tickets/".length());
			File f = new File(site, nom.isEmpty() ? "index" : nom);
			byte[] page = f.isFile() ? Files.readAllBytes(f.toPath()) : "Not Found".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(f.isFile() ? 200 : 404, page.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(page);
			}
		}).setAuthenticator(new BasicAuthenticator("pbx") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return "pbx".equals(user) && "secret".equals(password);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Sourceacq source() {
		Sourceacq source = fx.source(2, "http://localhost:" + server.getAddress().getPort() + "/tickets/", 0);
		source.getProtocoleCom().setLogin1("pbx");
		source.getProtocoleCom().setPwd("secret");
		return source;
	}

	/** The linked files that start with the prefix. */
	@Test
	public void collectsTheLinkedFiles() throws Exception {
		TeleCollecteurFixture.write(new File(site, "TAX001.DAT"), "one\r\n");
		TeleCollecteurFixture.write(new File(site, "OTHER.DAT"), "other\r\n");
		TeleCollecteurFixture.write(new File(site, "index"),
				"<html><a href=\"TAX001.DAT\">1</a> <a href='OTHER.DAT'>OTHER.DAT</a></html>");
		Sourceacq source = source();

		fx.pass(source);

		assertEquals("one\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
		assertEquals("TAX001.DAT", TeleCollecteurFixture.sourceacqService().getSourceacqParId(source.getSourceacq())
				.getProtocoleCom().getDernierfichiertraite());
	}
}
