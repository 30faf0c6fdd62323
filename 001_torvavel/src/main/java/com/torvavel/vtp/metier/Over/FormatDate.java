/*
 * Builds short date and date-time formats that show the year with four digits instead of the
 * locale's two. formatDateLocal edits the default locale's localized pattern. The other two
 * methods take a locale and return a strict DateFormat.
 */
package com.torvavel.vtp.metier.Over;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatDate {
	public static String formatDateLocal(Date date) {
		SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
		String pat = sdf.toLocalizedPattern();
		int pos = pat.indexOf("yy");
		if (pos >= 0) {
			// Inserts a second "yy" before the first one, so "dd/MM/yy" becomes "dd/MM/yyyy".
			pat = pat.substring(0, pos)+"yy"+pat.substring(pos);
		}
		sdf.applyLocalizedPattern(pat);
		return sdf.format(date);
	}
	
	  // Format de date court de la locale avec l'année sur 4 chiffres
	  public static DateFormat dateFormatAnnee4(Locale locale) {   
		
		  DateFormat sd = DateFormat.getDateInstance(DateFormat.SHORT,locale);  
		  // Non-lenient parsing rejects out-of-range values such as month 13 instead of rolling
		  // them over.
		  sd.setLenient(false); 
		  if(sd instanceof SimpleDateFormat) { 
		    SimpleDateFormat sdf = (SimpleDateFormat) sd; 
		    String pattern = sdf.toPattern(); 
		    if(pattern.indexOf("yyyy")==-1) { 
		      // Only the first "yy" is widened. A format that is not a SimpleDateFormat is
		      // returned with the locale's own pattern.
		      sdf.applyPattern(pattern.replaceFirst("yy", "yyyy")); 
		      sd.setLenient(false); 
		    } 
		  } 
		  return sd;      
		
	  }
	  
	  public static DateFormat dateTimeFormatAnnee4(Locale locale) {   
		  DateFormat sd = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);  
		  sd.setLenient(false); 
		  if(sd instanceof SimpleDateFormat) { 
		    SimpleDateFormat sdf = (SimpleDateFormat) sd; 
		    String pattern = sdf.toPattern(); 
		    if(pattern.indexOf("yyyy")==-1) { 
		      sdf.applyPattern(pattern.replaceFirst("yy", "yyyy")); 
		      sd.setLenient(false); 
		    } 
		  } 
		  return sd;      
	  }
	  
	  
}
