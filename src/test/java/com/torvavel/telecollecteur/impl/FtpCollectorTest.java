/*
 * Runs the tele-collector's FTP collection against an Apache FtpServer started on localhost for
 * each test, with user pbx/secret rooted in a folder of the fixture's temporary directory. Each
 * test writes ticket files under that root, saves a protocol 2 source whose path is one or more
 * FTP URLs, and runs one or two collection passes through the fixture. It then compares data/ with
 * the expected ticket text. The second pass in some tests reloads the source from the database so
 * that the state the first pass saved decides what is collected again.
 */
package com.torvavel.telecollecteur.impl;

import static org.junit.Assert.assertEquals;

import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by FTP and by multi-directory FTP (Apache FtpServer on this machine).
 */
public class FtpCollectorTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	private FtpServer server;

	private File home;

	private String url;

	@Before
	public void startServer() throws Exception {
		// The fixture rule's before() has already created fx.tmp, since JUnit runs rules around
		// @Before methods.
		home = fx.tmp.newFolder("ftp");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		// Port 0 lets the system pick a free port; the real one is read back once the server has
		// started.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("pbx");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		// The cast is needed because the FtpServer interface has no getListener.
		url = "ftp://localhost:" + ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Sourceacq source(String chemin) {
		// Protocol 2 with ticspec 0; the fixture gives the prefix "TAX", which keeps OTHER.DAT
		// out.
		Sourceacq source = fx.source(2, chemin, 0);
		source.getProtocoleCom().setLogin1("pbx");
		source.getProtocoleCom().setPwd("secret");
		return source;
	}

	/** The files of the directory that start with the prefix, once each: a second pass takes only new ones. */
	@Test
	public void collectsNewFilesOnce() throws Exception {
		// Written out of name order so that the expected "one" then "two" shows the files are
		// sorted by name.
		TeleCollecteurFixture.write(new File(home, "in/TAX002.DAT"), "two\r\n");
		TeleCollecteurFixture.write(new File(home, "in/TAX001.DAT"), "one\r\n");
		TeleCollecteurFixture.write(new File(home, "in/OTHER.DAT"), "other\r\n");
		Sourceacq source = source(url + "/in");

		fx.pass(source);
		File data = fx.dataFile(source);
		assertEquals("one\r\ntwo\r\n", TeleCollecteurFixture.read(data));

		// Removed so the second read holds only what the second pass adds.
		data.delete();
		TeleCollecteurFixture.write(new File(home, "in/TAX003.DAT"), "three\r\n");
		// The reloaded source carries the state saved by the first pass, so TAX001 and TAX002 are
		// left.
		fx.pass(TeleCollecteurFixture.sourceacqService().getSourceacqParId(source.getSourceacq()));
		assertEquals("three\r\n", TeleCollecteurFixture.read(data));
	}

	/** Every file named before the last one collected: none is collected again. */
	@Test
	public void leavesTheFilesNamedBeforeTheLastOne() throws Exception {
		TeleCollecteurFixture.write(new File(home, "in/TAX001.DAT"), "one\r\n");
		TeleCollecteurFixture.write(new File(home, "in/TAX002.DAT"), "two\r\n");
		Sourceacq source = source(url + "/in");
		// TAX005.DAT sorts after both files, so neither is taken and data/ may hold no file.
		source.getProtocoleCom().setDernierfichiertraite("TAX005.DAT");

		fx.pass(source);

		File data = fx.dataFile(source);
		assertEquals("", data.exists() ? TeleCollecteurFixture.read(data) : "");
	}

	/** Several directories, one URL a line, files sorted by date: the files of each are collected, oldest first. */
	@Test
	public void collectsEveryDirectory() throws Exception {
		TeleCollecteurFixture.write(new File(home, "a/TAX001.DAT"), "one\r\n");
		TeleCollecteurFixture.write(new File(home, "b/TAX002.DAT"), "two\r\n");
		Sourceacq source = source(url + "/a\n" + url + "/b");
		source.getProtocoleCom().setTriedate(1);
		// This fixed timestamp is older than a/TAX001.DAT's, so with triedate 1 "two" comes first
		// although its directory is listed second.
		new File(home, "b/TAX002.DAT").setLastModified(1000000000000L);

		fx.pass(source);

		assertEquals("two\r\none\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
	}

	/** Several directories sorted by name: each file once, the last one kept with its directory. */
	@Test
	public void collectsEveryDirectoryByNameOnce() throws Exception {
		TeleCollecteurFixture.write(new File(home, "a/TAX001.DAT"), "one\r\n");
		TeleCollecteurFixture.write(new File(home, "b/TAX002.DAT"), "two\r\n");
		Sourceacq source = source(url + "/a\n" + url + "/b");
		fx.pass(source);
		File data = fx.dataFile(source);
		assertEquals("one\r\ntwo\r\n", TeleCollecteurFixture.read(data));

		data.delete();
		// Only this file is new; "one" in directory a must not come back.
		TeleCollecteurFixture.write(new File(home, "b/TAX003.DAT"), "three\r\n");
		fx.pass(TeleCollecteurFixture.sourceacqService().getSourceacqParId(source.getSourceacq()));
		assertEquals("three\r\n", TeleCollecteurFixture.read(data));
	}
}
