package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import org.quartz.SchedulerException;

/**
 * Handles "JOB_STOP:<id>". It only acts on the GENERALE group and answers KO only when removal
 * throws.
 */
public class JobStopListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		if(m.getMessage() != null && m.getMessage().startsWith("JOB_STOP:")){
            //on récupère le numéro du job à arréter
			String[] split = m.getMessage().split(":");
			String jobId = split[1];
			String messageRetour = "OK";  
						
			//arret du job, KO renvoyé en cas d'echec
			try {
				
			 
			 	Plannificateur.supprimerJob(jobId, "GENERALE");
			 	

			 	
			} catch (SchedulerException e1) {

				messageRetour = "KO"; 
			}

			//retour au client
	    	m.getSource().getOut().write(messageRetour+'\r');
	    	m.getSource().getOut().flush();
		}
	}
}
