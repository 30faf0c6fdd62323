package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public class CurrencyUtils {

	/**
	 * The locale argument is always replaced by the default locale. Null limits leave the format
	 * defaults in place, and a format failure returns null.
	 */
	public static String formatCurrency(Double value, Locale locale, Integer maximumFractionDigits, Integer minimumFractionDigits, Integer maximumIntegerDigits, Integer minimumIntegerDigits) {
		locale = Locale.getDefault();
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
		String string = null;
		
		if (maximumFractionDigits != null) {
			numberFormat.setMaximumFractionDigits(maximumFractionDigits);
		}
		
		if (minimumFractionDigits != null) {
			numberFormat.setMinimumFractionDigits(minimumFractionDigits);
		}
		
		if (maximumIntegerDigits != null) {
			numberFormat.setMaximumIntegerDigits(maximumIntegerDigits);
		}
		
		if (minimumIntegerDigits != null) {
			numberFormat.setMinimumIntegerDigits(minimumIntegerDigits);
		}
		
		try {
			string = numberFormat.format(value);
		} catch (Exception ex) {
			// erreur de format : on renvoie null
		}
		return string;
	}

	/**
	 * @param oldValue (si non null (valeur de retour par défaut en cas d'erreur de parsing)
     */
	public static Double parseCurrency(String value, Double oldValue, Locale locale) {
		// The locale argument is ignored. Null or blank input returns null. For the default
		// country FR, "1.5" becomes "1,5" before parsing.
		locale = Locale.getDefault();
		Number number = null;
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
		if (value == null)
			return null;
		value = value.replaceAll(" ", "");
		
		value = value.trim();
		
		if (value.length() < 1)
			return null;
		
		/*
		 * si définition d'un locale France l'utilisateur peut intro une , ou un .
		 */
		if (locale.getCountry().equals(Locale.FRANCE.getCountry())) {
			value = value.replace(".", ",");
		}
		
		// The currency format is tried first, for example "12,50 €", then a plain number format.
		// If both fail, the result is oldValue, or 0.0 when oldValue is null.
		try {
			number = numberFormat.parse(value);
		} catch (Exception ex) {			
			numberFormat = NumberFormat.getInstance(locale);
			try {
				number = numberFormat.parse(value);
			} catch (Exception ex2) {
				double res = (oldValue != null ? oldValue : 0.0);
				return res;
			}
		}
		return new Double(number.toString());		
	}
	
	/**
	 * This is the same parsing as parseCurrency, but input that is not wholly an amount (a trailing
	 * currency symbol is allowed) throws TorvavelException("ERREUR_SAISIE") and oldValue is not used.
	 */
	public static Double parseCurrencyStrict(String value, Double oldValue, Locale locale) throws TorvavelException {
		locale = Locale.getDefault();
		Number number = null;
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
		if (value == null)
			return null;
		value = value.replaceAll(" ", "");
		
		value = value.trim();
		
		if (value.length() < 1)
			return null;
		
		/*
		 * si définition d'un locale France l'utilisateur peut intro une , ou un .
		 */
		if (locale.getCountry().equals(Locale.FRANCE.getCountry())) {
			value = value.replace(".", ",");
		}
		
		try {
			ParsePosition position = new ParsePosition(0);
			number = numberFormat.parse(value, position);
			if (number == null || position.getIndex() != value.length())
				throw new ParseException(value, position.getIndex());
		} catch (Exception ex) {			
			numberFormat = NumberFormat.getInstance(locale);
			try {
				ParsePosition position = new ParsePosition(0);
				number = numberFormat.parse(value, position);
				// Only the currency symbol may follow the number, so an amount typed with its symbol still parses.
				String reste = value.substring(position.getIndex()).replaceAll("[\\s\\u00a0\\u202f]", "");
				if (number == null || !(reste.isEmpty() || reste.equals(DecimalFormatSymbols.getInstance(locale).getCurrencySymbol())))
					throw new ParseException(value, position.getIndex());
			} catch (Exception ex2) {
				throw new TorvavelException("ERREUR_SAISIE");
			}
		}
		return new Double(number.toString());		
	}
}
