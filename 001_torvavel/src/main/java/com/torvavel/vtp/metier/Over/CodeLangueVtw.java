/*
 * Maps the default locale's language to a numeric code string by looking it up in a fixed table of
 * eight languages, and returns null for any language outside that table.
 */
package com.torvavel.vtp.metier.Over;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Classe statique donnant le code langue VTW correspondant à la langue de la locale par défaut
 */
public class CodeLangueVtw {
	
	public static String codeLangue() {
		Locale locale = Locale.getDefault();
		String langue = locale.getLanguage();
		// Keeps only the text before the first underscore, so "fr_FR" would become "fr".
		langue = langue.replaceAll("_.*", "");
		
		Map<String,String> correspondanceLocalesVTW = new HashMap<String,String>();
		correspondanceLocalesVTW.put("fr", "1");
		correspondanceLocalesVTW.put("en", "2");
		correspondanceLocalesVTW.put("es", "3");
		correspondanceLocalesVTW.put("de", "4");
		correspondanceLocalesVTW.put("it", "5");
		correspondanceLocalesVTW.put("nl", "8");
		correspondanceLocalesVTW.put("da", "11");
		correspondanceLocalesVTW.put("pt", "12");
		
		// The table is rebuilt on every call. A language such as "ja" is absent and yields null.
		return correspondanceLocalesVTW.get(langue);
	}
	
	
	
}
