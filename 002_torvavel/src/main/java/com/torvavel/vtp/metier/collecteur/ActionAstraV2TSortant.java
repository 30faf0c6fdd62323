package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IJonctionService;

/**
 * Cette tache est executee apres la sauvegarde d'un ticket sortant Astra V2 pour lequel aucune
 * jonction n'a ete trouvee : elle enregistre une jonction referencant le ticket afin de faire
 * plus tard le lien entre numero compose et numero obtenu.
 */
public class ActionAstraV2TSortant
implements IAction
{
   private IJonctionService  serviceJonction;
   
   public ActionAstraV2TSortant(IJonctionService serviceJonction)
   {
      this.serviceJonction = serviceJonction;
   }
   
   @Override
   public void doAfterTicketSaved (Ticket t)
   {
      // Saves a jonction with no ncomp or poste; a later inbound ticket with the same id completes
      // it through the Idticket branch.
      Jonction jonction = new Jonction();
      jonction.setSourceacq (t.getSourceacqtic());
      jonction.setEs(t.getEs());
      jonction.setId(t.getJoker8());
      // The ticket counter is stored so the inbound side can reload this ticket; it must already
      // be set when the ticket is saved.
      jonction.setIdticket(t.getCompteur());
      serviceJonction.saveJonction (jonction);
   }
}
