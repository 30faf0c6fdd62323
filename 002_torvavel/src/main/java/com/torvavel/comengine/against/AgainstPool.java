/*
 * Holds one shared list of started AutoCommandeThread threads and limits how many can be tracked
 * at once to the thread count in AppComEngine's configuration. Finished threads are pruned before
 * each capacity check. Each started thread's AutoCommande gets a number from 0 to 9 that no
 * tracked thread already holds. getThreads returns the live list itself.
 */
package com.torvavel.comengine.against;

import com.torvavel.comengine.AppComEngine;
import com.torvavel.comengine.AutoCommandeThread;
import com.torvavel.comengine.AutoCommande;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that tracks started AutoCommandeThread threads and caps how many may run at once.
 */
public class AgainstPool {
	
	public static  AgainstPool instance = new AgainstPool();
	
	private List<AutoCommandeThread> threads = new ArrayList<AutoCommandeThread>(); 
	
	private AgainstPool() {
	}
	
	public static AgainstPool getInstance() {
		return instance;
	}
	
	/**
	 * Returns false when the pool is full or when all ten numbers are taken. For example, with a
	 * limit of 12 and ten live threads holding 0 through 9, freeNumber returns null and nothing
	 * starts. The number is set before start(), so the thread has it from its first instruction.
	 */
	public boolean tryStart(AutoCommande source) {
		removeDead();
		if (threads.size()<AppComEngine.instance.getConf().getNombreThreads()) {
			AutoCommandeThread t = new AutoCommandeThread(source);
			Integer threadNumber = freeNumber();
			if (threadNumber!=null) {
				t.getAutoCommande().setNumeroThread(threadNumber);
				threads.add(t);
				t.start();
				return true;
			}
		};
		return false;
	}
	
	/**
	 * On cherche un numéro entre 0 et 9 pas encore utilisé
	 * */
	private Integer freeNumber() {
		// For example, if the live numbers are 0, 1 and 3, the loop returns 2.
		if (threads.size()==0) return 0;
		for(int i=0;i<10;i++) {
			boolean free = true;
			for(AutoCommandeThread t : threads) {
				int threadNumber = t.getAutoCommande().getNumeroThread();
				if (i==threadNumber) {
					free=false;
					break;
				}
			}
			if (free) {
				return i;
			}
		}
		return null;
	}
	
	public void scan(AutoCommande source) {
		for (Thread t : threads) {
		}
	}
	
	public void removeDead() {
		Iterator<AutoCommandeThread> itr = threads.iterator();
		while (itr.hasNext()) {
			Thread t = itr.next();
			// Dropping dead threads keeps size() equal to the number of live threads for the
			// capacity checks.
			if (!t.isAlive()) {
				itr.remove();
			}
		}
	}
	
	public boolean hasAlive() {
		for (Thread t : threads) {
			if (t!=null && t.isAlive()) return true;
		}
		return false;
	}

	/**
	 * Uses the same test as tryStart. A true result can still be followed by tryStart failing if
	 * no number from 0 to 9 is free.
	 */
	public boolean hasRoom() {
		removeDead();
		if (threads.size()<AppComEngine.instance.getConf().getNombreThreads()) return true;
		return false;
	}
	
	public List<AutoCommandeThread> getThreads() {
		return threads;
	}

}
