package com.torvavel.vtp.metier.Over;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageCodes {
	/**
	 * Renvoie le code langue correspondant à la langue de la locale par
	 * défaut, ou null si la langue n'est pas prise en charge.
	 */
	public static String getCodeLangue() {
		// Reads the JVM default locale, so the result follows Locale.setDefault and not any
		// per-user locale.
		Locale locale = Locale.getDefault();
		String langue = locale.getLanguage();
		// getLanguage never contains an underscore, so this has no effect and is only a guard.
		langue = langue.replaceAll("_.*", "");
		// The map is rebuilt on every call. The codes are not consecutive; 6, 7, 9 and 10 are not
		// used.
		Map<String, String> correspondanceLocalesVTW = new HashMap<String, String>();
		// Codes are strings; for example, French gives "1" and English gives "2".
		correspondanceLocalesVTW.put("fr", "1");
		correspondanceLocalesVTW.put("en", "2");
		correspondanceLocalesVTW.put("es", "3");
		correspondanceLocalesVTW.put("de", "4");
		correspondanceLocalesVTW.put("it", "5");
		correspondanceLocalesVTW.put("nl", "8");
		correspondanceLocalesVTW.put("da", "11");
		correspondanceLocalesVTW.put("pt", "12");

		// An unlisted language returns null, so callers must handle the null.
		return correspondanceLocalesVTW.get(langue);
	}

}
