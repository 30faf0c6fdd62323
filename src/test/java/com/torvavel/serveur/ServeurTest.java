package com.torvavel.serveur;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The command server of the three programs: each line of a client, ended by \r or \r\n, reaches every
 * listener of the client, a reply written to getOut() reaches the socket, and the hang-up of the client
 * is announced by delClientConnection.
 */
public class ServeurTest {

	@Test
	public void lignesEcouteursReponseEtDeconnexion() throws Exception {
		final BlockingQueue<String> recu = new LinkedBlockingQueue<String>();
		// Binding port 0 gets a free port, which is released so the server can bind it.
		ServerSocket libre = new ServerSocket(0);
		int port = libre.getLocalPort();
		libre.close();
		Serveur serveur = new Serveur(port);
		serveur.addListener(new INewClientListener() {
			public void newClientConnection(Client c) {
				for (final String nom : new String[] { "a", "b" }) {
					c.addListener(new IMessageListener() {
						public void receivingMessage(MessageEvent m) {
							recu.add(nom + ":" + m.getMessage());
							if (nom.equals("b")) {
								m.getSource().getOut().write("ok " + m.getMessage() + "\r");
								m.getSource().getOut().flush();
							}
						}
					});
				}
			}

			public void delClientConnection(Client c) {
				recu.add("fin");
			}
		});
		serveur.lancerServeur("test", null);

		Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
		// A missing reply makes the test fail after 10 s instead of hanging.
		s.setSoTimeout(10000);
		OutputStream out = s.getOutputStream();
		// Two lines in one write, the first ended by \r alone and the second by \r\n; both must be
		// split.
		out.write("Status\rJOB_STATUS:9\r\n".getBytes("ISO-8859-1"));
		out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		assertEquals("ok Status", in.readLine());
		assertEquals("ok JOB_STATUS:9", in.readLine());
		s.close();
		// Every listener gets a line in the order it was added, before the next line is handled.
		// "fin" comes only after the socket is closed.
		for (String attendu : new String[] { "a:Status", "b:Status", "a:JOB_STATUS:9", "b:JOB_STATUS:9", "fin" }) {
			assertEquals(attendu, recu.poll(10, TimeUnit.SECONDS));
		}
	}
}
