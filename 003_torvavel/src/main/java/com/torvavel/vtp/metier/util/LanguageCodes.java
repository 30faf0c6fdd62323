/*
 * Maps the language of the JVM default locale to a numeric code string; for example, fr_FR gives
 * fr and then 1.
 */
package com.torvavel.vtp.metier.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageCodes {

    public static String vtwLanguageCode () {
        Locale locale = Locale.getDefault();
        String langue = locale.getLanguage();

        langue = langue.replaceAll("_.*","");

        Map<String,String> correspondanceLocalesVTW = new HashMap<String,String>();
        correspondanceLocalesVTW.put("fr", "1");
        correspondanceLocalesVTW.put("en", "2");
        correspondanceLocalesVTW.put("es", "3");
        correspondanceLocalesVTW.put("de", "4");
        correspondanceLocalesVTW.put("it", "5");
        correspondanceLocalesVTW.put("nl", "8");
        correspondanceLocalesVTW.put("da", "11");
        correspondanceLocalesVTW.put("pt", "12");

        // Languages missing from the table, such as ja, return null. The table is rebuilt on every
        // call.
        return correspondanceLocalesVTW.get(langue);
    }
}
