package com.torvavel.telecollecteur.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Permet d'avoir un singleton qui permet de controler les threads r\ufffdserv\ufffds aux
 * lancements
 * 
 * Utiliser la methode tryExecute pour lancer un thread
 */
public class ThreadLimiter {
	/** Instance unique de ThreadLimiter */
	public static ThreadLimiter INSTANCE = new ThreadLimiter();
	/**
	 * Mutable static; maximum number of threads running at the same time.
	 */
	public static int MAX_THREADS = 2;

	/** List des threads \ufffdmis par la collecte pour ce serveur */
	private List<Thread> threads = new ArrayList<Thread>();

	// constructeur priv\u00e9 pour avoir une seule instance de classe
	private ThreadLimiter() {

		// TODO : prendre le param\ufffdtre max thread dans le properties ,
		// actuellement on le set \ufffdchard dans l'appli

	}

	/**
	 * Retour l'instance du singleton
	 * 
	 * @return l'instance unique
	 */
	public static ThreadLimiter getInstance( ) {
		return INSTANCE;
	}

	/**
	 * Execute le thread si le quota de thread est encore disponible
	 * 
	 * @param r
	 *            thread r\ufffdserv\ufffd pour la collecte
	 * @return true si le quota de thread n'est pas atteint et que le thread est
	 *         en cours d'ex\ufffdcution
	 */
	public synchronized boolean tryExecute(Runnable r) {
		// Netoyage des threads qui se sont termin\ufffdes
		this.removeFinished();
		if (threads.size() < MAX_THREADS) {
			// Cr\ufffdation du nouveau thread
			Thread t = new Thread(r);

			// Ajout dans la liste pour n'avoir plus que MAX_THREAD en cours
			// d'ex\ufffdcution
			threads.add(t);
			// Added before start so the slot is already counted when the thread runs.
			t.start();

			return true;
		}
		return false;
	}

	/**
	 * Supprime de la liste les thread qui ne sont plus actif
	 */
	public synchronized void removeFinished() {
		// Uses the iterator's remove to avoid ConcurrentModificationException while pruning.
		for (Iterator<Thread> iterator = threads.iterator(); iterator.hasNext();) {
			Thread t = iterator.next();
			if (!t.isAlive()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Tester qu'au moin un thread est actif sur ce serveur
	 * 
	 * @return true si un thread encore actif
	 */
	public synchronized boolean hasActiveThread() {
		// Does not prune the list, so it only reads current thread states.
		for (Iterator<Thread> iterator = threads.iterator(); iterator.hasNext();) {
			Thread t = iterator.next();

			if (t != null && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Permet de voir si on a atteint la limite de threads
	 * @return true si il reste de la place pour de nouveaux threads
	 */
	public synchronized boolean hasFreeSlot() {
		removeFinished();
		if (threads.size() < MAX_THREADS) {
			return true;
		} else {
			return false;
		}
	}

}
