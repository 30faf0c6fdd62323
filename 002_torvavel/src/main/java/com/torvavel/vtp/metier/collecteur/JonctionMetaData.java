package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;

/**
 * Cette classe comprend la jonction a appliquer et le protocole a suivre le cas échéant, pour 
 * sauvegarder ou bien recomposer la ticketbrut (ou aucune des deux mesures simultanement).
 * Un parcours en amont se charge de detecter la strategie a mener et d'instancier le nouvel objet en consequence.
 */
public class JonctionMetaData
{
   private Jonction  jonction;
   private boolean   saveTicket;
   /**
    * saveTicket and this flag are fixed at construction, and no setters exist.
    */
   private boolean   saveTicketBrutConcatene;
   private IAction   action;
   /**
    * Seul le constructeur permet de fixer les attributs de la Strategy ; la tache a executer est par defaut ActionDefault
    * @param j = jonction retenue pour l'analyse du ticket courant
    * @param saveTicket si l'on prevoit de sauvegarder une ligne telephonique entrainee par le ticket courant
    * @param saveTicketBrutConcatene si l'on prevoit de persister le ticket brut concatene
    */
   public JonctionMetaData(Jonction j, boolean saveTicket, boolean saveTicketBrutConcatene)
   {
      this.jonction = j;
      this.saveTicket = saveTicket;
      this.saveTicketBrutConcatene = saveTicketBrutConcatene;
      // The action can be replaced later only through setAction.
      this.action = new ActionDefault();
   }

   public Jonction getJonction()
   {
      return jonction;
   }

   public boolean isSaveTicket()
   {
      return saveTicket;
   }

   public boolean isSaveTicketBrutConcatene()
   {
      return saveTicketBrutConcatene;
   }
   public void executeTacheApresSauvegardeTicket(Ticket t)
   {
      // A null action passed to setAction makes this throw.
      this.action.doAfterTicketSaved(t);
   }


   public IAction getAction()
   {
      return action;
   }


   public void setAction (IAction action)
   {
      this.action = action;
   }

}
