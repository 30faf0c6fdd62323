/*
 * Builds short date formats for the default or a given locale and widens two-digit years to four.
 * Each call creates a new format object, so the caller owns it and no state is shared.
 */
package com.torvavel.vtp.metier.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

	public static String formatDate(Date date) {
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
		String pat = sdf.toLocalizedPattern();
		// A localized pattern such as dd/MM/yy gets yy inserted before its first yy, giving
		// dd/MM/yyyy; a pattern without yy stays unchanged.
		int pos = pat.indexOf("yy");
		if (pos >= 0) {
			pat = pat.substring(0, pos) + "yy" + pat.substring(pos);
		}
		sdf.applyLocalizedPattern(pat);
		return sdf.format(date);
	}

	public static DateFormat getDateFormat(Locale locale) {
		DateFormat sd = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		sd.setLenient(false);
		if (sd instanceof SimpleDateFormat) {
			SimpleDateFormat sdf = (SimpleDateFormat) sd;
			String pattern = sdf.toPattern();
			if (pattern.indexOf("yyyy") == -1) {
				// The widened pattern is applied to the same format, so it keeps the locale
				// argument and strict parsing.
				sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
			}
		}
		return sd;
	}

	/**
	 * Applies the same year widening as getDateFormat, here to a short date plus medium time
	 * pattern with strict parsing.
	 */
	public static DateFormat getDateTimeFormat(Locale locale) {
		DateFormat sd = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.MEDIUM, locale);
		sd.setLenient(false);
		if (sd instanceof SimpleDateFormat) {
			SimpleDateFormat sdf = (SimpleDateFormat) sd;
			String pattern = sdf.toPattern();
			if (pattern.indexOf("yyyy") == -1) {
				sdf.applyPattern(pattern.replaceFirst("yy", "yyyy"));
			}
		}
		return sd;
	}
}
