package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.stats.Ticket;

/**
 * Une tache implementant l'interface Strategy IAction doit etre executee A POSTERIORI de 
 * la sauvegarde d'un Ticket
 */
public interface IAction
{
   /**
    * Execution d'une tache a posteriori de la sauvegarde d'un Ticket traite.
    * @param t le ticket sauvegarde
    */
   void doAfterTicketSaved(Ticket t);
}
