package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import org.quartz.SchedulerException;

/**
 * listener permettant de lancer la planification de la tb d'un atelier
 */
public class TbStartListener implements IMessageListener {

	/**
	 * Expects "TB_START:<atelierId>:<frequence>".
	 */
	public void receivingMessage(MessageEvent m) {
		if (m.getMessage() != null
				&& m.getMessage().startsWith("TB_START:")) {

			// message renvoyé au client
			String messageRetour = "OK";

			// on récupère l'identifiant de l'atelier
			String[] split = m.getMessage().split(":");
			String atelierId = split[1];
			String frequence = split[2];

			try {

				// on supprime l'ancienne tache si elle existe
				if (Plannificateur.existeJob(atelierId,
						"TB")) {
					// Any existing TB job for this atelier is removed so that the new schedule
					// replaces it.
					Plannificateur.supprimerJob(
							atelierId,
							"TB");
				}
				
				Plannificateur.planifierTableauBord(frequence, atelierId);
				
					// Success is logged under LOG_72.
					JournalLog.log(
							"LOG_72##"
								+ atelierId,
							"PLANIFICATION_EDITIONS");
				
			} catch (SchedulerException e) {
				JournalLog.log(
						"LOG_71##" + atelierId
								+ "@@" + e.getMessage(),
						"PLANIFICATION_EDITIONS");
				e.printStackTrace();
				messageRetour = "KO";
			} catch (Throwable e) {
				JournalLog.log(
						"LOG_71##" + atelierId
								+ "@@" + e.getMessage(),
						"PLANIFICATION_EDITIONS",e);
				e.printStackTrace();
				messageRetour = "KO";
			}

			// retour au client
			m.getSource().getOut().write(messageRetour + '\r');
			m.getSource().getOut().flush();
		}
	}
}
