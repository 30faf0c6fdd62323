package com.torvavel.stubs.pbx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a PBX's call-ticket output over TCP, the peer of the tele-collector's TCP
 * collection; no registry serves one. As a server (listen) it accepts one client on the loopback
 * address, writes it the given bytes, keeps the link open and records what the client sends back
 * (the acknowledgements); as a client (send) it connects to the collector's port, writes the given
 * bytes and closes.
 */
public class TicketTcpPeer {

	private final ServerSocket serverSocket;

	private final ByteArrayOutputStream recus = new ByteArrayOutputStream();

	private Socket client;

	/** Listens on a free loopback port (see getPort()) and serves the bytes to the first client. */
	public TicketTcpPeer(final byte[] aEnvoyer) throws IOException {
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					client = serverSocket.accept();
					client.getOutputStream().write(aEnvoyer);
					client.getOutputStream().flush();
					InputStream in = client.getInputStream();
					int c;
					while ((c = in.read()) != -1) {
						synchronized (recus) {
							recus.write(c);
						}
					}
				} catch (IOException e) {
					// link closed by close()
				}
			}
		}, "ticket-tcp-peer");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The bytes the client sent back so far. */
	public byte[] getRecus() {
		synchronized (recus) {
			return recus.toByteArray();
		}
	}

	public void close() throws IOException {
		serverSocket.close();
		if (client != null) {
			client.close();
		}
	}

	/** Connects to the collector listening on the loopback port, writes the bytes and closes. */
	public static void send(int port, byte[] tickets) throws IOException {
		Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
		try {
			s.getOutputStream().write(tickets);
			s.getOutputStream().flush();
		} finally {
			s.close();
		}
	}
}
