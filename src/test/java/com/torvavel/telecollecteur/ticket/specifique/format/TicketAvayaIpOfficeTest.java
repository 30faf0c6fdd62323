package com.torvavel.telecollecteur.ticket.specifique.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvavel.telecollecteur.ticket.TicketTestSupport;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * Avaya IP Office (ticspec 12): each SMDR line, split on the separator of [TICKET-AVAYA] in
 * "conf avaya.ini", becomes a 229-character record where column n takes the width of key n
 * ("name,width"); the talk time (ConnectedTime + HoldTime + ParkTime, in seconds) goes at 221.
 * The first test reads the shipped file.
 */
public class TicketAvayaIpOfficeTest extends TicketTestSupport {

	@Test
	public void chaqueLigneDevientUnEnregistrementDe229Caracteres() throws Exception {
		confLivree("conf avaya.ini");
		Sourceacq s = source(7, 12);
		File f = ticket(s, "001.cap",
				"2024/01/15 10:00:00,00:01:30,5,4001,O,0612345678,90612345678,,0,1000001,0,E4001,Extn4001,T9001,Line 1.1,12,3,,,,,,,,,,,,,",
				"",
				"2024/01/15 11:00:00,01:00:00,2,4002,O,4003,4003,,1,1000002,0,E4002,Extn4002,E4003,Extn4003,,,,,,,,,,,,,,,");

		assertFalse(traiter(f, s));

		assertEquals(record(229, 1, "2024/01/15 10:00:00", 20, "00:01:30", 28, "5", 32, "4001", 52, "O", 53, "0612345678",
				73, "90612345678", 101, "0", 102, "1000001", 110, "0", 111, "4001", 117, "Extn4001", 129, "T9001",
				135, "Line 1.1", 147, "12", 152, "3", 221, "105")
				+ record(229, 1, "2024/01/15 11:00:00", 20, "01:00:00", 28, "2", 32, "4002", 52, "O", 53, "4003", 73, "4003",
				101, "1", 102, "1000002", 110, "0", 111, "4002", 117, "Extn4002", 129, "4003", 135, "Extn4003", 221, "3600"),
				lire(f));
		assertFalse(new File(f.getPath() + ".original").exists());
	}

	/** SAVE-TICKET=1: the file as it came is appended to source<id>/sauvegarde/<day>_<name>. */
	@Test
	public void saveTicketGardeLOriginalDansSauvegarde() throws Exception {
		conf("conf avaya.ini", "[TICKET-AVAYA]", "SAVE-TICKET=1", "Separateur=,", "1=Caller,6");
		Sourceacq s = source(7, 12);
		File f = ticket(s, "002.cap", "4001");

		assertFalse(traiter(f, s));

		assertEquals(record(229, 1, "4001", 221, "0"), lire(f));
		File jour = new File(appDir, "source7" + File.separator + "sauvegarde" + File.separator
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_052site007.txt");
		assertEquals("4001\r\n", lire(jour));
		assertFalse(new File(f.getPath() + ".original").exists());
	}

	/** No SAVE-TICKET key: the configured separator still splits the columns. */
	@Test
	public void sansSaveTicketLeSeparateurConfigureEstLu() throws Exception {
		conf("conf avaya.ini", "[TICKET-AVAYA]", "Separateur=;", "1=Caller,6", "2=CalledNumber,12");
		Sourceacq s = source(7, 12);
		File f = ticket(s, "003.cap", "4001;0612345678");

		assertFalse(traiter(f, s));

		assertEquals(record(229, 1, "4001", 7, "0612345678", 221, "0"), lire(f));
	}
}
