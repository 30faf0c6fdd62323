package com.torvavel.vtp.metier.Fission;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

	/**
	 * Uses the default locale's short date format, widened to a four-digit year.
	 */
	public static String formatDateWithFourDigitYear(Date date) {
		// Récupération du format local date simple
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
		// Construction d'un pattern localisé
		String pat = sdf.toLocalizedPattern();
		// 1ère occurrence de "yy" dans le pattern
		int pos = pat.indexOf("yy");
		// Ajout d'un "yy" supplémentaire
		if (pos >= 0) {
			// Inserting "yy" before the first "yy" turns e.g. "dd/MM/yy" into "dd/MM/yyyy"; a
			// pattern without "yy" is left as is.
			pat = pat.substring(0, pos) + "yy" + pat.substring(pos);
		}
		// Application du pattern au SDF
		sdf.applyLocalizedPattern(pat);
		// Formatage de la date
		return sdf.format(date);
	}
	
	public static DateFormat getDateFormat(Locale locale)
	{
		DateFormat sd = DateFormat.getDateInstance(DateFormat.SHORT, locale);
	  // Strict parsing rejects out-of-range values such as a 13th month instead of rolling them
	  // over.
	  sd.setLenient(false);
	  if (sd instanceof SimpleDateFormat)
	  {
	    SimpleDateFormat sdf = (SimpleDateFormat)sd;
	    String pattern = sdf.toPattern();
	    if (pattern.indexOf("yyyy") == -1)
	    {
	      // The pattern is widened in place, so the instance keeps the requested locale and
	      // strict parsing.
	      sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
	    }
	  }
	  return sd;
	}
	
	public static DateFormat getDateTimeFormat(Locale locale)
	{
		DateFormat sd = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
	  sd.setLenient(false);
	  if (sd instanceof SimpleDateFormat)
	  {
	    SimpleDateFormat sdf = (SimpleDateFormat)sd;
	    String pattern = sdf.toPattern();
	    if (pattern.indexOf("yyyy") == -1)
	    {
	      sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
	    }
	  }
	  return sd;
	}
}
