/*
 * Handles "JOB_START:<jobId>:<idFreq>:<heures>[:extra]" messages. It first tries to remove the job
 * from the "GENERALE" group, and only if the job no longer exists does it schedule it again
 * through the Plannificateur method matching its id, then replies OK or KO. Most branches pass the
 * frequency id, a constant "0" and the two space-separated parts of heures in reverse order. Ids
 * 16, 19 and 20 add further fields, and id 99 uses none.
 */
package com.torvavel.planificateur.Fission;

import com.torvavel.planificateur.Plannificateur;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import org.quartz.SchedulerException;

public class JobStartListener implements IMessageListener {

	/**
	 * Messages without the JOB_START: prefix are ignored, which leaves them to the other listeners
	 * registered on the same client.
	 */
	public void receivingMessage(MessageEvent m) {
		
		if (m.getMessage() != null
				&& m.getMessage().startsWith("JOB_START:")) {
			
			//message renvoyé au client
			String messageRetour="OK";
			
			//on récupère le numéro du job à lancer
			String[] split = m.getMessage().split(":");
			// Fields are split on every ':', so idFreq and heures cannot contain a colon. A
			// message with nothing after the prefix throws here, and the client gets no reply.
			String jobId = split[1];
			System.out.println("jobId=" + jobId + ", split.length="
					+ split.length);
			for (String para : split) {
				System.out.println("para=" + para);
			}
			
			//si l'arret se passe mal, ce n'est pas grave
			try {
				// Removal errors are ignored; whether the job is really gone is checked just below
				// with existeJob.
				Plannificateur.supprimerJob(
						jobId, "GENERALE");
			} catch (SchedulerException e) {
			}

			// si le job n'est plus planifié, on le relance selon son numéro
			// avec l'identifiant de fréquence et les heures recues
			if (!Plannificateur.existeJob(jobId,
					"GENERALE")) {
				// Each branch reads split[2] and split[3]; if they are missing, the
				// ArrayIndexOutOfBoundsException escapes and nothing is written back. An id
				// matching no branch still answers OK without scheduling anything.
				if ("9".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						// With heures "15 08", split(" ") gives ["15","08"], so the call receives
						// "0", "08", "15". heures needs at least one space, or index 1 throws.
						Plannificateur.planifierPurge(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						// A scheduling failure only turns the reply into KO; the reply is still
						// sent.
						messageRetour="KO";
					}
				}

				else if ("8".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierExport(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("7".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierImport(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("10".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierCoherenceCom(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("1".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierSauvegardeCom1(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("4".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierSauvegardeCom2(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("2".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierSauvegardePara1(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("5".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierSauvegardePara2(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("3".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierSauvegardeChambre1(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("6".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierSauvegardeChambre2(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("15".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierArchivageBase(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("11".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierMessagerie(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("99".equals(jobId)) {
					try {
						Plannificateur.planifierAlarmeMessagerie();
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}
				
				else if ("12".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierNettoyageComplet(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("13".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierReIndex(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("14".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierExportTicketBrut(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("16".equals(jobId)) {

					String idFreq = split[2];
					String heures = split[3];
					String nrbJourMax = "10"; // valeur par défaut mais obligatoire
					
					// On teste si nous avons une valeur de nrbJourMax au chargement du start
					if (split.length > 4) {
						// An optional fifth field overrides the default of 10. For example,
						// JOB_START:16:F:15 08:30 passes "30".
						nrbJourMax = split[4];
					}

					try {
						Plannificateur.planifierPurgeEdition(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0],
								nrbJourMax);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}

				}

				else if ("17".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierInitRoomStatus(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("18".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					try {
						Plannificateur.planifierEtatPostes(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0]);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}

				else if ("19".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					// le chemin peut contenir des ':', les trois derniers champs sont lus depuis la fin
					String[] champs = m.getMessage().split(":", -1);
					StringBuilder chemin = new StringBuilder(champs[4]);
					// Fields between index 4 and the last three are rejoined with ':'. For
					// example, JOB_START:19:F:15 08:C:\out:night.csv:CSV:3 yields path "C:\out",
					// file "night.csv", format "CSV" and idEtab "3".
					for (int i = 5; i < champs.length - 3; i++) {
						chemin.append(':').append(champs[i]);
					}
					String cheminDestination = chemin.toString();
					String nomFichier = champs[champs.length - 3];
					String format = champs[champs.length - 2];
					String idEtab = champs[champs.length - 1];
					try {
						Plannificateur.planifierExportNightAudit(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0],
								cheminDestination,
								nomFichier,
								format,
								idEtab);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}
				
				else if ("20".equals(jobId)) {
					String idFreq = split[2];
					String heures = split[3];
					// Id 20 requires a fifth field, unlike id 16, which falls back to a default.
					String semaine = split[4];
					System.out.println("TACHE ALARME TICKETS NON RECU START semaine="+semaine);
					try {
						Plannificateur.planifierAlarmeTicketsNonRecus(
								idFreq,
								"0",
								heures.split(" ")[1],
								heures.split(" ")[0],
								semaine);
					} catch (SchedulerException e) {
						messageRetour = "KO";
					}
				}
				
				

				// The reply is a single word ended by '\r', the terminator used by each listener
				// here that answers.
				m.getSource().getOut().write(messageRetour+'\r');
		    	m.getSource().getOut().flush();

			} else {
				// Reached when the job still exists after the removal attempt; nothing is
				// rescheduled and KO is returned.
				messageRetour = "KO"; 
		    	m.getSource().getOut().write(messageRetour+'\r');
		    	m.getSource().getOut().flush();
			}
		}
	}
}
