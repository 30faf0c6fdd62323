package com.torvavel.comengine.listener;

import com.torvavel.comengine.AppComEngine;
import com.torvavel.comengine.thread.ThreadManager;
import com.torvavel.serveur.Client;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.INewClientListener;
import com.torvavel.serveur.MessageEvent;

/**
 * Commands of the Com Engine's server, as sent by ComEngineProxy: "start", "stop", "kill" and
 * "status". Status replies "start", "stopEnCours" while workers still run after a stop, or "stop".
 */
public class ServerListener implements INewClientListener, IMessageListener {

	public void newClientConnection(Client c) {
		// Registers on every new connection, so each line a client sends reaches this listener.
		c.addListener(this);
	}

	public void delClientConnection(Client c) {
	}

	public void receivingMessage(MessageEvent m) {
		String message = m.getMessage();
		AppComEngine app = AppComEngine.instance;
		// A line that arrives before AppComEngine.instance is set is dropped, and a status query
		// gets no reply.
		if (message == null || app == null) {
			return;
		}
		// Commands match by prefix, so trailing text such as "start now" is ignored.
		if (message.startsWith("start")) {
			app.requestStart();
		} else if (message.startsWith("stop")) {
			app.requestStop();
		} else if (message.startsWith("kill")) {
			app.requestKill();
		} else if (message.startsWith("status")) {
			String etat;
			if (app.getMode() == AppComEngine.Mode.START) {
				etat = "start";
			} else if (app.getMode() == AppComEngine.Mode.STOP
					&& ThreadManager.getInstance().hasPending()) {
				etat = "stopEnCours";
			} else {
				etat = "stop";
			}
			// The reply ends with '\r' only, which Client's reader treats as a line end. The flush
			// is needed because this PrintWriter does not flush on its own.
			m.getSource().getOut().write(etat + '\r');
			m.getSource().getOut().flush();
		}
	}
}
