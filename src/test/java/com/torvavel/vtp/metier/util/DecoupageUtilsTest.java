package com.torvavel.vtp.metier.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The line splitter of the directory import (job 7) and of the Cisco tickets.
 */
public class DecoupageUtilsTest {

	@Test
	public void uneLigneDUnSeulCaractereDonneUnChamp() {
		// a one-column directory file whose extension is "5"
		assertArrayEquals(new String[] { "5" }, new DecoupageUtils("5", ';', '"').decouper());
	}

	@Test
	public void lesChampsSontDecoupesSurLeSeparateur() {
		// The empty field between two separators is kept as "".
		assertArrayEquals(new String[] { "4216", "", "Jean" }, new DecoupageUtils("4216;;Jean", ';', '"').decouper());
	}
}
