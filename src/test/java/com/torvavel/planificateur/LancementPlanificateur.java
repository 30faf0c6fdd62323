package com.torvavel.planificateur;

import static com.torvavel.vtp.metier.Base.*;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.stubs.web.TbPageStub;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The scheduler started once per test JVM as its launcher starts it: App.main(appdir, pg_bin) with a
 * conf.properties whose port.planificateur is a free port and whose ip.tomcat/port.tomcat point at
 * the stand-in of the /tb page. Before the start it saves one job (16, with its data) in the Quartz
 * store, its next fire time days late as after a long stop, and two dashboards (one planned, one at
 * frequency -1); it notes what the start made of them, then removes them and puts
 * General.cheminapplication back.
 */
final class LancementPlanificateur {

	static File appDir;
	static int port;
	static TbPageStub tbPage;
	static String cheminApresDemarrage;
	static String infosJob16ApresDemarrage;
	static boolean job16ReplanifieSansRattrapage;
	static boolean tbPlanifie, tbMoinsUnPlanifie, demarre;

	private LancementPlanificateur() {
	}

	/**
	 * Guarded by appDir and synchronized, so AppTest and CommandesTest share one start. appDir is
	 * set only after a full start, so a failed start is tried again by the next class.
	 */
	static synchronized void demarrer() throws Exception {
		if (appDir != null) {
			return;
		}
		tbPage = new TbPageStub();
		File dir = dossierApp();
		port = portLibre();
		FileWriter w = new FileWriter(new File(dir, "conf/conf.properties"));
		w.write("port.planificateur=" + port + "\nip.tomcat=localhost\nport.tomcat=" + tbPage.getPort() + "\n");
		w.close();
		String ancienChemin = chaine("select cheminapplication from vtp_stats.general where compteur = 1");

		// Clears any job 16 left in the store before saving it afresh.
		Plannificateur.supprimerJob("16", "GENERALE");
		Plannificateur.planifierPurgeEdition("0", "0", "30", "6", "12");
		// The next fire time is put two days back, as after a long stop. The start must reschedule
		// it from now without a catch-up fire.
		executer("update vtp_quartz.qrtz_triggers set next_fire_time = ? where trigger_name = '16' and trigger_group = 'GENERALE'",
				System.currentTimeMillis() - 2 * 86400000L);
		Ateliertb tb = atelier(0);
		Ateliertb tbMoinsUn = atelier(-1);

		try {
			String pgHome = System.getenv("VTP_PG_HOME");
			// VTP_PG_HOME, when set, is passed as the second argument.
			App.main(pgHome == null ? new String[] { dir.getPath() } : new String[] { dir.getPath(), pgHome });

			cheminApresDemarrage = chaine("select cheminapplication from vtp_stats.general where compteur = 1");
			infosJob16ApresDemarrage = Plannificateur.getInfosJob("16");
			org.quartz.Trigger t = Plannificateur.scheduler.getTrigger("16", "GENERALE");
			job16ReplanifieSansRattrapage = t.getPreviousFireTime() == null && t.getNextFireTime().after(new java.util.Date());
			tbPlanifie = Plannificateur.existeJob(tb.getTableau() + "", "TB");
			tbMoinsUnPlanifie = Plannificateur.existeJob(tbMoinsUn.getTableau() + "", "TB");
			demarre = Plannificateur.scheduler.isStarted();
			appDir = dir;
		} finally {
			Plannificateur.supprimerJob("16", "GENERALE");
			Plannificateur.supprimerJob(tb.getTableau() + "", "TB");
			executer("delete from vtp_stats.ateliertb where tableau in (?, ?)", tb.getTableau(), tbMoinsUn.getTableau());
			executer("update vtp_stats.general set cheminapplication = ? where compteur = 1", ancienChemin);
		}
	}

	/** A temporary application folder with its conf/ folder, removed when the JVM ends. */
	static File dossierApp() throws Exception {
		File dir = Files.createTempDirectory("vtp-planif").toFile();
		dir.deleteOnExit();
		new File(dir, "conf").mkdirs();
		// deleteOnExit deletes in reverse order of registration: conf.properties first, then conf,
		// then the folder, each only once empty.
		new File(dir, "conf").deleteOnExit();
		new File(dir, "conf/conf.properties").deleteOnExit();
		return dir;
	}

	/** A dashboard row of the given frequency, with its period, saved through the program's service. */
	static Ateliertb atelier(int frequence) {
		Ateliertb tb = new Ateliertb();
		tb.setLibelle("tb test " + frequence);
		tb.setTypetableau(1);
		tb.setFrequence(frequence);
		Periode p = new Periode();
		p.setJoursDeSemaine(new ArrayList<String>());
		tb.setPeriodeObject(p);
		((IAteliertbService) BeanLocator.getBean("ateliertbService")).saveAteliertb(tb);
		return tb;
	}

	/** Sends one command line ended by \r on its own connection and returns the reply line. */
	static String commande(String ligne) throws Exception {
		Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
		try {
			s.setSoTimeout(20000);
			PrintWriter p = new PrintWriter(s.getOutputStream());
			// The server reads a line ended by \r. The reply is one line, waited for up to 20 s.
			p.write(ligne + '\r');
			p.flush();
			return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
		} finally {
			s.close();
		}
	}

	static int portLibre() throws Exception {
		// The probe socket is closed before use, so another process could take the port meanwhile.
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}
}
