/*
 * Converts between Double amounts and currency text using the JVM default locale, which replaces
 * whatever locale a caller passes to any of the three methods. format applies the optional digit
 * limits before formatting. parse and parseStrict share the same clean-up: spaces are dropped and,
 * in France, '.' becomes ','. Both then try a currency format followed by a plain number format.
 * They differ on failure: parse falls back to the previous value or 0, while parseStrict rejects
 * leftover text and throws TorvavelException with the key ERREUR_SAISIE.
 */
package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public class CurrencyUtils {
      public static String format(Double value, Locale locale,
       Integer maximumFractionDigits, Integer minimumFractionDigits,
       Integer maximumIntegerDigits, Integer minimumIntegerDigits) {
           	  NumberFormat numberFormat;
            // The locale argument is overwritten here, so the output always follows the default
            // locale.
            locale = Locale.getDefault();
            numberFormat = NumberFormat.getCurrencyInstance(locale);

            String string = null;
            
            // Each null limit leaves the currency format's own default in place; for example, with
            // maximumFractionDigits 0 a value of 12.6 is rounded to 13 before the symbol is added.
            if (maximumFractionDigits != null)
                  numberFormat.setMaximumFractionDigits(maximumFractionDigits);

            if (minimumFractionDigits != null)
                  numberFormat.setMinimumFractionDigits(minimumFractionDigits);

            if (maximumIntegerDigits != null)
                  numberFormat.setMaximumIntegerDigits(maximumIntegerDigits);

            if (minimumIntegerDigits != null)
                  numberFormat.setMinimumIntegerDigits(minimumIntegerDigits);

            // Any exception from formatting, for instance on a null value, leaves string null, and
            // that null is what the method returns.
            try
            {
                  string = numberFormat.format(value);
            }
            catch (Exception e)
            {
                  Object[] os = { value };
            }

            return string;
      }
      
      public static Double parse(String value, Double oldValue, Locale locale) {
    	  NumberFormat numberFormat;
          locale = Locale.getDefault();
          Number number = null;          

          numberFormat = NumberFormat.getCurrencyInstance(locale);
          
          // Null and blank input both return null rather than the old value.
          if (value == null)
                  return null;

          value = value.replaceAll(" ", "");

            value = value.trim();

            if (value.length() < 1)
                  return null;

            // In a locale whose country is France a dot typed as the decimal mark becomes a comma,
            // so "1 234.5" ends up as "1234,5" once the spaces are gone.
            if (locale.getCountry().equals(Locale.FRANCE.getCountry())) {
                  value = value.replace(".", ","); 
            }

            try
            {
            	// parse(String) reads the longest valid prefix and ignores what follows, so it
            	// throws only when the text does not begin like an amount. Currency parsing can
            	// fail when the pattern needs a symbol the text lacks, which sends the text to the
            	// plain number format below.
            	number = numberFormat.parse(value);
            }
            catch (Exception ex)
            {
                  numberFormat = NumberFormat.getInstance(locale);

                  try
                  {
                	  number = numberFormat.parse(value);
                  }
                  catch (Exception ex1)
                  {
                        Object[] params = { value };
                        
                        // When neither format accepts the text, the old value is returned, or 0 if
                        // there is none, so callers cannot tell bad input from a real zero.
                        double res = 0;
                        if (oldValue != null)
                              res = oldValue.doubleValue();

                        return res;
                  }
            }

            // Going through toString turns a Long or Double result into a Double; for example,
            // Long 12 gives 12.0.
            return new Double(number.toString());      
      }
      
      /**
       * Conversion d'une chaine en nombre
       * et renvoi une exception si la chaine n'est pas un nombre valide
       */
      public static Double parseStrict(String value, Double oldValue, Locale locale) throws TorvavelException {
    	  NumberFormat numberFormat;
          locale = Locale.getDefault();
          Number number = null;          

          numberFormat = NumberFormat.getCurrencyInstance(locale);
          
          if (value == null)
                  return null;

          value = value.replaceAll(" ", "");

            value = value.trim();

            if (value.length() < 1)
                  return null;

            if (locale.getCountry().equals(Locale.FRANCE.getCountry())) {
                  value = value.replace(".", ","); 
            }

            try
            {
            	// The currency pass must consume the whole string. A stopping index short of the
            	// length, as with "12,50xyz", is turned into a ParseException so the plain format
            	// gets its turn.
            	ParsePosition position = new ParsePosition(0);
            	number = numberFormat.parse(value, position);
            	if (number == null || position.getIndex() != value.length())
            		throw new ParseException(value, position.getIndex());
            }
            catch (Exception ex)
            {
                  numberFormat = NumberFormat.getInstance(locale);

                  try
                  {
                	  ParsePosition position = new ParsePosition(0);
                	  number = numberFormat.parse(value, position);
                	  // Only the currency symbol may follow the number, so an amount typed with its symbol still parses.
                	  String reste = value.substring(position.getIndex()).replaceAll("[\\s\\u00a0\\u202f]", "");
                	  // The plain pass accepts the number only if nothing remains, or if the
                	  // remainder is the locale's currency symbol. With a French default locale,
                	  // "12,50 €" yields 12.5 while "12,50 abc" throws.
                	  if (number == null || !(reste.isEmpty() || reste.equals(DecimalFormatSymbols.getInstance(locale).getCurrencySymbol())))
                		  throw new ParseException(value, position.getIndex());
                  }
                  catch (Exception ex1)
                  {
                        // Both failures end in the same TorvavelException, whose message
                        // ERREUR_SAISIE is used as a bundle key elsewhere rather than as display
                        // text.
                        throw new TorvavelException("ERREUR_SAISIE");
                  }
            }

            return new Double(number.toString());      
      }
}
