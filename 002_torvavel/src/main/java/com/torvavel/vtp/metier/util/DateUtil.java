/*
 * Provides calendar helpers that use the JVM's default time zone where a calendar is involved.
 * They truncate a date to the first or last millisecond of its day, give yesterday and tomorrow
 * from now, and compute DST-corrected gaps in days and milliseconds. They also check that a
 * wake-up date and time lie in the future and build localized date and time formats. Every method
 * is static and builds its own calendar or formatter, so no state is shared.
 */
package com.torvavel.vtp.metier.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

	/**
	 * On renvoi la date donnee à 00:00
	 * 
	 * @param date
	 * @return Date
	 */
	public static Date formaterHeureEnDebutDeJournee(Date date) {
		// Keeps the calendar day in the default zone and zeroes the clock fields, so 14:35 on a
		// day becomes 00:00:00.000 of that day.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 00);
		gc.set(GregorianCalendar.MINUTE, 00);
		gc.set(GregorianCalendar.SECOND, 00);
		gc.set(GregorianCalendar.MILLISECOND, 00);

		return gc.getTime();
	}

	/**
	 * On renvoi la date donneé à 23h59min59s999millisec.
	 * 
	 * @param date
	 * @return Date
	 */
	public static Date formaterHeureEnFinDeJournee(Date date) {
		// Together with formaterHeureEnDebutDeJournee this bounds the same day by its first and
		// last millisecond.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
		gc.set(GregorianCalendar.MINUTE, 59);
		gc.set(GregorianCalendar.SECOND, 59);
		gc.set(GregorianCalendar.MILLISECOND, 999);

		return gc.getTime();
	}
	
	public static Date getHier(){
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		// Adding by DAY_OF_YEAR rolls across year ends, e.g. 1 January gives 31 December of the
		// year before, and keeps the current time of day.
		gc.add(GregorianCalendar.DAY_OF_YEAR, -1);
		return gc.getTime();
	}
	
	public static Date getDemain(){
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		gc.add(GregorianCalendar.DAY_OF_YEAR, 1);
		return gc.getTime();
	}

	/**
	 * Each date's DST offset is added before subtracting, so a midnight-to-midnight span across a
	 * one-hour spring change counts 24h and gives 1.0 instead of about 0.958; a later first
	 * argument gives a negative result, and a null gives positive infinity.
	 */
	public static double getDaysBetweenDates(Date theEarlierDate, Date theLaterDate) {
		double result = Double.POSITIVE_INFINITY;
		if (theEarlierDate != null && theLaterDate != null) {
			final long MILLISECONDS_PER_DAY = 1000l * 60l * 60l * 24l;
			Calendar aCal = Calendar.getInstance();
			aCal.setTime(theEarlierDate);
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);
			aCal.setTime(theLaterDate);
			long aToOffset = aCal.get(Calendar.DST_OFFSET);
			long aDayDiffInMili = (theLaterDate.getTime() + aToOffset) - (theEarlierDate.getTime() + aFromOffset);
			result = (double) aDayDiffInMili / (double) MILLISECONDS_PER_DAY;
		}
		return result;
	}

	public static long getMillisecondBetweenDates(Date theEarlierDate, Date theLaterDate) {

		if (theEarlierDate != null && theLaterDate != null) {
			Calendar aCal = Calendar.getInstance();
			aCal.setTime(theEarlierDate);
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);
			aCal.setTime(theLaterDate);
			long aToOffset = aCal.get(Calendar.DST_OFFSET);
			// This subtracts later from earlier, the reverse of getDaysBetweenDates, so dates
			// passed in their named order give a negative value; a null gives 0.
			long aDayDiffInMili = (theEarlierDate.getTime() + aFromOffset) - (theLaterDate.getTime() + aToOffset);

			return aDayDiffInMili;
		}
		return 0;
	}

	/**
	 * On teste si la date de Reveil est posterieure à la date actuelle.
	 * 
	 * @param dr
	 * @param hr
	 * @return
	 */
	public static boolean coherenceDateReveil(Date dr, String hr) {
		GregorianCalendar gcDr = new GregorianCalendar();
		if (dr == null) { return false; }

		// hr must read H:mm, e.g. 07:30 moves dr to 07:30:00.000 on its own day; fewer than two
		// parts throw ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException.
		// The result is true only when that moment is strictly after now.
		if (hr != null && !hr.isEmpty()) {
			String hmr[] = hr.split(":");
			int heure = Integer.parseInt(hmr[0]);
			int minute = Integer.parseInt(hmr[1]);
			gcDr.setTime(dr);
			gcDr.set(GregorianCalendar.HOUR_OF_DAY, heure);
			gcDr.set(GregorianCalendar.MINUTE, minute);
			gcDr.set(GregorianCalendar.SECOND, 00);
			gcDr.set(GregorianCalendar.MILLISECOND, 00);
			dr = gcDr.getTime();

			Date now = new Date();

			if (dr.compareTo(now) > 0) { return true; }
			return false;
		} else {
			return false;
		}
	}

	public static DateFormat getDateFormatLocalized() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		if (df instanceof SimpleDateFormat) {
			SimpleDateFormat sdf = (SimpleDateFormat) df;
			String pattern = sdf.toPattern();
			// A short default-locale pattern lacking yyyy has its first yy widened, e.g. dd/MM/yy
			// becomes dd/MM/yyyy; the new formatter stays lenient.
			if (pattern.indexOf("yyyy") == -1) {
				df = new SimpleDateFormat(pattern.replaceFirst("yy", "yyyy"));
			}
		}
		return df;
	}

	public static String getHeureFormatParLocale(Date date, Locale locale) {
		DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
		return df.format(date);
	}
	
	/**
	 * Soustraire HH:mm:ss à la date
	 * 
	 * @param date
	 * @param hh
	 * @param mm
	 * @param ss
	 * @return
	 */
	public static Date soustraitHeure(Date date, int hh, int mm, int ss) {
		// Example: 1, 30, 15 is 5415 seconds, so 5,415,000 ms are subtracted; negative arguments
		// add time instead.
		long secondes = hh*3600;
		secondes += mm*60 + ss;
		long time = date.getTime() - secondes * 1000L; 
		return new Date(time);
		
	}

	/**
	 * 
	 * test
	 * 
	 * @throws ParseException
	 */
	public static void main(String[] args) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date1 = sdf.parse("2012/01/24 12:00:00");
		Date date2 = sdf.parse("2012/01/23 12:00:00");
		// date1 is one day after date2, so this prints -1.0, while the millisecond gap below
		// prints 86400000.
		double jours = getDaysBetweenDates(date1, date2);
		System.out.println(jours);
		long mill = getMillisecondBetweenDates(date1, date2);
		System.out.println("diff en milliseconde = " + mill);
		Locale l = Locale.getDefault();
		System.out.println(l.getLanguage() + "-" + l.getCountry());
	}
}
