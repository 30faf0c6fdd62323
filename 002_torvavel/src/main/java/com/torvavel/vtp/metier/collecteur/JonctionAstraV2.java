package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Parscript;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IJonctionService;
import com.torvavel.vtp.metier.stats.service.ITicketService;

/**
 * Cette classe fait la jonction entre le numero compose et le numero obtenu, elle sert 
 * lorsque l'on reçoit un ticket relatif a l'ATD Astra V2.xx
 */
public class JonctionAstraV2
implements IStrategyJonction
{
   private IJonctionService   serviceJonction;
   private ITicketService     serviceTicket;
   
   @Override
   public JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine)
   {
      JonctionMetaData retour = null;
      // Tickets that are not call references get a null result, so callers must check for null.
      if (Parscript.isReferenceAppel(t))
      {
         if (t.getEs() != null && t.getEs() == 0) // Sortant
         {
            // On recherche l'id multiple
            Jonction jonction = serviceJonction.getJonctionParSrcId(s.getSourceacq(),t.getJoker8());
            IAction action = new ActionDefault();
            if (jonction != null) // On fait le lien entre les 2 tickets
            {
               // The inbound leg was seen first; its stored dialled number and station are copied
               // into this outbound ticket before the record is dropped.
               t.setPappele(jonction.getNcomp());
               t.setPobtenu(jonction.getPoste());
               serviceJonction.deleteJonction(jonction);
            }
            else
               action = new ActionAstraV2TSortant(serviceJonction);
            // The jonction is deleted before being passed here, so it may refer to a record that
            // no longer exists.
            retour = new JonctionMetaData(jonction,true,false);
            retour.setAction(action);
         }
         else if (t.getEs() != null && t.getEs() == 1) // Entrant
         {
            // On regarde si une fiche orpheline existe pour le ticket en cours d'analyse
            Jonction jonction = serviceJonction.getJonctionParSrcId(s.getSourceacq(),t.getJoker8());
            if (jonction != null) // Fiche orpheline existante
            {
               if (jonction.getIdticket() != null) // Ticket joignable
               {
                  // The outbound ticket is already stored; it is changed here without an explicit
                  // save.
                  Ticket ticketSortant = serviceTicket.getTicketParId(jonction.getIdticket());
                  ticketSortant.setPappele(t.getPappele());
                  ticketSortant.setPobtenu(t.getPobtenu());
                  // On peut lacher la jonction
                  serviceJonction.deleteJonction(jonction);
               }
               else // Ticket encore orphelin, la correspondance est stockee dans la jonction
               {
                  // This updated record is not saved explicitly here.
                  jonction.setSourceacq(s.getSourceacq());
                  jonction.setEs(t.getEs());
                  jonction.setId(t.getJoker8());
                  jonction.setIdticket(t.getCompteur());
                  jonction.setNcomp(t.getPappele());
                  jonction.setPoste(t.getPobtenu());
               }
            }
            // Pas de fiche orpheline trouvee
            else // Nouvelle fiche orpheline
            {
               jonction = new Jonction();
               jonction.setSourceacq(s.getSourceacq());
               jonction.setEs(t.getEs());
               jonction.setId(t.getJoker8());
               jonction.setIdticket(t.getCompteur());
               jonction.setNcomp(t.getPappele());
               jonction.setPoste(t.getPobtenu());
               // A new orphan record waits for the matching outbound ticket.
               serviceJonction.saveJonction(jonction);
            }
            retour = new JonctionMetaData(jonction,true,false);
         }
      }
      return retour;
   }
   public ITicketService getServiceTicket()
   {
      return serviceTicket;
   }
   public void setServiceTicket (ITicketService serviceTicket)
   {
      this.serviceTicket = serviceTicket;
   }
   public IJonctionService getServiceJonction()
   {
      return serviceJonction;
   }
   public void setServiceJonction (IJonctionService serviceJonction)
   {
      this.serviceJonction = serviceJonction;
   }
}
