package com.torvavel.vtp.metier.birt;

import com.torvavel.vtp.metier.Raised.two;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormater
{
   public static String getDateFormatShort (Date date)
   {
      // Thin pass-through; all formatting rules sit in the called helper.
      return two.Raised (date);
   }
   public static DateFormat getSimpleDateFormatShortYYYY( Locale locale )
   {
      return two.Raised(locale);
   }
   public static DateFormat getSimpleDateTimeFormatShortYYYY( Locale locale )
   {
      // Date-time variant; the locale is passed through unchanged.
      return two.was (locale);
   }
}
