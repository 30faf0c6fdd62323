package com.torvavel.vtp.metier.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleUtil {
	
	
	public static String getIdLangueParLocaleSystem() {
		Locale locale = Locale.getDefault();
		
		// On supprime le code pays s'il existe
		String langue = locale.getLanguage();
		// The language code carries no country, so this replace only guards against one.
		langue = langue.replaceAll("_.*", "");
		
		// Les langues sont les mêmes en version Web 
		// 1 : Français 
		// 2 : English 
		// 3 : Espagnol 
		// 4 : Allemand
		// 5 : Italien 
		// 8 : Néerlandais 
		// 11 : Danois 
		// 12 : Portugais 
		Map<String,String> correspondanceLocalesVTW = new HashMap<String,String>();
		correspondanceLocalesVTW.put("fr", "1");
		correspondanceLocalesVTW.put("en", "2");
		correspondanceLocalesVTW.put("es", "3");
		correspondanceLocalesVTW.put("de", "4");
		correspondanceLocalesVTW.put("it", "5");
		correspondanceLocalesVTW.put("nl", "8");
		correspondanceLocalesVTW.put("da", "11");
		correspondanceLocalesVTW.put("pt", "12");	
		
		// Returns null for any language not in the table.
		return correspondanceLocalesVTW.get(langue);
	}
}
