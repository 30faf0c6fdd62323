package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IJonctionService;
import com.torvavel.vtp.metier.stats.service.ITicketService;

/**
 * Jonction strategy that keeps one jonction per source, es and line, used to restore the external
 * call data on the following ticket.
 */
public class JonctionSiemens3000 implements IStrategyJonction {

	private IJonctionService serviceJonction;
	private ITicketService serviceTicket;
	
	@Override
	public JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine) {

		JonctionMetaData retour = null;
		
		// si le ticket est un ticket interne entrant ou interne
		// on mémorise les infos de l'appel externe dans la
		// jonction afin de les restituer sur le retour de
		// transfert ou de libération du cde mains libre
		 if (t.getEs() != null && t.getEs() == 1 && t.getNcomp() != null) {
			Jonction jonction = serviceJonction.getJonctionParSrcEsLigne(
					s.getSourceacq(), t.getEs(), t
							.getLigne());

			if (jonction != null) {
				/*
				 * positionnement du poste composant grace aux ntg
				 * cas où l'on mémorise la cde de transfert
				 * l'utilisateur compose cependant cette cde suivi du numéro
				 * d'intérèt.
				 * On ne substitut jamais que la clé fournis par l'occitel ne soit totalement composée 
				 * Exemple: composition du ntg puis bouton occitel telco ; PBX6 xxx-> 12
				 * type d'appel = 1 (occitel bouton voyant pour messagerie vocal)
				 */
				if (t.getTypeappel().equals("1") || !t.getNcomp().equals(jonction.getNcomp())) {
					jonction.setSourceacq(s.getSourceacq());
					jonction.setEs(t.getEs());
					jonction.setNcomp(t.getNcomp());
					jonction.setLigne(t.getLigne());
					jonction.setDate1(t.getDate1());
					jonction.setPoste(t.getPappele());
					// The call type, not a call identifier, is stored as the jonction id.
					jonction.setId(t.getTypeappel());
					serviceJonction.saveJonction(jonction);
				}else {
					t.setPappele(jonction.getPoste());
				}
			} else if (t.getNcomp() != null) {
				jonction = new Jonction();
				jonction.setSourceacq(s.getSourceacq());
				jonction.setEs(t.getEs());
				jonction.setNcomp(t.getNcomp());
				jonction.setLigne(t.getLigne());
				jonction.setDate1(t.getDate1());
				jonction.setPoste(t.getPappele());
				jonction.setId(t.getTypeappel());
				serviceJonction.saveJonction(jonction);
			}
			retour = new JonctionMetaData(jonction,true,false);
		}
		return retour;
	}

	public IJonctionService getServiceJonction() {
		return serviceJonction;
	}

	public void setServiceJonction(IJonctionService serviceJonction) {
		this.serviceJonction = serviceJonction;
	}

	public ITicketService getServiceTicket() {
		return serviceTicket;
	}

	public void setServiceTicket(ITicketService serviceTicket) {
		this.serviceTicket = serviceTicket;
	}

}
