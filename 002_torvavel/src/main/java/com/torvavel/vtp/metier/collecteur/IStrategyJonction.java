package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Ticket;

/**
 * L'interface Strategy IStrategyJonction implique le retour d'un objet JonctionMetaData ayant pour 
 * attribut jonction la jonction ayant servi a la mise en correspondance.
 */
public interface IStrategyJonction
{
   /**
    * Implementations may return null, as JonctionAstraV2 does for non-reference tickets, and may
    * modify t and tbrut as side effects.
    */
   JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine);
}
