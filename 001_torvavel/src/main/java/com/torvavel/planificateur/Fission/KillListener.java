/*
 * Terminates the whole JVM with status 0 when a client message begins with "kill"; no reply is
 * sent first.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

public class KillListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		if (m.getMessage() != null && m.getMessage().startsWith("kill")) {
			System.exit(0);
		}
	}
}
