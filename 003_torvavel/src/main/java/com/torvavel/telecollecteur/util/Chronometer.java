/*
 * Measures wall-clock time between start() and stop() by storing both instants in calendars and
 * subtracting their millisecond values. elapsed() only means something once both calls have been
 * made, in that order.
 */
package com.torvavel.telecollecteur.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Chronometer {
	Calendar start = new GregorianCalendar();
	Calendar end = new GregorianCalendar();

	public void start() {
		start.setTime(new Date());
	}

	public void stop() {
		end.setTime(new Date());
	}

	public long elapsed() {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	public void printResult() {
		if (elapsed() <= 0) {
			System.out
					.println("Vous n'avez pas arr\ufffdt\ufffd le chronom\ufffdtre");
		} else {
			System.out.println("Temps d'ex\ufffdcution : " + elapsed()
					+ " ms");
		}
	}
	
	/**
	 * Splits the duration into hours, minutes, seconds and milliseconds. For example, 3723456 ms
	 * gives 456 ms and 3723 s, shown as "01:02:03 #456". Hours are not wrapped and can exceed two
	 * digits.
	 */
	public  String formatElapsed() {
		   long duree = elapsed();
		   
		   long mil = duree%1000;
		   int length = 2;
		   String format = String.format("%%0%dd", length);
		   duree /= 1000;
		   String secondes = String.format(format, duree%60);
		   String minutes = String.format(format, (duree%3600)/60);
		   String heures = String.format(format, duree/3600);
		   String ms = heures + ":" + minutes + ":" + secondes +" #" + mil;		   
		   return ms;
		}
	
	public void printResult(String chaine) {
	
			System.out.println(chaine + " : " + formatElapsed());
	
	}
}
