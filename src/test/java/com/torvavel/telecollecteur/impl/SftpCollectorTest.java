package com.torvavel.telecollecteur.impl;

import static org.junit.Assert.assertEquals;

import com.torvavel.telecollecteur.TeleCollecteurFixture;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by SFTP (Apache MINA SSHD on this machine). SFTP sorts the files by date:
 * the files dated before the last one collected, or at its date and already collected, are left.
 * Each test has a time limit, as the SFTP channel waits without one for a server that fails.
 */
public class SftpCollectorTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	private SshServer sshd;

	private File home;

	@Before
	public void startServer() throws Exception {
		home = fx.tmp.newFolder("sftp");
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		// Port 0 lets the system pick a free port, which source() reads back through getPort().
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> "pbx".equals(user) && "secret".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The SFTP root is home, so the "/in" of the URL is home/in.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		sshd.start();
	}

	@After
	public void stopServer() throws Exception {
		sshd.stop(true);
	}

	private Sourceacq source() {
		Sourceacq source = fx.source(2, "sftp://localhost:" + sshd.getPort() + "/in", 0);
		source.getProtocoleCom().setLogin1("pbx");
		source.getProtocoleCom().setPwd("secret");
		return source;
	}

	private File ticket(String nom, String contenu, long date) throws Exception {
		File f = new File(home, "in/" + nom);
		TeleCollecteurFixture.write(f, contenu);
		// The modification date is what the SFTP collection sorts and compares by.
		f.setLastModified(date);
		return f;
	}

	/** The files that start with the prefix; then, on a second pass, only the new ones. */
	@Test(timeout = 30000)
	public void collectsOnlyNewFilesByDate() throws Exception {
		ticket("TAX005.DAT", "five\r\n", 1500000000000L);
		ticket("OTHER.DAT", "other\r\n", 1500000000000L);
		Sourceacq source = source();
		fx.pass(source);
		File data = fx.dataFile(source);
		assertEquals("five\r\n", TeleCollecteurFixture.read(data));
		// The data file is removed so the second read shows only what the second pass adds.
		data.delete();

		// TAX001 is older than the last collected file (1400000000000 < 1500000000000), so it is
		// left. TAX006 has the same date but was not collected yet, so it is taken. TAX002 is
		// newer, so it is taken after TAX006.
		ticket("TAX001.DAT", "older\r\n", 1400000000000L);
		ticket("TAX006.DAT", "same date\r\n", 1500000000000L);
		ticket("TAX002.DAT", "newer\r\n", 1600000000000L);
		// The source is reloaded so this pass sees the last file and date saved by the first.
		fx.pass(TeleCollecteurFixture.sourceacqService().getSourceacqParId(source.getSourceacq()));

		assertEquals("same date\r\nnewer\r\n", TeleCollecteurFixture.read(data));
	}
}
