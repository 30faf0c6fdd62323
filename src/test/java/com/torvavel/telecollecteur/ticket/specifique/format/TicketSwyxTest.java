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
 * type are computed into 350-character records.
 */
public class TicketSwyxTest extends TicketTestSupport {

	@Test
	public void chaqueLigneDevientUnEnregistrementAvecSesDureesEtSonType() throws Exception {
		conf("conf swyx.ini", "[TICKET-SWYX]", "SAVE-TICKET=0", "Separateur=,", "Delimiteur=\"", "LigneChamps=2",
				"P-DureeCommunication=80,6", "P-DureeSonnerie=86,6", "P-TypeAppel=92,1",
				"StartDate=2,10", "StartTime=12,8", "EndDate=20,10", "EndTime=30,8", "ConnectDate=38,10",
				"ConnectTime=48,8", "OriginationNumber=56,12", "DestinationNumber=68,6", "State=74,1",
				"DisconnectReason=75,1", "DestinationDevice=76,4", "OriginationDevice=93,4",
				"[State]", "1=C", "[DisconnectReason]", "3=N");
		Sourceacq s = source(13, 13);
		File f = ticket(s, "cdr_105.txt", "Swyx CDR export",
				"\"StartDate\",\"StartTime\",\"EndDate\",\"EndTime\",\"ConnectDate\",\"ConnectTime\",\"OriginationNumber\","
						+ "\"DestinationNumber\",\"State\",\"DisconnectReason\",\"OriginationDevice\",\"DestinationDevice\"",
				"\"15.01.2024\",\"10:00:00\",\"15.01.2024\",\"10:02:30\",\"15.01.2024\",\"10:00:20\",\"+33612345678\",\"4001\",\"1\",\"3\",\"\",\"Ph01\"",
				"",
				"\"15.01.2024\",\"11:00:00\",\"15.01.2024\",\"11:00:45\",\"\",\"\",\"0698765432\",\"4002\",\"2\",\"9\",\"Tr1\",\"\"");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, "15.01.2024", 11, "10:00:00", 19, "15.01.2024", 29, "10:02:30", 37, "15.01.2024",
				47, "10:00:20", 55, "33612345678", 67, "4001", 73, "C", 74, "N", 75, "Ph01", 79, "150", 85, "20", 91, "S")
				+ record(350, 1, "15.01.2024", 11, "11:00:00", 19, "15.01.2024", 29, "11:00:45",
				55, "0698765432", 67, "4002", 79, "45", 85, "45", 91, "E", 92, "Tr1"), lire(f));
	}
}
