/*
 * Writes a small ini file to a temporary folder, loads it through IniFile and checks that a
 * section split in two by another section keeps the keys of both of its parts.
 */
package com.torvavel.vtp.metier.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The reader of the tele-collector's "conf *.ini" files and of the import filters.
 */
public class IniFileTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void uneSectionRepeteeGardeLesClefsDeSesDeuxParties() throws Exception {
		File f = dir.newFile("conf test.ini");
		// CHAMPS sits between the two CONFIG parts, so port must still be found after the second
		// CONFIG header.
		Files.write(f.toPath(), "[CONFIG]\nport=21\n[CHAMPS]\nposte=1,6\n[CONFIG]\nmode=passif\n".getBytes(StandardCharsets.UTF_8));
		IniFile ini = new IniFile(true);
		ini.charger(f.getPath());
		assertEquals("21", ini.getProprietee("CONFIG", "port"));
		assertEquals("passif", ini.getProprietee("CONFIG", "mode"));
		assertEquals("1,6", ini.getProprietee("CHAMPS", "poste"));
	}
}
