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
 * Cisco CDR (ticspec 3): a header line of column names, a line of types, then one call a line,
 * each rewritten as a 350-character record at the "position,length" of [TICKET-CISCO] in
 * "conf cisco.ini". The call type comes from the source's extension ranges (vtp_config.plageposte),
 * the sites from its gateways (vtp_config.gateway).
 */
public class TicketCiscoTest extends TicketTestSupport {

	private static final String ENTETE = "\"cdrRecordType\",\"dateTimeOrigination\",\"origNodeId\",\"callingPartyNumber\","
			+ "\"originalCalledPartyNumber\",\"finalCalledPartyNumber\",\"finalCalledPartyNumberPartition\",\"destNodeId\","
			+ "\"dateTimeDisconnect\",\"duration\",\"origDeviceName\",\"destDeviceName\",\"callingPartyUnicodeLoginUserID\"";
	private static final String TYPES = "INTEGER,INTEGER,INTEGER,VARCHAR(50),VARCHAR(50),VARCHAR(50),VARCHAR(50),INTEGER,"
			+ "INTEGER,INTEGER,VARCHAR(129),VARCHAR(129),VARCHAR(129)";

	private void ini(String... regles) throws Exception {
		String[] base = { "[TICKET-CISCO]", "Separateur=,", "Delimiteur=\"", "SAVE-TICKET=0", "E164=true",
				"Plan-International=PT_INTER", "Plan-National=PT_NAT",
				"dateTimeOrigination=2,12", "dateTimeDisconnect=14,5", "duration=19,5", "callingPartyNumber=24,10",
				"originalCalledPartyNumber=34,15", "P-TypeAppel=49,1", "P-SiteES=50,3", "P-SiteLocal=53,3", "P-Ligne=56,3" };
		String[] lignes = new String[base.length + regles.length];
		System.arraycopy(base, 0, lignes, 0, base.length);
		System.arraycopy(regles, 0, lignes, base.length, regles.length);
		conf("conf cisco.ini", lignes);
	}

	private static String date(long secondes) {
		return new SimpleDateFormat("yyMMddHHmmss").format(new Date(secondes * 1000));
	}

	@Test
	public void chaqueAppelDevientUnEnregistrementAvecSonTypeEtSesSites() throws Exception {
		confLivree("conf cisco.ini");
		Sourceacq s = sourceEnBase(3, 4000, 4099);
		gateway(s, "GW-PARIS", "12");
		gateway(s, "1", "5");
		gateway(s, "2", "7");
		File f = ticket(s, "cdr_Cluster_01_202401151000_1", ENTETE, TYPES,
				"1,1700000000,1,\"4001\",\"+33612345678\",\"+33612345678\",\"PT_NAT\",1,1700000065,60,\"SEP0001\",\"GW-PARIS\",\"\"",
				"1,1700000100,1,\"0698765432\",\"4002\",\"4002\",\"\",1,1700000130,25,\"GW-PARIS\",\"SEP0002\",\"\"",
				"1,1700000200,1,\"4001\",\"4002\",\"4002\",\"\",2,1700000210,10,\"SEP0001\",\"SEP0002\",\"\"");

		assertFalse(traiter(f, s));

		// the shipped positions: numbers at 24, 54 and 144, devices at 174 and 204, type at 234, sites at 236
		// and 241, partition at 246, nodes at 276 and 286, line at 296
		assertEquals(record(350, 1, date(1700000000), 13, "   65", 18, "   60", 23, "4001", 53, "0612345678",
				143, "0612345678", 173, "SEP0001", 203, "GW-PARIS", 233, "S", 235, "12", 240, "5", 245, "PT_NAT",
				275, "1", 285, "1", 295, "12")
				+ record(350, 1, date(1700000100), 13, "   30", 18, "   25", 23, "0698765432", 53, "4002",
				143, "4002", 173, "GW-PARIS", 203, "SEP0002", 233, "E", 235, "12", 240, "5",
				275, "1", 285, "1", 295, "12")
				+ record(350, 1, date(1700000200), 13, "   10", 18, "   10", 23, "4001", 53, "4002",
				143, "4002", 173, "SEP0001", 203, "SEP0002", 233, "L", 235, "7", 240, "5",
				275, "1", 285, "2", 295, "0"), lire(f));
	}

	@Test
	public void leLoginRemplaceLeNumeroEtLePrefixeDuPbxEstRetire() throws Exception {
		ini("LoginID-S=1", "LoginID-E=0", "LoginID-L=0", "GestionPrefixePBX=1", "ValeurPrefixePBX=0");
		Sourceacq s = sourceEnBase(3, 4000, 4099);
		File f = ticket(s, "cdr_Cluster_01_202401151000_2", ENTETE, TYPES,
				"1,1700000000,1,\"4001\",\"00612345678\",\"00612345678\",\"PT_NAT\",1,1700000065,60,\"SEP0001\",\"GW\",\"jdupont\"",
				"1,1700000000,1,\"4001\",\"000441234567\",\"000441234567\",\"PT_INTER\",1,1700000065,60,\"SEP0001\",\"GW\",\"\"");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, date(1700000000), 13, "   65", 18, "   60", 23, "jdupont", 33, "0612345678",
				48, "S", 49, "0", 52, "0", 55, "0")
				+ record(350, 1, date(1700000000), 13, "   65", 18, "   60", 23, "4001", 33, "00441234567",
				48, "S", 49, "0", 52, "0", 55, "0"), lire(f));
	}

	/**
	 * A partition but an empty original called number, with the PBX prefix on: the prefix is not
	 * there to cut, the record keeps the number as it came.
	 */
	@Test
	public void unNumeroOriginalVideGardeSonEnregistrement() throws Exception {
		ini("LoginID-S=0", "LoginID-E=0", "LoginID-L=0", "GestionPrefixePBX=1", "ValeurPrefixePBX=0");
		Sourceacq s = sourceEnBase(3, 4000, 4099);
		File f = ticket(s, "cdr_Cluster_01_202401151000_3", ENTETE, TYPES,
				"1,1700000000,1,\"4001\",\"\",\"0612345678\",\"PT_NAT\",1,1700000065,60,\"SEP0001\",\"GW\",\"\"");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, date(1700000000), 13, "   65", 18, "   60", 23, "4001", 48, "S", 49, "0", 52, "0", 55, "0"),
				lire(f));
	}

	/** With E164, a ten-digit number beyond the int range is no extension: the call is outgoing. */
	@Test
	public void unNumeroDeDixChiffresHorsDesPostesEstExterne() throws Exception {
		ini("LoginID-S=0", "LoginID-E=0", "LoginID-L=0", "GestionPrefixePBX=0", "ValeurPrefixePBX=0");
		Sourceacq s = sourceEnBase(3, 4000, 4099);
		File f = ticket(s, "cdr_Cluster_01_202401151000_4", ENTETE, TYPES,
				"1,1700000000,1,\"4001\",\"9876543210\",\"9876543210\",\"\",1,1700000065,60,\"SEP0001\",\"GW\",\"\"");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, date(1700000000), 13, "   65", 18, "   60", 23, "4001", 33, "9876543210",
				48, "S", 49, "0", 52, "0", 55, "0"), lire(f));
	}

	/** duration and dateTimeDisconnect left out of [TICKET-CISCO]: the record is written without them. */
	@Test
	public void uneDureeNonConfigureeNEmpechePasLEnregistrement() throws Exception {
		conf("conf cisco.ini", "[TICKET-CISCO]", "Separateur=,", "Delimiteur=\"", "SAVE-TICKET=0", "E164=true",
				"LoginID-S=0", "LoginID-E=0", "LoginID-L=0", "GestionPrefixePBX=0", "ValeurPrefixePBX=0",
				"Plan-International=PT_INTER", "Plan-National=PT_NAT", "dateTimeOrigination=2,12",
				"callingPartyNumber=24,10", "originalCalledPartyNumber=34,15", "P-TypeAppel=49,1");
		Sourceacq s = sourceEnBase(3, 4000, 4099);
		File f = ticket(s, "cdr_Cluster_01_202401151000_5", ENTETE, TYPES,
				"1,1700000000,1,\"4001\",\"0612345678\",\"0612345678\",\"\",1,1700000065,60,\"SEP0001\",\"GW\",\"\"");

		assertFalse(traiter(f, s));

		assertEquals(record(350, 1, date(1700000000), 23, "4001", 33, "0612345678", 48, "S"), lire(f));
	}
}
