package com.torvavel.telecollecteur.ticket.specifique.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.telecollecteur.ticket.TicketTestSupport;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;

import org.junit.Test;

/**
 * AudioCodes, read by "conf audiocodes.ini": the SBC (ticspec 19, [SBC-CONFIG] and [SBC-CHAMPS]: one
 * record for each run of lines of one SessionId) and the MP (ticspec 20, [MP-CONFIG] and [MP-CHAMPS]:
 * one record for each line of the configured LegId). The columns are named by enTete; the fields are
 * written one after the other, or at "position,length"; dates become yyyyMMddHHmmss, the numbers
 * lose their "@host" and their E.164 "+", durations and the call type (S, E, L) are computed.
 */
public class TicketAudioCodesTest extends TicketTestSupport {

	private static final String T0 = "10:00:00.000  UTC Mon Jan 15 2024";
	private static final String T5 = "10:00:05.400  UTC Mon Jan 15 2024";
	private static final String T65 = "10:01:05.900  UTC Mon Jan 15 2024";

	@Test
	public void sbcUnEnregistrementParSession() throws Exception {
		conf("conf audiocodes.ini", "[SBC-CONFIG]", "SAVE-TICKET=0", "separateur=;",
				"enTete=SessionId,SetupTime,ConnectTime,ReleaseTime,SrcURI,DstURI,TrmReason", "E164=1",
				"[SBC-CHAMPS]", "SessionId=8", "SetupTime=14", "ConnectTime=14", "ReleaseTime=14", "SrcURI=12",
				"DstURI=12", "P-Conversation=5", "P-Sonnerie=4", "TrmReason=2", "P-TypeAppel=100,1",
				"[TRM-REASON]", "GWAPP_NORMAL_CALL_CLEAR=NC");
		Sourceacq s = sourceEnBase(19, 4000, 4099);
		File f = ticket(s, "cdr.csv",
				"s1;" + T0 + ";" + T5 + ";" + T65 + ";4001@10.0.0.1;+33612345678@sbc.local;GWAPP_NORMAL_CALL_CLEAR",
				"s1;" + T0 + ";" + T5 + ";" + T65 + ";4001@10.0.0.1;+33612345678@sbc.local;GWAPP_NORMAL_CALL_CLEAR",
				"s2;bad line",
				"s3;10:10:00.000  UTC Mon Jan 15 2024;;10:10:20.000  UTC Mon Jan 15 2024;+33698765432;4002;GWAPP_NO_ANSWER");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, "s1", 9, "20240115100000", 23, "20240115100005", 37, "20240115100105",
				51, "4001", 63, "0612345678", 75, "61", 80, "5", 84, "NC", 99, "S")
				+ record(350, 1, "s3", 9, "20240115101000", 37, "20240115101020",
				51, "0698765432", 63, "4002", 75, "0", 80, "20", 99, "E"), lire(f));
	}

	@Test
	public void mpUnEnregistrementParLigneDuLegIdConfigure() throws Exception {
		conf("conf audiocodes.ini", "[MP-CONFIG]", "SAVE-TICKET=0", "separateur=;",
				"enTete=LegId,SetupTime,ConnectTime,ReleaseTime,SrcPhoneNum,DstPhoneNum", "E164=1",
				"nouveau.ticket.legId=1",
				"[MP-CHAMPS]", "SrcPhoneNum=2,10", "DstPhoneNum=12", "SetupTime=14", "P-Sonnerie=4", "P-TypeAppel=1");
		Sourceacq s = sourceEnBase(20, 4000, 4099);
		File f = ticket(s, "mp.csv",
				"1;" + T0 + ";" + T5 + ";" + T65 + ";4001;4002",
				"2;" + T0 + ";" + T5 + ";" + T65 + ";4001;4002",
				"1;" + T0 + ";;" + T65 + ";4003;");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, "4001", 11, "4002", 23, "20240115100000", 37, "5", 41, "L")
				+ record(350, 1, "4003", 23, "20240115100000", 37, "66", 41, "L"), lire(f));
	}
}
