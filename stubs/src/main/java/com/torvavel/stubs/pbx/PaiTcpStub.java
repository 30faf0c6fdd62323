package com.torvavel.stubs.pbx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the PBX's TCP directory interface (the "PAI" of an MC6500), the peer that the Com
 * Engine's TcpProtocole talks to. No registry serves one. Frames end with '\r' and each gets one
 * reply line ending with '\r':
 * "DS002" gets "OK"; "ID" + password gets "OK" when the password is the expected one;
 * "ME" + a 225-character record + a non-empty key gets "OK". Anything else, or a frame before
 * the session is opened and identified, gets "KO". The ME frames it accepted can be read back
 * through getTramesME().
 */
public class PaiTcpStub {

	/** Length of the record that TcpProtocole sends after "ME" (FicheInterne). */
	public static final int LONGUEUR_FICHE = 225;

	private final String motDePasse;

	private final ServerSocket serverSocket;

	private final List<String> tramesME = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Listens on the loopback address; port 0 picks a free port (see getPort()).
	 */
	public PaiTcpStub(int port, String motDePasse) throws IOException {
		this.motDePasse = motDePasse;
		this.serverSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * The ME frames accepted so far, without "ME" and without the final '\r'.
	 */
	public List<String> getTramesME() {
		synchronized (tramesME) {
			return new ArrayList<String>(tramesME);
		}
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				accepter();
			}
		}, "pai-tcp-stub");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private void accepter() {
		while (!serverSocket.isClosed()) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					dialoguer(socket);
				}
			}, "pai-tcp-stub-client");
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * One session: DS002, then ID, then any number of ME frames, until the client closes.
	 */
	private void dialoguer(Socket socket) {
		boolean session = false;
		boolean identifie = false;
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String trame;
			while ((trame = lireTrame(in)) != null) {
				String reponse = "KO";
				if (trame.equals("DS002")) {
					session = true;
					reponse = "OK";
				} else if (session && trame.startsWith("ID")) {
					identifie = trame.substring(2).equals(motDePasse);
					reponse = identifie ? "OK" : "KO";
				} else if (identifie && trame.startsWith("ME")
						&& trame.length() > 2 + LONGUEUR_FICHE) {
					tramesME.add(trame.substring(2));
					reponse = "OK";
				}
				out.write((reponse + "\r").getBytes(Charset.defaultCharset()));
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads up to '\r'; returns null at the end of the stream.
	 */
	private static String lireTrame(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\r') {
				return new String(buffer.toByteArray(), Charset.defaultCharset());
			}
			buffer.write(c);
		}
		return null;
	}
}
