package com.torvavel.serveur;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Une connexion acceptee par le serveur de commandes : lit les lignes du client
 * (terminees par \r, \n ou \r\n) sur son propre thread et passe chacune a tous
 * ses ecouteurs. Les reponses s'ecrivent sur getOut().
 */
public class Client implements Runnable {

	private final Socket socket;

	private final PrintWriter out;

	/**
	 * Lets listeners be added from another thread while run() is iterating over them.
	 */
	private final List<IMessageListener> listeners = new CopyOnWriteArrayList<IMessageListener>();

	public Client(Socket socket) throws IOException {
		this.socket = socket;
		// No autoflush, so whoever writes a reply must call flush().
		this.out = new PrintWriter(socket.getOutputStream());
	}

	public void addListener(IMessageListener listener) {
		listeners.add(listener);
	}

	public PrintWriter getOut() {
		return out;
	}

	/**
	 * Lit les lignes jusqu'a la fin du flux ; une ligne vide n'est pas transmise.
	 */
	public void run() {
		try {
			// Decodes with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			String ligne;
			while ((ligne = reader.readLine()) != null) {
				if (ligne.length() == 0) {
					continue;
				}
				MessageEvent m = new MessageEvent(this, ligne);
				for (IMessageListener listener : listeners) {
					// A listener that throws is only reported. The other listeners still get the
					// line and the connection stays open.
					try {
						listener.receivingMessage(m);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			// connexion coupee par le client
		} finally {
			// Closes the socket both at end of stream and after a read error.
			fermer();
		}
	}

	/**
	 * Errors while closing are ignored. Serveur also calls this to drop a client whose listeners
	 * failed.
	 */
	void fermer() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
