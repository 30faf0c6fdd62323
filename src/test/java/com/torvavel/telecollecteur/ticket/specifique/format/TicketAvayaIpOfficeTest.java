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
 */
public class TicketAvayaIpOfficeTest extends TicketTestSupport {

	@Test
	public void chaqueLigneDevientUnEnregistrementDe229Caracteres() throws Exception {
		conf("conf avaya.ini", "[TICKET-AVAYA]", "SAVE-TICKET=0", "Separateur=,",
				"1=CallStart,19", "2=ConnectedTime,8", "3=Caller,6", "4=CalledNumber,12",
				"5=Party1Device,6", "6=Party2Device,6", "7=HoldTime,4", "8=ParkTime,4");
		Sourceacq s = source(7, 12);
		File f = ticket(s, "001.cap",
				"2024/01/15 10:00:00,00:01:30,4001,0612345678,E4001,T9001,12,3",
				"",
				"2024/01/15 11:00:00,01:00:00,4002,4003,E4002,E4003,,");

		assertFalse(traiter(f, s));

		assertEquals(record(229, 1, "2024/01/15 10:00:00", 20, "00:01:30", 28, "4001", 34, "0612345678",
				46, "4001", 52, "T9001", 58, "12", 62, "3", 221, "105")
				+ record(229, 1, "2024/01/15 11:00:00", 20, "01:00:00", 28, "4002", 34, "4003",
				46, "4002", 52, "4003", 221, "3600"), lire(f));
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
}
