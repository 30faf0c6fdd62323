package com.torvavel.stubs.pbx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the telnet shell of an Alcatel OXE, the peer of the tele-collector's telnet
 * collection; no registry serves one. On the loopback address it asks "login:" and "Password:",
 * then shows the prompt "> " after each command line: "cat NAME" and "accview -v -tf NAME" print
 * the file NAME of its folder (the test's ACCOUNT.LIS and ticket files), "exit" closes, any other
 * command (cd, account save, account compress) only gets the prompt. A wrong login or password
 * gets "Sorry, incorrect login" and the link is closed.
 */
public class OxeTelnetPeer {

	private final ServerSocket serverSocket;

	private final File dossier;

	private final String login;

	private final String motDePasse;

	public OxeTelnetPeer(File dossier, String login, String motDePasse) throws IOException {
		this.dossier = dossier;
		this.login = login;
		this.motDePasse = motDePasse;
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket s = serverSocket.accept();
						try {
							session(s.getInputStream(), s.getOutputStream());
						} finally {
							s.close();
						}
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "oxe-telnet-peer");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void session(InputStream in, OutputStream out) throws IOException {
		ecrire(out, "login: ");
		String l = ligne(in);
		ecrire(out, "Password:");
		String p = ligne(in);
		if (!login.equals(l) || !motDePasse.equals(p)) {
			ecrire(out, "Sorry, incorrect login\r\n");
			return;
		}
		ecrire(out, "> ");
		String commande;
		while ((commande = ligne(in)) != null && !commande.equals("exit")) {
			String[] mots = commande.trim().split("\\s+");
			String nom = mots[mots.length - 1];
			if ((mots[0].equals("cat") || mots[0].equals("accview")) && new File(dossier, nom).isFile()) {
				out.write(Files.readAllBytes(new File(dossier, nom).toPath()));
			}
			ecrire(out, "> ");
		}
	}

	private static void ecrire(OutputStream out, String texte) throws IOException {
		out.write(texte.getBytes("ISO-8859-1"));
		out.flush();
	}

	/** One line without its end (\n or \r\n), null at the end of the stream. */
	private static String ligne(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : b.toString("ISO-8859-1");
	}
}
