package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IJonctionService;

/**
 * Cette classe fait la jonction entre le numero compose et le numero obtenu, elle sert 
 * lorsque l'on reçoit un ticket relatif a un autocommutateur Avaya
 */
public class JonctionAvaya
implements IStrategyJonction
{
   private IJonctionService  serviceJonction;
   
   @Override
   public JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine)
   {
      Jonction jonction = null;
      boolean typeJonction = false;
      // Uniquement pour le format de ticket specifique 11 et les tickets entrants :
      if (f.getTicspec() == 11 && t.getEs() != null && t.getEs() == 1)
      {
         // Mode appel « G » : on enregistre ou met a jour la jonction
         if (t.getModeappel().equals("G"))
         {
            typeJonction = true;
            // On recherche une jonction associee a la sourceacq, l'es et le poste appelé (même poste pour 1er et 2eme)
            jonction = serviceJonction.getJonctionParSrcEsLigne(s.getSourceacq(), t.getEs(),t.getLigne());
            boolean merge = true;
            // An existing "G" record is not overwritten: a new one is saved, so several "G"
            // records can exist per line.
            if (jonction == null || jonction.getModeappel().equals("G"))
            {
               // ... si on n'a pas trouvé de jonction ou si elle est déjà en mode « G »,
               // on crée une nouvelle jonction
               jonction = new Jonction();
               merge = false;
            }
            // Quoiqu'il arrive, on écrase ou on fixe les propriétés de la jonction établie
            jonction.setSourceacq(s.getSourceacq());
            jonction.setEs(t.getEs());
            jonction.setNcomp(t.getNcomp());
            jonction.setLigne(t.getLigne());
            jonction.setDate1(t.getDate1());
            jonction.setPoste(t.getPostetic());
            jonction.setSonnerie(t.getSonnerie());
            jonction.setModeappel(t.getModeappel());
            jonction.setTicketbrut(tbrut.getTicketbrut());
            // Peu importe si on écrase ou pas (dans le cas écrasement, la jonction reste en place)
            // le ticket orphelin courant passe directement au traitement.
            tbrut.setTicket(null); 
            if (merge)
               serviceJonction.mergeJonction(jonction);
            else
               serviceJonction.saveJonction(jonction);
         }
         // Mode appel « 9 » : on tente de trouver une jonction pour fusionner.
         if (t.getModeappel().equals("9"))
         {
            // On recherche une jonction associee a la sourceacq, l'es , le numero appeleé et le poste appelé
            jonction = serviceJonction.getJonctionParSrcEsNcompLigne(s.getSourceacq(), t.getEs(), t.getNcomp(), t.getLigne());
            // Si rien n'a été trouvé, le ticket est laissé en l'état et l'erreur est journalisée
            if (jonction != null)
            {
               // Si on a trouvé une jonction « G », elle passe en « 9 » et ses informations sont reportées dans le ticket.
               if (jonction.getModeappel().equals("G"))
               {
                  // "G" becomes "9", so the same record serves only one more merge; a second "9"
                  // ticket takes the else branch.
                  jonction.setModeappel("9");
                  t.setSonnerie(jonction.getSonnerie());
                  t.setPappele(jonction.getPoste());
                  t.setDate1(jonction.getDate1());
                  // On perpétue la jonction de sonnerie
                  serviceJonction.mergeJonction(jonction);
               }
               // La jonction a déjà été exploitée : on ne reprend pas la sonnerie
               // et le ticket passe en mode appel « X »
               else // appele = « 9 »
               {
                  t.setModeappel("X");
                  t.setSonnerie(0);
                  t.setPappele(jonction.getPoste());
                  // La jonction n'est pas renvoyée dans la metadata
                  jonction = null; 
               }
            }
            else // pas de jonction
            {
               // An unmatched "9" ticket is still returned and saved, with its fields unchanged.
               JournalLogger.log(chaine, "ERREUR_TICKET_ORPHELIN", 3);
            }
         }
      }
      // A "G" ticket produces no ticket save; every path asks for the concatenated raw ticket to
      // be saved.
      return new JonctionMetaData(jonction,!typeJonction,true);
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
