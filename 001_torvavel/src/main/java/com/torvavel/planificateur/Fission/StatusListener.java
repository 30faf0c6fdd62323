/*
 * Replies "start" or "stop" to a message beginning with "Status", depending on whether
 * Plannificateur.scheduler reports that it has been started.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import java.io.PrintWriter;

public class StatusListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		try {
			if (m.getMessage() != null
					&& m.getMessage().startsWith(
							"Status")) {
				boolean etat = false;
				etat = Plannificateur.scheduler
						.isStarted();
				if (etat) {
					PrintWriter out = new PrintWriter(m
							.getSource().getOut());
					out.write("start\r");
					out.flush();
				} else {
					PrintWriter out = new PrintWriter(m
							.getSource().getOut());
					out.write("stop\r");
					out.flush();
				}
			}
		} catch (Throwable t) {
			// Any Throwable, including one from a null scheduler, is answered with "erreur", so
			// the client still receives a reply.
			t.printStackTrace();
			PrintWriter out = new PrintWriter(m
					.getSource().getOut());
			out.write("erreur\r");
			out.flush();
		}
	}
}
