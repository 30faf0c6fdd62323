/*
 * Answers "JOB_STATUS:<jobId>" messages by writing the text from Plannificateur.getInfosJob for
 * that id back to the client, ended by '\r'. Unlike start and stop, no group name is passed.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

public class JobStatusListener implements IMessageListener {
	
	public void receivingMessage(MessageEvent m) {
		if(m.getMessage() != null && m.getMessage().startsWith("JOB_STATUS:")){
			//on récupère le numéro du job à interroger
			String[] split = m.getMessage().split(":");
			String jobId = split[1];
			
			String messageRetour = Plannificateur.getInfosJob(jobId);  

	    	m.getSource().getOut().write(messageRetour+'\r');
	    	
	    	m.getSource().getOut().flush();
		}
	}
}
