/*
 * Passes each formatting request to methods of difference and returns their result unchanged: a
 * String for a Date, and a DateFormat for each Locale variant.
 */
package com.torvavel.vtp.metier.birt;

import com.torvavel.vtp.metier.Fission.difference;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormater {


    public static String getDateFormatShort(Date date){
        return difference.Fission(date);
    }

    public static DateFormat getSimpleDateFormatShortYYYY(Locale locale) {

        return difference.Fission(locale);
    }

    public static DateFormat getSimpleDateTimeFormatShortYYYY(Locale locale) {

        return difference.a(locale);
    }

}
