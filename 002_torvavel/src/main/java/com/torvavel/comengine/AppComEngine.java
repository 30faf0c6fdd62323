/*
 * Runs the communication engine: `main` checks the general data, the database state, the licence
 * and the key, and confirms the configured port is free. It then starts this thread's polling loop
 * and finally the server on that port. Each pass of the loop reads the source list and, for each
 * source whose failed-connection lockout allows it, hands a new `AutoCommande` to `ThreadManager`,
 * waiting for the pool between submissions and passes. The `mode` field is shared state:
 * `requestStop`, `requestKill` and `requestStart` change it, and worker tasks poll it through the
 * static `instance`.
 */
package com.torvavel.comengine;

import com.torvavel.comengine.listener.ServerListener;
import com.torvavel.comengine.Raised.JournalLogger;
import com.torvavel.comengine.thread.ThreadManager;
import com.torvavel.serveur.Serveur;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppComEngine extends Thread {

    /**
     * `STOP` makes running tasks pause between rows, and `KILL` makes them quit and makes the loop
     * abandon the current pass.
     */
    public enum Mode {
        START, STOP, KILL
    };

    private String repApp = null;
    /**
     * Read by `AutoCommande.continuerTraitement`; `main` sets it, and `requestStart` replaces it
     * with a new thread.
     */
    public static AppComEngine instance;
    private ComEngineConf conf;
    private Serveur serveur;
    /**
     * Cleared only by `requestKill`; the loop tests it once per pass, after the 10 s pause.
     */
    private boolean running = true;
    private Mode mode = Mode.START;

    public static void main(String[] args) {


	System.out.println("VERSION=4.80E00");
	// The first argument is the application directory; the configuration is read from its conf
	// subfolder.
	if (args != null && args.length >= 1) {
	    String repApp = args[0];

	    ComEngineConf conf = new ComEngineConf(repApp);



	    // Verification de la validite des donnees generales
	    IGeneralService generalService = (IGeneralService) Project
		    .getBean("generalService");
	    General general = generalService.getGeneral();
	    // Each check returns before any thread or socket is created, so a failed check leaves
	    // nothing running.
	    if (!generalService.isValide(general, null)) {

		JournalLogger.logEvent("LOG_54##", "ARRET_DU_PROCESSUS",
			3);
		return;
	    }

	    // Verification que les bases sont à jour
	    IMoulinetteService moulinetteService = (IMoulinetteService) Project
		    .getBean("moulinetteService");
	    if (!moulinetteService.isBasesAjour()) {

		JournalLogger.logEvent("LOG_30##", "ARRET_DU_PROCESSUS",
			3);
		return;
	    }

	    // Both the licence and the key must hold; either one false stops the process.
	    if (!generalService.isLicenceValide() || !generalService.isCleValide()) {
		JournalLogger.logEvent("LOG_55##", "ARRET_DU_PROCESSUS",
			3);
		return;
	    }

	    JournalLogger.logInfo("LOG_56##" + repApp, "CONNEXION_START_COM");

	    // verification du port
	    checkPort(conf.getPort());

	    // The polling loop starts before the server, and `repApp` is set after the thread has
	    // started; `requestStart` needs `repApp` to rebuild the configuration.
	    instance = launch(conf);
	    instance.setRepApp(repApp);
	    instance.startServer(repApp);
	} else
	    System.out.println("Ce programme attends un paramètre");
    }

    /**
     * Catches `Throwable`, so a server start failure is only logged and the polling thread keeps
     * running.
     */
    public void startServer(String rep) {
	try {
	    JournalLogger.logInfo("LOG_57##", "LANCEMENT_DU_SERVEUR");

	    serveur = new Serveur(conf.getPort());
	    serveur.addListener(new ServerListener());
	    serveur.lancerServeur("roomservice", rep);
	} catch (Throwable t) {
	    JournalLogger.logError("LOG_58##" + t.getMessage(), t.getClass()
		    .toString(), t);
	}
    }

    /**
     * Probes the port by binding and immediately closing a `ServerSocket`; any failure prints the
     * trace and exits with status 0.
     */
    private static void checkPort(int port) {
	try {
	    ServerSocket s = new ServerSocket(port);
	    s.close();
	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(0);
	}
    }

    public AppComEngine(ComEngineConf conf) {
	this.conf = conf;
    }

    public static AppComEngine launch(ComEngineConf conf) {
	AppComEngine app = new AppComEngine(conf);
	app.start();
	return app;
    }

    @Override
    public void run() {
	// Keyed by the protocol counter; it is local to `run`, so a relaunched thread starts with no
	// lockouts.
	Map<Integer, CnxTimer> mapEchecCnx = new HashMap<Integer, CnxTimer>();

	IParaiService paraiService = (IParaiService) Project
		.getBean("paraiService");
	IAutocommandeStatsService autocommandeStatsService = (IAutocommandeStatsService) Project
		.getBean("autocommandeStatsService");
	// Runs once per thread start, before the first pass.
	autocommandeStatsService.deleteAutocommandeStatsTerminer();

	while (running) {
	    ThreadManager threadManager = ThreadManager.getInstance();
	    // The list is reloaded every pass, so sources added or changed between passes are picked
	    // up.
	    List<Parai> parais = paraiService.getParai();
	    for (Parai parai : parais) {
		if (mode == Mode.KILL){
		    break;
		}
		boolean cnxAutorise = isConnexionAutorisee(parai, mapEchecCnx,paraiService);
		if (cnxAutorise) {
		    AutoCommande autoCommande = new AutoCommande(parai);
		    threadManager.add(autoCommande);

		} else {
		    System.out
			    .println("Les tentatives ont echou\ufffdes. connexion impossible pendant 10 min");
		}
		// Waits after each submission until the pool has room, so with one thread (the default)
		// connections are handled one after another rather than in parallel.
		waitUntilIdle();
	    }

	    // one loop is over, wait while the thread manager still has
	    // pending work before starting a new one.
	    waitWhileBusy();

	    // A kill request waits out this pause before the loop ends.
	    pauseFor(10000);
	}
    }

    /*
     * On regarde s'il y a une connexion en echec et on regarde si cela fais
     * plus de 10min qu'on a essayé de se reconnecter
     */
    private boolean isConnexionAutorisee(Parai parai,
	    Map<Integer, CnxTimer> mapEchecCnx, IParaiService paraiService) {
	// There are three cases. A live timer refuses the source. A finished timer is removed,
	// `essaiencours` is reset to 0 and saved, and the source is allowed. With no timer, the source
	// is refused and a 10-min `CnxTimer` is started once failures reach `essai`. Example: with
	// `essai` = 3, after three failed connects `essaiencours` is 3, so the source is refused for
	// 600000 ms and then retried from 0. With `essai` = 0 the first check already refuses.
	boolean cnxAutorise = true;
	int key = parai.getProtocoleai().getCompteur();
	CnxTimer cnxTimer = mapEchecCnx.get(key);
	if (cnxTimer != null && cnxTimer.isAlive()) {
	    cnxAutorise = false;
	} else if (cnxTimer != null && !cnxTimer.isAlive()) {
	    mapEchecCnx.remove(key);
	    cnxAutorise = true;
	    parai.getProtocoleai().setEssaiencours(0);
	    paraiService.mergeParai(parai);
	} else {
	    int essaieMax = parai.getProtocoleai().getEssai();
	    if (parai.getProtocoleai().getEssaiencours() >= essaieMax) {
		mapEchecCnx.put(parai.getProtocoleai().getCompteur(),
			new CnxTimer());
		cnxAutorise = false;
	    }
	}
	return cnxAutorise;
    }

    /**
     * Polls `hasPending` every second.
     */
    private void waitWhileBusy() {
	while (ThreadManager.getInstance().hasPending()) {
	    pauseFor(1000);
	}
    }

    /**
     * Polls `isIdle` every 2 s.
     */
    private void waitUntilIdle() {
	while (!ThreadManager.getInstance().isIdle()) {
	    pauseFor(2000);
	}
    }

    /**
     * Only changes the mode; the loop keeps submitting tasks, which then pause between rows.
     */
    public void requestStop() {
	mode = Mode.STOP;
    }

    /**
     * Blocks the caller until this thread ends. That can take a 10 s pause plus any wait on the
     * pool. It then exits the JVM.
     */
    public void requestKill() {

	mode = Mode.KILL;
	running = false;

	// attend la fin du thread avant de quitter
	while (this.isAlive()) {
	    pauseFor(500);
	}
	System.exit(0);
    }

    /**
     * When this thread has ended, a new instance is built and launched from `repApp`;
     * `startServer` is not called again.
     */
    public void requestStart() {
	mode = Mode.START;
	if (!this.isAlive()) {
	    ComEngineConf conf = new ComEngineConf(repApp);
	    instance = launch(conf);
	    instance.setRepApp(repApp);
	}
    }

    /**
     * An interruption is printed and swallowed, so the sleep just ends early and the calling loops
     * continue.
     */
    private void pauseFor(long millis) {
	try {
	    Thread.sleep(millis);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
    }

    public String getRepApp() {
	return repApp;
    }

    public void setRepApp(String repApp) {
	this.repApp = repApp;
    }

    public ComEngineConf getConf() {
	return conf;
    }

    public void setConf(ComEngineConf conf) {
	this.conf = conf;
    }

    public Mode getMode() {
	return mode;
    }
}
