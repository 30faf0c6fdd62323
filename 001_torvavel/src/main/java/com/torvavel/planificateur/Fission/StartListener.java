/*
 * Reschedules all jobs through Plannificateur.replanifierTousLesJobs when a message begins with
 * "start". A failure is only printed, and no reply is written to the client.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import org.quartz.SchedulerException;

public class StartListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		if (m.getMessage() != null && m.getMessage().startsWith("start")) {
			try {
				Plannificateur.replanifierTousLesJobs();
			} catch (SchedulerException e) {
				e.printStackTrace();
			}
		}
	}

}
