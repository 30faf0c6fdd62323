package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.stats.Ticket;

/**
 * Cette tache par defaut n'effectue aucune action.
 *
 */
public class ActionDefault
implements IAction
{
   /**
    * Used whenever a strategy sets no specific action, so that executeTacheApresSauvegardeTicket
    * never finds a null action.
    */
   @Override
   public void doAfterTicketSaved (Ticket t) { }
}
