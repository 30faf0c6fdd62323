package com.torvavel.telecollecteur.ticket.specifique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvavel.telecollecteur.run.TeleCollecteurRunnable;
import com.torvavel.telecollecteur.ticket.TicketTestSupport;
import com.torvavel.telecollecteur.util.BeanLocator;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.ISourceacqService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 21: the collector hands each downloaded file to TraitementTicketSpecifique, which picks the
 * parser of the source's ticspec and runs it through the bean ticketFormatSpecifiqueService; the
 * parsed file is then concatenated into sources/ and moved to data/.
 */
public class TraitementTicketSpecifiqueTest extends TicketTestSupport {

	private static final String AVAYA = "2024/01/15 10:00:00,00:01:30,4001,0612345678";

	private void confAvaya() throws Exception {
		// Fields are comma-separated and written one after another at these widths from column 1:
		// 1+19=20, 20+8=28, 28+6=34.
		conf("conf avaya.ini", "[TICKET-AVAYA]", "SAVE-TICKET=0", "Separateur=,",
				"1=CallStart,19", "2=ConnectedTime,8", "3=Caller,6", "4=CalledNumber,12");
	}

	/** A local-file source collected by TeleCollecteurRunnable, as the collect loop runs it. */
	@Test
	public void unFichierCollecteEstTraiteEtPasseDansData() throws Exception {
		confAvaya();
		// sources/ and data/ must exist before the run, since the parsed file passes through both.
		new File(appDir, "sources").mkdir();
		new File(appDir, "data").mkdir();
		File peripherique = dossier.newFolder("pbx");
		File fichier = new File(peripherique, "001.cap");
		Files.write(fichier.toPath(), (AVAYA + "\r\n").getBytes("ISO-8859-1"));
		// The range 4000..4099 contains the caller 4001.
		Sourceacq s = sourceEnBase(12, 4000, 4099);
		Protocole p = new Protocole();
		p.setProtocole(Protocole.FICHIER_PROTOCOLE);
		p.setCheminfichier(fichier.getAbsolutePath());
		p.setEssai(1);
		p.setTriedate(0);
		p.setCompressiontype(0);
		s.setProtocoleCom(p);
		((ISourceacqService) BeanLocator.getBean("sourceacqService")).saveSourceacq(s);
		File repSource = new File(appDir, "source" + s.getSourceacq());
		repSource.mkdir();

		new TeleCollecteurRunnable(s, repSource, appDir).run();

		// The data file takes buildFileName's name, with "site" turned into "-1-site".
		File data = new File(appDir, "data" + File.separator + TeleCollectUtil.buildFileName(s).replace("site", "-1-site"));
		assertEquals(record(229, 1, "2024/01/15 10:00:00", 20, "00:01:30", 28, "4001", 34, "0612345678", 221, "90"),
				lire(data));
		// The collected file is removed from the device folder.
		assertFalse(fichier.exists());
		assertEquals("001.cap", ((ISourceacqService) BeanLocator.getBean("sourceacqService"))
				.getSourceacqParId(s.getSourceacq()).getProtocoleCom().getDernierfichiertraite());
	}

	/** Alcatel OXO (1) and the plain formats (0) are concatenated as they came. */
	@Test
	public void lesFormatsSansTraitementGardentLeurContenu() throws Exception {
		for (int ticspec : new int[] { 0, 1 }) {
			// Each ticspec gets its own id, so each has its own source folder.
			Sourceacq s = source(30 + ticspec, ticspec);
			File f = ticket(s, "oxo.txt", "  1 4001 0612345678 00:01:30");

			assertFalse(traiter(f, s));
			assertEquals("  1 4001 0612345678 00:01:30\r\n", lire(f));
		}
	}

	/**
	 * Without its ini file a parser reports an error and leaves the file as it came; the
	 * ".original" left by an earlier failed pass is removed first.
	 */
	@Test
	public void sansConfigurationLeFichierResteEnErreur() throws Exception {
		Sourceacq s = source(32, 12);
		File f = ticket(s, "001.cap", AVAYA);
		File original = new File(f.getPath() + ".original");
		// A ".original" left by an earlier failed pass must be gone afterwards.
		Files.write(original.toPath(), "ancien".getBytes());

		assertTrue(traiter(f, s));

		assertEquals(AVAYA + "\r\n", lire(f));
		assertFalse(original.exists());
	}
}
