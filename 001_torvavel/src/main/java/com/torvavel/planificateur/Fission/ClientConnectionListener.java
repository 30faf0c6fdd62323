/*
 * For every newly connected client, registers a fresh set of message listeners covering job start,
 * stop and status, scheduler start, stop and status, kill, and dashboard job start, removal and
 * reset. A disconnection needs no cleanup.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.serveur.Client;
import com.torvavel.serveur.INewClientListener;

public class ClientConnectionListener implements INewClientListener {

	public void delClientConnection(Client clientConnection) {
	}

	public void newClientConnection(Client c) {
		// on ajoute le listener sur la réponse du client
		c.addListener(new JobStatusListener());
		c.addListener(new JobStartListener());
		c.addListener(new JobStopListener());
		c.addListener(new StopListener());
		c.addListener(new StartListener());
		c.addListener(new StatusListener());
		c.addListener(new KillListener());
		c.addListener(new TbStartListener());
		c.addListener(new TbRemoveListener());
		c.addListener(new TbResetListener());
	}
}
