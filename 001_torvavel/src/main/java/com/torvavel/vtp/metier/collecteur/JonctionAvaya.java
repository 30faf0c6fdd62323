/*
 * Applies the jonction strategy to tickets of format spec 11 with es 1. A ticket in call mode G
 * stores or refreshes a Jonction record and is withheld from saving. A later ticket in mode 9
 * looks that record up, and either completes itself from it or is marked X. Persistence goes
 * through the injected IJonctionService, which must be set before gestionJonction runs.
 */
package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IJonctionService;

public class JonctionAvaya implements IStrategyJonction {
    private IJonctionService serviceJonction;

    @Override
    public JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine) {
        
        Jonction jonction = null;
        boolean typeJonction = false;
        // Any other format or es skips both branches and returns a null jonction with flags (true,
        // true).
        if(f.getTicspec().intValue() == 11 && t.getEs()!= null && t.getEs().intValue() == 1){
            if(t.getModeappel().equals("G")){
                typeJonction = true;
                jonction = serviceJonction.getJonctionParSrcEsLigne(s.getSourceacq(), t.getEs(), t.getLigne());
                // Tells whether the fields set below update a record that was found (merge) or a
                // new one (save).
                boolean merge = true;
                // Une jonction deja en mode G n'est pas reprise : on en cree une nouvelle
                if(jonction == null || jonction.getModeappel().equals("G")){
                    jonction = new Jonction();
                    merge = false; 
                }
                jonction.setSourceacq(s.getSourceacq());
                jonction.setEs(t.getEs());
                jonction.setNcomp(t.getNcomp());
                jonction.setLigne(t.getLigne());
                jonction.setDate1(t.getDate1());
                jonction.setPoste(t.getPostetic());
                jonction.setSonnerie(t.getSonnerie());
                jonction.setModeappel(t.getModeappel());
                jonction.setTicketbrut(tbrut.getTicketbrut());
                // Le ticket ne doit pas être enregistré
                tbrut.setTicket(null);
                if (merge) {
                    serviceJonction.mergeJonction(jonction);
                } else {
                    serviceJonction.saveJonction(jonction);
                }
            }
            // A mode 9 ticket also matches on ncomp. If the record is in mode G, it switches to 9
            // and gives its ring duration, post and date1 to the ticket. If it is in another mode,
            // the ticket becomes X with zero ring and the jonction is dropped from the result. If
            // none is found, the raw line is reported as an orphan.
            if(t.getModeappel().equals("9")){
                jonction = serviceJonction.getJonctionParSrcEsNcompLigne(s.getSourceacq(), t.getEs(), t.getNcomp(), t.getLigne());
                if(jonction != null){
                    if(jonction.getModeappel().equals("G")){
                        // Mise à jour de la jonction.
                        jonction.setModeappel("9");
                        t.setSonnerie(jonction.getSonnerie());
                        t.setPappele(jonction.getPoste());
                        t.setDate1(jonction.getDate1());
                        serviceJonction.mergeJonction(jonction);
                    }
                    else{ //On enleve la jonction trouvée.
                        t.setModeappel("X");
                        t.setSonnerie(0);
                        t.setPappele(jonction.getPoste());
                        jonction = null;
                    }
                }
                else
                    an.Fission(chaine, "ERREUR_TICKET_ORPHELIN", 3);                
            }
        }
        // The second flag is false only when the mode G branch ran and detached the ticket from
        // tbrut.
        return new JonctionMetaData(jonction, !typeJonction, true);
    }

    /**
     * getServiceJonction
     *
     * @return serviceJonction
     */
    public IJonctionService getServiceJonction() {
        return serviceJonction;
    }

    /**
     * setServiceJonction
     
     */
    public void setServiceJonction(IJonctionService serviceJonction) {
        this.serviceJonction = serviceJonction;
    }
}
