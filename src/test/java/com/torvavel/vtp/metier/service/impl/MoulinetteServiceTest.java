package com.torvavel.vtp.metier.service.impl;

import static com.torvavel.vtp.metier.Base.*;
import static org.junit.Assert.*;

import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.util.SpringContextManager;

import org.junit.Test;

/**
 * The version gate of the three programs' start, MoulinetteService.isBasesAjour (bean moulinetteService):
 * true on the base as the schema makes it, false as soon as one of the three versions is another.
 */
public class MoulinetteServiceTest {

	@Test
	public void basesAJourSeulementSiLesTroisVersionsSont480E() throws Exception {
		IMoulinetteService service = (IMoulinetteService) SpringContextManager.getBean("moulinetteService");
		assertTrue(service.isBasesAjour());
		for (String table : new String[] { "vtp_config.pargen", "vtp_stats.general", "vtp_room.general" }) {
			// Only the row with the smallest compteur is changed, one table at a time.
			String ligne = " where compteur = (select min(compteur) from " + table + ")";
			String version = chaine("select version1 from " + table + ligne);
			executer("update " + table + " set version1 = '4.70B'" + ligne);
			try {
				assertFalse(table, service.isBasesAjour());
			} finally {
				// Put back in finally, so a failed assertion still leaves the version as found for
				// the later loops and tests.
				executer("update " + table + " set version1 = ?" + ligne, version);
			}
		}
		// Confirms the three versions were put back.
		assertTrue(service.isBasesAjour());
	}
}
