package com.torvavel.telecollecteur.Reorganised;

import com.torvavel.telecollecteur.TeleCollecteurApp;
import com.torvavel.telecollecteur.IProtocoleTelecollecte;

import java.util.ArrayList;
import java.util.List;

/**
 * Arrêt de la télécollecte avant la fin du processus : la boucle de collecte et les threads
 * s'arrêtent, et les connexions ouvertes par les threads inscrits sont fermées.
 */
public class purity {

	public static void Reorganised() {
		// The flag is set first so loops stop starting new work before connections are closed.
		TeleCollecteurApp.arrete = true;
		if (TeleCollecteurApp.instance != null) {
			TeleCollecteurApp.instance.arreter();
		}

		List<IThreadCollecte> threads;
		// A copy is iterated, so threads removing themselves during shutdown do not disturb the
		// loop.
		synchronized (TeleCollecteurApp.listeThreads) {
			threads = new ArrayList<IThreadCollecte>(TeleCollecteurApp.listeThreads);
		}
		for (IThreadCollecte thread : threads) {
			try {
				IProtocoleTelecollecte protocole = thread.getProtocole();
				if (protocole != null) {
					protocole.deconnecter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
