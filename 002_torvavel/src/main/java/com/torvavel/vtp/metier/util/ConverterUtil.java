package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Outils de conversion entre differentes types de données.
 * 
 */
public class ConverterUtil {

	/**
	 * Converti de Double to Currency.
	 * 
	 * @param value
	 *            Valeur à convertir.
	 * @param locale
	 *            Localization de la media.
	 * @param maximumFractionDigits
	 *            Nombre maximum de digits apres le virgule.
	 * @param maximumIntegerDigits
	 *            Nombre maximum de digits avant le virgule.
	 * 
	 * @return Valeur convertee (ou NULL si erreur).
	 */
	public static String converterDoubleToCurrency(Double value, Locale locale, Integer maximumFractionDigits,
			Integer minimumFractionDigits, Integer maximumIntegerDigits,
			Integer minimumIntegerDigits) {
		// get the default locale (not the passed-through locale...)
		locale = Locale.getDefault();
		// The locale parameter has just been overwritten, so the output always follows the JVM
		// default locale.
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
		String string = null;
		// The setters run in this order, and a later minimum overrides an earlier smaller maximum,
		// so on a conflict the minimum wins.
		if (maximumFractionDigits != null) { numberFormat.setMaximumFractionDigits(maximumFractionDigits); }
		if (minimumFractionDigits != null) { numberFormat.setMinimumFractionDigits(minimumFractionDigits); }
		if (maximumIntegerDigits != null) { numberFormat.setMaximumIntegerDigits(maximumIntegerDigits); }
		if (minimumIntegerDigits != null) { numberFormat.setMinimumIntegerDigits(minimumIntegerDigits); }
		try {
			// A null value fails here and the exception is swallowed, so the method returns null
			// instead of throwing.
			string = numberFormat.format(value);
		} catch (Exception e) {
			Object[] os = { value };
		}
		return string;
	}

	/**
	 * Converti de Currency to Double.
	 * 
	 * @param value
	 *            Valeur à convertir.
	 * @param locale
	 *            Localization de la media.
	 * @param oldValue
	 *            Ancienne valeur (renvoyee en cas d'erreur).
	 * 
	 * @return Valeur convertee (ou ancienne valeur, 0 si absente, si erreur).
	 */
	public static Double converterCurrencyToDouble(String value, Double oldValue, Locale locale) {
		// get the default locale (not the passed-through locale...)
		locale = Locale.getDefault();
		Number number = null;
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);

		// Si null => null
		if (value == null) { return null; }

		// Only ASCII spaces are removed. Other whitespace inside the text is left for the parser.
		value = value.replaceAll(" ", "");
		value = value.trim();

		// Si null => null
		if (value.length() < 1) { return null; }

		// case where currency locale changed to .
		if (locale.getCountry().equals(Locale.FRANCE.getCountry())) {
			// For France a typed point is read as the decimal comma, so "12.50" becomes "12,50".
			value = value.replace(".", ",");
		}
		try {
			// The currency form is tried first, and plain numbers fall back to the general format.
			// parse(String) stops at the first unusable character, so trailing text is ignored.
			number = numberFormat.parse(value);
		} catch (Exception ex) {
			numberFormat = NumberFormat.getInstance(locale);
			try {
				number = numberFormat.parse(value);
			} catch (Exception ex1) {
				Object[] params = { value };
				double res = 0l;
				if (oldValue != null) {
					res = oldValue.doubleValue();
				}
				// Unparseable input never throws here. It returns oldValue, or 0.0 if that is
				// null, while blank input returned null earlier.
				return res;
			}
		}
		// Going through toString turns either a Long or a Double result into a Double.
		return new Double(number.toString());
	}

	/**
	 * This uses the same cleanup as converterCurrencyToDouble, but the text must be fully
	 * consumed. Failure raises ERREUR_SAISIE instead of returning oldValue, and null or blank
	 * input still returns null.
	 */
	public static Double converterCurrencyToDoubleWithException(String value, Double oldValue, Locale locale)
			throws TorvavelException {
		// get the default locale (not the passed-through locale...)
		locale = Locale.getDefault();
		Number number = null;
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);

		// Si null => null
		if (value == null) { return null; }

		value = value.replaceAll(" ", "");
		value = value.trim();

		// Si null => null
		if (value.length() < 1) { return null; }

		// case where currency locale changed to .
		if (locale.getCountry().equals(Locale.FRANCE.getCountry())) {
			value = value.replace(".", ",");
		}
		try {
			ParsePosition position = new ParsePosition(0);
			number = numberFormat.parse(value, position);
			// The currency form must use up the whole string, otherwise the plain number form is
			// tried.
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
			} catch (Exception ex1) {
				throw new TorvavelException("ERREUR_SAISIE");
			}
		}
		return new Double(number.toString());
	}
}
