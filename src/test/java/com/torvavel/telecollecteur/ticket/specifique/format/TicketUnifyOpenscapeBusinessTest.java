package com.torvavel.telecollecteur.ticket.specifique.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.telecollecteur.ticket.TicketTestSupport;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;

import org.junit.Test;

/**
 * Unify OpenScape Business (ticspec 15): each compressed line, split on the separator of
 * [TICKET-UNIFY-OPENSCAPE-BUSINESS-COMPRESSED] in "conf openscape business.ini", becomes a
 * 162-character record (column n at the width of key n), with the start of the call (end minus
 * ringing and talk time) at 141. It reads the shipped file.
 */
public class TicketUnifyOpenscapeBusinessTest extends TicketTestSupport {

	@Test
	public void chaqueLigneDevientUnEnregistrementAvecSaDateDeDebut() throws Exception {
		confLivree("conf openscape business.ini");
		Sourceacq s = source(15, 15);
		File f = ticket(s, "test1.cap",
				"15.01.24|10:05:30|1|4001|00:15|00:02:00|0612345678||5",
				"15.01.24|23:30:00|2|4002|00:05|13:00:00|123|0|x");

		// Start is end minus ringing and talk. 10:05:30 - 15 s - 2 min = 10:03:15, and 23:30:00 -
		// 5 s - 13 h = 10:29:55, both written as 2024/01/15. Column 9 "5" is expected as "05".
		assertFalse(traiter(f, s));

		assertEquals(record(162, 1, "15.01.24", 9, "10:05:30", 17, "1", 20, "4001", 36, "00:15", 41, "00:02:00",
				49, "0612345678", 85, "05", 141, "2024/01/15 10:03:15")
				+ record(162, 1, "15.01.24", 9, "23:30:00", 17, "2", 20, "4002", 36, "00:05", 41, "13:00:00",
				49, "123", 74, "0", 85, "x", 141, "2024/01/15 10:29:55"), lire(f));
	}
}
