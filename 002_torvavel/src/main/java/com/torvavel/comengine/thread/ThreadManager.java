package com.torvavel.comengine.thread;

import com.torvavel.comengine.AutoCommande;
import com.torvavel.comengine.against.AgainstPool;

import java.util.LinkedList;

/**
 * Singleton queue in front of AgainstPool: each AutoCommande waits here until the pool has room
 * for its thread. The queue is moved into the pool on every call, so the polling thread that
 * asks isIdle() or hasPending() also starts the waiting commands.
 */
public class ThreadManager {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static ThreadManager instance = new ThreadManager();

	private LinkedList<AutoCommande> queue = new LinkedList<AutoCommande>();

	private ThreadManager() {
	}

	public static ThreadManager getInstance() {
		return instance;
	}

	public synchronized void add(AutoCommande autoCommande) {
		// The command starts at once if the pool has room. Otherwise it waits until a later add,
		// isIdle or hasPending call.
		queue.add(autoCommande);
		startQueued();
	}

	/**
	 * True while a command waits in the queue or a thread of the pool is still running.
	 */
	public synchronized boolean hasPending() {
		startQueued();
		return !queue.isEmpty() || AgainstPool.getInstance().hasAlive();
	}

	/**
	 * True when nothing waits and the pool could start one more thread.
	 */
	public synchronized boolean isIdle() {
		startQueued();
		return queue.isEmpty() && AgainstPool.getInstance().hasRoom();
	}

	/**
	 * AgainstPool is not thread-safe; it is only used here, under this object's lock.
	 */
	private void startQueued() {
		// Strict FIFO: the loop stops at the first command the pool refuses, so later commands
		// never overtake it.
		while (!queue.isEmpty() && AgainstPool.getInstance().tryStart(queue.getFirst())) {
			queue.removeFirst();
		}
	}
}
