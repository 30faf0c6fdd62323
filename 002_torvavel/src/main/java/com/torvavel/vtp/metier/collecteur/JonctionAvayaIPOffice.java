package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IJonctionService;

/**
 * Cette classe fait la jonction entre le numero compose et le numero obtenu, elle intervient
 * lorsqu'on reçoit un ticket relatif à une IPOffice
 */
public class JonctionAvayaIPOffice
implements IStrategyJonction
{
   private IJonctionService  serviceJonction;
   
   @Override
   public JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine)
   {
      String id = t.getJoker2();
      Jonction jonction = null;
      // Liberation is compared as the string "1"; null or any other value takes the lookup branch.
      if ( "1".equals(t.getLiberation()))
      {
         // Dans le cas d'une Liberation ..., on recherche si une liberation avec l'ID specifique n'existe pas deja
         jonction = serviceJonction.getJonctionParSrcId(s.getSourceacq(), id);
         boolean insert = false;
         // Si une fiche plus ancienne n'existe pas pour cet ID, on cherche une cle generique (ID vide)
         if ( jonction == null )
         {
            // An empty id marks a free record that was released earlier and can now be reused,
            // which avoids an insert.
            jonction = serviceJonction.getJonctionParSrcId(s.getSourceacq(), "");
            // Si une fiche de ce genre n'existe pas, La jonction doit etre creee
            if (jonction == null)
            {
               jonction = new Jonction();
               insert = true;
            }
         }
         jonction.setSourceacq(s.getSourceacq());
         jonction.setEs(t.getEs());
         // La cle d'ID est fixee a t.getJoker2()
         jonction.setId(t.getJoker2());
         jonction.setNcomp(t.getNcomp());
         jonction.setLigne(t.getLigne());
         jonction.setDate1(t.getDate1());
         jonction.setPoste(t.getPostetic());
         jonction.setSonnerie(t.getSonnerie());
         jonction.setModeappel(t.getModeappel());
         jonction.setTicketbrut(tbrut.getTicketbrut());
         // Reused records are changed in place and are not saved explicitly here.
         if ( insert )
            serviceJonction.saveJonction(jonction);
      }
      else
      {
         // On verifie si une Liberation existe
         jonction = serviceJonction.getJonctionParSrcId(s.getSourceacq(), id);
         // Si une liberation existe pour l'enregistrement en cours
         if ( jonction != null )
         {
            // Only outbound versus inbound changes the ticket; the other combinations change
            // nothing.
            if ( t.getEs() == null || jonction.getEs() == null )
               ;
            else if ( t.getEs() == 0)
            {
               if ( jonction.getEs() != 0)
               {
                  if ( jonction.getEs() == 1)
                     t.setPostetic(jonction.getPoste());
                  else if ( jonction.getEs() == 2)
                     // lignes internes (t.PAPPELE) et tirets de numeros (t.PPOSTETIC) supprimes precedemment
                     ;
               }
            }
            else if ( t.getEs() == 1)
            {
               if ( jonction.getEs() == 0)
                  ;
               else if ( jonction.getEs() == 1)
                  ;
               else if ( jonction.getEs() == 2)
                  ;
            }
            else if ( t.getEs() == 2)
            {
               if ( jonction.getEs() == 0)
                  ;
               else if ( jonction.getEs() == 1)
                  ;
               else if ( jonction.getEs() == 2)
                  ;
            }
            // Clearing the id turns the record into the generic entry that the next liberation
            // reuses.
            jonction.setId("");
         }
      }
      // Fix du num du poste de la source de l'appel en interne (il ny a pas de liberation ...) :
      // C'est lid (line identifier) qui contient le num du poste
      if ( t.getEs() != null && t.getEs() == 2 )
         t.setPobtenu(t.getLigne());
      return new JonctionMetaData(jonction,true,false);
   }

   public IJonctionService getServiceJonction ()
   {
      return serviceJonction;
   }

   public void setServiceJonction (IJonctionService serviceJonction)
   {
      this.serviceJonction = serviceJonction;
   }
}
