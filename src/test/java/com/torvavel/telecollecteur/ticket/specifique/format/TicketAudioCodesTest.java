package com.torvavel.telecollecteur.ticket.specifique.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvavel.telecollecteur.ticket.TicketTestSupport;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.util.IniFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * AudioCodes, read by the shipped "conf audiocodes.ini": the SBC (ticspec 19, [SBC-CONFIG] and
 * [SBC-CHAMPS]: one record for each run of lines of one SessionId) and the MP (ticspec 20, [MP-CONFIG]
 * and [MP-CHAMPS]: one record for each line of the configured LegId). The columns are named by enTete;
 * the fields are written one after the other; dates become yyyyMMddHHmmss, the numbers lose their
 * "@host" and their E.164 "+", durations and the call type (S, E, L) are computed, TrmReason is coded
 * by [TRM-REASON].
 */
public class TicketAudioCodesTest extends TicketTestSupport {

	private static final String T0 = "10:00:00.000  UTC Mon Jan 15 2024";
	private static final String T5 = "10:00:05.400  UTC Mon Jan 15 2024";
	/**
	 * T5 is 5.4 s after T0, and T65 is 60.5 s after T5; the records show them rounded as 5 and 61.
	 */
	private static final String T65 = "10:01:05.900  UTC Mon Jan 15 2024";

	/** A CDR line: the given columns (pairs name, value) at their place in the shipped enTete, the others empty. */
	private static String cdr(String section, String... colonnes) throws Exception {
		IniFile ini = new IniFile(true);
		ini.charger("conf/conf audiocodes.ini");
		// A column name missing from enTete gives index -1 and throws.
		List<String> noms = Arrays.asList(ini.getProprietee(section, "enTete").split(","));
		String[] valeurs = new String[noms.size()];
		Arrays.fill(valeurs, "");
		for (int i = 0; i < colonnes.length; i += 2) {
			valeurs[noms.indexOf(colonnes[i])] = colonnes[i + 1];
		}
		return String.join(",", valeurs);
	}

	@Test
	public void sbcUnEnregistrementParSession() throws Exception {
		confLivree("conf audiocodes.ini");
		Sourceacq s = sourceEnBase(19, 4000, 4099);
		String s1 = cdr("SBC-CONFIG", "SessionId", "s1", "SetupTime", T0, "ConnectTime", T5, "ReleaseTime", T65,
				"SrcURI", "4001@10.0.0.1", "DstURI", "+33612345678@sbc.local", "TrmReason", "GWAPP_NORMAL_CALL_CLEAR");
		// The repeated s1 line makes one record. "s2,bad line" makes no record and no error.
		File f = ticket(s, "cdr.csv", s1, s1, "s2,bad line",
				cdr("SBC-CONFIG", "SessionId", "s3", "SetupTime", "10:10:00.000  UTC Mon Jan 15 2024",
						"ReleaseTime", "10:10:20.000  UTC Mon Jan 15 2024", "SrcURI", "+33698765432", "DstURI", "4002",
						"TrmReason", "GWAPP_NO_ANSWER_FROM_USER_ALERTED"));

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, "20240115100000", 15, "20240115100005", 29, "20240115100105",
				43, "4001", 63, "0612345678", 83, "61", 89, "5", 93, "NC", 95, "S")
				+ record(350, 1, "20240115101000", 29, "20240115101020",
				43, "0698765432", 63, "4002", 83, "0", 89, "20", 93, "NR", 95, "E"), lire(f));
	}

	@Test
	public void mpUnEnregistrementParLigneDuLegIdConfigure() throws Exception {
		confLivree("conf audiocodes.ini");
		Sourceacq s = sourceEnBase(20, 4000, 4099);
		File f = ticket(s, "mp.csv",
				cdr("MP-CONFIG", "LegId", "1", "SetupTime", T0, "ConnectTime", T5, "ReleaseTime", T65,
						"SrcPhoneNum", "4001", "DstPhoneNum", "4002", "TrmReason", "GWAPP_NORMAL_CALL_CLEAR"),
				cdr("MP-CONFIG", "LegId", "2", "SetupTime", T0, "ConnectTime", T5, "ReleaseTime", T65,
						"SrcPhoneNum", "4001", "DstPhoneNum", "4002"),
				cdr("MP-CONFIG", "LegId", "1", "SetupTime", T0, "ReleaseTime", T65, "SrcPhoneNum", "4003"));

		assertFalse(traiter(f, s));

		// The LegId 2 line makes no record. The second LegId 1 line has no ConnectTime, so 89
		// holds 65.9 s rounded to 66. Both ends are in the range, so the type is L.
		assertEquals(record(350, 1, "20240115100000", 15, "20240115100005", 29, "20240115100105",
				43, "4001", 63, "4002", 83, "61", 89, "5", 93, "NC", 95, "L")
				+ record(350, 1, "20240115100000", 29, "20240115100105", 43, "4003", 83, "0", 89, "66", 95, "L"),
				lire(f));
	}

	/** A line that fails puts the raw file back under its name, with no ".original" left. */
	@Test
	public void mpEnErreurLeFichierBrutReprendSonNom() throws Exception {
		confLivree("conf audiocodes.ini");
		Sourceacq s = sourceEnBase(20, 4000, 4099);
		File f = ticket(s, "mp.csv", cdr("MP-CONFIG", "LegId", "1", "SetupTime", "pas une date"));
		// The raw content is kept to show the file comes back unchanged.
		String brut = lire(f);

		assertTrue(traiter(f, s));

		assertEquals(brut, lire(f));
		assertFalse(new File(f.getPath() + ".original").exists());
	}
}
