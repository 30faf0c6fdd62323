package com.torvavel.telecollecteur;

import com.torvavel.telecollecteur.run.TeleCollecteurRunnable;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Set-up shared by the tele-collector's tests: an application folder (conf/conf.properties,
 * data/), the sources each test makes, and the collection ranges of pargen row 0, which are put
 * back as they were afterwards.
 */
public class TeleCollecteurFixture extends ExternalResource {

	/**
	 * Not a rule of its own: before and after create and delete it, so the folder exists before
	 * conf() writes into it.
	 */
	public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Ids of the sources made by the test, deleted in after.
	 */
	private final List<Integer> sources = new ArrayList<Integer>();

	private Map<String, Object> pargen;

	public File appDir;

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) SpringContextManager.getBean("dataSource"));
	}

	public static ISourceacqService sourceacqService() {
		return (ISourceacqService) SpringContextManager.getBean("sourceacqService");
	}

	@Override
	protected void before() throws Throwable {
		tmp.create();
		appDir = tmp.newFolder("app");
		new File(appDir, "conf").mkdir();
		new File(appDir, "data").mkdir();
		conf();
		// The ranges are read before they are overwritten, so after() can put them back.
		pargen = jdbc().queryForMap("select hdebcollectgen, hfincollectgen, hdebcollectgen2, hfincollectgen2"
				+ " from vtp_config.pargen where compteur = 0");
		// a whole-day collection range
		jdbc().update("update vtp_config.pargen set hdebcollectgen = '00:00', hfincollectgen = '23:59',"
				+ " hdebcollectgen2 = '00:00', hfincollectgen2 = '00:00' where compteur = 0");
	}

	@Override
	protected void after() {
		// The format and protocol ids are read first, because they can be found only through the
		// source row. etatsources goes before sourceacq.
		for (Integer id : sources) {
			Map<String, Object> row = jdbc().queryForMap("select formatticket, protocole from vtp_config.sourceacq"
					+ " where sourceacq = ?", id);
			jdbc().update("delete from vtp_config.etatsources where sourceacq = ?", id);
			jdbc().update("delete from vtp_config.sourceacq where sourceacq = ?", id);
			jdbc().update("delete from vtp_config.protocole where compteur = ?", row.get("protocole"));
			jdbc().update("delete from vtp_config.formats where numtype = ?", row.get("formatticket"));
		}
		jdbc().update("update vtp_config.pargen set hdebcollectgen = ?, hfincollectgen = ?, hdebcollectgen2 = ?,"
				+ " hfincollectgen2 = ? where compteur = 0", pargen.get("hdebcollectgen"), pargen.get("hfincollectgen"),
				pargen.get("hdebcollectgen2"), pargen.get("hfincollectgen2"));
		tmp.delete();
	}

	/** Writes conf/conf.properties from "key=value" lines. */
	public void conf(String... lignes) throws IOException {
		// With no lines the file holds only "\n", an empty configuration.
		write(new File(appDir, "conf/conf.properties"), String.join("\n", lignes) + "\n");
	}

	/**
	 * Saves a source collected every day through the given protocol, with a format of the given
	 * ticspec, and returns it as the program reads it.
	 */
	public Sourceacq source(int type, String chemin, int ticspec) {
		Formats format = new Formats();
		format.setTicspec(ticspec);
		Protocole protocole = new Protocole();
		protocole.setProtocole(type);
		protocole.setCheminfichier(chemin);
		protocole.setDebutfichier("TAX");
		protocole.setEssai(1);
		protocole.setEssaiencours(0);
		Sourceacq source = new Sourceacq();
		source.setLibelle("T4-" + type);
		// 0x7f = binary 1111111: seven bits set, one for each day of the week.
		source.setSemaine(0x7f);
		source.setFormatticket(format);
		source.setProtocoleCom(protocole);
		sourceacqService().saveSourceacq(source);
		sources.add(source.getSourceacq());
		// Reloaded by id after the save, so the test gets the source in the form the program reads
		// it.
		return sourceacqService().getSourceacqParId(source.getSourceacq());
	}

	/**
	 * One collection of the source, as the collect loop runs it once the checks are passed: the
	 * collector built on the application folder, then the source's runnable.
	 */
	public void pass(Sourceacq source) {
		// The instance is not kept; it is built as the collect loop builds it before running a
		// source.
		new TeleCollecteurApp(appDir.getAbsolutePath());
		File repSource = new File(appDir, "source" + source.getSourceacq());
		repSource.mkdir();
		new TeleCollecteurRunnable(source, repSource, appDir).run();
	}

	/**
	 * The watch thread of a TCP source (protocol 4), started as the collect loop starts it once the
	 * checks are passed.
	 */
	public Thread watch(Sourceacq source) {
		new TeleCollecteurApp(appDir.getAbsolutePath());
		File repSource = new File(appDir, "source" + source.getSourceacq());
		repSource.mkdir();
		Pargen pargen = ((IPargenService) SpringContextManager.getBean("pargenService")).getFirstPargen();
		Thread t = new Thread(new com.torvavel.telecollecteur.run.TeleCollecteurTcpRunnable(source, repSource, appDir, pargen));
		t.start();
		return t;
	}

	/** Stops the watch thread as the stop command does, and waits for its end. */
	public static void stop(Thread t) throws InterruptedException {
		// arrete is a static flag read by every collector thread. It is set back to false so
		// threads started later do not stop at once.
		TeleCollecteurApp.arrete = true;
		t.join(30000);
		TeleCollecteurApp.arrete = false;
	}

	/** The name the program gives the collected file in data/, first collector slot. */
	public File dataFile(Sourceacq source) {
		// For example, numtype 5 and source 12 give "005site012.txt", which becomes
		// "005-1-site012.txt".
		String nom = String.format("%03dsite%03d.txt", source.getFormatticket().getNumtype(), source.getSourceacq());
		return new File(appDir, "data/" + nom.replace("site", "-1-site"));
	}

	public static void write(File f, String contenu) throws IOException {
		f.getParentFile().mkdirs();
		// Written in ISO-8859-1, the charset read() decodes with, so the bytes come back
		// unchanged.
		Files.write(f.toPath(), contenu.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	public static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Waits up to 20 s for the file to appear. */
	public static boolean waitFor(File f) throws InterruptedException {
		for (int i = 0; i < 200 && !f.exists(); i++) {
			Thread.sleep(100);
		}
		return f.exists();
	}
}
