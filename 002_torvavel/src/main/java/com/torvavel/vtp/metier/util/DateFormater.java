package com.torvavel.vtp.metier.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formateurs de date utilises par l'API.
 * 
 */
public class DateFormater {

	/**
	 * 
	 * @param date  a formater
	 * 
	 * @return format court de la locale avec l'annee sur 4 chiffres (ex. jj/mm/aaaa)
	 * 
	 */
	public static String getDateFormatShort(Date date) {
		// Uses the default locale.
		SimpleDateFormat sdf =(SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.SHORT);
		String pat = sdf.toLocalizedPattern();
	    int pos = pat.indexOf("yy");
	    if (pos >= 0) {
	      // The first "yy" in the localized pattern is doubled, so "dd/MM/yy" becomes
	      // "dd/MM/yyyy". A pattern without "yy" is left unchanged.
	      pat = pat.substring(0, pos) + "yy" + pat.substring(pos);
	    }
	    sdf.applyLocalizedPattern(pat);
	    return sdf.format(date);
	}
	
	/**
	 * Returns DateFormat with format short and yyyy sample dd/mm/yyyy.
	 * 
	 * param locale
	 * 
	 * @return
	 */
	public static DateFormat getSimpleDateFormatShortYYYY(Locale locale)
	{

		DateFormat sd;
		sd = DateFormat.getDateInstance(DateFormat.SHORT, locale);

		// Non-lenient, so day 31 in a 30-day month is rejected rather than rolled over.
		sd.setLenient(false);

		if(sd instanceof SimpleDateFormat)
		{
			SimpleDateFormat sdf = (SimpleDateFormat)sd;

			String pattern = sdf.toPattern();

			// The first "yy" is widened only when "yyyy" is absent. A non-SimpleDateFormat
			// instance is returned unchanged.
			if(pattern.indexOf("yyyy") == -1)
				sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
		}
		return sd;
    }
	
	/**
	 * Returns DateFormat with format short and yyyy sample dd/mm/yyyy.
	 * 
	 * param locale
	 * 
	 * @return
	 */
	public static DateFormat getSimpleDateTimeFormatShortYYYY(Locale locale)
	{

		DateFormat sd;
		// The time part is MEDIUM, so it includes seconds.
		sd = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);		
		
		sd.setLenient(false);

		if(sd instanceof SimpleDateFormat)
		{
			SimpleDateFormat sdf = (SimpleDateFormat)sd;

			String pattern = sdf.toPattern();

			if(pattern.indexOf("yyyy") == -1)
				sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
		}
		return sd;
    }
}
