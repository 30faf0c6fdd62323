/*
 * Measures wall-clock time between start and stop and prints or formats the gap. Both calendars
 * hold the construction time until start and stop are called, so start then stop must run in that
 * order before a result is read.
 */
package com.torvavel.planificateur.a;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Chronometer 
{
	Calendar startTime;

	Calendar endTime;

	public Chronometer()
	{
		this.startTime = new GregorianCalendar();
		this.endTime = new GregorianCalendar();
	}

	public void start()
	{
		startTime.setTime(new Date());
	}

	public void stop()
	{
		endTime.setTime(new Date());
	}

	public long elapsed()
	{
		return endTime.getTimeInMillis() - startTime.getTimeInMillis();
	}

	public void printResult()
	{
		// A zero or negative gap, as when stop was not called after start, prints the warning
		// instead of a duration.
		if (elapsed() <= 0)
			System.out.println("Vous n'avez pas arr\ufffdt\ufffd le chronom\ufffdtre");
		else
			System.out.println("Temps d'ex\ufffdcution : " + elapsed() + " ms");
	}
	
	public String formatElapsed()
	{
		
		long elapsed = elapsed();
		
		long millisecondes;
		long secondes;
		
		millisecondes	= elapsed % 1000;
		
		int sizeOfIntInHalfBytes = 2;
		
		// Builds the pattern %02d, so each field is padded to two digits.
		String format = String.format("%%0%dd", sizeOfIntInHalfBytes);
		
		secondes 	= elapsed / 1000;
		
		String sSecondes = String.format(format, secondes % 60);
		String sMinutes = String.format(format, (secondes % 3600) / 60);
		// With 3723456 ms elapsed: 456 ms and 3723 s, giving 01:02:03 #456; milliseconds are not
		// padded and hours may run past two digits.
		String sHeures = String.format(format, secondes / 3600);
		
		String sortie = sHeures+":"+sMinutes+":"+sSecondes+" #"+millisecondes;
		return sortie;
	}
	public void printWithHeader(String pText)
	{
		System.out.println(pText+" : "+formatElapsed());
	}
	
}
