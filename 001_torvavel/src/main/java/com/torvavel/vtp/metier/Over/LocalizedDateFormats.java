/*
 * Builds short date and date-time formats that show a four-digit year. formatDate uses the default
 * locale and formats at once, while dateFormat and dateTimeFormat return non-lenient formatters
 * for a given locale.
 */
package com.torvavel.vtp.metier.Over;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalizedDateFormats {

	public static String formatDate(Date date) {
	
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
		String pat = sdf.toLocalizedPattern();
		// année sur 4 chiffres : "yy" devient "yyyy"
		int pos = pat.indexOf("yy");
		if (pos >= 0) {
		    // Inserting "yy" in front of the first "yy" turns d/MM/yy into d/MM/yyyy; a pattern
		    // that already has yyyy would become yyyyyy.
		    pat = (pat.substring(0, pos)) + "yy" + pat.substring(pos);
		}
		sdf.applyLocalizedPattern(pat);
		
		return sdf.format(date);
		
	}

	public static DateFormat dateFormat(Locale locale) {
	    DateFormat sd = DateFormat.getDateInstance(DateFormat.SHORT, locale);
	    // Non-lenient parsing rejects impossible dates such as 31/02 instead of rolling them over.
	    sd.setLenient(false);
	    if (sd instanceof SimpleDateFormat) {
	        SimpleDateFormat sdf = (SimpleDateFormat)sd;
	        String pattern = sdf.toPattern();
	        // replaceFirst widens only the first "yy", for example dd/MM/yy becomes dd/MM/yyyy.
	        if (pattern.indexOf("yyyy") == -1) {
	            // The pattern is widened in place, so the format keeps the locale argument.
	            sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
	            sd.setLenient(false);
	        }
	    }
	    return sd;
	}

	public static DateFormat dateTimeFormat(Locale locale) {
	    DateFormat sd = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
	    sd.setLenient(false);
	    // Any DateFormat that is not a SimpleDateFormat comes back unchanged but still
	    // non-lenient.
	    if (sd instanceof SimpleDateFormat) {
	        SimpleDateFormat sdf = (SimpleDateFormat)sd;
	        String pattern = sdf.toPattern();
	        if (pattern.indexOf("yyyy") == -1) {
	            sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
	            sd.setLenient(false);
	        }
	    }
	    return sd;
	}

}
