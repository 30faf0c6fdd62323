package com.torvavel.serveur;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serveur de commandes TCP des processus : chaque connexion acceptee devient un
 * Client lu sur son propre thread, annonce aux INewClientListener.
 */
public class Serveur {

	private final int port;

	private final List<INewClientListener> listeners = new CopyOnWriteArrayList<INewClientListener>();

	private ServerSocket serverSocket;

	public Serveur(int port) {
		this.port = port;
	}

	public void addListener(INewClientListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ouvre le port puis accepte les connexions sur un thread nomme d'apres
	 * l'application.
	 * 
	 * @param nom
	 *            le nom de l'application
	 * @param repApp
	 *            le repertoire de l'application (non utilise ici)
	 */
	public void lancerServeur(final String nom, String repApp) {
		try {
			// Opening the port here means an unavailable port fails the caller at once, before any
			// thread is started.
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			throw new IllegalStateException("Serveur " + nom + " : port "
					+ port + " indisponible", e);
		}
		System.out.println("Serveur " + nom + " en ecoute sur le port " + port);
		Thread t = new Thread(new Runnable() {
			public void run() {
				accepter(nom);
			}
		}, "serveur-" + nom);
		t.start();
	}

	private void accepter(String nom) {
		// Keeps accepting until the server socket is closed. Accept errors on an open socket are
		// printed and the loop goes on.
		while (!serverSocket.isClosed()) {
			Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				// Closing the socket makes accept() throw. This check tells that apart from a
				// passing error.
				if (serverSocket.isClosed()) {
					return;
				}
				e.printStackTrace();
				continue;
			}
			final Client client;
			try {
				client = new Client(socket);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					// The socket is closed so a connection that could not be wrapped does not stay
					// open.
					socket.close();
				} catch (IOException e2) {
				}
				continue;
			}
			try {
				// Listeners run before the reading thread starts, so listeners they register on
				// the client see the very first line.
				for (INewClientListener listener : listeners) {
					listener.newClientConnection(client);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				client.fermer();
				continue;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					client.run();
					// Runs on the client's own thread once its connection has ended.
					for (INewClientListener listener : listeners) {
						listener.delClientConnection(client);
					}
				}
			}, "serveur-" + nom + "-client");
			t.start();
		}
	}
}
