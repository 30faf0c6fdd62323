package com.torvavel.telecollecteur.run;

import com.torvavel.telecollecteur.TeleCollecteurApp;
import com.torvavel.telecollecteur.impl.TcpTicketReceiver;
import com.torvavel.telecollecteur.impl.TcpCollector;
import com.torvavel.telecollecteur.ProtocoleTelecollecteFactory;
import com.torvavel.telecollecteur.util.BeanLocator;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IEtatsourcesService;
import com.torvavel.vtp.metier.service.ISourceacqService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Monitors one acquisition source for the whole application run: it registers in
 * TeleCollecteurApp.listeThreads for its lifetime and keeps calling the protocol until
 * TeleCollecteurApp.arrete becomes true.
 */
public class TeleCollecteurTcpRunnable implements com.torvavel.telecollecteur.Reorganised.IThreadCollecte, Runnable
{
    private File repSource;
    
    private File repAppli ;
    
    private Sourceacq source;
    
    private com.torvavel.telecollecteur.IProtocoleTelecollecte protocole = null;
    
    private ISourceacqService sourceacqService;

    private Pargen pargen ;
    
    /**
     * Looked up at field initialisation, before the constructor body, so BeanLocator must already
     * be ready when this object is created.
     */
    private IEtatsourcesService etatsourcesService = (IEtatsourcesService)BeanLocator.getBean("etatsourcesService");
    
    /**
     * pargen must be non-null: getInfo reads it whenever the protocol reports a last ticket.
     */
    public TeleCollecteurTcpRunnable(Sourceacq source, File repSource, File repAppli, Pargen pargen)
    {
        this.pargen = pargen ;
        this.source = source;
        this.repSource = repSource;
        this.repAppli = repAppli;
        // The protocol is chosen from the source and initialised here in the constructor, so a
        // failure in either call stops construction before run() can start.
        protocole = ProtocoleTelecollecteFactory.getProtocole(source);
        protocole.initialiser(source, repAppli, pargen);
        sourceacqService = (ISourceacqService)BeanLocator.getBean("sourceacqService");
    }

    @Override
    public void run()
    {
        // Registers first so the application sees this thread during the connection check; the
        // same object is removed at the end of run().
        TeleCollecteurApp.listeThreads.add(this);
        // State 3 is written when the connection check fails and state 1 when it succeeds; the
        // loop below runs in both cases.
        if(!protocole.connecter())
        {
            etatsourcesService.initEtatSourceTeleCollecteur(source.getSourceacq(), 3);
        }
        else
        {
            etatsourcesService.initEtatSourceTeleCollecteur(source.getSourceacq(), 1);
        }
        // There is no pause in this loop, so the protocol call must block or wait by itself,
        // otherwise the loop spins at full speed until arrete is set.
        while (!TeleCollecteurApp.arrete)
        {
            // Both arguments are null and the result is ignored, so an error return does not end
            // the loop.
            protocole.telecharger(null, null);
        }
        // The protocol is closed before state 0 is written. An exception thrown in the loop skips
        // both, and also leaves this object in listeThreads.
        protocole.deconnecter();
        etatsourcesService.initEtatSourceTeleCollecteur(source.getSourceacq(), 0);
        
        // Removed only after state 0 is written. While it is listed, purity.Reorganised may call
        // deconnecter on this protocol a second time.
        TeleCollecteurApp.listeThreads.remove(this);
    }

    @Override
    public String getInfo()
    {
        // A formatter per call, as SimpleDateFormat is not thread-safe. The day-first pattern
        // differs from FichierTicket's year-first one.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        
        // Starts with "|" as IThreadCollecte requires; the reply is an HTML fragment.
        StringBuilder sb = new StringBuilder("|<b>Source d'acquisition: </b>");
        sb.append(source.getLibelle());
        
        Date date = null;
        // Only the TcpCollector and TcpTicketReceiver types give a date and a ticket size; other types show
        // just the label and skip the date.
        if (protocole instanceof TcpCollector)
        {
            date = ((TcpCollector)protocole).getLastTicketDate();
        }
        else if (protocole instanceof TcpTicketReceiver)
        {
            date = ((TcpTicketReceiver)protocole).getLastTicketTime();
        }
        
        if (date != null)
        {
            sb.append(" - <b>Date: </b>");
            sb.append(sdf.format(date));
        }
        
        // A null result shows only the label and date.
        String tickets = protocole.getDernierFichierTraite(source);
        
        if(tickets != null)
        {
            // Stays 0 for other protocol types, so any non-empty ticket text is longer than the
            // window and only " ... " plus an empty tail is shown.
            int tailleTicket = 0;
            if (protocole instanceof TcpCollector)
            {
                tailleTicket = ((TcpCollector)protocole).getTicketLength();
            }
            else if (protocole instanceof TcpTicketReceiver)
            {
                tailleTicket = ((TcpTicketReceiver)protocole).getTicketLength();;
            }
            
            // Ticket details appear only when PBX transparency is on; otherwise the text is
            // fetched but not used.
            if (pargen.isTransparencePbx()) {
	            int ticketsLength = tickets.length();
	            
	            sb.append("<br/><b>Taille d'un ticket: </b>");
	            sb.append(tailleTicket);
	            sb.append("<br/> <b>Dernier ticket lu: </b>");
	            // On limite le ticket dans le fenêtre
	            if(ticketsLength > tailleTicket )
	            {
	                // tailleTicket must not be negative: ticketsLength - tailleTicket would then
	                // exceed the length and substring would throw.
	                sb.append(" ... ");
	                // Keeps the last tailleTicket characters. For example, 250 characters with a
	                // size of 100 show " ... " and then characters 150 to 249, with CRLF turned
	                // into HTML line breaks.
	                sb.append(tickets.substring(ticketsLength - tailleTicket).replace("\r\n", "<br/>"));
	            }
	            else
	            {
	                sb.append(tickets.replace("\r\n", "<br/>"));
	            }
            }
            return sb.toString();
        }
        
        return sb.toString();
    }

    @Override
    public com.torvavel.telecollecteur.IProtocoleTelecollecte getProtocole()
    {
        return protocole;
    }
}
