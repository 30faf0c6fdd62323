package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IJonctionService;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Messages;

/**
 * Jonction strategy for tickets whose format has ticspec 13 or 14: it resolves caller,
 * correspondent and joined extension from directory names, then saves, updates or deletes the
 * jonction row linking both legs of a call.
 */
public class JonctionSWYX implements IStrategyJonction {

	private IJonctionService serviceJonction;
	private IAbonnesService serviceAbonnes;
	
	@Override
	public JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine) {

		//initialisation du nom et prenom faisant appel
		if (f.getTicspec() == 14 && t.getEs() != null && (t.getEs() == 0 || t.getEs() == 1)) {
			//Traitement de l'appelant, il y aura soit tous dans le nom, soit tous dans le prenom
			String nom = null;
			String prenom = null;
			boolean isPrenomFirst = true;
			// Positions in the format are 1-based, so pos 5 with length 10 covers substring(4,
			// 14); a position of 0 means the field is absent.
			if (f.getXxnomlon() > 0 && f.getXxnompos() != 0) {
				// The last configured field wins: if a first-name field is also set, isPrenomFirst
				// flips back to true below.
				isPrenomFirst = false;
				nom = chaine.substring(f.getXxnompos() - 1, f.getXxnompos() + f.getXxnomlon() - 1).trim();
			}
			if (nom != null)
				nom = nom.replaceAll("\\.", " ").trim();
			if (f.getXxprenomlon() > 0 && f.getXxprenompos() != 0) {
				isPrenomFirst = true;
				prenom = chaine.substring(f.getXxprenompos() - 1, f.getXxprenompos() + f.getXxprenomlon() - 1).trim();
			}
			if (prenom != null)
				prenom = prenom.replaceAll("\\.", " ").trim();

			if(nom != null && nom.length() > 0 &&
				(prenom == null || prenom.equals(""))) {
				// With only one field filled, the text is split on the first space, so "DUPONT
				// JEAN" gives nom "DUPONT" and prenom "JEAN"; a leading space or a trailing one
				// leaves it unsplit.
				int indexEspace = nom.indexOf(" ");
				if(indexEspace > 0) {
					String first = nom.substring(0,indexEspace);
					if(indexEspace < nom.length()-1) {
						prenom = nom.substring(indexEspace,nom.length()).trim();
						nom = first.trim();
					}
				}
			} else if (prenom != null && prenom.length() > 0 &&
					(nom == null || nom.equals(""))) {

				int indexEspace = prenom.indexOf(" ");
				if(indexEspace > 0) {
					String first = prenom.substring(0,indexEspace);
					if(indexEspace < prenom.length()-1) {
						nom = prenom.substring(indexEspace,prenom.length()).trim();
						prenom = first.trim();
					}
				}
			}
			// Only extensions longer than 8 characters are replaced by the directory extension;
			// shorter values are kept as they are.
			if (nom != null
					&& !nom.trim().equals("")
					&& t.getPostetic() != null
					&& t.getPostetic().length() > 8) { // si on détetecte un poste ligne
				Abonnes abonnes = serviceAbonnes
						.getAbonnesParSourceNomEtPrenom(nom,
								prenom, t
										.getSourceacqtic());

				if (abonnes != null) {
					t.setPostetic(abonnes.getPoste());
				} else {
					// A failed directory lookup does not stop processing: the ticket keeps its
					// original value and only a level 3 log is raised.
					Messages.getInstance();
					String motif = "ERREUR_RECHERCHE_POSTE_ANNUAIRE";
					JournalLogger.log(
							JournalUtil.getInfo(
									"LOG_1098",
									nom, prenom),
							motif, 3);
				}
			}

			//Contruction du nom et prenom du correspondant
			nom = null;
			prenom = null;
			if (f.getJocker5lon() > 0 && f.getJocker5pos() != 0) {
				nom = chaine.substring(f.getJocker5pos() - 1, f.getJocker5pos()
						+ f.getJocker5lon() - 1).trim();
			}
			if (nom != null)
				nom = nom.replaceAll("\\.", " ").trim();
					
			// recherche dans l'annuaire
			
			if(nom != null && !isPrenomFirst) {
				int indexEspace = nom.indexOf(" ");
				if(indexEspace > 0) {
					String first = nom.substring(0,indexEspace);
					if(indexEspace < nom.length()-1) {
						prenom = nom.substring(indexEspace,nom.length()).trim();
						nom = first.trim();
					}
				}
			} else if (nom != null) {
				int indexEspace = nom.indexOf(" ");
				if(indexEspace > 0) {
					String first = nom.substring(0,indexEspace);
					if(indexEspace < nom.length()-1) {
						// This branch trims nom, so the directory lookup receives it without its
						// leading space.
						nom = nom.substring(indexEspace,nom.length()).trim();
						prenom = first.trim();
					}
				}
			}

			if (nom != null
					&& !nom.trim().equals("")
					&& t.getPappele() != null
					&& t.getPappele().length() > 8) { // si on détetecte un
														// poste dans la ligne
														// correspondant aux
														// champs joker5 (nom
														// correspondant
														// externe)
				Abonnes abonnes = serviceAbonnes
						.getAbonnesParSourceNomEtPrenom(nom,
								prenom, t
										.getSourceacqtic());
				if (abonnes != null) {
					t.setPappele(abonnes.getPoste());
				} else {
					Messages.getInstance();
					String motif = "ERREUR_RECHERCHE_POSTE_ANNUAIRE";
					JournalLogger.log(
							JournalUtil.getInfo(
									"LOG_1099",
									nom, prenom),
							motif, 3);
				}
			}
			
			// construction du poste joint
			nom = null;
			prenom = null;
			if (f.getJocker6lon() > 0 && f.getJocker6pos() != 0) {
				nom = chaine.substring(f.getJocker6pos() - 1, f.getJocker6pos()
						+ f.getJocker6lon() - 1).trim();
			}
			if (nom != null)
				nom = nom.replaceAll("\\.", " ").trim();
			
			// recherche dans l'annuaire
			if (nom != null && !isPrenomFirst) {
				int indexEspace = nom.indexOf(" ");
				if(indexEspace > 0) {
					String first = nom.substring(0,indexEspace);
					if(indexEspace < nom.length()-1) {
						prenom = nom.substring(indexEspace,nom.length()).trim();
						nom = first.trim();
					}
				}
			} else if (nom != null) {
				int indexEspace = nom.indexOf(" ");
				if(indexEspace > 0) {
					String first = nom.substring(0,indexEspace);
					if(indexEspace < nom.length()-1) {
						nom = nom.substring(indexEspace,nom.length()).trim();
						prenom = first.trim();
					}
				}
			}

			if (nom != null
					&& !nom.trim().equals("")
					&& t.getPobtenu() != null
					&& t.getPobtenu().length() > 8) { 
				Abonnes abonnes = serviceAbonnes
						.getAbonnesParSourceNomEtPrenom(nom,
								prenom, t
										.getSourceacqtic());
				if (abonnes != null) {
					t.setPobtenu(abonnes.getPoste());
				} else {
					Messages.getInstance();
					String motif = "ERREUR_RECHERCHE_POSTE_ANNUAIRE";
					JournalLogger.log(
							JournalUtil.getInfo(
									"LOG_1100",
									nom, prenom),
									motif, 3);
				}
			}			
		}

		// enregistrement de la jonction si le ticket est un ticket interne
		// entrant
		Jonction j = null;
		// An internal ticket (es 0 or 1) with liberation "21" and joker3 "0" opens a jonction
		// keyed by joker1 and saves it; es 2 never does.
		if (t.getEs() != null
				&& t.getEs() == 0
				&& t.getLiberation() != null
				&& t.getLiberation().trim().equals("21")
				&& t.getJoker3() != null
				&& t.getJoker3().equals("0")) {
			j = new Jonction();
			j.setId(t.getJoker1());
			j.setNcomp(t.getNcomp());
			j.setLigne(t.getLigne());
			j.setDate1(t.getDate1());
			j.setPoste(t.getPostetic());
			j.setModeappel(t.getTypeappel());
			j.setSourceacq(t.getSourceacqtic());
			j.setEs(0);

			serviceJonction.saveJonction(j);

		}
		// enregistrement de la jonction si le ticket est un ticket interne
		// sortant
		if (t.getEs() != null
				&& t.getEs() == 1
				&& t.getLiberation() != null
				&& t.getLiberation().trim().equals("21")
				&& t.getJoker3() != null
				&& t.getJoker3().equals("0")) {
			j = new Jonction();
			j.setId(t.getJoker1());
			j.setNcomp(t.getNcomp());
			j.setLigne(t.getLigne());
			j.setDate1(t.getDate1());
			j.setPoste(t.getPostetic());
			j.setModeappel(t.getTypeappel());
			j.setSourceacq(t.getSourceacqtic());
			j.setEs(1);

			serviceJonction.saveJonction(j);

		}

		// recherche de la jonction si le ticket est un ticket externe sortant ou 
		// un ticket transféré d'interne vers externe
		
		boolean searchJonction = false;
		
		// Only outgoing tickets of format 14 or es 2 tickets of format 13 search for an open
		// jonction, and only when liberation is "14" or "21".
		if((f.getTicspec() == 14 && t.getEs() != null && t.getEs() == 1) ||
				(f.getTicspec() == 13 && t.getEs() != null && t.getEs() == 2))
			searchJonction = true;
		
		if (searchJonction
				&& t.getLiberation() != null
				&& (t.getLiberation().trim().equals("14") || t.getLiberation().trim().equals("21"))) {

			// joker3 of this ticket is matched against the id stored from joker1 of the earlier
			// leg.
			j = serviceJonction.getJonctionParSrcId(t.getSourceacqtic(),
					t.getJoker3());
			if (j != null) {
				if (j.getEs() != null && j.getEs() == 0) {
					// le poste enregistré dans la table jonction correspond toujours au poste
					// ayant effectué la demande d'appel (TVE, TVI, TVETVE) ou ayant appelé (sans TV)
					//Celui ci ne nous intéresse pas si le n° comp a été détecté par la ligne TVS (pere >8)
					//c'est pour cela que l'on test le champs NCOMP du ticket courant
					if(t.getNcomp() != null && !t.getNcomp().trim().equals("")) {
						// A non-empty ncomp means the number was already found on this line, so
						// the stored caller extension is ignored in favour of the obtained one.
						t.setPostetic(t.getPobtenu());
					} else {				
						t.setPostetic(j.getPoste());
					}
					t.setNcomp(j.getNcomp());
					t.setLigne(j.getLigne());
					// on inverse l'es car ce ticket est un ticket externe sortant
					// (c'est l'appel d'origine qui est considéré comme un ticket externe
					// entrant car la source destination est l'identifiant de l'appel d'origine )
					// il repasse à 0 si l'appelant après libération à rappelé l'occitel en
					// affaire directe (pas de TVE dans ce cas)
					t.setEs(0);
				} else {
					// cas d'une TVI datée avec appel externe sortant)
					t.setNcomp(j.getNcomp());
					// For a stored outgoing jonction the called extension becomes the ticket's
					// extension and es stays 1.
					t.setPostetic(t.getPappele());
					t.setLigne(j.getLigne());
					t.setEs(1);
				}
				// on supprime la jonction car appel externe terminé
				// toutefois dans le cas d'une TVEI on lui substitut simplement les info appelant de l'appelé
				// car il faudra attendre l'autre branche à rappeler pour effectuer la supression
				// ATTENTION LIBERATION = 14 SEULEMENT POUR LA TVE INTERNE (Récupéré sur le TVS de l'appel d'origine)
				//Dans le cas il ne faut pas mettre à jour la jonction afin que la branche suivante le fasse ( ou le rejcetera 
				// dans le cas ou ce n'est qu'une TVE simple ou TVET (vers externe)
				if(t.getLiberation() != null && t.getLiberation().trim().equals("14")) {
					// Liberation "14" ends the chain and removes the row; otherwise the row is
					// re-keyed to this ticket's joker1 so the next leg can find it.
					serviceJonction.deleteJonction(j);
				} else {
					j.setId(t.getJoker1());
					serviceJonction.mergeJonction(j);
				}
			}

		}

		// Returns metadata for whichever jonction was last saved or found, so a ticket that both
		// saves and finds one reports the found one.
		if(j != null) {
			JonctionMetaData jmd =  new JonctionMetaData(j,true,false);
			return jmd;
		}

		return null;
	}

	public IJonctionService getServiceJonction() {
		return serviceJonction;
	}

	public void setServiceJonction(IJonctionService serviceJonction) {
		this.serviceJonction = serviceJonction;
	}

	public IAbonnesService getServiceAbonnes() {
		return serviceAbonnes;
	}

	public void setServiceAbonnes(IAbonnesService serviceAbonnes) {
		this.serviceAbonnes = serviceAbonnes;
	}

}
