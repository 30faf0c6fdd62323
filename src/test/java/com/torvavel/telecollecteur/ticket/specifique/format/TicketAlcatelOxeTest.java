package com.torvavel.telecollecteur.ticket.specifique.format;

import static com.torvavel.vtp.metier.Base.entier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.telecollecteur.ticket.TicketTestSupport;
import com.torvavel.telecollecteur.ticket.specifique.TraitementTicketSpecifique;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;

import org.junit.Test;

/**
 * Alcatel OXE, read by "conf alcatel oxe.ini": the telnet accview output (ticspec 2, section
 * [TICKET-4400-OXE]: "(nn)Name=value" pieces between separator lines, written in their input order)
 * and the raw .DAT file (ticspec 18, "#Name,start,end,align" definitions, then fixed-position lines
 * rewritten in the order of [TICKET-OXE-DAT]). A field that is also a section is zero-padded on the
 * left, the facilities fields turned from binary into hexadecimal; records are 350 characters.
 */
public class TicketAlcatelOxeTest extends TicketTestSupport {

	/** The leading zeros of ExternFacilities, 40 hexadecimal digits in the shipped file. */
	private static final String ZEROS = "000000000000000000000000000000000000000";

	@Test
	public void lesTicketsAccviewDeviennentDesEnregistrementsDe350Caracteres() throws Exception {
		confLivree("conf alcatel oxe.ini");
		Sourceacq s = source(8, 2);
		File f = ticket(s, "tickets oxe brut.txt",
				"accview",
				"------------------------------",
				"(01)CalledNumber=0140506070",
				"(02)ChargedNumber=4001(03)Duration=42",
				"(04)ExternFacilities=1010(05)CallReference=zz",
				"==============================",
				"(01)ChargedNumber=4002",
				"(02)CalledNumber=123");

		assertFalse(traiter(f, s));

		// Duration 42 is zero-padded to 10 digits. Binary 1010 is 10, hexadecimal a, padded to 40
		// digits. The second ticket gives its pieces in the other order, yet still takes columns 1
		// and 31 in input order.
		assertEquals(record(350, 1, "0140506070", 31, "4001", 61, "0000000042", 71, ZEROS + "a")
				+ record(350, 1, "4002", 31, "123"), lire(f));
		assertFalse(new File(f.getPath() + ".original").exists());
	}

	@Test
	public void lesLignesDatSontLuesAuxPositionsDeLeurDefinition() throws Exception {
		confLivree("conf alcatel oxe.ini");
		Sourceacq s = source(9, 18);
		// Positions are 1-based and inclusive. CalledNumber is 1-10, ChargedNumber 11-15, Duration
		// 16-20 ("   42"), ExternFacilities 21-24 ("  11", binary 3). The second line's blank
		// 21-24 writes no facilities.
		File f = ticket(s, "TAXB0001.DAT",
				"#Duration,16,20,R,ChargedNumber,11,15,L,CalledNumber,1,10,L,ExternFacilities,21,24,N",
				"01405060704001    42  11",
				"06123456784002 12345    ");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, "0140506070", 31, "4001", 61, "0000000042", 71, ZEROS + "3")
				+ record(350, 1, "0612345678", 31, "4002", 61, "0000012345"), lire(f));
	}

	/** An accented name is one character of the record: the fields after it keep their columns. */
	@Test
	public void unNomAccentueGardeLesColonnesDesChampsSuivants() throws Exception {
		confLivree("conf alcatel oxe.ini");
		Sourceacq s = source(11, 18);
		File f = ticket(s, "TAXB0002.DAT",
				"#ChargedNumber,1,4,L,ChargedUserName,5,14,L,Duration,15,19,R",
				"4001H\u00e9l\u00e8ne       42");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, "4001", 31, "H\u00e9l\u00e8ne", 51, "0000000042"), lire(f));
	}

	/**
	 * A value longer than its [TICKET-OXE-DAT] width is cut and reported in the journal, also for
	 * the tickets the TCP receiver hands over without their device path (two-argument call).
	 */
	@Test
	public void unChampTropLongEstCoupeEtSignale() throws Exception {
		// A minimal ini limits Duration to 6, so the 7 digits 1234567 are cut to 123456.
		conf("conf alcatel oxe.ini", "[TELNET-4400-OXE]", "SAVE-TICKET=0", "[TICKET-OXE-DAT]", "Duration=6", "[Duration]");
		Sourceacq s = source(10, 18);
		File f = ticket(s, "tickets.txt", "#Duration,1,7,R", "1234567");

		assertFalse(new TraitementTicketSpecifique(appDir).traiter(f.getAbsolutePath(), s));

		assertEquals(record(350, 1, "123456"), lire(f));
		// The trailing % covers the rest of the journal text after the path.
		assertEquals(1, entier("select count(*) from vtp_config.journal where information like ?",
				"ERR_CHAMP_TRONQUE##Duration@@7@@1234567@@6@@" + f.getAbsolutePath() + "@@2@@%"));
	}
}
