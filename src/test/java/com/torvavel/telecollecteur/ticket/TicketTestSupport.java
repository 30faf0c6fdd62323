package com.torvavel.telecollecteur.ticket;

import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.ticket.specifique.TraitementTicketSpecifique;
import com.torvavel.telecollecteur.util.BeanLocator;
import com.torvavel.vtp.metier.Base;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Gateway;
import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.Plageposte;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IGatewayService;
import com.torvavel.vtp.metier.service.IParsiteService;
import com.torvavel.vtp.metier.service.IPlageposteService;
import com.torvavel.vtp.metier.service.ISourceacqService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What the parser tests share: an application folder with its conf/ folder, the ticket file as the
 * collector downloads it into source&lt;id&gt;/, the source (in memory, or saved with its extension
 * range and gateways for the formats that look them up), and the call the collector makes.
 */
public abstract class TicketTestSupport {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** &lt;appdir&gt; */
	protected File appDir;

	/**
	 * This is the id saved by sourceEnBase; it is null when a test saved nothing, and then cleanup
	 * does nothing.
	 */
	private Integer sourceEnBase;

	@Before
	public void creerAppli() throws Exception {
		appDir = dossier.newFolder("appli");
		new File(appDir, "conf").mkdir();
	}

	@After
	public void supprimerSource() throws Exception {
		if (sourceEnBase == null) {
			return;
		}
		// Children are deleted first: gateways are found through parsite, formats and protocol
		// through the sourceacq row, so that row goes last.
		for (String sql : new String[] {
				"delete from vtp_config.gateway where sourceacqsite in (select compteur from vtp_config.parsite where sourceacq = ?)",
				"delete from vtp_config.parsite where sourceacq = ?",
				"delete from vtp_config.plageposte where sourceacq = ?",
				"delete from vtp_config.etatsources where sourceacq = ?",
				"delete from vtp_config.formats where numtype = (select formatticket from vtp_config.sourceacq where sourceacq = ?)",
				"delete from vtp_config.protocole where compteur = (select protocole from vtp_config.sourceacq where sourceacq = ?)",
				"delete from vtp_config.sourceacq where sourceacq = ?" }) {
			Base.executer(sql, sourceEnBase);
		}
	}

	/** Writes &lt;appdir&gt;/conf/&lt;nom&gt;, lines ended by CRLF as the ini files are. */
	protected void conf(String nom, String... lignes) throws Exception {
		ecrire(new File(new File(appDir, "conf"), nom), lignes);
	}

	/** Copies the shipped settings file conf/&lt;nom&gt; of the repository into &lt;appdir&gt;/conf. */
	protected void confLivree(String nom) throws Exception {
		Files.copy(new File("conf", nom).toPath(), new File(new File(appDir, "conf"), nom).toPath());
	}

	/** Writes the downloaded ticket file &lt;appdir&gt;/source&lt;id&gt;/&lt;nom&gt;. */
	protected File ticket(Sourceacq source, String nom, String... lignes) throws Exception {
		File rep = new File(appDir, "source" + source.getSourceacq());
		rep.mkdirs();
		File f = new File(rep, nom);
		ecrire(f, lignes);
		return f;
	}

	private static void ecrire(File f, String... lignes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Every line, the last included, ends with CRLF; with no lines the file is just
			// "\r\n". ISO-8859-1 keeps one byte per character.
			out.write((String.join("\r\n", lignes) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/** A source as the collector holds it, not saved. */
	protected static Sourceacq source(int id, int ticspec) {
		Formats f = new Formats();
		// Numtype is derived from ticspec, so ticspec 12 gives 52; nothing is saved.
		f.setNumtype(40 + ticspec);
		f.setTicspec(ticspec);
		Sourceacq s = new Sourceacq();
		s.setSourceacq(id);
		s.setLibelle("source " + id);
		s.setFormatticket(f);
		return s;
	}

	/** A saved source, whose extensions are debut..fin (vtp_config.plageposte). */
	protected Sourceacq sourceEnBase(int ticspec, int debut, int fin) {
		Sourceacq s = source(0, ticspec);
		// Id and numtype are cleared so the saved rows take the keys the save gives them.
		s.setSourceacq(null);
		s.getFormatticket().setNumtype(null);
		((ISourceacqService) BeanLocator.getBean("sourceacqService")).saveSourceacq(s);
		// The id is kept as soon as the source is saved, so cleanup runs even if a later step
		// fails.
		sourceEnBase = s.getSourceacq();
		Plageposte p = new Plageposte();
		p.setSourceacq(s.getSourceacq());
		p.setDebut(debut);
		p.setFin(fin);
		((IPlageposteService) BeanLocator.getBean("plageposteService")).savePlageposte(p);
		return s;
	}

	/** A gateway (device or node name) of the source on the site numsite. */
	protected void gateway(Sourceacq s, String nom, String numsite) throws Exception {
		Parsite site = new Parsite();
		site.setSourceacq(s);
		site.setNumsite(numsite);
		site.setLibelle("site " + numsite + " " + nom);
		((IParsiteService) BeanLocator.getBean("parsiteService")).saveParsite(site);
		Gateway g = new Gateway();
		g.setGateway(nom);
		g.setParsite(site);
		((IGatewayService) BeanLocator.getBean("gatewayService")).saveGateway(g);
	}

	/** The collector's call (TeleCollecteurRunnable.processTickets): true means an error. */
	protected boolean traiter(File f, Sourceacq source) {
		return new TraitementTicketSpecifique(appDir).traiter(f.getAbsolutePath(), source, new FichierTicket(f.getAbsolutePath()));
	}

	protected static String lire(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/**
	 * An output record of the given length: '|', blanks, CRLF at the end, and each text at its
	 * index (pairs index, text).
	 */
	protected static String record(int longueur, Object... champs) {
		// longueur must be at least 2, since the CRLF takes the last two places. A text at index 0
		// overwrites the '|', and one past longueur-2 overwrites CRLF or throws. For example,
		// record(10, 1, "ab") gives "|ab" + 5 blanks + "\r\n".
		char[] r = new char[longueur];
		java.util.Arrays.fill(r, ' ');
		r[0] = '|';
		r[longueur - 2] = '\r';
		r[longueur - 1] = '\n';
		// Arguments come in pairs: an odd count throws ArrayIndexOutOfBoundsException, and a
		// non-Integer index or non-String text throws ClassCastException.
		for (int i = 0; i < champs.length; i += 2) {
			String t = (String) champs[i + 1];
			t.getChars(0, t.length(), r, (Integer) champs[i]);
		}
		return new String(r);
	}
}
