package com.torvavel.telecollecteur;

import com.torvavel.serveur.Serveur;
import com.torvavel.telecollecteur.impl.HttpConnexion;
import com.torvavel.telecollecteur.impl.ModemCollector;
import com.torvavel.telecollecteur.impl.TcpCollector;
import com.torvavel.telecollecteur.run.TeleCollecteurRunnable;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.util.Crypt;
import com.torvavel.vtp.metier.util.Logger;
import com.torvavel.vtp.metier.util.AppProperties;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cette classe réalise les opérations suivantes :
 * <ul>
 * <li>Chargement des propriétés</li>
 * <li>Lancement du serveur de communication</li>
 * <li>Lancement des threads de télécollecte</li>
 * <li>Lancement d'un timer qui vérifie périodiquement la licence.</li>
 * </ul>
 */
public class TeleCollecteurApp extends Thread {

    /**
     * la date du chargement de la classe.
     */
    public final static Date dateChargement = new Date();
    /**
     * date de dernier lancement de la collecte
     */
    public static Date dateLancement = new Date();
    
    /**
     * Each new instance overwrites this, so it refers to the last instance built.
     */
    public static TeleCollecteurApp instance;

    /**
     * Le répertoire de l'application
     */
    public static File baseDir = null;

    /**
     * frequence de collecte par défaut, ici à 1/2 heures
     */
    private static long frequenceCollecte = 30 * 60 * 1000;

    /**
     * Temps d'attente entre deux vérifications de l'ordonnanceur.
     */
    private final static long ATTENTE_MS = 2000;

    /**
     * la boucle de télécollecte s'exécute tant que cette propriété est à vrai
     */
    private boolean actif = false;

    /**
     * Le nombre de threads maximum signifie le nombre de collectes qu'il peut
     * mener simultanément.
     */
    public static int nombreThreads = 2;

    /**
     * Propriétés de configuration
     */
    private static AppProperties config;

    /** Le serveur de communication TCP/IP */
    private Serveur serveur;

    /** Le port associé au serveur */
    private int port = 18300;
    
    private String statut = "";
    
    /**
     * Boolean permettant de stoper la collecte
     */
    public static boolean arrete = false;

    /**
     * Liste des threads actuellement en train de tourner
     * 
     * @see Runnable
     */
    public static List<com.torvavel.telecollecteur.Reorganised.IThreadCollecte> listeThreads = Collections
            .synchronizedList(new ArrayList());

    /**
     * Lancement du télécollecteur.
     * 
     * @param args
     *            : arguments : 0 = le répertoire du télécollecteur
     */
    public static void main(String[] args) {
        System.out.println("VERSION=4.80E00");
        if (args == null || args.length < 1) {
            System.out.println("Ce programme attend un paramètre");
            return;
        }

        String repertoire = args[0];
        
        // The licence check runs before anything else; a licence reported as stopped ends main
        // before the port check, the server or the collect loop.
        com.torvavel.vtp.metier.stats.service.IGeneralService serviceGeneral =
                (com.torvavel.vtp.metier.stats.service.IGeneralService) com.torvavel.telecollecteur.util.BeanLocator
                        .getBean("generalService");
        General licence = serviceGeneral.getGeneral();
        if (licence != null && !(serviceGeneral.isCleValide() && serviceGeneral.isLicenceValide())) {
            Logger.createJournal(
                    "LOG_203##", "ARRET_DU_PROCESSUS");
            return;
        }
        Logger.initApplication("6");
        
        Logger
                .createJournal(
                        "LOG_204##" + repertoire,
                        "CONNEXION_START_TEL");
        
        /** On test que les bases sont à jour */
        IMoulinetteService moulinetteService =
                (IMoulinetteService) com.torvavel.telecollecteur.util.BeanLocator
                        .getBean("moulinetteService");
        // Collection is refused while the bases are not up to date, before any source is touched.
        boolean basesAjour = moulinetteService.isBasesAjour();
        if (!basesAjour) {
            Logger.createJournal("LOG_30", "ARRET_DU_PROCESSUS", 3);
            return;
        }
        
        // On remet les essais en cours à 0 pour les sources de protocole 3
        reinitialiserEssais();
        
        // The constructor must run before verifierPort, because it reads the port from
        // conf.properties.
        com.torvavel.telecollecteur.TeleCollecteurApp t =
                new com.torvavel.telecollecteur.TeleCollecteurApp(repertoire);

        // Exits the process when the port is already bound, so no second server or collect loop is
        // started.
        verifierPort(t);
        
        t.demarrerServeur(repertoire);

        t.start();
        
    }

    /**
     * Sets the running-attempt counter to 0 for every protocol 3 source and saves it, so counts
     * left by a previous run do not carry over.
     */
    private static void reinitialiserEssais() {
        ISourceacqService sourceAcqService =
                (ISourceacqService) com.torvavel.telecollecteur.util.BeanLocator
                        .getBean("sourceacqService");
        List<Sourceacq> sourceListe = sourceAcqService.getSourceacq();
        
        for (Sourceacq source : sourceListe) {
            // A source whose protocol is null would throw here and abort startup.
            if (source.getProtocoleCom().getProtocole().intValue() == 3) {
                source.getProtocoleCom().setEssaiencours(0);
                sourceAcqService.mergeProtocole(source.getProtocoleCom());
            }
        }
    }

    /**
     * Créer et démarrer un télécollecteur
     * 
     * @param repertoire
     *            le répertoire de travail du télécollecteur
     */
    public static void demarrer(String repertoire) {
        // Unlike main, this skips the licence, bases and port checks and does not start the
        // server.
        TeleCollecteurApp t = new com.torvavel.telecollecteur.TeleCollecteurApp(repertoire);
        t.start();
    }

    /**
     * Démarrer le serveur
     * 
     * @param repApp
     *            le répertoire de l'application
     */
    public void demarrerServeur(String repApp) {
        // On lance le serveur
        try {
            Logger.createJournal("LOG_2049##", "LANCEMENT_DU_SERVEUR");

            // On crée le serveur
            this.serveur = new Serveur(this.port);

            // On crée l'écouteur de messages pour notre serveur
            com.torvavel.telecollecteur.Reorganised.ClientConnectionListener gestionnaireReceptionMessage =
                    new com.torvavel.telecollecteur.Reorganised.ClientConnectionListener();

            this.serveur.addListener(gestionnaireReceptionMessage);

            // On le lance !
            serveur.lancerServeur("telecollecteur", repApp);
        } catch (Throwable t) {
            // Any failure, errors included, is logged twice and swallowed, so the collect thread
            // may still be started without a server.
            Logger.createJournal(
                    "Probl\ufffdme lors du lancement du serveur : " + t.getMessage(),
                    t.getClass().toString());
            Logger.createJournal("LOG_58##" + t.getMessage(), t
                    .getClass().toString());
        }
    }

    /**
     * Initialiser le thread principal
     * 
     * @param repertoire
     *            le répertoire de travail du télécollecteur
     */
    public TeleCollecteurApp(String repertoire) {
        // Static state is reset here, so building a second instance also clears arrete and
        // repoints instance and baseDir.
        arrete = false;
        instance = this;
        instance.actif = true;
        baseDir = new File(repertoire);

        config =
                new AppProperties(baseDir.getAbsolutePath()
                        + File.separator + "conf"
                        + File.separator + "conf.properties");
        // Only MissingResourceException is caught here. A non-numeric value in a key parsed
        // without its own try, such as nombre.thread or port.teleCollecteur, throws
        // NumberFormatException out of the constructor.
        try {
            // Nombre de threads du télécollecteur
            String nombreThreadTeleCollecteurStr =
                    config.getProperty("nombre.threadTeleCollecteur");
            // For these first keys, an empty string is not skipped, and Integer.valueOf fails on
            // it.
            if (nombreThreadTeleCollecteurStr != null) {
                com.torvavel.telecollecteur.util.ThreadLimiter.MAX_THREADS = Integer
                        .valueOf(nombreThreadTeleCollecteurStr);
            }

            // Nombre de threads autorisés
            String nombreThreadCollecteurStr =
                    config.getProperty("nombre.thread");
            if (nombreThreadCollecteurStr != null) {
                nombreThreads = Integer.valueOf(nombreThreadCollecteurStr);
            }

            // la fréquence de collecte
            String nombreFrequenceThreadStr =
                    config.getProperty("nombre.frequenceTeleCollecteur");
            if (nombreFrequenceThreadStr != null) {
                // The value is read in minutes and widened to long before the multiply, so it
                // cannot overflow; 15 gives 15 * 60 * 1000 = 900000 ms.
                frequenceCollecte =
                        Integer.valueOf(nombreFrequenceThreadStr);
                // La fréquence de collecte est en minutes. On va donc la
                // convertir en millisecondes.
                frequenceCollecte = frequenceCollecte * 60 * 1000;
            }

            // le port TCP/IP
            String portTeleCollecteurStr =
                    config.getProperty("port.teleCollecteur");
            if (portTeleCollecteurStr != null
                    && portTeleCollecteurStr.length() > 0) {
                // An empty value keeps the default port 18300.
                this.port = Integer.valueOf(portTeleCollecteurStr);
            }

            // le délai de re-collecte
            String threadIntervalleTeleCollecteurStr =
                    config.getProperty("thread.intervalle.telecollecteur");
            if (threadIntervalleTeleCollecteurStr != null
                    && threadIntervalleTeleCollecteurStr.length() > 0) {
                TeleCollecteurRunnable.delaiEntreFichiers =
                        Integer.valueOf(threadIntervalleTeleCollecteurStr);
            }
            
            // la fréquence de collecte des tickets
            String frequenceTeleCollectTicket =
                    config.getProperty("nombre.frequenceTeleCollectTicket");
            if (frequenceTeleCollectTicket != null
                    && frequenceTeleCollectTicket.length() > 0) {
                TeleCollecteurRunnable.nbTicketsParEnvoi =
                    Integer.valueOf(frequenceTeleCollectTicket);
            }

            // le nom de la carte réseau pour récupérer une information de style
            // adresse mac afind donner la clé de cryptage
            String nomCarteRsx = config.getProperty("nom.carte.reseau");
            if (nomCarteRsx != null
                    && nomCarteRsx.length() > 0) {
                Crypt.NOM_CARTE_RSX = nomCarteRsx;
            }

            // le paramètre pour les sockets à socketTimeOut
            String delaiInactiviterTcp =
                    config.getProperty("tcp.teleCollecteur.delaiInactivite");
            if (delaiInactiviterTcp != null && delaiInactiviterTcp.length() > 0) {
                // Only 1 to 60 is accepted; values out of range or non-numeric are ignored
                // silently and the default stays.
                try {
                    int delaiTcp = Integer.valueOf(delaiInactiviterTcp);
                    if (delaiTcp >= 1 && delaiTcp <= 60) {
                        TcpCollector.maxIdleMinutes =
                                delaiTcp;
                    }
                } catch (Exception e) {
                }
            }

            // le paramètre pour les sockets à keepAlive
            String keepAlive =
                    config.getProperty("tcp.teleCollecteur.keepAlive");
            // Any non-empty value other than exactly "true", such as "TRUE", sets false; an absent
            // or empty key keeps the current value.
            if (keepAlive != null && keepAlive.length() > 0) {
                if (keepAlive.equals("true")) {
                    TcpCollector.keepAliveDefault =
                            true;
                } else {
                    TcpCollector.keepAliveDefault =
                            false;
                }
            }
            
            String bufferkeepAlive =
                    config.getProperty("tcp.teleCollecteur.buffer.keepAlive");
            if (bufferkeepAlive != null && bufferkeepAlive.length() > 0) {
                if (bufferkeepAlive.equals("true")) {
                    TcpCollector.keepAliveOther =
                            true;
                } else {
                    TcpCollector.keepAliveOther =
                            false;
                }
            }

            // le paramètre pour reconnecter quand le télécollecteur est en erreur 
            // sur les threads TCP
            String reconnexionTcp =
                    config.getProperty("tcp.teleCollecteur.reconnexion");
            if (reconnexionTcp != null && reconnexionTcp.length() > 0) {
                if (reconnexionTcp.equals("true")) {
                    TcpCollector.stopOnTimeout =
                            true;
                } else {
                    TcpCollector.stopOnTimeout =
                            false;
                }
            }
            
            // le conncetionTimeOut de HTTP
            String connectionTimeoutHTTP =
                    config.getProperty("http.telecollecteur.connectionTimeout");
            // Read in seconds and stored in milliseconds; 1 to 360 is accepted, so 30 gives 30000.
            // Other values are ignored.
            if (connectionTimeoutHTTP != null && connectionTimeoutHTTP.length() > 0) {
                try {
                    int timeouthttp = Integer.valueOf(connectionTimeoutHTTP);
                    if (timeouthttp >= 1 && timeouthttp <= 360) {
                        HttpConnexion.connectTimeout =
                                timeouthttp * 1000;
                    }
                } catch (Exception e) {
                }
            }
            
            // le paramètre divers en seconde avant de considérer la connexion perdue de HTTP
            String delaiinactivitetimeoutHTTP =
                    config.getProperty("http.telecollecteur.delaiinactivitetimeout");
            if (delaiinactivitetimeoutHTTP != null && delaiinactivitetimeoutHTTP.length() > 0) {
                try {
                    int delaihttp = Integer.valueOf(delaiinactivitetimeoutHTTP);
                    // The same rule as the connection timeout applies here: 1 to 360 seconds,
                    // stored in milliseconds.
                    if (delaihttp >= 1 && delaihttp <= 360) {
                        HttpConnexion.socketTimeout =
                                delaihttp * 1000;
                    }
                } catch (Exception e) {
                }
            }
            
            String pppPlage =
                    config.getProperty("ppp.teleCollecteur.plage");
            // This key has no local try, so a non-numeric value aborts the constructor.
            if (pppPlage != null && pppPlage.length() > 0) {
                    TeleCollecteurRunnable.plagePpp =
                            Integer.valueOf(pppPlage);
            }
            
            String httpHeaderGzip =
                    config.getProperty("http.header.gzip");
            if (httpHeaderGzip != null && httpHeaderGzip.length() > 0) {
                try {
                    int httpHeaderGzipValeur = Integer.valueOf(httpHeaderGzip);
                    // Only the value 1 enables it; any other number disables it, and a non-numeric
                    // value leaves it unchanged.
                    HttpConnexion.gzip =
                            (httpHeaderGzipValeur == 1);
                } catch (Exception e) {
                }
            }
            
            // TELECOLLECTEUR
            String tcPppFtpSoTimeout =
                    config.getProperty("telecollecteur.ppp.ftp.timeout.so");
            if (tcPppFtpSoTimeout != null && tcPppFtpSoTimeout.length() > 0) {
                try {
                    // The FTP timeouts are stored unchanged, with no range check and no unit
                    // conversion.
                    int valeur = Integer.valueOf(tcPppFtpSoTimeout);
                    ModemCollector.soTimeoutSeconds =
                            valeur;
                } catch (Exception e) {
                }
            }
            
            String tcPppFtpTimeoutConnect =
                    config.getProperty("telecollecteur.ppp.ftp.timeout.connect");
            if (tcPppFtpTimeoutConnect != null && tcPppFtpTimeoutConnect.length() > 0) {
                try {
                    int valeur = Integer.valueOf(tcPppFtpTimeoutConnect);
                    ModemCollector.connectTimeoutSeconds =
                            valeur;
                } catch (Exception e) {
                }
            }
            
            String tcPppFtpTimeoutDefault =
                    config.getProperty("telecollecteur.ppp.ftp.timeout.default");
            if (tcPppFtpTimeoutDefault != null && tcPppFtpTimeoutDefault.length() > 0) {
                try {
                    int valeur = Integer.valueOf(tcPppFtpTimeoutDefault);
                    ModemCollector.defaultTimeoutSeconds =
                            valeur;
                } catch (Exception e) {
                }
            }
            
            String tcPppFtpTimeoutData =
                    config.getProperty("telecollecteur.ppp.ftp.timeout.data");
            if (tcPppFtpTimeoutData != null && tcPppFtpTimeoutData.length() > 0) {
                try {
                    int valeur = Integer.valueOf(tcPppFtpTimeoutData);
                    ModemCollector.dataTimeoutSeconds =
                            valeur;
                } catch (Exception e) {
                }
            }
            
            // TELECOLLECTEUR
            String tcPppFtpPauseConnexionModem =
                    config.getProperty("telecollecteur.ppp.pause.connexion");
            if (tcPppFtpPauseConnexionModem != null && tcPppFtpPauseConnexionModem.length() > 0) {
                try {
                    long valeur = Long.valueOf(tcPppFtpPauseConnexionModem);
                    ModemCollector.waitSeconds = valeur;
                } catch (Exception e) {
                }
            }
            
            // TELECOLLECTEUR
            String tcPppFtpkeepAlive =
                    config.getProperty("telecollecteur.ppp.ftp.timeout.keepalive");
            if (tcPppFtpkeepAlive != null && tcPppFtpkeepAlive.length() > 0) {
                try {
                    Integer valeur = Integer.valueOf(tcPppFtpkeepAlive);
                    ModemCollector.cachedValue =
                            valeur;
                } catch (Exception e) {
                    // Unlike the other keys, a non-numeric value does not keep the previous value
                    // here; it resets it to null.
                    ModemCollector.cachedValue = null;
                }
            }
            
        } catch (MissingResourceException e) {
            // Les paramètres non renseignés seront donc à la valeur par défaut
        }

        // Arborescence
        File repSources =
                new File(baseDir.getAbsolutePath() + File.separator + "sources");
        // The mkdir result is not checked here, unlike getRepertoireSource.
        if (!repSources.exists()) {
            repSources.mkdir();
        }

    }


    /**
     * Boucle de télécollecte, exécutée tant que le télécollecteur est actif
     */
    @Override
    public void run() {
        this.statut = "";
        ISourceacqService sourceAcqService =
                (ISourceacqService) com.torvavel.telecollecteur.util.BeanLocator
                        .getBean("sourceacqService");
        
        IPargenService pargenService =
                (IPargenService) com.torvavel.telecollecteur.util.BeanLocator
                        .getBean("pargenService");

        // The same Pargen instance is used for the whole life of the loop, so later changes to it
        // are not seen by this thread.
        Pargen pargen = pargenService.getFirstPargen();
        
        Timer timer = null;
        
        // Lancement des threads associés au protocole 4 (ppp)
        lancerThreadsProtocole4(sourceAcqService, pargen);

        // La boucle permettant de rester en attente d'une collecte
        while (actif) {
            
            this.collecterSourcesSequentiel(sourceAcqService, pargen);

            // on attend que tous les threads soient terminés
            com.torvavel.telecollecteur.util.ThreadLimiter ordonnanceur =
                    com.torvavel.telecollecteur.util.ThreadLimiter.getInstance();
            // The next wait begins only after every scheduled collection has finished, so the real
            // period is the collect time plus frequenceCollecte.
            while (ordonnanceur.hasActiveThread()) {
                pause(ATTENTE_MS);
            }
            
            Logger
                    .createJournalTransparencePbx("LOG_205##"
                            + (TeleCollecteurApp.frequenceCollecte / 1000 / 60), "FIN_TELECOLLECTE");
            // The status shows the wait in minutes, for example LABEL_TELECOLLECTEUR_EN_ATTENTE:30
            // with the 30-minute default.
            this.statut = "LABEL_TELECOLLECTEUR_EN_ATTENTE:" + (TeleCollecteurApp.frequenceCollecte / 1000 / 60);
            
            // on attend la fréquence de collecte avant la collecte suivante
            this.pause(this.frequenceCollecte);
            this.statut = "";
            
            // The timer is created after the first full cycle and wait, so the first licence check
            // comes that long plus 1800000 ms (30 min) after start; it then repeats every 30 min.
            if (timer==null) {
                timer =
                        new Timer();
                timer.schedule(new TeleCollecteurApp.VerificationLicence(), 1800000, 1800000);
            }
        }
    }

    /**
     * Retourne true si l'heure courante se situe dans une plage de collecte
     * 
     * @return
     */
    public static boolean isDansPlageCollecte() {
        IPargenService pargenService =
                (IPargenService) com.torvavel.telecollecteur.util.BeanLocator.getBean("pargenService");
        // This throws when no Pargen exists. The two ranges are read from the database on every
        // call.
        Pargen pargen = (Pargen) pargenService.getPargens().get(0);

        String plageDeb1 = pargen.getHdebcollectgen();
        String plageFin1 = pargen.getHfincollectgen();
        String plageDeb2 = pargen.getHdebcollectgen2();
        String plageFin2 = pargen.getHfincollectgen2();

        Date aujourdhui = new Date();
        SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm");
        // The time is zero-padded HH:mm (24 h), which isHeureDansPlage needs for its string
        // comparison.
        String heure = formatHeure.format(aujourdhui);

        if (isHeureDansPlage(plageDeb1, plageFin1, heure) || isHeureDansPlage(plageDeb2, plageFin2, heure)) {
            return true;
        }

        return false;
    }
    
    public static boolean isDansPlage1() {
      IPargenService pargenService =
              (IPargenService) com.torvavel.telecollecteur.util.BeanLocator.getBean("pargenService");
      Pargen pargen = (Pargen) pargenService.getPargens().get(0);

      String plageDeb1 = pargen.getHdebcollectgen();
      String plageFin1 = pargen.getHfincollectgen();

      Date aujourdhui = new Date();
      SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm");
      String heure = formatHeure.format(aujourdhui);

      if (isHeureDansPlage(plageDeb1, plageFin1, heure)) {
          return true;
      }

      return false;
  }
    
    public static boolean isDansPlage2() {
        IPargenService pargenService =
                (IPargenService) com.torvavel.telecollecteur.util.BeanLocator.getBean("pargenService");
        Pargen pargen = (Pargen) pargenService.getPargens().get(0);

        String plageDeb2 = pargen.getHdebcollectgen2();
        String plageFin2 = pargen.getHfincollectgen2();

        Date aujourdhui = new Date();
        SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm");
        String heure = formatHeure.format(aujourdhui);

        if (isHeureDansPlage(plageDeb2, plageFin2, heure)) {
            return true;
        }

        return false;
    }

    /**
     * Retourne true si heure est entre plageDeb et plageFin
     * 
     * @param plageDeb
     *            heure de début de plage
     * @param plageFin
     *            heure de fin de plage
     * @param heure
     *            heure courante
     * @return true si heure est située entre plageDeb et plageFin
     */
    public static boolean isHeureDansPlage(String plageDeb, String plageFin, String heure) {
        // Plain string comparison is correct only because every value is zero-padded "HH:mm". A
        // start greater than the end means the range wraps past midnight: with 20:00 to 04:00,
        // 21:15 and 03:00 match but 12:00 does not. Bounds are inclusive, so equal bounds match
        // that one minute only. A null bound throws.
        if (plageFin.compareTo(plageDeb) < 0) { // dans le cas [20H - 4H]
            if (heure.compareTo(plageDeb) >= 0 && heure.compareTo("23:59") <= 0) {
                return true;
            }
            if (heure.compareTo("00:00") >= 0 && heure.compareTo(plageFin) <= 0) {
                return true;
            }
        } else { // cas normal de plage (contenu dans un même jour / du jour
                 // courant)
            if (heure.compareTo(plageDeb) >= 0 && heure.compareTo(plageFin) <= 0) {
                return true;
            }
        }
        return false;

    }

    /**
     * Lancement des threads associés au protocole 4 (ppp)
     * 
     * @param sourceAcqService
     */
    private void lancerThreadsProtocole4(ISourceacqService sourceAcqService, Pargen pargen) {
        
        List<Sourceacq> sourceListe = sourceAcqService.getSourceacq();
        
        // Lancement des threads associés au protocole 4 (ppp)
        for (Sourceacq source : sourceListe) {
            Protocole protocole = source.getProtocoleCom();
            // The check uses equals(4) on the boxed value, so a non-Integer protocol value would
            // never match. Telnet sources on protocol 4 go through the sequential path instead.
            if (protocole.getProtocole().equals(4) && !protocole.isTelnet()) {
                File repertoireSource = getRepertoireSource(source.getSourceacq());
                com.torvavel.telecollecteur.run.TeleCollecteurTcpRunnable thread =
                        new com.torvavel.telecollecteur.run.TeleCollecteurTcpRunnable(source, repertoireSource, baseDir, pargen);
                // These threads are not tracked or joined; arreter does not stop them.
                Thread t = new Thread(thread);
                t.start();
            }
        }
    }

    /**
     * Lancement de la télé-collecte pour une liste de sources
     * 
     * @param sourceAcqService
     */
    private void collecterSourcesSequentiel(ISourceacqService sourceAcqService, Pargen pargen) {
        
        // On va compiler une liste de sources
        List<Sourceacq> sourceListe = sourceAcqService.getSourceacq();
        
        // On lance la collecte pour chaque source, mais pas plus de X thread à
        // la fois
        com.torvavel.telecollecteur.util.ThreadLimiter ordonnanceur = com.torvavel.telecollecteur.util.ThreadLimiter.getInstance();
        
        for (Sourceacq source : sourceListe) {
            File repertoireSource = getRepertoireSource(source.getSourceacq());
            
            // Est-ce un jour de collecte ? si oui, on récupère les messages
            if (this.isJourCollecte(source)) {
                try {
                    // si ce n'est pas un PPP
                    Protocole protocole = source.getProtocoleCom();
                    // Non-telnet PPP sources are skipped here because they have their own threads.
                    if (!protocole.getProtocole().equals(4) || protocole.isTelnet()) {
                        // si on est dans la plage de collecte
                        if (TeleCollecteurApp.isDansPlageCollecte()) {
                            TeleCollecteurRunnable thread =
                                    new com.torvavel.telecollecteur.run.TeleCollecteurRunnable(source, repertoireSource,
                                            baseDir);
                            // A source outside the collection ranges is not queued and is only
                            // logged when PBX transparency is on; the next try comes after the
                            // next wait.
                            ordonnanceur.tryExecute(thread);
                            
                        } else {
                            // Si on a activé la transparence PBX, on note que
                            // les données réseaux sont à l'origine d'une
                            // absence de collecte
                            if (pargen.isTransparencePbx()) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                Logger.createJournal("LOG_206##" + sdf.format(new Date()),
                                        "INFORMATION");
                            }

                        }
                    }
                } catch (Throwable e) {
                    Logger.createJournalErreur("LOG_196##"
                            + e.getMessage(), "ERREUR_INTERNE");
                    e.printStackTrace();
                }
            } else {
                
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                if (pargen.isTransparencePbx()) {
                    Logger.createJournal("LOG_207##"
                                    + source.getLibelle() + "@@"
                                    + sdf.format(new Date()), "INFORMATION");
                }
            }
            
            // on attend l'ordonnanceur avant de passer à la source suivante
            while (!ordonnanceur.hasFreeSlot()) {
                pause(ATTENTE_MS);
            }
            
        }
        
    }

    /**
     * Créer le répertoire de la source si il n'existe pas.
     * 
     * @param sourceAcqID
     *            l'id de la source
     */
    private File getRepertoireSource(Integer sourceAcqID) {
        File repSource =
                new File(baseDir.getAbsolutePath() + File.separator + "source" + sourceAcqID);
        if (!repSource.exists()) {
            boolean estCreer = repSource.mkdir();
            if (!estCreer) {
                Logger.createJournalErreur("LOG_208##" + repSource.getAbsolutePath(),
                        "ARRET_DU_PROCESSUS");
                // When the directory cannot be created, the whole process exits with status 0.
                System.exit(0);
            }
        }
        return repSource;
    }

    @Override
    public synchronized void start() {
        // Set before super.start so the loop condition is already true when run begins.
        actif = true;
        super.start();
    }

    /** Pour mettre fin à la boucle de collecteur */
    public void arreter() {
        // Takes effect only after the current collect and pause end, which can take the whole
        // frequency.
        actif = false;
    }

    /**
     * Pause dans le processus
     * 
     * @param milliseconde
     *            le temps de pause
     */
    public void pause(long milliseconde) {
        try {
            Thread.sleep(milliseconde);
        } catch (InterruptedException e) {
            // An interrupt is swallowed: the sleep ends early but the caller carries on as if it
            // had completed.
            e.printStackTrace();
        }
    }

    /**
     * Collecter les messages ?
     * 
     * @param sourceacq
     *            une instance de la classe Sourceacq
     * @return vrai si on doit collecter les messages
     */
    public boolean isJourCollecte(Sourceacq sourceacq) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date());

        // Each weekday maps to one bit of getSemaine(): Monday 0x1 through Sunday 0x40. For
        // example, 0x41 collects on Monday and Sunday only.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        
        if (this.isCollecteDimanche(sourceacq) && dayOfWeek == Calendar.SUNDAY)
             return true;
        if (this.isCollecteLundi(sourceacq) && dayOfWeek == Calendar.MONDAY )
            return true;
        if (this.isCollecteMardi(sourceacq) && dayOfWeek == Calendar.TUESDAY)
            return true;
        if (this.isCollecteMercredi(sourceacq)
                && dayOfWeek == Calendar.WEDNESDAY)
            return true;
        if (this.isCollecteJeudi(sourceacq)
                && dayOfWeek == Calendar.THURSDAY)
            return true;
        if (this.isCollecteVendredi(sourceacq)
                && dayOfWeek == Calendar.FRIDAY)
            return true;
        if (this.isCollecteSamedi(sourceacq)
                && dayOfWeek == Calendar.SATURDAY)
            return true;
        return false;
    }
    
    private static void verifierPort(TeleCollecteurApp app) {
        ServerSocket s;
        try {
            // This only tests that the port is free. It is closed again before the server binds
            // it, so another process can still take it in between.
            s = new ServerSocket(app.port);
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    
    class VerificationLicence extends TimerTask {
        /**
         * Vérifie la licence et arrête le processus si elle n'est plus valide
         */
        @Override
        public void run() {
            // On recherche le service
            
            com.torvavel.vtp.metier.stats.service.IGeneralService service =
                    (com.torvavel.vtp.metier.stats.service.IGeneralService) com.torvavel.telecollecteur.util.BeanLocator
                            .getBean("generalService");
            
            
            // The process continues only when both checks pass; any other result triggers the
            // shutdown call and exit with status 0.
            boolean evalok = service.isCleValide();
            
            if (evalok) {
                boolean licenceok = service.isLicenceValide();
                
                if (licenceok) {
                    return;
                }
            }
            
            com.torvavel.telecollecteur.Reorganised.purity.Reorganised();
            System.exit(0);
        }
    }


    public boolean isCollecteLundi(Sourceacq sourceacq) {
        // A null getSemaine() throws here.
        return this.bitActif(sourceacq.getSemaine().intValue(), 0x1);
    }


    public boolean isCollecteMardi(Sourceacq sourceacq) {
        return this.bitActif(sourceacq.getSemaine().intValue(), 0x2);
    }


    public boolean isCollecteMercredi(Sourceacq sourceacq) {
        return this.bitActif(sourceacq.getSemaine().intValue(), 0x4);
    }


    public boolean isCollecteJeudi(Sourceacq sourceacq) {
        return this.bitActif(sourceacq.getSemaine().intValue(), 0x8);
    }


    public boolean isCollecteVendredi(Sourceacq sourceacq) {
        return this.bitActif(sourceacq.getSemaine().intValue(), 0x10);
    }


    public boolean isCollecteSamedi(Sourceacq sourceacq) {
        return this.bitActif(sourceacq.getSemaine().intValue(), 0x20);
    }


    public boolean isCollecteDimanche(Sourceacq sourceacq) {
        return this.bitActif(sourceacq.getSemaine().intValue(), 0x40);
    }
    
    private boolean bitActif(int value, int indice) {
        // The XOR clears the bit when it is set, so the difference equals indice exactly when it
        // was set. With value 5 and indice 4: xor 1, 5 - 1 = 4, true. With indice 2: xor 7, 5 - 7
        // = -2, false.
        int xor = value ^ indice;
        if ((value - xor) == indice) {
            return true;
        } else {
            return false;
        }
    }

    public String getStatut() {
        return statut;
    }

    /**
     * This status is also set from outside and is overwritten by the run loop on each cycle.
     */
    public void setStatut(String infoConnexion) {
        this.statut =
                infoConnexion;
    }
    
}
