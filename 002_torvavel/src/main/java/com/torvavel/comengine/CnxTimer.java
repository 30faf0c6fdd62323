/*
 * Self-starting thread that just sleeps for `duree` ms; while `isAlive` is true the source stays
 * locked out.
 */
package com.torvavel.comengine;

public class CnxTimer extends Thread {

    private int duree = 600000; // 10 min

    public CnxTimer() {
	this.start();
    }

    public CnxTimer(int timer) {
	duree = timer; // en ms
	this.start();
    }

    @Override
    public void run() {
	try {
	    Thread.sleep(duree);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
    }

}
