/*
 * Handles "TB_REMOVE:<atelierId>" by deleting that id's job from the "TB" group when it is
 * scheduled. It replies OK, or KO when the scheduler throws, after logging the id and the error
 * message.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import org.quartz.SchedulerException;

/**
 * listener permettant de supprimer la tache de planification de la tb
 */
public class TbRemoveListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		if (m.getMessage() != null
				&& m.getMessage().startsWith("TB_REMOVE:")) {

			// message renvoyé au client
			String messageRetour = "OK";

			// on récupère l'identifiant de l'atelier
			String[] split = m.getMessage().split(":");
			// A message with nothing after the colon makes split[1] throw before any reply is
			// written.
			String atelierId = split[1];
		
			try {

				// The existence check means that removing a job that is not scheduled still
				// answers OK.
				if (Plannificateur.existeJob(atelierId,
						"TB")) {
					Plannificateur.supprimerJob(
							atelierId,
							"TB");
				}

			} catch (SchedulerException e) {
				JournalLog.logError(
						"LOG_71##" + atelierId
								+ "@@" + e.getMessage(),
						"PLANIFICATION_EDITIONS",e);
				e.printStackTrace();
				messageRetour = "KO";
			}

			m.getSource()
					.getOut()
					.write(messageRetour + '\r');

			m.getSource().getOut().flush();
		}
	}
}
