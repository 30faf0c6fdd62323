package com.torvavel.telecollecteur.run;

import com.torvavel.telecollecteur.TeleCollecteurApp;
import com.torvavel.telecollecteur.IProtocoleTelecollecte;
import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.ticket.specifique.TraitementTicketSpecifique;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IEtatsourcesService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Runnable téléchargement des tickets depuis un périphérique distant
 * 
 */
public class TeleCollecteurRunnable implements com.torvavel.telecollecteur.Reorganised.IThreadCollecte, Runnable
{

    private File repSource;

    private File repAppli;

    private Sourceacq source;

    private IProtocoleTelecollecte protocole = null;

    private ISourceacqService sourceacqService;
    
    // Nb de fichier à télécharger
    private int nbFichiers = 0 ;
    
    // Nb de fichier téléchargé
    private int nbFichiersTraites = 0  ;
    
    //Nb d'erreur de traitement
    private int nbErreurs = 0  ;
    
    // Nb de fichier téléchargé avec succes
    private int nbSucces = 0  ;
    
    private int batchIndex = 1 ;
    
    /**
     * Pause in milliseconds between two files in processTickets. It is public and static, so
     * changing it affects every instance.
     */
    public static int delaiEntreFichiers = 100 ; // ms
    
    /**
     * Every nbTicketsParEnvoi files the concatenated file is moved, so tickets become available before the
     * whole list is finished.
     */
    public static int nbTicketsParEnvoi = 10 ;  // Envoyer tous les 10 tickets
    
    public static int plagePpp = 1 ;
    
    /**
     * Traitement des tickets spécifiques
     */
    private TraitementTicketSpecifique ticketSpecifique = null ;

    /**
     * TEST EN TANT QUE MAIN
     * @param args
     */
    public static void main(String[] args) {
    	List<FichierTicket> fichiers = new ArrayList<FichierTicket>();
        fichiers.add(new FichierTicket("A","",1548673500000L));
        fichiers.add(new FichierTicket("B","",1548673200000L));
        fichiers.add(new FichierTicket("C","",1548759601000L));
        fichiers.add(new FichierTicket("D","",1548673200000L));
        
        // The sort is by date and then by full path, as in trierParDate. With the data above, B
        // and D share a date and end up in B, D order, followed by A and then C.
        Collections.sort(fichiers, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
            	FichierTicket f1 = (FichierTicket) o1 ;
            	FichierTicket f2 = (FichierTicket)o2 ;
            
                Long l1 = new Long(f1.getDateMillis());
                Long l2 = new Long(f2.getDateMillis());
                int comp = l1.compareTo(l2);
                if (comp == 0) {
                    String n1 = f1.getChemin() ;
                    String n2 = f2.getChemin() ;
                    comp = n1.compareTo(n2);
                }
                return comp;
            }
        });

        for (FichierTicket fichier : fichiers) {
            System.out.println( fichier.getNom() + " date="+fichier.getDateFormatee());
        }
    }
    
    /**
     * Runnable téléchargement des tickets depuis un périphérique distant
     * 
     * @param source
     * @param repSource
     *            répertoire local de réception des tickets téléchargés
     * @param repAppli
     *            Répertoire parent du répertoire sources
     */
    public TeleCollecteurRunnable(Sourceacq source, File repSource, File repAppli)
    {
        this.source = source;
        this.repSource = repSource;
        this.repAppli = repAppli;
        protocole = com.torvavel.telecollecteur.ProtocoleTelecollecteFactory.getProtocole(source);

        sourceacqService = (ISourceacqService)com.torvavel.telecollecteur.util.BeanLocator.getBean("sourceacqService");
        ticketSpecifique = new TraitementTicketSpecifique(repAppli) ;
    }

    @Override
    public IProtocoleTelecollecte getProtocole()
    {
        return protocole;
    }

    public void setProtocole(IProtocoleTelecollecte protocoleConnexion)
    {
        this.protocole = protocoleConnexion;
    }

    private boolean isConnected()
    {
        return protocole.connecter();
    }

    private void closeProtocole()
    {
        try
        {
            protocole.deconnecter();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            unregister();
        }
    }
    
    private boolean stopped = false;

    @Override
    public void run()
    {
        register();
        
        nbFichiers = 0 ;
        nbFichiersTraites = 0 ;
        nbErreurs =  0 ;
        batchIndex = 1 ;
        nbSucces = 0 ;

        IEtatsourcesService etatsourcesService = (IEtatsourcesService)com.torvavel.telecollecteur.util.BeanLocator.getBean("etatsourcesService");
        
        // The result is ignored, and isDoublon always returns false.
        isDoublon();
        
		// Connexion
        if (!isConnected())
        {
            // Mettre à jour l'état de télé collecteur
            if (protocole.isMajEtatSurEchec())
                etatsourcesService.initEtatSourceTeleCollecteur(source.getSourceacq(), 3);
            closeProtocole();
            return;
        }

        // Mettre à jour l'état de télé collecteur
        etatsourcesService.initEtatSourceTeleCollecteur(source.getSourceacq(), 1);

        Logger.createJournal(source.getLibelle(), "DEBUT_TELECOLLECTE");

        List<FichierTicket> ticketCheminListe = null;
        
        // Récupérer la listes des tickets stockés sur le périphérique
        try
        {
            ticketCheminListe = protocole.listerFichiers();
        }
        catch (Exception e)
        {
            etatsourcesService.initEtatSourceTeleCollecteur(source.getSourceacq(), 3);
            // State 3 is set and the protocol is closed for any listing error.
            // SSLPeerUnverifiedException is kept out of the stack traces.
            if(!(e instanceof SSLPeerUnverifiedException))
            {
                // Pas de trace pour SSLPeerUnverifiedException
                e.printStackTrace();
            }
            closeProtocole();
            return;
        }

        if (ticketCheminListe != null && ticketCheminListe.size() > 0)
        {
        	// The sort must run before the filters, because filtrerParNom relies on name order and
        	// both filters keep only the first N files.
        	if (source.getProtocoleCom().isTrieDate())
                ticketCheminListe = this.trierParDate(ticketCheminListe);
            else
            	ticketCheminListe = this.trierParNom(ticketCheminListe);
            
            // Filtrer les tickets
        	ticketCheminListe = this.filtrer(ticketCheminListe);
        	
        	// Nombre des tickets à traiter
            nbFichiers = ticketCheminListe.size() ;
            // Logguer les derniers fichiers
            this.logDerniersFichiers(ticketCheminListe, source);
        }
        else
        {
            Logger.createJournal("LOG_183##"+source.getLibelle(), "ID_TIT_COLLECTEUR");
            nbFichiers=0;
            // An empty list keeps the code after this point free of nulls. The concatenated file
            // is still moved afterwards, even when no file was processed.
            ticketCheminListe = new ArrayList<>();
        }

        // Nom du fichier ticket dans le quel seront concatenés les tickets
        String concaTicketsNom = TeleCollectUtil.buildFileName(source);
        // Chemin du fichier ticket dans le quel seront concatenés les tickets
        String ticketsConcatenes = this.repAppli.getAbsolutePath() + File.separator + "sources" + File.separator
                + concaTicketsNom;
        
        // Parcourir et télécharger les tickets
        if (ticketCheminListe != null && nbFichiers > 0)
            processTickets(ticketCheminListe, ticketsConcatenes) ;

        // Fermer la connexion
        protocole.deconnecter();
        
        // Mettre à jour l'état de télé collecteur
        etatsourcesService.initEtatSourceTeleCollecteur(source.getSourceacq(), 0);
        
        // Déplacer le fichier contenant les tickets concaténés
        boolean dernierFichierDeplacer = TeleCollectUtil.moveToCollectDirectory(ticketsConcatenes, repAppli, source);
        
        if(!dernierFichierDeplacer)
        {
            Logger.createJournal("LOG_184##"+source.getLibelle()+"@@"+ticketsConcatenes, "ID_TIT_COLLECTEUR");
        }
        
        unregister();
        
        Logger.createJournalTransparencePbx("LOG_185##"+source.getLibelle()+"@@"+nbSucces+"@@"+nbFichiers, "ID_TIT_COLLECTEUR");
        Logger.createJournal(source.getLibelle(), "FIN_TELECOLLECTE");
    }

    /**
     * Ajout de ce thead de la liste des threads gérées par l'application
     * TeleCollecteurApp.listeThreads
     * 
     */
    private void register()
    {
        TeleCollecteurApp.listeThreads.add(this);
    }

    /**
     * Retrait de ce thead de la liste des threads gérées par l'application
     * TeleCollecteurApp.listeThreads
     * 
     */
    private void unregister()
    {
        TeleCollecteurApp.listeThreads.remove(this);
    }
    
    /**
     * Télécharger les tickets en les concaténant dans un fichier unique 
     * @param ticketCheminListe
     * @param ticketsConcatenes
     */
    private void processTickets(List<FichierTicket> ticketCheminListe, String ticketsConcatenes)
    {
        for (FichierTicket ticketFichierURL : ticketCheminListe)
        {    
            // The counter goes up before the stop check, so a file skipped on stop is still
            // counted as processed in the status display.
            nbFichiersTraites++ ;
            
            if (TeleCollecteurApp.arrete)
            {
                break;
            }
            
            // Chemin complet du fichier sur le périphérique
            String ticketCheminURL = ticketFichierURL.getChemin();
            
            // Chemin complet du fichier ( relatif ) sur le serveur  VTP
            String ticketCheminServeur = this.repSource.getAbsolutePath() + File.separator + ticketFichierURL.getNom();
           
            // Télécharger le fichier vers VTP ( editer ticket )
            boolean erreurCopieTicket = protocole.telecharger(ticketCheminURL, ticketCheminServeur);

            // Si le ticket a pu étre copié avec sucess
            // alors le supprimer du périphérique 
            // et l'intégrer dans ticketsConcatenes
            if (!erreurCopieTicket)
            {   
            	// Si le ticket de format spécifique est traité avec succé alors
                // il ne doit pas subir une concaténation
                boolean erreurTicketFormatSpecifique = ticketSpecifique.traiter(ticketCheminServeur, source, ticketFichierURL) ;
                boolean erreurConcatenation = false ;
                // When the specific-format handler reports an error, the file is not concatenated
                // and counts as an error. A file is concatenated only when that handler returns
                // false.
                if(!erreurTicketFormatSpecifique)
                {
                    // Is compression
                	Integer compressionType = source.getProtocoleCom().getCompressiontype();
                    // A compression type of null or 0 is passed as true to the concatenation call.
                    boolean decompression = (compressionType == null || compressionType == 0);
                    
                    // Concatener ticket et convertir le fichier de unix à windows
                    erreurConcatenation = TeleCollectUtil.copyFile(ticketCheminServeur, ticketsConcatenes, decompression);
                }
               
                if(erreurTicketFormatSpecifique)
                {
                    nbErreurs++;
                    Logger.createJournalAvertissement(source.getLibelle()+"<br/>"+ticketCheminServeur,"ECHEC_CONCATENATION");
                }
                else if (erreurConcatenation)
                {
                    nbErreurs++;
                    Logger.createJournalAvertissement(source.getLibelle()+"<br/>"+ticketCheminServeur,"ECHEC_CONVERSION");
                }
                else
                {
                    nbSucces++;
                    
                    if(source.getProtocoleCom().isTrieDate())
                    {
                        String dernierfichiers = "" ;
                        Long dateDernierFichier = null;
                        // Si la date courant = dernier date traitee source 
                        // Alors concatener le fichier avec les derniers fichiers de la source
                        dernierfichiers =  source.getProtocoleCom().getDernierfichiers();
                       
                        if(source.getProtocoleCom().getDernierfichiertraitedate() != null)
                        {
                            dateDernierFichier = source.getProtocoleCom().getDernierfichiertraitedate().getTime()  ;
                        }
                        
                        // The comparison is Long against long, so Java unboxes it and compares the
                        // values. A new modification date resets the list of already-seen names,
                        // so that list only holds files sharing the newest date.
                        if( dateDernierFichier == null || ticketFichierURL.getDateMillis() != dateDernierFichier)
                        {
                            dernierfichiers = "";
                            dateDernierFichier = ticketFichierURL.getDateMillis();
                        }
                        
                        if(source.getProtocoleCom().isMultiCheminFichier())
                        {
                            // fichier with path
                            dernierfichiers += ticketFichierURL.getChemin() + "\\n" ;
                        }
                        else
                        {
                            // nom du fichier seul
                            dernierfichiers += ticketFichierURL.getNom() + "\\n" ;
                        }
                        
                        // Mettre à jour la source
                        source.getProtocoleCom().setDernierfichiers(dernierfichiers);
                        // The source is saved after every file, so a crash loses no more than the
                        // file being processed. Save errors are only logged, and the file is still
                        // deleted from the device afterwards.
                        source.getProtocoleCom().setDernierfichiertraitedate(new Timestamp(dateDernierFichier));
                    }
                    
                    // Mettre à jour la source
                    if(source.getProtocoleCom().isMultiCheminFichier())
                    	source.getProtocoleCom().setDernierfichiertraite(ticketFichierURL.getChemin());
                    else
                    	source.getProtocoleCom().setDernierfichiertraite(ticketFichierURL.getNom());
                    
                    if(isDoublon())
                    {
                        String msg = "Doublon avant sauvegarde source dernier fichiers traite" + ticketFichierURL.getChemin();
                        System.out.println(msg);
                    }
                    
                    try
                    {
                        sourceacqService.saveSourceacq(source);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        System.out.println("Doublon ? Erreur sur sauvegarde source / protocole depuis télécollecteur message="+e.getMessage());
                        Logger.createJournalErreur("ERREUR_SAVE_PROTOCOLE", "ERREUR_SAVE_PROTOCOLE", e);
                    }
                    
                    if(isDoublon())
                    {
                        String msg = "Doublon après sauvegarde source dernier fichiers traite" + ticketFichierURL.getChemin();
                        System.out.println(msg);
                    }
                    
                    // Supprimer le fichier téléchargé
                    File fichierTicketCheminServeur = new File(ticketCheminServeur);
                    // The local copy is deleted only after it has been concatenated and the source
                    // saved. The copy on the device is removed next, and a failure there is only
                    // logged.
                    if(fichierTicketCheminServeur.exists())
                        fichierTicketCheminServeur.delete();
                    // Supprimer le fichier de la source de donnée
                    boolean erreurSupFicSource = false ;
                    erreurSupFicSource = protocole.supprimer(new File(ticketCheminURL) ) ;
                    
                    // logguer l'erreur 
                    if(erreurSupFicSource)
                        Logger.createJournalErreur("LOG_186##"+source.getLibelle()+"@@"+ticketCheminURL, "ECHEC_SUPPRESSION");
                }
            }
            else
            {   
                // logguer l'erreur
                nbErreurs++;
                Logger.createJournalAvertissement("LOG_187##"+source.getLibelle()+"@@" + ticketCheminURL, "ECHEC_TELECHARGEMENT");
            }
            
            // Envoyer les ticketsConcatenes à intervalles réguliers
            if(batchIndex < nbTicketsParEnvoi )
            {
            	batchIndex++ ;
            }
            else
            {
            	batchIndex = 1 ;
            	// Déplacer le fichier courant contenant les tickets concaténés 
            	TeleCollectUtil.moveToCollectDirectory(ticketsConcatenes, repAppli, source);
            }
            
            try
            {
                Thread.sleep(delaiEntreFichiers);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Filtrer la liste des fichiers à traiter : 
     * - si les fichiers sont triés par date de modification
     * 		- filtrerParDate()
     * - sinon 	// si les fichiers sont triés par nom
     *      - filtrerParNom()
     * @param ticketCheminListe
     * @return la liste des fichiers après filtrage
     */
    private List<FichierTicket> filtrer(List<FichierTicket> ticketCheminListe)
    {
    	if (source.getProtocoleCom().isTrieDate())
        	return filtrerParDate(ticketCheminListe);
    	return filtrerParNom(ticketCheminListe);
    }
    
    /**
     * Filtrer les fichiers ( triés par date de modification )
     */
    private List<FichierTicket> filtrerParDate(List<FichierTicket> fichiers)
    {
    	 String dernierFichierTraite = source.getProtocoleCom().getDernierfichiertraite();
         
         List<FichierTicket> fichiersATelecharger = new ArrayList<FichierTicket>();

         // Liste des noms des fichiers déjà traités
        List<String> dernierfichiers =  source.getProtocoleCom().getDernierFichiersAsList();
        // type de nom des fichiers
        boolean isMultiFicher = source.getProtocoleCom().isMultiCheminFichier();
        
        // date de modificaton du fichier le plus récent
        // déjà traité par la source d'acquisition
        Timestamp dateDernierFichier = source.getProtocoleCom().getDernierfichiertraitedate();
        
        // This condition reduces to dateDernierFichier != null. Without a recorded date every file
        // is kept, apart from the limit applied below.
        if( (dernierfichiers != null && dernierfichiers.size() > 0 && dateDernierFichier != null) 
        	  || dateDernierFichier != null)
        {
            // Obet représentant le fichier le plus récent déjà traité
            FichierTicket dernierFichier = new FichierTicket(dernierFichierTraite, "", dateDernierFichier.getTime());
            
            // Parcourir based sur la liste des tickets du périphériques
            for( FichierTicket fichier: fichiers )
            {
                if(
                    // Avec date == dernier date traité ( prendre tous les fichiers dont la date == 
                    // dernier date fichier traité et qui n'ont pas encore été traités )
                    ( fichier.getDateMillis() == dernierFichier.getDateMillis() 
                            && dernierfichiers !=null &&  !dernierfichiers.contains(isMultiFicher? fichier.getChemin() : fichier.getNom()))
                    
                    // Ou dont la date est plus récente que dernier date fichier traité
                    || fichier.getDateMillis() > dernierFichier.getDateMillis()
                    )
                {
                    // alors inclure la ticket
                    fichiersATelecharger.add(fichier);
                }
            }
        }
        else
            fichiersATelecharger = fichiers;
      
        // Limiter le nombre du fichier tranferer si " < " 
        int limiteFichier = protocole.getLimiteFichiers();
        
        // Limiter le nombre du ticket tranferer uniquement si 0 < et < taille liste fichiersATelecharger
        if (limiteFichier > 0  && fichiersATelecharger != null && fichiersATelecharger.size() > 0 )
        {
            int ngFic = fichiersATelecharger.size();
            if(ngFic > limiteFichier)
            {
                // subList returns a view backed by the original list, and only the first
                // limiteFichier files in sorted order are kept.
                fichiersATelecharger = fichiersATelecharger.subList(0, limiteFichier);
            }
        }
        
        return fichiersATelecharger ;
    }
    
    /**
     * Filtrer les fichiers ( triés par nom )
     */
    private List<FichierTicket> filtrerParNom(List<FichierTicket> ticketCheminListe)
    {
		// Le nom du dernier ticket collecté est sauvé dans DERNIERFICHIER
        // le récuperer
        String dernierFichierTraite = protocole.getDernierFichierTraite(source);
        
        if (dernierFichierTraite != null)
        {
            // On doit retirer tous les fichiers déjà copiés
            int indexDernierFichierATraite = -1;
            
            int nbTickets = ticketCheminListe.size();
            int posDernierTickets = nbTickets - 1;
            // Les élements ( tickets ) sont ordonnés par nom
            for (int i = 0; i < nbTickets; i++)
            {
                FichierTicket fichier = ticketCheminListe.get(i);
                String cheminTicket = fichier.getChemin();
                File fichierTicket = new File(cheminTicket);

                // The comparison ignores case here, but the sort uses case-sensitive full paths,
                // so mixed-case names can be cut at the wrong place. A multi-directory source keeps
                // the full path of its last file, so full paths are compared.
                int ordre = (source.getProtocoleCom().isMultiCheminFichier() ? cheminTicket : fichierTicket.getName())
                        .compareToIgnoreCase(dernierFichierTraite);

                // Si il existe un fichier identique au dernierFichierTraite
                // la position de dernierFichierTraite sera la nexte
                // sinon cet est le nom du premier fichier qui a suivi dernierFichierTraite par ordre alphab.
                // >> ne pas traiter cet fichier
                if (ordre == 0)
                {
                    // An exact match means processing starts just after it. If the match is the
                    // last file, the index equals the list size and the list is cleared below.
                    indexDernierFichierATraite = i + 1;
                    break;
                }
                // ordre > 0 >> fichierTicket est suivi par dernierFichierTraite par ordre alphab.
                if (ordre > 0)
                {
                    // The first name placed after the last processed one starts the list.
                    indexDernierFichierATraite = i;
                    break;
                }
            }
            
            boolean presenceDeFichiersRecent = indexDernierFichierATraite != -1 && indexDernierFichierATraite <= posDernierTickets;
            // -1 means every name sorts before the last processed file, so nothing new remains and
            // the list is cleared.
            boolean aucunFichiersRecent = indexDernierFichierATraite == -1 || indexDernierFichierATraite > posDernierTickets;

            // Si le nom du dernierFichierTraite a été identifié parmi les fichiers à téléchargé
            // ou tout les fichiers  dans la liste ses postérieur au dernierFichierTraite
            // alors retirer les fichiers = et < que dernierFichierTraite
            if (presenceDeFichiersRecent)
            {
                // Limiter la liste à partire de indexDernierFichierATraite
                if (indexDernierFichierATraite != -1)
                    ticketCheminListe = ticketCheminListe.subList(indexDernierFichierATraite, nbTickets);
            }
            else if (aucunFichiersRecent)
            {
                // Aucun fichiers recents
                ticketCheminListe.clear();
            }
        }

        // Limiter le nombre du fichier tranferer si " < " 
        int limiteFichier = protocole.getLimiteFichiers();
        
        // Limiter le nombre du ticket tranferer uniquement si 0 < et < taille liste ticketCheminListe
        if (limiteFichier > 0  && ticketCheminListe != null && ticketCheminListe.size() > 0 )
        {
            int sl = ticketCheminListe.size();
            if(sl > limiteFichier)
            {
                ticketCheminListe = ticketCheminListe.subList(0, limiteFichier);
            }
        }
        
        return ticketCheminListe ;
    }

    public File getRepSource()
    {
        return repSource;
    }

    public void setRepSource(File repertoireSource)
    {
        this.repSource = repertoireSource;
    }

    public Sourceacq getSource()
    {
        return source;
    }

    public void setSource(Sourceacq sourceAcq)
    {
        this.source = sourceAcq;
    }

    /**
     * Sets the stopped flag, which the transfer loop never reads; only TeleCollecteurApp.arrete
     * stops it.
     */
    public void arreter()
    {
        stopped = true;
    }

    public int getNbFichiers() {
        return nbFichiers;
    }

    public void setNbFichiers(int fichierTicketsMax)
    {
        this.nbFichiers = fichierTicketsMax;
    }

    public int getNbFichiersTraites() {
        return nbFichiersTraites;
    }

    public void setNbFichiersTraites(int fichierTicketTraite)
    {
        this.nbFichiersTraites = fichierTicketTraite;
    }
    
    @Override
    public String getInfo()
    {
        String msg = "|<b>Source d'acquisition: </b>" + getSource().getLibelle() + " <br/>"
                + "<b>Nombre de fichiers:</b> " + getNbFichiersTraites() + " &#47; " + getNbFichiers();
        return msg;
    }
    
    /**
     * Trier la liste des ticket par ordre croissant des dates, puis par nom
     * @param fichiers
     */
    private List<FichierTicket> trierParDate(List<FichierTicket> fichiers)
    {
    	// Sorts in place: oldest date first, then by full path when two dates are equal.
    	// filtrerParDate relies on this order when it keeps the first N files.
    	Collections.sort(fichiers, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
            	FichierTicket f1 = (FichierTicket) o1 ;
            	FichierTicket f2 = (FichierTicket)o2 ;
            
                Long l1 = new Long(f1.getDateMillis());
                Long l2 = new Long(f2.getDateMillis());
                int comp = l1.compareTo(l2);
                if (comp == 0) {
                    String n1 = f1.getChemin() ;
                    String n2 = f2.getChemin() ;
                    comp = n1.compareTo(n2);
                }
                return comp;
            }
        });
    	return fichiers ;
    }
    
    /**
     * Trier la liste des ticket par ordre alphabétique
     * @param fichiers
     */
    private List<FichierTicket> trierParNom(List<FichierTicket> fichiers)
    {
    	Collections.sort(fichiers, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				FichierTicket f1 = (FichierTicket)o1 ;
				FichierTicket f2 = (FichierTicket)o2 ;
				String n1 = f1.getChemin() ;
				String n2 = f2.getChemin() ;
				return n1.compareTo(n2);
			}
		});
    	return fichiers ;
    }
    
    /**
     * Logguer les derniers fichiers
     */
    private void logDerniersFichiers(List<FichierTicket> fichiers, Sourceacq sourceacq)
    {
        if(fichiers != null && fichiers.size() > 0)
        {
            List<FichierTicket> lst3DernierFichiers = null ;
            if(fichiers.size() > 3)
                lst3DernierFichiers = fichiers.subList(fichiers.size() - 3, fichiers.size());
            else 
                lst3DernierFichiers = fichiers ;
            
            StringBuilder sbLst3DernierFichiers = new StringBuilder(); 
            for (FichierTicket fichier : lst3DernierFichiers)
            {
                sbLst3DernierFichiers.append(fichier.getChemin()) ;
                // The date is added only when fichier.getDate() is not null, but the date printed
                // comes from getDateFormatee().
                if(fichier.getDate() != null)
                {
                    sbLst3DernierFichiers.append(" - ").append(fichier.getDateFormatee());
                }
                sbLst3DernierFichiers.append("<br>");
            }
            
            Logger.createJournal(JournalUtil.getInfo("INFO_TELECOL_DERN_FIC", 
                    sourceacq.getLibelle(), fichiers.size(), sbLst3DernierFichiers),
                    "MSG_ID_TELECOLLECTE");
        }
    }

    /**
     * Contrôle de doublons désactivé : retourne toujours false
     * @return
     */
    private boolean isDoublon()
    {
        return false;
    }
}
