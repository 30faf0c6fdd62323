package com.torvavel.telecollecteur.ticket.specifique.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.telecollecteur.ticket.TicketTestSupport;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;

import org.junit.Test;

/**
 * Swyx (ticspec 13 and 14): a CSV file whose header line (LigneChamps of [TICKET-SWYX] in
 * "conf swyx.ini") names the columns; each column goes at the "position,length" of its name,
 * State and DisconnectReason through their sections, and the talk and ringing times and the call
 * type are computed into 350-character records. It reads the shipped file; DisconnectReason 99 is in
 * no mapping and is left blank.
 */
public class TicketSwyxTest extends TicketTestSupport {

	@Test
	public void chaqueLigneDevientUnEnregistrementAvecSesDureesEtSonType() throws Exception {
		confLivree("conf swyx.ini");
		Sourceacq s = source(13, 13);
		File f = ticket(s, "cdr_105.txt", "Swyx CDR export",
				"\"StartDate\",\"StartTime\",\"EndDate\",\"EndTime\",\"ConnectDate\",\"ConnectTime\",\"OriginationNumber\","
						+ "\"DestinationNumber\",\"State\",\"DisconnectReason\",\"OriginationDevice\",\"DestinationDevice\"",
				"\"15.01.2024\",\"10:00:00\",\"15.01.2024\",\"10:02:30\",\"15.01.2024\",\"10:00:20\",\"+33612345678\",\"4001\",\"1\",\"3\",\"\",\"Ph01\"",
				"",
				"\"15.01.2024\",\"11:00:00\",\"15.01.2024\",\"11:00:45\",\"\",\"\",\"0698765432\",\"4002\",\"2\",\"99\",\"Tr1\",\"\"");

		// The text line before the header and the empty line give no record. +33612345678 loses
		// its plus. 198 holds end minus start (10:02:30 - 10:00:00 = 150), and 204 holds connect
		// minus start (20). With no connect time, the second call rings for all its 45 s.
		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, "15.01.2024", 11, "10:00:00", 19, "15.01.2024", 29, "10:02:30", 37, "15.01.2024",
				47, "10:00:20", 55, "33612345678", 95, "4001", 135, "1", 136, "3", 168, "Ph01", 198, "150", 204, "20", 210, "S")
				+ record(350, 1, "15.01.2024", 11, "11:00:00", 19, "15.01.2024", 29, "11:00:45",
				55, "0698765432", 95, "4002", 135, "2", 138, "Tr1", 198, "45", 204, "45", 210, "E"), lire(f));
	}
}
