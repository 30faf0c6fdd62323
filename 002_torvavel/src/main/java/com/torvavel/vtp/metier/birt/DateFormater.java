/*
 * Exposes the util package's date formatting to report code: each static method passes its
 * argument unchanged to the util DateFormater method of the same name and returns that result.
 */
package com.torvavel.vtp.metier.birt;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormater
{
   /**
    * The pattern and any null handling come entirely from the util method called below.
    */
   public static String getDateFormatShort (Date date)
   {
      return com.torvavel.vtp.metier.util.DateFormater.getDateFormatShort (date);
   }
   public static DateFormat getSimpleDateFormatShortYYYY( Locale locale )
   {
      return com.torvavel.vtp.metier.util.DateFormater.getSimpleDateFormatShortYYYY(locale);
   }
   public static DateFormat getSimpleDateTimeFormatShortYYYY( Locale locale )
   {
      return com.torvavel.vtp.metier.util.DateFormater.getSimpleDateTimeFormatShortYYYY (locale);
   }
}
