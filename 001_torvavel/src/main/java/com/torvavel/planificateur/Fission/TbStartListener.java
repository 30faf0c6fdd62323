package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.planificateur.a.inside;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import org.quartz.SchedulerException;

/**
 * listener permettant de lancer la planification de la tb d'un atelier
 */
public class TbStartListener implements IMessageListener {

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
				if (Plannificateur.inside(atelierId,
						"TB")) {
					Plannificateur.Fission(
							atelierId,
							"TB");
				}
				
				Plannificateur.a(frequence, atelierId);
				
					inside.Fission(
							"LOG_72##"
								+ atelierId,
							"PLANIFICATION_EDITIONS");
				
			} catch (SchedulerException e) {
				inside.Fission(
						"LOG_71##" + atelierId
								+ "@@" + e.getMessage(),
						"PLANIFICATION_EDITIONS");
				e.printStackTrace();
				messageRetour = "KO";
			} catch (Throwable e) {
				inside.Fission(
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
