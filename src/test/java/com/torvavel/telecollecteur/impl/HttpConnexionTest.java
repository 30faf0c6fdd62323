/*
 * Tests collection over HTTP with an in-process com.sun.net.httpserver on a free local port. Under
 * /tickets/ the server serves files from a temporary folder behind basic authentication, answering
 * an empty name with the file "index". start can swap in another server, as the HTTPS test does.
 * source() builds an acquisition source whose URL follows the current server's scheme and port and
 * whose login and password match the authenticator.
 */
package com.torvavel.telecollecteur.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by HTTP: the index page of the source's URL links the ticket files, behind
 * basic authentication (com.sun.net.httpserver on this machine; a linked file that is missing
 * gets a 404 page); over HTTPS with a self-signed certificate the JVM's trust store holds.
 */
public class HttpConnexionTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	private HttpServer server;

	private File site;

	@Before
	public void startServer() throws Exception {
		site = fx.tmp.newFolder("www");
		// Port 0 lets the system pick a free port; source() reads it back from getAddress().
		start(HttpServer.create(new InetSocketAddress("localhost", 0), 0));
	}

	private void start(HttpServer s) {
		// Stops the plain server before an HTTPS one replaces it, so only one is ever listening.
		if (server != null)
			server.stop(0);
		server = s;
		server.createContext("/tickets/", exchange -> {
			// The part of the path after /tickets/; a request for /tickets/ itself gets the index
			// page.
			String nom = exchange.getRequestURI().getPath().substring("/tickets/".length());
			File f = new File(site, nom.isEmpty() ? "index" : nom);
			byte[] page = f.isFile() ? Files.readAllBytes(f.toPath()) : "Not Found".getBytes(StandardCharsets.ISO_8859_1);
			// The body length is sent in advance, and a missing file gets 404 with the bytes "Not
			// Found".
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
		// The scheme follows the server type, so the same source() serves both tests.
		String scheme = server instanceof HttpsServer ? "https" : "http";
		Sourceacq source = fx.source(2, scheme + "://localhost:" + server.getAddress().getPort() + "/tickets/", 0);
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
		// The name of the last file collected is read back from the stored source.
		assertEquals("TAX001.DAT", TeleCollecteurFixture.sourceacqService().getSourceacqParId(source.getSourceacq())
				.getProtocoleCom().getDernierfichiertraite());
	}

	/** The same over HTTPS: the server's self-signed certificate is trusted through the JVM's trust store. */
	@Test
	public void collectsOverHttps() throws Exception {
		File p12 = new File(fx.tmp.getRoot(), "localhost.p12");
		// Generates an RSA key and a self-signed certificate for localhost, with DNS and IP
		// subject alternative names, so hostname checks pass when the client connects to
		// "localhost".
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext",
				"SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore",
				p12.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source make the context use the defaults.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		start(https);
		TeleCollecteurFixture.write(new File(site, "TAX002.DAT"), "two\r\n");
		TeleCollecteurFixture.write(new File(site, "index"), "<html><a href=\"TAX002.DAT\">2</a></html>");
		String store = System.getProperty("javax.net.ssl.trustStore");
		String pass = System.getProperty("javax.net.ssl.trustStorePassword");
		// The client is made to trust the same PKCS12 file that holds the server's certificate.
		System.setProperty("javax.net.ssl.trustStore", p12.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		try {
			Sourceacq source = source();

			fx.pass(source);

			assertEquals("two\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
		} finally {
			// The trust store properties are put back even if the collection fails, so later tests
			// see the JVM's own settings.
			restore("javax.net.ssl.trustStore", store);
			restore("javax.net.ssl.trustStorePassword", pass);
		}
	}

	/** A copy that cannot be written (a full disk) is reported as an error. */
	@Test
	public void aCopyThatCannotBeWrittenIsAnError() throws Exception {
		TeleCollecteurFixture.write(new File(site, "TAX003.DAT"), "three\r\n");
		// The file is fetched by its URL directly, with no index page involved.
		String url = "http://localhost:" + server.getAddress().getPort() + "/tickets/TAX003.DAT";

		// Every write to /dev/full fails for lack of space; per the test's doc, true from
		// telecharger means an error was reported.
		assertTrue(new HttpConnexion(source()).telecharger(url, "/dev/full"));
	}

	private static void restore(String key, String value) {
		// A property that was not set before is cleared rather than set to null.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
