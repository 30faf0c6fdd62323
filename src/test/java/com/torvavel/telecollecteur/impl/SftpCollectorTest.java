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
import org.junit.Rule;
import org.junit.Test;

/**
 * Job 20, collection by SFTP (Apache MINA SSHD on this machine).
 */
public class SftpCollectorTest {

	@Rule
	public TeleCollecteurFixture fx = new TeleCollecteurFixture();

	@Test
	public void collectsBySftp() throws Exception {
		File home = fx.tmp.newFolder("sftp");
		TeleCollecteurFixture.write(new File(home, "in/TAX001.DAT"), "one\r\n");
		TeleCollecteurFixture.write(new File(home, "in/OTHER.DAT"), "other\r\n");
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> "pbx".equals(user) && "secret".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		sshd.start();
		try {
			Sourceacq source = fx.source(2, "sftp://localhost:" + sshd.getPort() + "/in", 0);
			source.getProtocoleCom().setLogin1("pbx");
			source.getProtocoleCom().setPwd("secret");

			fx.pass(source);

			assertEquals("one\r\n", TeleCollecteurFixture.read(fx.dataFile(source)));
		} finally {
			sshd.stop(true);
		}
	}
}
