package com.torvavel.telecollecteur.Reorganised;

import com.torvavel.serveur.Client;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.INewClientListener;
import com.torvavel.serveur.MessageEvent;
import com.torvavel.telecollecteur.TeleCollecteurApp;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Écouteur des connexions au serveur du télécollecteur : chaque client reçoit les écouteurs des
 * commandes start, stop, kill, Status, infoconnexion et infothreads (envoyées par
 * TeleCollecteurProxy, une ligne terminée par \r, une ligne de réponse terminée par \r).
 */
public class ClientConnectionListener implements INewClientListener {

	/**
	 * Nothing to release: the listeners are created per client and hold no state.
	 */
	public void delClientConnection(Client clientConnection) {
	}

	/**
	 * Every listener receives every message and filters by case-sensitive prefix. "Status" must be
	 * capitalised, and any message starting with "stop" counts as stop.
	 */
	public void newClientConnection(Client c) {
		c.addListener(new StartListener());
		c.addListener(new StopListener());
		c.addListener(new KillListener());
		c.addListener(new StatusListener());
		c.addListener(new InfoConnexionListener());
		c.addListener(new InfoThreadsListener());
	}

	/**
	 * The reply ends with \r only, matching the line format the proxy reads.
	 */
	private static void repondre(MessageEvent m, String reponse) {
		PrintWriter out = m.getSource().getOut();
		out.write(reponse + "\r");
		out.flush();
	}

	/** Relance la collecte si elle n'est pas en cours. */
	static class StartListener implements IMessageListener {
		public void receivingMessage(MessageEvent m) {
			if (m.getMessage() != null && m.getMessage().startsWith("start")) {
				TeleCollecteurApp app = TeleCollecteurApp.instance;
				// Also starts when arrete is set, even if the previous instance is still alive.
				if (app == null || !app.isAlive() || TeleCollecteurApp.arrete) {
					TeleCollecteurApp.demarrer(TeleCollecteurApp.baseDir.getAbsolutePath());
				}
			}
		}
	}

	/** Arrête la collecte : les threads en cours s'arrêtent au fichier suivant. */
	static class StopListener implements IMessageListener {
		public void receivingMessage(MessageEvent m) {
			if (m.getMessage() != null && m.getMessage().startsWith("stop")) {
				// The flag is set before arreter, so running threads stop even when there is no
				// instance.
				TeleCollecteurApp.arrete = true;
				if (TeleCollecteurApp.instance != null) {
					TeleCollecteurApp.instance.arreter();
				}
			}
		}
	}

	/** Arrête le processus. */
	static class KillListener implements IMessageListener {
		public void receivingMessage(MessageEvent m) {
			if (m.getMessage() != null && m.getMessage().startsWith("kill")) {
				// Connections are closed before exit. No reply is sent, since the JVM ends here.
				purity.Reorganised();
				System.exit(0);
			}
		}
	}

	/** Répond start, stopEnCours (arrêt demandé, collecte pas encore finie) ou stop. */
	static class StatusListener implements IMessageListener {
		public void receivingMessage(MessageEvent m) {
			if (m.getMessage() != null && m.getMessage().startsWith("Status")) {
				TeleCollecteurApp app = TeleCollecteurApp.instance;
				// Alive with arrete set means the stop was requested but collection has not
				// finished.
				if (app != null && app.isAlive()) {
					repondre(m, TeleCollecteurApp.arrete ? "stopEnCours" : "start");
				} else {
					repondre(m, "stop");
				}
			}
		}
	}

	/** Répond le statut de la collecte (par exemple l'attente avant la collecte suivante). */
	static class InfoConnexionListener implements IMessageListener {
		public void receivingMessage(MessageEvent m) {
			if (m.getMessage() != null && m.getMessage().startsWith("infoconnexion")) {
				TeleCollecteurApp app = TeleCollecteurApp.instance;
				// An empty line is sent when there is no instance, so the client always gets a
				// reply.
				repondre(m, app == null ? "" : app.getStatut());
			}
		}
	}

	/** Répond "infothreads" suivi de l'information de chaque thread de collecte. */
	static class InfoThreadsListener implements IMessageListener {
		public void receivingMessage(MessageEvent m) {
			if (m.getMessage() != null && m.getMessage().startsWith("infothreads")) {
				List<IThreadCollecte> threads;
				// The list is copied under its lock and getInfo is called outside it, so slow
				// threads never hold the lock. Reply e.g. "infothreads|…|…".
				synchronized (TeleCollecteurApp.listeThreads) {
					threads = new ArrayList<IThreadCollecte>(TeleCollecteurApp.listeThreads);
				}
				StringBuilder reponse = new StringBuilder("infothreads");
				for (IThreadCollecte thread : threads) {
					reponse.append(thread.getInfo());
				}
				repondre(m, reponse.toString());
			}
		}
	}
}
