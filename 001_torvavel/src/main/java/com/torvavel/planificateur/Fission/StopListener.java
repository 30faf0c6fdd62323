/*
 * Stops the scheduler when a received command line begins with "stop"; if stopping fails, the
 * error is only printed.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import org.quartz.SchedulerException;

/**
 * listener permettant d'arreter le planificateur (commande "stop")
 */
public class StopListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		// This is a prefix test, so "stop" and "stopall" both match; a null message is skipped.
		if (m.getMessage() != null && m.getMessage().startsWith("stop")) {
			try {
				Plannificateur.arreter();
			} catch (SchedulerException e) {
				e.printStackTrace();
			}
		}
	}
}
