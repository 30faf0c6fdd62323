/*
 * Answers "TB_RESETTB:" by calling Plannificateur.supprimerJobsTb and replying OK. The reply is OK
 * regardless, since nothing from that call is inspected.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

public class TbResetListener implements IMessageListener {
	
	public void receivingMessage(MessageEvent m) {
		if (m.getMessage() != null && m.getMessage().startsWith("TB_RESETTB:")) {
			Plannificateur.supprimerJobsTb();
			// message renvoyé au client
			String messageRetour = "OK";
			m.getSource().getOut().write(messageRetour + '\r');
			m.getSource().getOut().flush();
		}	
	}
}
