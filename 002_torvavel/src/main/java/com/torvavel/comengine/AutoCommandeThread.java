/*
 * Thread whose `run` executes the given `AutoCommande`, keeping a reference so the task can be
 * read back from the thread.
 */
package com.torvavel.comengine;

/**
 * a new type of thread, which encapsulate AutoCommande inside.
 * 
 */
public class AutoCommandeThread extends Thread {

    private AutoCommande autoCommande;

    public AutoCommandeThread() {
	super();
    }

    public AutoCommandeThread(AutoCommande autoCommande) {
	super(autoCommande);
	this.autoCommande = autoCommande;
    }

    public AutoCommande getAutoCommande() {
	return autoCommande;
    }

    /**
     * Changes only the stored reference, not the task the thread runs.
     */
    public void setAutoCommande(AutoCommande autoCommande) {
	this.autoCommande = autoCommande;
    }
}
